package com.bradetec.ma.gui.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread. finished()
 * runs once the work is over, also when the worker was interrupted.
 */
public abstract class SwingWorker
{
    private Object m_value;
    private Thread m_thread;

    /**
     * The work to do off the event thread; its result is read through getValue().
     */
    public abstract Object construct();

    /**
     * Called on the event dispatch thread after construct() has returned.
     */
    public void finished()
    {
    }

    public synchronized Object getValue()
    {
        return m_value;
    }

    private synchronized void setValue(Object value)
    {
        m_value = value;
    }

    /**
     * Starts the worker thread.
     */
    public synchronized void start()
    {
        m_thread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    setValue(construct());
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            finished();
                        }
                    });
                }
            }
        }, getClass().getName());
        m_thread.start();
    }

    /**
     * Interrupts the worker thread, if it runs.
     */
    public synchronized void interrupt()
    {
        if (m_thread != null)
        {
            m_thread.interrupt();
        }
    }
}
