package com.bradetec.ma.plugin;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.MFLibraryMap;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.mgmtapi.runtime.IAgentManagerProxy;

public class RuntimeContext implements IRuntimeContext
{
    private IPluginContext m_pluginContext;
    
    /**
     * Only stores the context; every service getter goes through its current connection info on
     * each call, so nothing is cached here.
     */
    public RuntimeContext(IPluginContext pluginContext)
    throws Exception
    {
        m_pluginContext = pluginContext ;
    }


    /**
     * Retrieve the mbean server
     * @return IRemoteMBeanServer
     */
    public IRemoteMBeanServer getMBeanServer()
    {
        return m_pluginContext.getConnectionInfo().getMBeanServer();
    }


    /**
     * Retrieve the directory admin service
     * @return IDirectoryAdminService
     */
    public IDirectoryAdminService getDirectoryService()
    {
        return m_pluginContext.getConnectionInfo().getDirectoryService();
    }


    /**
     * Retrieve the agent manager
     * @return IAgentManagerProxy
     */
    public IAgentManagerProxy getAgentManager()
    {
        return m_pluginContext.getConnectionInfo().getAgentManager();
    }

    
    /**
     * Retrieve the runtimePluginFactory for the specified parent/child
     * or child only if parent is null/empty.
     * 
     * @param parentType type of element this factory's plugin will be child of
     * @param parentVersion version of element this factory's plugin will be child of
     * @param childType factories' type
     * @param childVersion factories' version
     * 
     * @return The matching factory, null if no factory matched.
     */
    public IRuntimePluginFactory getRuntimePluginFactory(String parentType, String parentVersion, String childType,
                                                         String childVersion)
    {
        IRuntimePluginFactory pluginFactory = null;
        // Factories come only from an IGUIPluginContext's library map; any other context always
        // yields null.
        if ( m_pluginContext instanceof IGUIPluginContext )
        {
            MFLibraryMap mfLibraryMap = ((IGUIPluginContext)m_pluginContext).getMFLibraryMap();
            // A null or blank parent type or version, e.g. " ", selects the child-only lookup,
            // even when the other parent field is filled.
            if ((parentType == null) || (parentType.trim().length() == 0) || 
                (parentVersion == null) || (parentVersion.trim().length() == 0))
            {
                pluginFactory = mfLibraryMap.getChildRuntimePluginFactory(childType, childVersion);
            }
            else
            {
                pluginFactory = mfLibraryMap.getChildRuntimePluginFactory(parentType, parentVersion, childType, childVersion);
            }
        }
        
        return pluginFactory;
    }
}
