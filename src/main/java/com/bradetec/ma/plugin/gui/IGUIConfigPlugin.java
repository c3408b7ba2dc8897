package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigType;

/**
 * The GUI-specific interface definition for configuration plugins.
 * 
 * @see					com.bradetec.ma.plugin.IConfigPlugin
 */
public interface IGUIConfigPlugin extends IGUIPlugin, IConfigPlugin {
	/**
	 * Retrieves the metadata for the configuration model associated with this configuration plugin.
	 * 
	 * @return			The configuration type.
	 * @see				com.bradetec.mx.config.IConfigType
	 */
	public IConfigType getModelMetaData();


	/**
	 * Sets the instance model to use for this plugin.
	 * 
	 * @param				model A properties model for the configuration.
	 */
	public void setModelInstance(IConfigBean model);
}
