package com.bradetec.ma.gui;

import java.util.ArrayList;

/**
 * Keeps the application listeners and tells them of shutdown and low memory.
 */
public class ApplicationListenerSupport
{
    private ArrayList m_listeners = new ArrayList();

    public synchronized void addApplicationListener(ApplicationListener listener)
    {
        if (listener != null && !m_listeners.contains(listener))
        {
            m_listeners.add(listener);
        }
    }

    public synchronized void removeApplicationListener(ApplicationListener listener)
    {
        m_listeners.remove(listener);
    }

    /**
     * Tells every listener in order; the first ShutDownCancelledException stops the shutdown and
     * is passed on to the caller.
     */
    public void fireApplicationShuttingDown(IApplication application) throws ShutDownCancelledException
    {
        ApplicationEvent event = new ApplicationEvent(application);
        ApplicationListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].applicationShuttingDown(event);
        }
    }

    public void fireApplicationLowOnMemory(IApplication application)
    {
        ApplicationEvent event = new ApplicationEvent(application);
        ApplicationListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
        {
            listeners[i].applicationLowOnMemory(event);
        }
    }

    private synchronized ApplicationListener[] getListeners()
    {
        return (ApplicationListener[])m_listeners.toArray(new ApplicationListener[m_listeners.size()]);
    }
}
