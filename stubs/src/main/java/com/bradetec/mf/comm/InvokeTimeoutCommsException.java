// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.comm;

/**
 * Thrown when a request can't be sent because the connection is down.
 */
public class InvokeTimeoutCommsException extends InvokeTimeoutException
{
    public InvokeTimeoutCommsException(String message)
    {
        super(message);
    }
}
