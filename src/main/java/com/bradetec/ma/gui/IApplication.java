/*
 * Defines application-level messaging and lifecycle: notifyMessage with a severity code, shutdown
 * listener registration, a shutDown that may be cancelled by ShutDownCancelledException, and a
 * low-memory signal.
 */
package com.bradetec.ma.gui;

/**
 * <code>IApplication</code> application-level notifications and lifecycle.
 * 
 */
public interface IApplication
{
    /**
     * Severity codes rise from 1 (status) to 4 (error).
     */
    public static final int MESSAGE_STATUS = 1;
    public static final int MESSAGE_INFO = 2;
    public static final int MESSAGE_WARNING = 3;
    public static final int MESSAGE_ERROR = 4;

    public void notifyMessage(int severity, String text, Throwable thr, boolean highlight);

    public void notifyMessage(int severity, String text, boolean highlight);

    public void addApplicationListener(ApplicationListener listener);

    public void removeApplicationListener(ApplicationListener listener);

    public void shutDown() throws ShutDownCancelledException;

    public void lowOnMemory();
}
