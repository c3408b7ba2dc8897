/*
 * Deploys a new component into a container by editing a detached proxy entry and then merging it
 * into the container's component map. The proxy is created from the components map and typed with
 * the description of a single component entry, so the property sheet edits it without touching the
 * container's components until the user confirms.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mf.gui.config.ContainerDeployComponentPropSheet;
import com.bradetec.mf.gui.config.ContainerPlugin;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ContainerDeployAction extends BasicPluginAction
{
	
	public ContainerDeployAction(IGUIConfigPlugin plugin)
	{
		super(plugin, "container.deploy");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					ConfigBeanModel model = (ConfigBeanModel)getPlugin().getModel(false);
					IAttributeDescriptionMap attributeDescriptionMap = model.getType().getAttributeDescription(
						ContainerPlugin.COMPONENTS_COMPONENT).getAttributeDescriptions();

					IAttributeMap deployAttributeMap = (IAttributeMap)model.getData().
						getAttribute(ContainerPlugin.COMPONENTS);

					IAttributeMap proxyAttributeMap = 
						deployAttributeMap.createAttributeMap(
						ContainerPlugin.COMPONENTS_COMPONENT.getLastComponent());
					ConfigBeanModel proxyModel = new ConfigBeanModel(proxyAttributeMap, attributeDescriptionMap, null);
					
					
					JPropSheetDialog sheet = new ContainerDeployComponentPropSheet(MgmtConsole.getMgmtConsole(), proxyModel.getType()); 
					sheet.editInstance(getPlugin(), proxyModel, true);
					sheet.setVisible(true);
					// Only a close command of 0 stores the entry, filed in the components map
					// under the proxy's view name.
					if (sheet.getCloseCommand() == 0)
					{
						//put in updates and store
						deployAttributeMap.setAttribute(proxyModel.getViewName(), proxyModel.getData());
						try
						{
							getPlugin().getPluginContext().getConfigContext().getConfigServer().storeConfigElement((IConfigBean)model.getData());	
						}
						finally
						{
							// Refreshing in finally keeps the view in step even when storing
							// fails; the store exception still reaches the outer catch and is
							// shown in an error dialog.
							getPlugin().refresh();
						}
					}
				}
				catch (Exception e)
				{
					// Failures are printed and reported to the user.
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, String.valueOf(e), "Deploy",
						JOptionPane.ERROR_MESSAGE);
				}
			}
		});
	}
}
