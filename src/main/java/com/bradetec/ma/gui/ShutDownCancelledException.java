package com.bradetec.ma.gui;

/**
 * Thrown by an application listener to cancel the shutdown of the application.
 */
public class ShutDownCancelledException extends Exception
{
    public ShutDownCancelledException()
    {
        super();
    }
}
