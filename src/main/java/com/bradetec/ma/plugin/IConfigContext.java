package com.bradetec.ma.plugin;

import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IViewProvider;

/** 
 * Config related context information available to plugins.
 */
public interface IConfigContext
{
    /**
     * Return the underlying Config Server
     */
    public IConfigServer getConfigServer();
    
    /**
     * Return the ViewProvider from the ConfigServer
     */
    public IViewProvider getViewProvider();

    /**
     * Get the config plugin for the parent/child combination
     * @param parentType parent factory type
     * @param parentVersion version of this factorys parent
     * @param childType type of child factory
     * @param childVersion version of the child factory
     * 
     * @return a config plugin factory for that type/version
     */
    public IConfigPluginFactory getConfigPluginFactory(String parentType, String parentVersion, String childType,
                                                       String childVersion);
    
}
