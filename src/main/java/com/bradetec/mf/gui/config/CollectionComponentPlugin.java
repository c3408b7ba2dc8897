/*
 * CollectionPlugin for component collections; it differs only in reporting the component factory's
 * type constant as its config type ID.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class CollectionComponentPlugin extends CollectionPlugin
{
    public CollectionComponentPlugin(IGUIPluginContext context,
                            String name,
                            IPluginFactory pluginFactory)
    {
        super(context, name, pluginFactory);
    }

    public String getConfigTypeID()
    {
        return CollectionComponentPluginFactory.PLUGIN_TYPE;
    }
}
