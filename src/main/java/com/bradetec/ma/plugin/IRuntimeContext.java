package com.bradetec.ma.plugin;

import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.mgmtapi.runtime.IAgentManagerProxy;

/**
 * Services reached through the plugin context's connection. RuntimeContext resolves them on every
 * call, and getRuntimePluginFactory falls back to a child-only lookup when the parent type or
 * version is blank.
 */
public interface IRuntimeContext
{
    /** 
     * Get the IRemoteMBeanServer
     * @return IRemoteMBeanServer
     */
    public IRemoteMBeanServer getMBeanServer();
    
    
    /**
     * Retrieve the directory admin service
     * @return IDirectoryAdminService
     */
    public IDirectoryAdminService getDirectoryService();
    
    
    /**
     * Retrieve the agent manager
     * @return IAgentManagerProxy
     */
    public IAgentManagerProxy getAgentManager();

    /**
     * Get the runtime plugin for the parent/child combination
     * @param parentType parent factory type
     * @param parentVersion version of this factorys parent
     * @param childType type of child factory
     * @param childVersion version of the child factory
     * 
     * @return a runtime plugin factory for that type/version
     */
    public IRuntimePluginFactory getRuntimePluginFactory(String parentType, String parentVersion,
                                                         String childType, String childVersion);
}
