package com.bradetec.ma.plugin;

/**
 * Factory for config plugins. AbstractConfigPluginFactory defaults to reusable, creatable and not
 * singleton, and its createPlugin returns null unless overridden.
 */
public interface IConfigPluginFactory extends IPluginFactory
{   
    /**
     * Create a plugin in the given context and view
     * 
     * @param context context in which plugin is being created
     * @param view name of view holding plugin
     * 
     * @return newly created plugin
     */    
    public IConfigPlugin createPlugin(IPluginContext context, String view) throws Exception;
    
    /**
     * Determine if factory is reuseable
     * 
     * @return true if reuseable
     */    
    public boolean isReuseable();
    
    /**
     * Determine if element is singleton.  Singleton elements are controlled
     * by their containers.
     * 
     * @return true if element is singleton
     */
    public boolean isSingleton();

    /**
     * Determine if plugin is creatable
     * 
     * @return true if creatable
     */    
    public boolean isCreatable();
}
