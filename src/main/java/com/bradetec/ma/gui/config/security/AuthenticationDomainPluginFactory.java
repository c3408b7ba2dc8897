/*
 * Builds AuthenticationDomainPlugin nodes for the MF_AUTHENTICATION_DOMAIN type, shown as
 * Authentication Domain.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.MAChildPluginFactory;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class AuthenticationDomainPluginFactory extends MAChildPluginFactory
{
    public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_DOMAIN";

    public String getType()
    { 
        return ""+PLUGIN_TYPE; 
    }

    public String getDisplayType()
    {
       return "Authentication Domain";
    }

    public boolean isReuseable()
    {
       return false;
    }

    public IConfigPlugin createPlugin(IPluginContext context, String configID) throws Exception
    {
        // The given config ID becomes the domain plugin's ID; the context must be a GUI plugin
        // context, or the cast throws.
        return new AuthenticationDomainPlugin((IGUIPluginContext) context, configID, this);
    }
}
