// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The state of a runtime element: 0 unknown, 1 offline, 2 starting, 3 online, 4 stopping.
 */
public interface IState
{
    public IIdentity getRuntimeIdentity();

    public short getState();

    public String getStateString();
}
