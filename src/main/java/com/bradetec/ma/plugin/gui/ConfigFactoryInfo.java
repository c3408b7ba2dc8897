/*
 * Holds a root configuration plugin factory, the class loader it came from and the GUI context. It
 * also indexes every factory below the root by type and release version. Both constructors end by
 * walking the factory tree depth-first, so the lookup map is filled before any caller can query
 * it. The root factory itself is never put in the map.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.HashMap;

public class ConfigFactoryInfo
{
    private ClassLoader m_classLoader;
    private IConfigPluginFactory m_rootFactory;
    private HashMap m_childFactories = new HashMap();
    private IGUIPluginContext m_context;
    
    public ConfigFactoryInfo(final IGUIPluginContext context, final IConfigPluginFactory rootFactory, final ClassLoader classLoader) 
    {
        m_context = context;
        m_rootFactory = rootFactory;
        m_classLoader = classLoader;
        initChildren();
    }
    
    /**
     * Loads the named class through this class's own loader and creates it with its no-argument
     * constructor. Any failure, such as a missing class or a class that is not an
     * IConfigPluginFactory, is rethrown as an unchecked exception with the original as its cause.
     */
    public ConfigFactoryInfo(final IGUIPluginContext context, String factoryClass, String releaseVersion) 
    {
        try {
            m_context = context;
            m_classLoader = this.getClass().getClassLoader();
            // get the factory
            Class factoryClazz = Class.forName(factoryClass, true, m_classLoader);
            m_rootFactory = (IConfigPluginFactory) factoryClazz.newInstance();
            initChildren();
        } catch(Exception e) {
            RuntimeException runtime = new RuntimeException(e.getMessage());
            runtime.initCause(e);
            throw runtime;
        }
    }
    
    public IGUIPluginContext getContext()
    {
        return m_context;
    }
    
    public ClassLoader getClassLoader() 
    {
        return m_classLoader;
    }
    
    public IConfigPluginFactory getRootFactory() 
    {
        return m_rootFactory;
    }
    
    /**
     * Returns null when no descendant factory matches the key built from the type and version.
     */
    public IConfigPluginFactory getChildFactory(String type, String releaseVersion) 
    {
        IConfigPluginFactory factory = null;
        
        Object obj = m_childFactories.get(MFLibraryMap.makeKey(type, releaseVersion));
        if (obj != null) {
            factory = (IConfigPluginFactory) obj;            
        }
        return factory;
    }
    
    /**
     * Returns the map itself, so changes made by the caller affect later getChildFactory lookups.
     */
    public HashMap getChildMap() 
    {
        return m_childFactories;
    }
    
    private void initChildren() 
    {
        if (m_rootFactory != null) {
            recurseFactories(m_rootFactory);
        }
    }
    
    /**
     * Each child must be an IConfigPluginFactory or the cast fails. When two factories share a
     * type and version, the one visited later replaces the earlier entry.
     */
    private void recurseFactories(IConfigPluginFactory factory) 
    {
        IPluginFactory[] children = factory.getChildFactories();
        if (children == null || children.length <= 0) {            
            return;
        }        
        
        for (int i = 0; i < children.length; i++) {
            IConfigPluginFactory childFactory = (IConfigPluginFactory) children[i];
            String key = MFLibraryMap.makeKey(childFactory.getType(),childFactory.getReleaseVersion());
            m_childFactories.put(key, childFactory);
            recurseFactories(childFactory);
        }        
    }
}
