// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The state of a container, with the states of the components it hosts.
 */
public interface IContainerState extends IState
{
    public IComponentState[] getComponentStates();

    public long getTimeStamp();

    public String getContainerHost();
}
