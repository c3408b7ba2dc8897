/*
 * Factory registered under type "MF_COMPONENT", with display name "Component", that creates a
 * ComponentPlugin for a given context and config type.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class ComponentPluginFactory extends MFChildPluginFactory
{

    public static final String PLUGIN_TYPE = "MF_COMPONENT";

    public String getType()
    {
        return PLUGIN_TYPE;
    }

    public String getDisplayType()
    {
        return "Component";
    }

    public IConfigPlugin createPlugin(IPluginContext context, String configType) throws Exception
    {
        // The cast requires a GUI plugin context; any other context type throws
        // ClassCastException.
        ComponentPlugin result = new ComponentPlugin((IGUIPluginContext)context, configType, this);
		return result;
	}
}
