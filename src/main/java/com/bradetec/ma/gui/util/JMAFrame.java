package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.ShutDownCancelledException;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Base class for top-level frames. The title comes from the resource "frame.<name>.title". The
 * first time the frame is shown, maInitialize() runs and the size and position are restored, or
 * else set to defaults. Closing asks canClose(), shuts an application down, runs maCleanup() and
 * ends the program.
 */
public abstract class JMAFrame extends JFrame implements WindowListener
{
    /** Internal name of the frame, used as the title key. */
    private String m_name;

    /** Flag that is true once the frame has been built. */
    private boolean m_initialized = false;

    public JMAFrame(String name)
    {
        m_name = name;
        setTitle(ResourceManager.getString(getClass(), "frame." + name + ".title"));
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
    }

    /**
     * Return the frame's title key
     */
    public String getTitleKey()
    {
        return m_name;
    }

    public void setImageIcon(ImageIcon icon)
    {
        if (icon != null)
        {
            setIconImage(icon.getImage());
        }
    }

    /**
     * Called the first time the frame is shown; subclasses build their additional parts here.
     */
    protected abstract void maInitialize();

    /**
     * Called when the frame closes, before it is disposed.
     */
    protected abstract void maCleanup();

    /**
     * Subclasses may override to veto the closing of the frame.
     */
    public boolean canClose()
    {
        return true;
    }

    public void setVisible(boolean visible)
    {
        if (visible && !m_initialized)
        {
            m_initialized = true;
            maInitialize();
            pack();
            SizeHelper.restoreWindowSize(this);
            if (!SizeHelper.restoreWindowPosition(this))
            {
                setLocationRelativeTo(null);
            }
        }
        super.setVisible(visible);
    }

    /**
     * Closes the frame; the event may be null (File > Exit).
     */
    public void windowClosing(WindowEvent e)
    {
        if (!canClose())
        {
            return;
        }
        SizeHelper.saveWindowSize(this);
        SizeHelper.saveWindowPosition(this);
        if (this instanceof IApplication)
        {
            try
            {
                ((IApplication)this).shutDown();
            }
            catch (ShutDownCancelledException ex)
            {
                return;
            }
        }
        maCleanup();
        dispose();
        System.exit(0);
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }
}
