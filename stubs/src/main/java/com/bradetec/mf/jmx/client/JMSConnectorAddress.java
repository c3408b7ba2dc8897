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

    public JMSConnectorAddress(Hashtable properties)
    {
        m_properties = properties;
    }

    public Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    /**
     * The stand-in domain has no management nodes, so the node is not kept.
     */
    public void setManagementNode(String node)
    {
    }
}
