// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IIdentity;

/**
 * The state of a container at a time, with the states of the components it hosts.
 */
public class ContainerState extends State implements IContainerState
{
    private IComponentState[] m_componentStates;
    private long m_timestamp;
    private String m_containerHost;

    public ContainerState(IIdentity identity, short state, IComponentState[] componentStates, long timestamp, String containerHost)
    {
        super(identity, state);
        m_componentStates = componentStates;
        m_timestamp = timestamp;
        m_containerHost = containerHost;
    }

    public String getContainerHost()
    {
        return m_containerHost;
    }

    public IComponentState[] getComponentStates()
    {
        return m_componentStates;
    }

    public long getTimeStamp()
    {
        return m_timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        m_timestamp = timestamp;
    }
}
