/*
 * Offers a "new configuration" command on a connected console. A selection dialog picks either a
 * plugin factory on the active tab or the path of an existing configuration, and the choice goes
 * to one of two displayPropSheet overloads. Each overload gets a config plugin, hands it the
 * acting plugin as view updater when that plugin is IViewActions, and opens its property sheet on
 * a model. The model's config name becomes the plugin's config ID only when the sheet closes with
 * OK. Failures are reported through the management console rather than thrown.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.NewConfigurationDialog;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NewConfigurationAction extends BasicPluginAction {

    /**
     * Provides new option for config view folder
     */
    public NewConfigurationAction(IGUIPlugin plugin) {
        super(plugin, "file.new.configuration");  
    }   
     

    /**
     * Event handler
     */
    public void actionPerformed(ActionEvent evt) {
        
        // The dialog is built in a task queued on the Swing event thread, whichever thread fired
        // the event.
        SwingUtilities.invokeLater(new Runnable() {
        
            public void run() {   
            
        		NewConfigurationDialog configDialog = new NewConfigurationDialog(getPlugin());
        		configDialog.setVisible(true);
        		// Any close other than OK, such as cancel or closing the window, ends the command
        		// with nothing created.
        		if (configDialog.getCloseCommand() != JOptionPane.OK_OPTION) {
        			return;

        		} 
        		//creating from the factory defaults...
        		if (configDialog.isConfigActiveTab()) {
        			// On the factory tab the selection is cast to a factory, and a null selection
        			// quietly does nothing. The dialog's template flag is passed along so the
        			// model is built as a template or as a normal configuration.
        			IConfigPluginFactory factory = (IConfigPluginFactory)configDialog.getSelection();
					if(factory != null)
					displayPropSheet(factory, configDialog.getIsTemplate());
        		}
        		//creating instance from the template...
        		else {
					// On the other tab the selection is taken as a configuration path string.
					displayPropSheet((String)configDialog.getSelection());
        		}          
            }
        });
    }
    
    
    /**
     * Enabled only while the plugin context reports a live connection.
     */
    public boolean isEnabled() {
        return getPlugin().getPluginContext().getConnectionInfo().isConnected();    
    }
    
    
    /**
     * This method gets called for creating new ConfigElement from factory 
     * defaults or template
     */
    protected void displayPropSheet(final IPluginFactory factory, final boolean isTemplate)
    {
        // This is queued again, so the sheet opens in a later event-queue task, after the
        // selection dialog's handler has returned.
        SwingUtilities.invokeLater(new Runnable() {
   
            public void run() {   
                try
                {
                    IGUIConfigPlugin guiPlugin =(IGUIConfigPlugin) ((IConfigPluginFactory) factory).createPlugin(getPlugin().getPluginContext(), null);
                    
                    if (getPlugin() instanceof IViewActions) {
                        guiPlugin.setViewUpdater((IViewActions) getPlugin());
                    }
                    
                JPropSheetDialog sd = guiPlugin.getPropSheetDialog();
                if (sd != null)
	            {
                    // getModel gets true as its first argument here and false in the path
                    // overload; the second argument carries the template choice.
                    ConfigBeanModel cbm = (ConfigBeanModel)guiPlugin.getModel(true,isTemplate);
		            sd.editInstance(guiPlugin, cbm, true);
                    sd.setVisible(true);
                    // The config ID is set only on OK, so a cancelled sheet leaves the new plugin
                    // without one.
                    if (sd.getCloseCommand() == JOptionPane.OK_OPTION)
                        guiPlugin.setConfigID(cbm.getConfigName());
                }
                }
                catch (Exception ex) {
                    MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
                                    "Failed to create configuration", ex, true);
                } 
            }
        });
    }

    /**
     *This method gets called while creating New instance from different configuration.
     */
	protected void displayPropSheet(final String path)
	{
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				try {
					// The path is resolved to its existing plugin through the workspace's config
					// splitter, and a clone(true) of that plugin is edited instead of the resolved
					// plugin itself.
					IGUIConfigPlugin pluginContent = (IGUIConfigPlugin)getContext().getWorkspace().getConfigSplitter().pathToPlugin(path);
            		IGUIConfigPlugin guiPlugin = (IGUIConfigPlugin)pluginContent.clone(true);

					if (getPlugin() instanceof IViewActions) {
						guiPlugin.setViewUpdater((IViewActions) getPlugin());
					}

					JPropSheetDialog sd = guiPlugin.getPropSheetDialog();
					if (sd != null) {
							ConfigBeanModel cbm = (ConfigBeanModel)guiPlugin.getModel(false,false);
							sd.editInstance(guiPlugin, cbm, true);
							sd.setVisible(true);
							if (sd.getCloseCommand() == JOptionPane.OK_OPTION)
								guiPlugin.setConfigID(cbm.getConfigName());
					}
				}
				catch (Exception ex) {
					// Any exception ends here as an error message, including a failed cast when
					// the path resolves to something that is not a config plugin.
					MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to create instance of template", ex, true);
				}

			}
		});
	}
}
