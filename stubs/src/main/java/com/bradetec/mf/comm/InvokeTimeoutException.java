// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.comm;

/**
 * Thrown when a request gets no reply within its timeout.
 */
public class InvokeTimeoutException extends Exception
{
    public InvokeTimeoutException(String message)
    {
        super(message);
    }
}
