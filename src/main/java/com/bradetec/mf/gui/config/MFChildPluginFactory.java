package com.bradetec.mf.gui.config;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;

/**
 * Base for factories whose plugins sit under the MF root. Root type and version come from
 * MFPluginFactory, so every child shares them.
 */
public abstract class MFChildPluginFactory extends AbstractConfigPluginFactory
{

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IConfigPluginFactory#getRootType()
	 */
	public String getRootType()
	{
		return MFPluginFactory.MF_PLUGIN_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.IConfigPluginFactory#getRootVersion()
	 */
	public String getRootVersion()
	{
		return MFPluginFactory.MF_PLUGIN_VERSION;
	}

	/**
	 * Return the release version for which this plugin factory
	 * was introduced.
	 */
	public String getReleaseVersion()
	{
		// Every child that does not override this reports the root version, "2.0".
		return MFPluginFactory.MF_PLUGIN_VERSION;
	}
	/* (non-Javadoc)
	 * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#isRootPlugin()
	 */
	public boolean isRootPlugin()
	{
		return false;
	}

}
