// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.IIdentity;

/**
 * The state of a container that an activation daemon runs: when it last changed, how its last
 * process ended and the tail of its log.
 */
public class ChildContainerState extends State implements IChildContainerState
{
    private long m_timestamp;
    private Integer m_exitCode;
    private String[] m_logTail;

    public ChildContainerState(IIdentity identity, short state, long timestamp, Integer exitCode, String[] logTail)
    {
        super(identity, state);
        m_timestamp = timestamp;
        m_exitCode = exitCode;
        m_logTail = logTail;
    }

    public long getTimeStamp()
    {
        return m_timestamp;
    }

    public Integer getExitCode()
    {
        return m_exitCode;
    }

    public String[] getLogTail()
    {
        return m_logTail;
    }
}
