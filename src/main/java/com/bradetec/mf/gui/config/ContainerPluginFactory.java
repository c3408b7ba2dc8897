/*
 * Registers the "MF_CONTAINER" plugin type with display name "Container" and builds a
 * ContainerPlugin for each requested configuration ID.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class ContainerPluginFactory extends MFChildPluginFactory
{
	/**
	 * Same literal that ContainerPlugin.getConfigTypeID returns.
	 */
	public static final String PLUGIN_TYPE = "MF_CONTAINER";

    public String getType()
    {
        return PLUGIN_TYPE;
    }
	public String getDisplayType()
    {
        return "Container";
    }
    
	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IPluginFactory#createPlugin(com.bradetec.ma.plugin.IPluginContext, java.lang.String)
	 */
	public IConfigPlugin	createPlugin(IPluginContext context, String configID) throws Exception {

        // The context is cast to IGUIPluginContext, so a context of another type causes a
        // ClassCastException.
        return new ContainerPlugin((IGUIPluginContext) context, configID, this);
	}
}
