/*
 * A configuration plugin for the agent manager that reports the factory's type ID and a
 * "/manager/{0}" location pattern. It opens an AgentManagerPropSheet on the main console frame
 * with this plugin's model metadata.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

/**
 * Plugin class for the agent manager
 */
public class AgentManagerPlugin extends DefaultGUIConfigPlugin {

    public AgentManagerPlugin(IGUIPluginContext ctx, String name, IPluginFactory factory) {
        super(ctx, name, factory);
    }

    @Override
	public String getConfigTypeID() {
        return AgentManagerPluginFactory.PLUGIN_TYPE;
    }
    
    @Override
    public String getDSLocationPattern() {
        // {0} is the placeholder in the location pattern under /manager.
        return "/manager/{0}";
    }

    @Override
	public JPropSheetDialog getPropSheetDialog() {
        // A new dialog is built on each call, owned by the main console frame.
        return new AgentManagerPropSheet(MgmtConsole.getMgmtConsole(),
            getModelMetaData());
    }

}
