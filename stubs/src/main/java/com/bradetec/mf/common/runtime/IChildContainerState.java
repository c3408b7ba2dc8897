// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The state of a container that an activation daemon runs.
 */
public interface IChildContainerState extends IState
{
    public long getTimeStamp();

    public Integer getExitCode();

    public String[] getLogTail();
}
