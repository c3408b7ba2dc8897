package com.bradetec.mf.gui.config;

/**
 * Base factory for collection plugins.
 *
 */
public abstract class CollectionPluginFactory extends MFChildPluginFactory
{
}
