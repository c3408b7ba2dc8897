package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.plugin.IPluginContext;

/**
 * The interface definition for plugin contexts used by GUI plugins.
 * 
 * @see				com.bradetec.ma.plugin.IPluginContext
 */
public interface IGUIPluginContext extends IPluginContext {
	/**
	 * Retrieves the manager for the management console, MFLibrary backed
	 * plugins.
	 */
	public MFLibraryMap getMFLibraryMap();


	/**
	 * Retrieve the GUI workspace.
	 */
	public WorkspaceWindow getWorkspace();


	/**
	 * Retrieves the management console.
	 * 
	 * @return 		Retrieves the management console instance.
	 */
	public MgmtConsole getMgmtConsole();
}
