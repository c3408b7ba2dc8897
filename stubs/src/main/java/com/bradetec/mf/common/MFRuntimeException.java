// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

/**
 * An unchecked failure of the middleware, with an optional linked cause.
 */
public class MFRuntimeException extends RuntimeException
{
    public MFRuntimeException(String message, Throwable linkedException)
    {
        super(message, linkedException);
    }

    public Throwable getLinkedException()
    {
        return getCause();
    }
}
