package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

/**
 * Plugin factory for component collection.
 */
public class CollectionComponentPluginFactory extends MFChildPluginFactory
{
    /**
     * Type key for component collection plugins.
     */
    public static final String PLUGIN_TYPE = "MF_COMPONENT_COLLECTION";
    
    /**
     * Returns the plugin type.
     */
    public String getType()
    {
        return PLUGIN_TYPE;
    }

    /**
     * Returns the display name of the plugin type.
     */
    public String getDisplayType()
    {
        return "Component Collection";
    }

    /**
     * Marks this factory as creating runtime plugins.
     */
    public boolean isRuntimePlugin() {
        // Marks this factory as creating runtime plugins.
        return true;
    }
    
    /**
     * Creates the component collection plugin with the given id.
     */
    public IRuntimePlugin createPlugin(IPluginContext pluginContext, String pluginId)
    {
        // Created from a plugin id rather than a component state. The context must be an
        // IGUIPluginContext.
        return new CollectionComponentPlugin((IGUIPluginContext) pluginContext, pluginId, this);
    }
}
