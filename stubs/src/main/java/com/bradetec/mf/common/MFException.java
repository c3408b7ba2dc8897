// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

/**
 * A failure of the middleware; its linked exception is its cause.
 */
public class MFException extends Exception
{
    public MFException(String message)
    {
        super(message);
    }

    public Throwable getLinkedException()
    {
        return getCause();
    }
}
