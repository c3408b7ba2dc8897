/*
 * Factory that registers the activation daemon plugin type under "MF_ACTIVATION_DAEMON" with the
 * display name "Activation Daemon". It creates one ActivationDaemonPlugin per key.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class ActivationDaemonPluginFactory extends MFChildPluginFactory
{
    public static final String  PLUGIN_TYPE = "MF_ACTIVATION_DAEMON";
    
    public ActivationDaemonPluginFactory()
    {
    }
    
    public String getType()
    {
        return PLUGIN_TYPE;
    }
    
    public String getDisplayType()
    {
        return "Activation Daemon";
    }

    public IConfigPlugin createPlugin(IPluginContext context, String key) throws Exception
    {
        // The context must be an IGUIPluginContext; any other context fails the cast.
        ActivationDaemonPlugin configPlugin = new ActivationDaemonPlugin((IGUIPluginContext)context, key, this);
        
        return configPlugin;
    }

}
