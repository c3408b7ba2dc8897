package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

/**
 * Plugin factory for the activation daemon
 */
public class ActivationDaemonPluginFactory extends MFChildPluginFactory
{
    /**
     * The public type key that identifies activation daemon plugins.
     */
    public static final String PLUGIN_TYPE = "MF_ACTIVATION_DAEMON";
    
    /**
     * Returns the plugin type.
     */
    public String getType()
    {
        return PLUGIN_TYPE;
    }

    /**
     * Returns the display name of the plugin type.
     */
    public String getDisplayType()
    {
        // Human-readable name shown for this plugin type.
        return "Activation Daemon";
    }

    /**
     * Creates the activation daemon plugin for the given component state.
     */
    public IRuntimePlugin createPlugin(IPluginContext pluginContext, IComponentState runtimePluginData)
    {
        // The context must be an IGUIPluginContext; any other context throws ClassCastException.
        return new ActivationDaemonPlugin((IGUIPluginContext) pluginContext, this, runtimePluginData);
    }
}
