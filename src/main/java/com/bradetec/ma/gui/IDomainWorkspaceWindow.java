package com.bradetec.ma.gui;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import javax.swing.JComponent;

/**
 * <code>IDomainWorkspaceWindow</code> interface for a management workspace window.
 * This is a workspace window that represents a domain.
 * 
 */

public interface IDomainWorkspaceWindow extends IWorkspaceWindow
{

    // Returns the menu items associated with a selected node.
    @Override
    public JComponent[] getSelectedMenuItems(int menuType);

    //Returns the plugin context.
    public IGUIPluginContext getContext();
}
