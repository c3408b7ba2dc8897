package com.bradetec.ma.gui.runtime.propsheets;

import com.bradetec.ma.gui.util.JMAFrame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This dialog class is just like {@link JRuntimeDialog} but its main
 * panel area is subdivided in tabs, each containing an independent panel.
 */
public abstract class JRuntimeTabbedDialog extends JRuntimeDialog
{
    /**
     * Created in internalInitialize, which runs inside the JMADialog constructor.
     */
    private JTabbedPane m_tab;

    public JRuntimeTabbedDialog(JMAFrame aFrame, String aTitle)
    {
        super(aFrame, aTitle);
    }

    protected void internalInitialize()
    {
        super.internalInitialize();

        m_tab = new JTabbedPane(SwingConstants.TOP);

        getContentPane().add(m_tab);
    }

    public void addTabPanel(String title, JPanel panel)
    {
        m_tab.addTab(title, panel);
    }
}
