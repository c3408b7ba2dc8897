package com.bradetec.ma.gui.propsheets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Interface to implement functionality for a tabbed dialog.
 */
public interface ITabbedDialog
{
    /**
     * Appends the specified component to the end of a tab.
     * 
     * @param title
     *            String the title of the tab.
     * @param panel
     *            JPanel the panel to appear as the tab's content.
     */
    public void addTabPanel(String title, JPanel panel);

    /**
     * Inserts a component at the specified tab index.
     * 
     * @param title
     *            String the title of the tab.
     * @param panel
     *            JPanel the panel to appear as the tab's content.
     * @param index
     *            the position to insert this new tab.
     */
    public void insertTabPanel(String title, JPanel panel, int index);

    /**
     * Remove the specified component. Only works for components added by the
     * addTabPanel(..) method, or components that were added to a tab.
     * 
     * @param title
     *            String the title of the tab to be removed.
     */
    public boolean removeTabPanel(String title);

    /**
     * Enables or disables the specified tab.
     * 
     * @param title
     *            String the title of the tab.
     * @param enabled
     *            boolean true enables the tab, false disables the tab.
     */
    public void setEnableTabPanel(String title, boolean enabled);
    
    /**
     * Gives direct access to the pane behind the title-based methods above, for operations this
     * interface does not cover, such as selecting a tab.
     */
    public JTabbedPane getTabbedPane();
}
