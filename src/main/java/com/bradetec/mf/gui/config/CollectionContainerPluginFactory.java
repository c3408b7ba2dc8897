/*
 * Factory for container collection plugins: it reports the type ID and display name and builds a
 * CollectionContainerPlugin, casting the context to the GUI context.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class CollectionContainerPluginFactory extends CollectionPluginFactory
{
    public final static String PLUGIN_TYPE = "MF_CONTAINER_COLLECTION";

    public String getType()
    {
        return PLUGIN_TYPE;
    }

    public String getDisplayType()
    {
        return "Container Collection";
    }

    public IConfigPlugin createPlugin(IPluginContext context, String name) throws Exception
    {
        IGUIPluginContext guiContext = (IGUIPluginContext )context;
        return new CollectionContainerPlugin( guiContext, name, this);
    }
}
