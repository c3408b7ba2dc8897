// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * An unchecked failure of the configuration layer (e.g. reading a reference that can't be loaded).
 */
public class ConfigServiceRuntimeException extends RuntimeException
{
    public ConfigServiceRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
