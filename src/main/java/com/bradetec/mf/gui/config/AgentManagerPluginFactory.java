/*
 * A factory for the agent manager plugin that reports the type "MF_AGENT_MANAGER", the display
 * name "Agent Manager" and singleton status. It hands the context and name to a new
 * AgentManagerPlugin, casting the context to the GUI context type.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class AgentManagerPluginFactory extends MFChildPluginFactory {
    
    public static final String PLUGIN_TYPE = "MF_AGENT_MANAGER";
    
    @Override
	public String getType() {
        return PLUGIN_TYPE;
    }

    @Override
	public String getDisplayType() {
        return "Agent Manager";
    }

    @Override
	public boolean isSingleton() {
        // Always true, so this factory declares the agent manager as a single instance.
        return true;
    }

    /*
     * Create an Agent Manager plugin
     */
    @Override
	public IConfigPlugin createPlugin(IPluginContext ctx, String name) 
            throws Exception {
                
        // The cast throws ClassCastException if the context is not an IGUIPluginContext.
        return new AgentManagerPlugin((IGUIPluginContext)ctx, name, this);
    }
}
