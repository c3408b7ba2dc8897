package com.bradetec.ma.plugin;

/**
 * Type and release version identify a factory; root type and version name the parent it attaches
 * under and are null for root factories. An implementation that returns child factories should
 * override hasChildren too; the abstract bases log to stderr otherwise.
 */
public interface IPluginFactory {
    /**
     * Identify the type (as in type of IConfigMeta data file)
     *
     * @return Identify the type (as in type of IConfigMeta data file)
     */
    public String getType();

    /**
     * Identify the display type (as in model type of IConfigMeta data file)
     *
     * @return Identify the display type (as in model type of IConfigMeta data file)
     */
    public String getDisplayType();

    /**
     * Identify the version (as in version of IConfigMeta data file)
     *
     * @return identify the version (as in version of IConfigMeta data file)
     */
    public String getReleaseVersion();

    /**
     * Identify the parent's type that this factory is associated with
     *
     * @return parent type that this factory is associated with, null if root factory
     */
    public String getRootType();

    /**
     * Identify the parent's version that this factory is associated with
     *
     * @return parent version that this factory is associated with, null if root factory
     */
    public String getRootVersion();

    /**
     * Determine if is root type of plugin
     * 
     * @return true is top level plugin
     */
    public boolean isRootFactory();

    /**
     * Get child plugin factories
     * 
     * @return plugins child plugin factories
     */
    public IPluginFactory[] getChildFactories();

    /**
     * Determine if plugin has children
     * 
     * @return true if plugin has children
     */    
    public boolean hasChildren();
}
