// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.mgmtapi.runtime;

/**
 * Wraps the failure of a call made through a proxy.
 */
public class ProxyRuntimeException extends RuntimeException
{
    public ProxyRuntimeException(Exception target)
    {
        super(target.getMessage(), target);
    }

    public Exception getTargetException()
    {
        return (Exception)getCause();
    }
}
