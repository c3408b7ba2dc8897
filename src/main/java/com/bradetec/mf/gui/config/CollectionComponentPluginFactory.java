/*
 * Factory for component collection plugins: it reports the type ID and display name and creates a
 * CollectionComponentPlugin bound to itself.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class CollectionComponentPluginFactory extends CollectionPluginFactory
{
    public final static String PLUGIN_TYPE = "MF_COMPONENT_COLLECTION";

    public String getType()
    {
        return PLUGIN_TYPE;
    }

    public String getDisplayType()
    {
        return "Component Collection";
    }

    public IConfigPlugin createPlugin(IPluginContext context,
							                                String name)
        throws Exception
    {
        // A context that is not a GUI plugin context fails here with a ClassCastException.
        IGUIPluginContext guiContext = (IGUIPluginContext )context;
        return new CollectionComponentPlugin( guiContext,
                                   name,
					                               this);
    }
}
