/*
 * Child factory that creates generic component plugins under the root factory; the root always
 * lists it, but whether users may create new instances depends on a system property.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class GenericComponentPluginFactory extends MFChildPluginFactory
{
	/**
	 * Read once at class load; only the exact value "true" enables creation, so an unset property
	 * or "TRUE" leaves it off.
	 */
	private static final boolean SUPPORTED = System.getProperty("bradetec.ma.genericComponent", "false").equals("true");

	public static final String PLUGIN_TYPE = "MF_GENERIC_COMPONENT";

	public String getType()
	{
		return PLUGIN_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#getDisplayType()
	 */
	public String getDisplayType()
	{
		 return "Generic Component";
	}

	public boolean isCreatable()
	{
		return SUPPORTED;
	}
	public IConfigPlugin createPlugin(IPluginContext pluginContext, String id) throws Exception
	{
		return new GenericComponentPlugin((IGUIPluginContext) pluginContext, id, this);
	}
}
