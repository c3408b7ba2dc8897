package com.bradetec.ma.gui;

import javax.swing.JComponent;

/**
 * <code>IWorkspaceWindow</code> interface for a management workspace window that represents a domain.
 * 
 */
public interface IWorkspaceWindow 
{

	// Returns the menu items associated with a selected node.
	public JComponent[] getSelectedMenuItems(int menuType);
}
