// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import java.io.Serializable;

/**
 * Parses a runtime name: "D" (a domain), "D.C" (a container) or "D.C:ID=X" (a component).
 */
public class CanonicalName implements Serializable
{
    private String m_domainName;
    private String m_containerName;
    private String m_componentName;

    public CanonicalName(String name)
    {
        String container = name;
        int id = name.indexOf(":ID=");
        if (id >= 0)
        {
            container = name.substring(0, id);
            m_componentName = name.substring(id + 4);
        }
        int dot = container.indexOf('.');
        m_domainName = (dot < 0) ? container : container.substring(0, dot);
        m_containerName = (dot < 0) ? null : container.substring(dot + 1);
    }

    public CanonicalName(String domainName, String containerName, String componentName)
    {
        m_domainName = domainName;
        m_containerName = containerName;
        m_componentName = componentName;
    }

    public String getDomainName()
    {
        return m_domainName;
    }

    public String getContainerName()
    {
        return m_containerName;
    }

    public String getComponentName()
    {
        return m_componentName;
    }

    public String getCanonicalName()
    {
        StringBuffer name = new StringBuffer(m_domainName);
        if (m_containerName != null)
        {
            name.append('.').append(m_containerName);
        }
        if (m_componentName != null)
        {
            name.append(":ID=").append(m_componentName);
        }
        return name.toString();
    }

    public String toString()
    {
        return getCanonicalName();
    }
}
