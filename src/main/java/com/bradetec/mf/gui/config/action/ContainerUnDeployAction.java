/*
 * Removes the component selected in a table pane from its container's deployed components. After
 * confirmation, the selected row's model supplies the view name, that key is removed from the
 * COMPONENTS map of the container's config bean, and the bean is stored on the config server.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.table.ITableContentPane;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.gui.config.ContainerPlugin;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import modelobjects.util.swing.ModelListTableModel;

public class ContainerUnDeployAction extends BasicPluginAction 
{
	/**
	 * Table whose current selection decides which component is removed; its table model must be a
	 * ModelListTableModel whose rows are ConfigBeanModels, or the casts fail.
	 */
	ITableContentPane m_contentPane;

	public ContainerUnDeployAction(IGUIConfigPlugin plugin, ITableContentPane contentPane)
	{
		super(plugin, "container.deploy.remove");
		m_contentPane = contentPane;		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				IGUIConfigPlugin plugin = (IGUIConfigPlugin)getPlugin();
				// Only a result of 0 from the confirm dialog proceeds; any other answer does
				// nothing.
				if (MgmtConsole.getMgmtConsole().showConfirmDialog("Are you sure you want to remove this component?", "Remove Component",
					 3, 0) == 0)
				{
					try
					{
						IGUIPluginContext pluginContext = plugin.getPluginContext();
						ConfigBeanModel viewBeanModel = (ConfigBeanModel)((ModelListTableModel)m_contentPane.getTable().getModel()).getRowModel(m_contentPane.getTable().getSelectedRow());
					
						IConfigServer configServer = pluginContext.getConfigContext().getConfigServer();
						ConfigBeanModel model = (ConfigBeanModel)plugin.getModel(false);
						IConfigBean parentBean = (IConfigBean)model.getData();					

						IAttributeMap componentsMap = (IAttributeMap)parentBean.getAttribute(ContainerPlugin.COMPONENTS);
						componentsMap.removeAttribute(viewBeanModel.getViewName());
						
						try
						{
							configServer.storeConfigElement(parentBean);
						}
						finally
						{
							// Refresh runs in finally so the view reloads even if storing fails;
							// the exception then reaches the catch below, which shows its message.
							plugin.refresh();
						}
					}
					catch (Exception ex)
					{
						// Failures are printed and reported to the user.
						ex.printStackTrace();
						JOptionPane.showMessageDialog(null, "Unable to remove component: " + ex.getMessage(), "Remove Component",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
	}
}
