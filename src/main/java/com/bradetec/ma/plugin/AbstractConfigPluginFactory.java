package com.bradetec.ma.plugin;

/**
 * 
 * Abstract config plugin factory
 *
 */
public abstract class AbstractConfigPluginFactory implements IConfigPluginFactory
{
    /**
     * Identify the parent's type that this plugin is associated with
     * 
     * @return parent type that this plugin is associated with, null by default
     */    
    public String getRootType()
    {
        return null;
    }

    /**
     * Identify the parent's version that this plugin is associated with
     * 
     * @return parent version that this plugin is associated with, null by default
     */    
    public String getRootVersion()
    {
        return null;
    }

    /**
     * Get child plugin factories, should return null if has no children.
     * 
     * @return null by default
     */
    public IPluginFactory[] getChildFactories()
    {
        // Null, not an empty array, signals no children; hasChildren only tests for null, so an
        // empty array counts as having children.
        return null;
    }
    
    /**
     * Determine if has children
     * 
     * @return true if plugin has children
     */
    public boolean hasChildren()
    {
        // Correct for any subclass, but one that returns children and does not override this
        // writes a warning to stderr on every call.
        IPluginFactory[] children = this.getChildFactories();
        // Factories that provide children are expected to override this method
        if(children != null)
        {
            System.err.println("AbstractConfigPluginFactory::hasChildren THIS SHOULD BE OVERRIDDEN IN CLASS " 
                               + this.getClass().getName());        
        }
        return (children != null);
    }

    /**
     * Determine if plugin is root
     * 
     * @return true if is root plugin
     */
    public boolean isRootFactory()
    {
        return false;
    }

    /**
     * Determine if plugin is re-useable
     * 
     * @return true if reuseable
     */    
    public boolean isReuseable()
    {
        return true;
    }
    
    /**
     * Determine if is controlled by its container
     * 
     * @return false by default
     */
    public boolean isSingleton()
    {
        return false;
    }

    /**
     * Determine if plugin is creatable
     * 
     * @return true is creatable
     */    
    public boolean isCreatable()
    {
        return true;
    }

    /**
     * Create a plugin
     * 
     * @param context context in which plugin is being created
     * @param view name of view holding plugin
     * @return  null by default
     * @throws Exception 
     */    
    public IConfigPlugin createPlugin(IPluginContext context, String view) throws Exception
    {
        // Callers get null here unless a subclass overrides this method.
        return null;
    }
}
