/*
 * Child plugin factory that registers the MF_DIRECTORY_SERVICE type under the display name
 * "Directory Service". It creates a DirectoryServicePlugin for each component state it is given
 * and passes itself in as that plugin's factory.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

public class DirectoryServicePluginFactory extends MFChildPluginFactory {

    public static final String PLUGIN_TYPE = "MF_DIRECTORY_SERVICE";
    
    public String getType() {
        return (PLUGIN_TYPE);
    }
    
    public String getDisplayType() {
        return ("Directory Service");
    }
    
    public IRuntimePlugin createPlugin(IPluginContext pluginContext, IComponentState componentInfo) {
        // The context is cast to IGUIPluginContext, so a context of any other kind fails here with
        // a ClassCastException.
        return (new DirectoryServicePlugin((IGUIPluginContext) pluginContext, this, componentInfo));
    }
}
