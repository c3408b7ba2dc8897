/*
 * Gathers everything in the constructor. It keeps the context's connection info and one root
 * factory per library entry, taken from the configuration map when the plugin is an IConfigPlugin
 * and from the runtime map otherwise. The connection getters forward to the held connection model
 * on each call. The factory list is fixed once the constructor returns.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.gui.ConfigFactoryInfo;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.RuntimeFactoryInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Read-only model behind JDomainDialog: the settings of the domain connection and the root plug-in
 * factories loaded for the plugin's side (configuration or runtime).
 */
public class DomainModel
{
    private DomainConnectionModel m_connection;
    /**
     * Filled in the map's iteration order; getPluginFactories hands out this same list, not a
     * copy.
     */
    private List m_pluginFactories = new ArrayList();

    public DomainModel(IGUIPlugin plugin)
    {
        IGUIPluginContext context = plugin.getPluginContext();
        m_connection = context.getConnectionInfo();

        // A plugin that is not an IConfigPlugin is treated as the runtime side.
        Map libraries = (plugin instanceof IConfigPlugin)
            ? context.getMFLibraryMap().getConfigMap()
            : context.getMFLibraryMap().getRuntimeMap();
        for (Iterator i = libraries.values().iterator(); i.hasNext();)
        {
            Object info = i.next();
            // Every value that is not a ConfigFactoryInfo is taken as a RuntimeFactoryInfo and
            // cast to it.
            if (info instanceof ConfigFactoryInfo)
            {
                m_pluginFactories.add(((ConfigFactoryInfo) info).getRootFactory());
            }
            else
            {
                m_pluginFactories.add(((RuntimeFactoryInfo) info).getRootFactory());
            }
        }
    }

    public String getConnectionName()
    {
        return m_connection.getConnectionName();
    }

    public String getDomainName()
    {
        return m_connection.getDomainName();
    }

    public String getUrl()
    {
        return m_connection.getUrl();
    }

    public String getUserName()
    {
        return m_connection.getUserName();
    }

    public int getTimeout()
    {
        return m_connection.getTimeout();
    }

    public String getManagementNode()
    {
        return m_connection.getManagementNode();
    }

    public boolean isUsingManagement()
    {
        // Reports the connection's isUseDRA flag under this name.
        return m_connection.isUseDRA();
    }

    public boolean isLoadBalancing()
    {
        return m_connection.isLoadBalancing();
    }

    public List getPluginFactories()
    {
        return m_pluginFactories;
    }
}
