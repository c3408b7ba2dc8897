// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

import com.bradetec.mf.common.MFException;

/**
 * A directory service failure.
 */
public class ConfigException extends MFException
{
    public ConfigException(String message)
    {
        super(message);
    }
}
