// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;

import java.io.Serializable;

/**
 * A state of a runtime element: 0 unknown, 1 offline, 2 starting, 3 online, 4 stopping.
 */
public abstract class State implements IState, Serializable
{
    public static final String[] STATE_TEXT = { "Unknown", "Offline", "Starting", "Online", "Stopping" };

    private IIdentity m_identity;
    private short m_state;

    protected State(IIdentity identity, short state)
    {
        m_identity = identity;
        m_state = state;
    }

    public IIdentity getRuntimeIdentity()
    {
        return m_identity;
    }

    public short getState()
    {
        return m_state;
    }

    public void setState(short state)
    {
        m_state = state;
    }

    public String getStateString()
    {
        return (m_state >= 0 && m_state < STATE_TEXT.length) ? STATE_TEXT[m_state] : STATE_TEXT[0];
    }

    public String toString()
    {
        return m_identity + " " + getStateString();
    }
}
