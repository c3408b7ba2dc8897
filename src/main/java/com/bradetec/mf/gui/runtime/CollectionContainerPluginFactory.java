package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

/**
 * Plugin factory for container collection.
 */
public class CollectionContainerPluginFactory extends MFChildPluginFactory
{
    /**
     * Type key for container collection plugins.
     */
    public static final String PLUGIN_TYPE = "MF_CONTAINER_COLLECTION";
    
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
        return "Container Collection";
    }

    /**
     * Marks this factory as creating runtime plugins.
     */
    public boolean isRuntimePlugin() {
        // Marks this factory as creating runtime plugins.
        return true;
    }
    
    /**
     * Creates the container collection plugin with the given id.
     */
    public IRuntimePlugin createPlugin(IPluginContext pluginContext, String pluginId)
    {
        // Created from a plugin id rather than a component state. The context must be an
        // IGUIPluginContext.
        return new CollectionContainerPlugin((IGUIPluginContext) pluginContext, pluginId, this);
    }
}
