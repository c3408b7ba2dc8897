/*
 * Configuration plugin for a generic component whose settings, besides its name, are a class name
 * and a classpath. The two config paths declared here are shared with the property sheet, which
 * binds its text fields to them.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigPath;

/**
 * Component Plugin -- represents a managed resource
 */
public class GenericComponentPlugin extends ComponentPlugin
{
	static public final IConfigPath CLASSPATH = ConfigFactory.createConfigPath("CLASSPATH");
	static public final IConfigPath CLASSNAME = ConfigFactory.createConfigPath("CLASSNAME");

	public GenericComponentPlugin(IGUIPluginContext pluginContext, String id, IPluginFactory factory)
	{
		super(pluginContext, id, factory);
	}

	public String getConfigTypeID()
    {
        return GenericComponentPluginFactory.PLUGIN_TYPE;
    }

	/**
	 * This method provides the PropSheet dialog for the plugin
	 */
	public JPropSheetDialog getPropSheetDialog()
	{
		// Each call builds a new dialog, parented on the console, from this plugin's type
		// metadata.
		return new GenericComponentPropSheet(MgmtConsole.getMgmtConsole(), "generic.component", (getModelMetaData()));
	}
}
