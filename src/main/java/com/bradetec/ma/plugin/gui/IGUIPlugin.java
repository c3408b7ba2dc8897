package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.mf.common.view.IViewElement;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * The GUI-specific interface definition for plugins.
 * 
 * @see					com.bradetec.ma.plugin.IPlugin
 */
public interface IGUIPlugin extends IPlugin {
	/** <code>NEW_TYPE</code> A value used to indicate 'new' menu or popup menu items. */
	public static final int NEW_TYPE = 1; 
	/** <code>PLUGIN_TYPE</code> A value used to indicate 'plugin' menu or popup menu items. */
	public static final int PLUGIN_TYPE = 2; 
	/** <code>EDIT_TYPE</code> A value used to indicate 'edit' menu or popup menu items. */
	public static final int EDIT_TYPE = 3; 
	/** <code>SYSTEM_TYPE</code> A value used to indicate 'system' menu or popup menu items. */
	public static final int SYSTEM_TYPE = 4; 
	/** <code>VIEW_TYPE</code> A value used to indicate 'view' menu or popup menu items. */
	public static final int VIEW_TYPE = 5; 
	/** <code>PROPERTIES_TYPE</code> A value used to indicate 'properties' menu or popup menu items. */
	public static final int PROPERTIES_TYPE = 6; 


	/**
	 * Returns all menu or popup menu items for the plugin.
	 * 
	 * @param menuType		One of the defined menu types; see {@link IGUIPlugin IGUIPlugin}.
	 * @return			An array of menu items.
	 */
	public JComponent[] getMenuItems(int menuType);


	/**
	 * Returns all toolbar items for the plugin.
	 * 
	 * @return			An array of toolbar items.
	 */
	public AbstractButton[] getToolbarItems();


	/**
	 * Returns the list of tooltips for the plugin.
	 * 
	 * @return			Returns the list of tooltips.
	 */
	public List getTooltipList();


	/**
	 * Retrieves the plugin context for this plugin.
	 * 
	 * @return					Returns the plugin context.
	 */
	public IGUIPluginContext getPluginContext();


	/**
	 * Retrieves the plugin content pane for this plugin.
	 * 
	 * @return					Returns the content pane.
	 */
	public IContentPane getPluginContentPane();


	/**
	 * Set's the connections's view updater instance.
	 * 
	 * @param viewUpdater		The view updater instance to set.
	 */
	public void setViewUpdater(IViewActions viewUpdater);


	/**
	 * Returns the connections's current view updater;
	 * 
	 * @return					Returns the current view updater instance.
	 */

	public IViewActions getViewUpdater();

	/**
	 * Renames an existing plugin instance, updating any underlying view.
	 *
	 * @param element		The view element of the plugin.
	 */
	public void renamePlugin(IViewElement element);


	/**
	 * Renames an existing plugin instance, updating any underlying view.
	 *
	 * @param oldName		The previous name / key of the plugin.
	 * @param newName		The new name / key of the plugin.
	 */
	public void renamePlugin(String oldName, String newName) throws Exception;


	/**
	 * Refreshes the view associated with this plugin.
	 */
	public void refresh();

	
	/**
	 * Refreshes the view associated with this plugin.
	 *
	 * @param 	rebuild Rebuild cached objects.
	 */
	public void refresh(boolean rebuild);

	
	/**
	 * Returns the property sheet dialog for the plugin.
	 * @return The propsheet that belongs to this plugin.
	 */
	public JPropSheetDialog getPropSheetDialog();


	/**
	 * Returns an instance of a properties object initialized for this plugin.
	 * 
	 * @param autoCreateComplexChildren		Whether complex children are created automatically.
	 * @return			A properties object such as {@link IConfigBean IConfigBean}
	 * 					or {@link IRuntimeBean IRuntimeBean}, as appropriate.
	 */
	public Object getModel(boolean autoCreateComplexChildren);

	
	/**
	 * Returns an instance of a properties object initialized for this plugin.
	 * 
	 * @param autoCreateComplexChildren		Whether complex children are created automatically.
	 * @param replaceCachedModel			Whether a cached model should be replaced.
	 * @return			A properties object such as {@link IConfigBean IConfigBean}
	 * 					or {@link IRuntimeBean IRuntimeBean}, as appropriate.
	 */
	public Object getModel(boolean autoCreateComplexChildren, boolean replaceCachedModel);
}
