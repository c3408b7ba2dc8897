// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.jmx.client;

import javax.management.MBeanServer;

/**
 * An MBeanServer reached over a connection.
 */
public interface IRemoteMBeanServer extends MBeanServer
{
    public void disconnect();

    public boolean isConnected();
}
