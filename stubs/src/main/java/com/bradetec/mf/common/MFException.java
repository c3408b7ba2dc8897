// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

/**
 * A failure of the middleware, with an optional linked cause.
 */
public class MFException extends Exception
{
    private Throwable m_linkedException;

    public MFException(String message)
    {
        super(message);
    }

    public MFException(String message, Throwable linkedException)
    {
        super(message, linkedException);
        m_linkedException = linkedException;
    }

    public Throwable getLinkedException()
    {
        return m_linkedException;
    }
}
