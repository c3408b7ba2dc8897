/*
 * Registers the directory service plugin type: it reports its type ID and display name, declares
 * the type a singleton, and creates a DirectoryServicePlugin on each request.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class DirectoryServicePluginFactory extends MFChildPluginFactory {

	public final static String PLUGIN_TYPE = "MF_DIRECTORY_SERVICE";

    public DirectoryServicePluginFactory() {
    }


    public String getType() {
        return PLUGIN_TYPE;
    }

    public String getDisplayType() {
        return "Directory Service";
    }    
        
    public boolean isSingleton() {
        return true;
    }

    public IConfigPlugin createPlugin(IPluginContext context, String type ) throws Exception {
        // The context must be a GUI plugin context; any other kind fails the cast with
        // ClassCastException.
        return new DirectoryServicePlugin((IGUIPluginContext)context, type, this);
    }    

}
