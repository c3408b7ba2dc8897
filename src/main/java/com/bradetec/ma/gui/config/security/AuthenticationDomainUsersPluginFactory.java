/*
 * Registers the users plugin type and builds a new AuthenticationDomainUsersPlugin on each
 * createPlugin call, reporting itself as not reusable.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.MAChildPluginFactory;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class AuthenticationDomainUsersPluginFactory extends MAChildPluginFactory {
	/**
	 * Also compared with a bean's config type name to recognise user beans when they are deleted.
	 */
	public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_USER";

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IPluginFactory#getType()
	 */
	public String getType()
	{
		return PLUGIN_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IPluginFactory#getDisplayType()
	 */
	public String getDisplayType() {
		return "Users";
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IPluginFactory#isReuseable()
	 */
	public boolean isReuseable() 
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IPluginFactory#createPlugin(com.bradetec.ma.plugin.IPluginContext, java.lang.String)
	 */
	public IConfigPlugin createPlugin(IPluginContext context, String configPath) 
	throws Exception
	{
		// The context must be a GUI plugin context; any other kind fails the cast with
		// ClassCastException.
		return new AuthenticationDomainUsersPlugin((IGUIPluginContext)context, configPath, this);
	}

}
