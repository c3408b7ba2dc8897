// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.runtime.IComponentIdentity;

/**
 * The runtime identity of a component, "D.C:ID=X", with the identity of its configuration.
 */
public class ComponentIdentity extends ContainerIdentity implements IComponentIdentity
{
    public ComponentIdentity(String domainName, String containerName, String componentName, IElementIdentity configIdentity)
    {
        super(new CanonicalName(domainName, containerName, componentName), configIdentity);
    }

    public String getComponentName()
    {
        return m_name.getComponentName();
    }
}
