// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

/**
 * An unchecked failure of the middleware, with an optional linked cause.
 */
public class MFRuntimeException extends RuntimeException
{
    private Throwable m_linkedException;

    public MFRuntimeException(String message, Throwable linkedException)
    {
        super(message, linkedException);
        m_linkedException = linkedException;
    }

    public Throwable getLinkedException()
    {
        return m_linkedException;
    }
}
