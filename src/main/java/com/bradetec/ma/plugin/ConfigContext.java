package com.bradetec.ma.plugin;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.MFLibraryMap;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IViewProvider;

public class ConfigContext implements IConfigContext
{
    private PluginContext m_pluginContext;

    
    /**
     * Takes the concrete PluginContext and validates nothing; the connection is read from it on
     * each call.
     */
    public ConfigContext(PluginContext pluginContext)
    throws Exception
    {
        m_pluginContext = pluginContext ;
    }


    /**
     * Retrieve the config server from the DomainConnectionModel
     * @return IConfigServer
     */
    public IConfigServer getConfigServer()
    {
        // Resolved on every call through the plugin context's connection, so it follows the
        // current connection rather than a cached server.
        return m_pluginContext.getConnectionInfo().getConfigServer();
    }


    /**
     * Retrieve the config server's viewProvider
     * @return IViewProvider
     */
    public IViewProvider getViewProvider()
    {
        IViewProvider provider = getConfigServer().getViewProvider();
        
        return provider;
    }

        
    /**
     * Retrieve the configPluginFactory for the specified parent/child
     * or child only if parent is null/empty.
     * 
     * @param parentType type of element this factory's plugin will be child of
     * @param parentVersion version of element this factory's plugin will be child of
     * @param childType factories' type
     * @param childVersion factories' version
     * 
     * @return The matching factory, null if no factory matched.
     */
    public IConfigPluginFactory getConfigPluginFactory(String parentType, String parentVersion, String childType,
                                                       String childVersion)
    {
        IConfigPluginFactory pluginFactory = null;
        // Factories come only from an IGUIPluginContext's library map; any other context always
        // yields null.
        if ( m_pluginContext instanceof IGUIPluginContext )
        {
            MFLibraryMap mfLibraryMap = ((IGUIPluginContext)m_pluginContext).getMFLibraryMap();
            // A missing or blank parent type or version, e.g. "  ", falls back to a child-only
            // lookup, even if the other parent field is set.
            if ((parentType == null) || (parentType.trim().length() == 0) || 
                (parentVersion == null) || (parentVersion.trim().length() == 0))
            {
                pluginFactory = mfLibraryMap.getChildConfigPluginFactory(childType, childVersion);
            }
            else
            {
                pluginFactory = mfLibraryMap.getChildConfigPluginFactory(parentType, parentVersion, childType, childVersion);
            }
        }
        
        return pluginFactory;
    }
}
