// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A failure of the configuration layer, with an optional linked cause.
 */
public class ConfigServiceException extends Exception
{
    public ConfigServiceException(String message)
    {
        super(message);
    }

    public ConfigServiceException(String message, Throwable linkedException)
    {
        super(message, linkedException);
    }

    public Throwable getLinkedException()
    {
        return getCause();
    }
}
