// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.runtime.IIdentity;

import java.io.Serializable;

/**
 * The runtime identity of a container, "D.C", with the identity of its configuration.
 */
public class ContainerIdentity implements IIdentity, Serializable
{
    protected CanonicalName m_name;
    private IElementIdentity m_configIdentity;

    public ContainerIdentity(String domainName, String containerName, IElementIdentity configIdentity)
    {
        this(new CanonicalName(domainName, containerName, null), configIdentity);
    }

    protected ContainerIdentity(CanonicalName name, IElementIdentity configIdentity)
    {
        m_name = name;
        m_configIdentity = configIdentity;
    }

    public String getDomainName()
    {
        return m_name.getDomainName();
    }

    public String getContainerName()
    {
        return m_name.getContainerName();
    }

    public String getCanonicalName()
    {
        return m_name.getCanonicalName();
    }

    public IElementIdentity getConfigIdentity()
    {
        return m_configIdentity;
    }

    public boolean equals(Object other)
    {
        return other instanceof IIdentity && ((IIdentity)other).getCanonicalName().equals(getCanonicalName());
    }

    public int hashCode()
    {
        return getCanonicalName().hashCode();
    }

    public String toString()
    {
        return getCanonicalName();
    }
}
