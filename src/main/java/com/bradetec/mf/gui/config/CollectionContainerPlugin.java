/*
 * CollectionPlugin for container collections; its only change is returning the container factory's
 * type constant as its config type ID.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class CollectionContainerPlugin extends CollectionPlugin
{
    public CollectionContainerPlugin( IGUIPluginContext context, String name, IPluginFactory pluginFactory)
    {
        super(context, name, pluginFactory);
    }

    public String getConfigTypeID()
    {
        return CollectionContainerPluginFactory.PLUGIN_TYPE;
    }
}
