/*
 * Config plugin for the directory service: it names the model attributes the property sheet binds,
 * supplies that sheet and a location pattern, and adds a menu action that exports this
 * configuration as an XML boot file. BootFileAction asks for a target file, remembers its folder
 * in preferences, then writes XML fetched from the directory service.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigPath;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class DirectoryServicePlugin extends DefaultGUIConfigPlugin {


    public static final IConfigPath DOMAIN_NAME = ConfigFactory.createConfigPath("DOMAIN_NAME");
    public static final IConfigPath DOMAIN_HOST_DIRECTORY = ConfigFactory.createConfigPath("HOST_DIRECTORY");

    public static final IConfigPath FILE_SYSTEM_STORAGE = 
        ConfigFactory.createConfigPath("FILE_SYSTEM_STORAGE");
    /**
     * STORAGE_PASSWORD is a child path of FILE_SYSTEM_STORAGE, built by appending PASSWORD to it.
     */
    public static final IConfigPath STORAGE_PASSWORD = 
        ConfigFactory.createConfigPath(FILE_SYSTEM_STORAGE).append( "PASSWORD");
      

    public DirectoryServicePlugin(IGUIPluginContext context, String type, IPluginFactory factory) {
        super(context, type, factory);
    }

    public String getConfigTypeID() {
        return "MF_DIRECTORY_SERVICE";
    }
    

    public String getDSLocationPattern() {
        return "/directory/{0}";
    }
	
    /**
     * A new dialog is built on each call, owned by the management console frame and described by
     * this plugin's model metadata.
     */
    public JPropSheetDialog getPropSheetDialog() {
        return new DirectoryServicePropSheet(MgmtConsole.getMgmtConsole(), getModelMetaData());
    }

	
	/**
	 * Menu type 2 gets the boot file action; other types use the default items.
	 */
	public JComponent[] getMenuItems(int type) {
		if (type == PLUGIN_TYPE) {
			// The plugin is passed twice: as the typed owner the action keeps and as the generic
			// plugin its base class takes.
			JComponent[] menus = {new JBasicMenuItem(new BootFileAction(this, this))};
			return menus;
		}
		else {

			return super.getMenuItems(type);
		}		
	}

    public static class BootFileAction extends BasicPluginAction {

    	private final DirectoryServicePlugin plugin;
    	
    	
        public BootFileAction(final DirectoryServicePlugin container, final IGUIConfigPlugin plugin) {
            super(plugin, "container.bootfile");
            this.plugin = container;
        }

        public void actionPerformed(ActionEvent ae) {
        	
			PreferenceManager prefs = PreferenceManager.getInstance();
			// The last chosen folder is kept in preferences; with none stored, the suggested file
			// is the bare name ds.xml.
			String basePath = prefs.getString("preferences.boot", "basePath", ""); 
			StringBuffer buf = new StringBuffer();
			String fileName = buf.append(basePath).append("ds.xml").toString();

            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Select Boot File Location");
            File suggested = new File(fileName);
        	fileChooser.setSelectedFile(suggested);
            
            int returnVal = fileChooser.showSaveDialog(MgmtConsole.getMgmtConsole());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
            	fileName = fileChooser.getSelectedFile().getPath();            	
            	// Only the folder, with its trailing separator, is saved: choosing
            	// /opt/boot/my.xml stores /opt/boot/. A path with no separator gives lastIndexOf
            	// -1, so an empty string is stored.
            	prefs.setString("preferences.boot", "basePath", fileName.substring(0, fileName.lastIndexOf(File.separator)+1), true);
            }            
 			else {
            	// Cancelling or closing the chooser exports nothing.
            	return;
			}
            
        	exportConfig(fileName);
        }

        public boolean isEnabled() {
           // The export is disabled for template configurations.
           return !((IConfigPlugin)getPlugin()).isTemplate();
        }
		
        private void exportConfig(String file) {
	        try {
	            IPluginContext pluginContext = this.getPlugin().getPluginContext();
	            pluginContext.getConfigContext().getConfigServer();
	            String configID = ((IGUIConfigPlugin)this.getPlugin()).getConfigID();
	            // The XML comes from the directory service for this plugin's config ID, not from
	            // the dialog's fields.
	            String xml = pluginContext.getConnectionInfo().getDirectoryService().exportElementToXML(configID);
	
	            Writer fw = new FileWriter(file);
	            try {
	                fw.write(xml);
	                fw.flush();
	            } finally {
	                // Runs in finally so the writer is closed even when write or flush fails.
	                fw.close();
	            }
	        }
	        catch (Exception ex) {
                // Any failure, from fetching the XML to writing the file, is shown to the user as
                // an error message instead of propagating.
                MgmtConsole mc = MgmtConsole.getMgmtConsole();
                mc.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to create boot file.", ex, true);
	        }
        }
    }
    
	
}
