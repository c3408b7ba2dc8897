// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.jmx.client;

import java.util.Hashtable;

/**
 * Where and as whom a connector connects: "BrokerURL", "DefaultUser", "DefaultPassword",
 * "LoadBalancingBoolean", and an optional management node.
 */
public class JMSConnectorAddress
{
    private Hashtable m_properties;
    private String m_managementNode;

    public JMSConnectorAddress(Hashtable properties)
    {
        m_properties = properties;
    }

    public Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    public void setManagementNode(String node)
    {
        m_managementNode = node;
    }
}
