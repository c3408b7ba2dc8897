package com.bradetec.ma.gui.propsheets;

import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Property sheet dialog whose content is a tabbed pane.
 */
public abstract class JPropSheetTabbedDialog extends JPropSheetDialog implements ITabbedDialog
{
    /**
     * Created in internalInitialize. The tab methods below need it to exist.
     */
    private JTabbedPane m_tab;

    /**
     * @param modelClass the model that should drive this dialog
     */
    public JPropSheetTabbedDialog(final JMAFrame parent, final String title, final Class modelClass)
    {
        super(parent, title, modelClass);
    }
    
    /**
     * @param modelClass the model that should drive this dialog
     */
    public JPropSheetTabbedDialog(final JMADialog parent, final String title, final Class modelClass)
    {
        super(parent, title, modelClass);
    }
    
    /* (non-Javadoc)
     * @see com.bradetec.ma.gui.util.JMADialog#internalInitialize()
     */
    protected void internalInitialize()
    {
        super.internalInitialize();
        m_tab = new JTabbedPane(JTabbedPane.TOP);
        // getContentPane is the inner BorderLayout panel, so adding without a constraint puts the
        // tabs in the center.
        getContentPane().add(m_tab);
    }

    /**
     * Appends the specified component to the end of a tab.
     * @param  title String the title of the tab.
     * @param  panel JPanel the panel to appear as the tab's content.
     */
    public void addTabPanel(final String title, final JPanel panel)
    {
        m_tab.addTab(title, panel);
    }
    
    /**
     * Inserts a component at the specified tab index.
     * @param  title String the title of the tab.
     * @param  panel JPanel the panel to appear as the tab's content.
     * @param  index the position to insert this new tab.
     */
    public void insertTabPanel(final String title, final JPanel panel, final int index)
    {
        // No icon and no tooltip. The index must lie between 0 and the tab count, or JTabbedPane
        // throws IndexOutOfBoundsException.
        m_tab.insertTab(title, null, panel, null, index);
    }

    /**
     * Remove the specified component.  Only works for components added
     * by the addTabPanel(..) method, or components that were added to 
     * a tab.
     * @param  title String the title of the tab to be removed.
     */
    public boolean removeTabPanel(final String title)
    {
        // indexOfTab finds the first tab with this title, or -1 if there is none, so only one of
        // several tabs sharing a title is removed.
        int i = m_tab.indexOfTab(title);
        if (i >= 0)
        {
            m_tab.removeTabAt(i);
        }
        return (i >= 0) ? true : false;
    }


    /**
     * Enables or disables the specified tab.
     * @param  title String the title of the tab.
     * @param  enabled boolean true enables the tab, false disables the tab.
     */
    public void setEnableTabPanel(final String title, final boolean enabled)
    {
        int i = m_tab.indexOfTab(title);
        // An unknown title is silently ignored.
        if (i >= 0)
        {
            m_tab.setEnabledAt(i, enabled);
        }
    }

    /**
     * Returns the single tabbed pane for the dialog.
     * @return the tabbed pane.
     */
    public JTabbedPane getTabbedPane()
    {
        return m_tab;
    }
}
