package com.bradetec.ma.gui.util;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;

/**
 * Desktop manager of the console's desktop: once a frame has been moved or resized, the desktop
 * recomputes its size from its frames.
 */
public class JMADesktopManager extends DefaultDesktopManager
{
    private JMADesktopPane m_desktop;

    public JMADesktopManager(JMADesktopPane desktop)
    {
        m_desktop = desktop;
    }

    public void endDraggingFrame(JComponent frame)
    {
        super.endDraggingFrame(frame);
        m_desktop.recomputeSize();
    }

    public void endResizingFrame(JComponent frame)
    {
        super.endResizingFrame(frame);
        m_desktop.recomputeSize();
    }
}
