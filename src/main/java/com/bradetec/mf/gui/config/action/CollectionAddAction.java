/*
 * Adds the names a user picks to a collection's list of containers or components. The plugin's
 * class decides both the menu label and which attribute, CONTAINERS or COMPONENTS, is edited. On
 * confirm, new names are appended to the config bean, names already present only trigger a
 * warning, and the bean is stored on the config server before the plugin refreshes.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mf.gui.config.CollectionAddPropSheet;
import com.bradetec.mf.gui.config.CollectionContainerPlugin;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IConfigBean;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * Adds an item(s) to collection
 * used by collection container and collection component
 */
public class CollectionAddAction extends BasicPluginAction
{
	public CollectionAddAction(IGUIConfigPlugin plugin)
	{
		super(plugin, "collection.add");
		//replace the name of the action
		String name = (plugin instanceof CollectionContainerPlugin) ? "Add Container..." : "Add Component...";
		putValue(javax.swing.Action.NAME, name);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// The dialog work is deferred to the Swing event queue so it runs after the current event
		// has finished.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IGUIConfigPlugin plugin;
			    boolean isContainer = (getPlugin() instanceof CollectionContainerPlugin);

				JPropSheetDialog sheet = new CollectionAddPropSheet(MgmtConsole.getMgmtConsole(), isContainer);
				try
				{	
					//kludge -- empty list to work around add view problem
					sheet.editInstance(getPlugin(),new ArrayList(), false);
					sheet.setVisible(true);
					// Only a close command of 0 goes on to change the collection; any other close
					// leaves the config untouched.
					if (sheet.getCloseCommand() == 0)
					{
						plugin = (IGUIConfigPlugin)getPlugin();
						ConfigBeanModel model = (ConfigBeanModel)plugin.getModel(false);
						IConfigBean config = (IConfigBean)model.getData();
						
						//get the array of names in the collection
						IAttributeList listOfExistingItems = (IAttributeList)config.getAttribute((isContainer) ? "CONTAINERS" : "COMPONENTS");
						// The sheet's model holds the chosen names, each cast to String; a null or
						// empty list skips the loop, but the bean is still stored and the plugin
						// refreshed.
						ArrayList listToBeAdded = (ArrayList)sheet.getModel();
						if ( listToBeAdded != null && !listToBeAdded.isEmpty())
						{
							Iterator iterator = listToBeAdded.iterator();
							while (iterator.hasNext())
							{
								String item = (String)iterator.next();
								// For example, adding A and B to a collection holding A warns
								// about A and appends only B.
								if (listOfExistingItems.contains(item))
								{
									String temp = ( getPlugin() instanceof CollectionContainerPlugin) ? "Container" :"Component";
									MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_WARNING, temp + " " + item + " is already in this collection", true);
								
								}
								else
								{
									listOfExistingItems.addAttribute(item);
								}
							}
						}
						getPlugin().getPluginContext().getConfigContext().getConfigServer().storeConfigElement(config);
						//refresh the model
						getPlugin().refresh();
					}
				}
				catch (Exception e)
				{
					MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
						"Failed to add to collection", e, true);
				}
			}
		});
	}
}
