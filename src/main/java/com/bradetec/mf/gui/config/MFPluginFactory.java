/*
 * Root plugin factory for the management tree: it defines the type and version strings that child
 * factories report as their root, and it lists those child factories. Each call to
 * getChildFactories builds fresh factory instances, and the order they are added is the order
 * returned.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.ArrayList;

public class MFPluginFactory extends AbstractConfigPluginFactory
{
	public static final String	MF_PLUGIN_TYPE = "MF_ROOT_PLUGIN";
	public static final String	MF_PLUGIN_VERSION = "2.0";

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IConfigPluginFactory#getType()
	 */
	public String getType()
	{
		return MF_PLUGIN_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IConfigPluginFactory#getReleaseVersion()
	 */
	public String getReleaseVersion()
	{
		return MF_PLUGIN_VERSION;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#getDisplayType()
	 */
	public String getDisplayType()
	{
		return "Sonic Management Environment";
	}
	
	public IPluginFactory[] getChildFactories()
	{
		ArrayList<IPluginFactory> factoryList = new ArrayList<IPluginFactory>();
		factoryList.add(new ContainerPluginFactory());
		factoryList.add(new CollectionContainerPluginFactory());
		factoryList.add(new CollectionComponentPluginFactory());
		factoryList.add(new ActivationDaemonPluginFactory());
		factoryList.add(new DirectoryServicePluginFactory());
		factoryList.add(new AgentManagerPluginFactory());
		
		// Added on every call; whether users may create generic components is decided inside that
		// factory, not here.
		factoryList.add(new GenericComponentPluginFactory());

		// Sizing the array exactly lets toArray fill it rather than allocate another.
		return factoryList.toArray(new IPluginFactory[factoryList.size()]);
	}
	
	/**
	 * All plugins will have children
	 */
	public boolean hasChildren()
	{
		return true;
	}

	public boolean isRootFactory()
	{
		return true;
	}
}
