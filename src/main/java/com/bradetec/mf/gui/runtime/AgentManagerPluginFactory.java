package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

/**
 * Plugin factory for Agent Manager components.
 */
public class AgentManagerPluginFactory extends MFChildPluginFactory
{
    /**
     * Type key for agent manager plugins. Unlike the other factories here, it is private.
     */
    private static final String PLUGIN_TYPE = "MF_AGENT_MANAGER";
    
    /**
     * Returns the plugin type.
     */
    public String getType()
    {
        return PLUGIN_TYPE;
    }

    /**
     * Display name of the plugin.
     */
    public String getDisplayType()
    {
        // Human-readable name shown for this plugin type.
        return "Agent Manager";
    }

    /**
     * Creates the Agent Manager plugin for the given component state.
     */
    public IRuntimePlugin createPlugin(IPluginContext pluginContext, IComponentState runtimeData)
    {
        // The context must be an IGUIPluginContext; any other context throws ClassCastException.
        return new AgentManagerPlugin((IGUIPluginContext) pluginContext, this, runtimeData);
    }

}
