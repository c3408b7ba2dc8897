/*
 * Describes the container plugin type for the plugin framework: type key MF_CONTAINER, display
 * name "Container", a runtime plugin with children, whose plugins are ContainerPlugin instances
 * created from a configuration ID.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

public class ContainerPluginFactory extends MFChildPluginFactory
{

	/**
	 * This is the same string that ContainerPlugin.getChildren skips, so containers nested under a
	 * container are not listed.
	 */
	public static final String PLUGIN_TYPE = "MF_CONTAINER";
	
	
	/*
	 * @see IPluginFactory#getType()
	 */
	public String getType()
	{
		return PLUGIN_TYPE;
	}

	/*
	 * @see IPluginFactory#getDisplayType()
	 */
	public String getDisplayType()
	{
		return "Container";
	}
	
	/*
	 * @see IPluginFactory#isRuntimePlugin()
	 */
	public boolean isRuntimePlugin()
	{
		return true;
	}

	/*
	 * @see IPluginFactory#getChildFactories()
	 */
	public IPluginFactory[] getChildFactories()
	{
		// Builds new factory instances on every call.
		return new IPluginFactory[] {
			new ComponentPluginFactory(),
			new AgentManagerPluginFactory(),
			new DirectoryServicePluginFactory(),
			new ActivationDaemonPluginFactory(),
			new GenericComponentPluginFactory(),
		};
	}
	
	/**
	 * @see com.bradetec.ma.plugin.IPluginFactory#hasChildren()
	 */
	public boolean hasChildren()
	{
		return true;
	}
	
	/*
	 * @see IPluginFactory#createPlugin(IPluginContext, String)
	 */
	public IRuntimePlugin createPlugin(IPluginContext context, String configId)
	{
		// The cast requires a GUI plugin context; any other context type throws
		// ClassCastException.
		return new ContainerPlugin((IGUIPluginContext) context, configId, this);
	}
}
