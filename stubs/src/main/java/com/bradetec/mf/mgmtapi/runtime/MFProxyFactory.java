// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.mgmtapi.runtime;

import com.bradetec.mf.common.runtime.ICollectiveOpStatus;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.jmx.client.JMSConnectorClient;

import javax.management.ObjectName;

/**
 * Creates proxies that call a domain's MBeans through a connector.
 */
public final class MFProxyFactory
{
    private MFProxyFactory()
    {
    }

    public static IAgentManagerProxy createAgentManagerProxy(final JMSConnectorClient connector, final ObjectName name)
    {
        return new IAgentManagerProxy()
        {
            public IContainerState[] getCollectiveState()
            {
                return (IContainerState[])invoke("getCollectiveState", new Object[0], new String[0]);
            }

            public IState[] getCollectiveState(String collectionID)
            {
                return (IState[])invoke("getCollectiveState", new Object[] { collectionID }, new String[] { String.class.getName() });
            }

            public ICollectiveOpStatus invoke(String collectionID, String operation, Object[] params, String[] signature,
                                              Boolean concurrently, Long timeout)
            {
                return (ICollectiveOpStatus)invoke("invoke", new Object[] { collectionID, operation, params, signature, concurrently, timeout },
                                                   new String[] { String.class.getName(), String.class.getName(), Object[].class.getName(),
                                                                  String[].class.getName(), Boolean.class.getName(), Long.class.getName() });
            }

            private Object invoke(String operation, Object[] params, String[] signature)
            {
                try
                {
                    return connector.invoke(name, operation, params, signature, connector.getRequestTimeout());
                }
                catch (Exception e)
                {
                    throw new ProxyRuntimeException(e);
                }
            }
        };
    }
}
