package com.bradetec.ma.gui;

import java.util.EventListener;

/**
 * <code>ApplicationListener</code> receives application lifecycle notifications.
 * 
 */
public interface ApplicationListener extends EventListener
{
    /**
     * Notification that the application is shutting down. If the listener needs to cancel the shutdown event, it throws a ShutDownCancelledException
     * 
     * @param event
     * @throws ShutDownCancelledException
     *             thrown if a listener requests to cancel the shutdown
     */
    public void applicationShuttingDown(ApplicationEvent event) throws ShutDownCancelledException;

    /**
     * Low-memory notice. Unlike shutdown, it declares no exception, so listeners cannot veto it.
     */
    public void applicationLowOnMemory(ApplicationEvent event);
}
