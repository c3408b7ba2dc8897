// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IIdentity;

/**
 * The state of a component in a container.
 */
public class ComponentState extends State implements IComponentState
{
    private String m_lastErrorDescription;

    public ComponentState(IIdentity identity, short state, String lastErrorDescription)
    {
        super(identity, state);
        m_lastErrorDescription = lastErrorDescription;
    }

    public String getLastErrorDescription()
    {
        return m_lastErrorDescription;
    }
}
