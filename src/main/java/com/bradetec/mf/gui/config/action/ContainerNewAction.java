/*
 * Opens the container property sheet on a new model so the user can create a container, refreshing
 * the plugin only when the sheet closes with command 0.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mf.gui.config.ContainerPropSheet;
import com.bradetec.mx.config.IConfigType;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action to allow user to add a new container
 */
public class ContainerNewAction extends BasicPluginAction
{
	public ContainerNewAction(IGUIConfigPlugin plugin)
	{
		super(plugin, "container.add");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					IGUIConfigPlugin plugin = (IGUIConfigPlugin)getPlugin();
					IConfigType type = plugin.getModelMetaData();

					JPropSheetDialog sheet = new ContainerPropSheet(MgmtConsole.getMgmtConsole(), type); 
					// This action stores nothing itself: after editInstance the only follow-up is
					// a refresh. getModel is called with true here, unlike the other actions in
					// this package, which pass false.
					sheet.editInstance(plugin, plugin.getModel(true), true);
					sheet.setVisible(true);
					if (sheet.getCloseCommand() == 0)
					{
						//refresh the model
						plugin.refresh();
					}
				}
				catch (Exception e)
				{
					// Failures are printed and reported to the user.
					e.printStackTrace();
					// The message uses the exception's toString, which includes its class name.
					JOptionPane.showMessageDialog(null, "Unable to add the container: " + e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
}
