/*
 * Builds AuthenticationDomainGroupsPlugin nodes for the MF_AUTHENTICATION_GROUP type;
 * AuthenticationDomainPlugin.getChildren uses a new factory and a null config ID for both the
 * internal and the external groups nodes.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.MAChildPluginFactory;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class AuthenticationDomainGroupsPluginFactory extends MAChildPluginFactory
{
    public static final String PLUGIN_TYPE = "MF_AUTHENTICATION_GROUP";

    public String getType()
    { 
        return ""+PLUGIN_TYPE; 
    }

    public String getDisplayType()
    {
        return "Groups";
    }

    public boolean isReuseable()
    {
        return false;
    }

    public IConfigPlugin createPlugin(IPluginContext context, String configID) throws Exception
    {
        // The context must be a GUI plugin context, or the cast throws.
        return new AuthenticationDomainGroupsPlugin((IGUIPluginContext) context, configID, this);
    }
}
