// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The runtime identity of a component.
 */
public interface IComponentIdentity extends IIdentity
{
    public String getComponentName();
}
