// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.mgmtapi.runtime;

import com.bradetec.mf.common.runtime.ICollectiveOpStatus;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;

/**
 * The agent manager as its callers see it; every failure comes as a ProxyRuntimeException.
 */
public interface IAgentManagerProxy
{
    /**
     * The states of every running container of the domain, with their components.
     */
    public IContainerState[] getCollectiveState();

    /**
     * The states of a collection's members (containers or components).
     */
    public IState[] getCollectiveState(String collectionID);

    /**
     * Invokes an operation on every member of a collection, one after another or all at once,
     * waiting at most timeout milliseconds for each (0: as long as it takes).
     */
    public ICollectiveOpStatus invoke(String collectionID, String operation, Object[] params, String[] signature,
                                      Boolean concurrently, Long timeout);
}
