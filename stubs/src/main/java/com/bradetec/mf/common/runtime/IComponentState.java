// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The state of a component in a container.
 */
public interface IComponentState extends IState
{
    public String getLastErrorDescription();
}
