package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

/**
 * Agent Manager plugin 
 */
public class AgentManagerPlugin extends ComponentPlugin
{

    /**
     * Constructor called by factory to creates plugin.
     * @param pluginContext the plugin paramaters.
     * @param factory the factory creating the plugin.
     * @param runtimeData the runtime parameters to creates plugin.
     */
    public AgentManagerPlugin(IGUIPluginContext pluginContext, IPluginFactory factory, IComponentState runtimeData)
    {
        super(pluginContext, factory, runtimeData);
    }

    /**
     * simple override of the parent class to return the {@link AgentManagerPropSheet}
     */
    public JPropSheetDialog getPropSheetDialog()
    {
  		// The console comes from the global accessor, not from the plugin context.
  		final MgmtConsole mc = MgmtConsole.getMgmtConsole();
  		// A new property sheet is created on every call; none is cached.
  		final JPropSheetDialog ps = new AgentManagerPropSheet(mc);
  		return ps;
    }

}
