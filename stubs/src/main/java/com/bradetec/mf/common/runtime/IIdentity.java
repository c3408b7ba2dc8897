// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

import com.bradetec.mf.common.config.IElementIdentity;

/**
 * The runtime identity of a container ("D.C") or a component ("D.C:ID=X").
 */
public interface IIdentity
{
    public String getDomainName();

    public String getContainerName();

    public String getCanonicalName();

    public IElementIdentity getConfigIdentity();
}
