package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.gui.IGUIPlugin;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Interface for content panes shown for a plugin.
 * 
 */
public interface IContentPane
{
    /** @return the owning IGUIPlugin of this ContentPane */
    public IGUIPlugin getPlugin();
    
    /** @return the GUIPlugin that is being shown by this ContentPane */
    public IGUIPlugin getSelectedPlugin();

    /** refresh the child contents */
    public void refresh();

    /** @return component to display in the right/bottom area (non-tree) of the main GUI */
    public JComponent getViewComponent();

    /** return array of toolbar items, or null */
    public AbstractButton[] getToolbarItems();

    /** return array of menu items, or null */
    public JComponent[] getMenuItems(int menuLocation);
}
