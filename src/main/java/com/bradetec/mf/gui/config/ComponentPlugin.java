/*
 * Configuration plugin for component entries: it reports the type ID "MF_COMPONENT" and stores
 * entries under "/components/{0}". It defines the CLASSNAME config path, and provides no property
 * sheet dialog.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigPath;

/**
 * Management Server Component CM Plugin
 */
public class ComponentPlugin extends DefaultGUIConfigPlugin {
    // the root path for the plugin
    public static final String PLUGIN_PATH = "/components";           

    // components config properties   
    public static final IConfigPath CLASSNAME = ConfigFactory.createConfigPath("CLASSNAME");
  
    public ComponentPlugin(IGUIPluginContext context, String configType, IPluginFactory factory) {
        super(context, configType, factory);
    }    

    public String getConfigTypeID() {
        // Matches ComponentPluginFactory.PLUGIN_TYPE.
        return "MF_COMPONENT";
    } 

    public String getDSLocationPattern() {
        // Yields "/components/{0}"; the {0} placeholder is filled in by code outside this class.
        return PLUGIN_PATH + "/{0}";
    } 

    public JPropSheetDialog getPropSheetDialog() {
        return null;
    }    
}
