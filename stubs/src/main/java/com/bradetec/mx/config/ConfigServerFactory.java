// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mx.config.impl.ConfigServer;

/**
 * Connects a configuration server to a directory service.
 */
public final class ConfigServerFactory
{
    private ConfigServerFactory()
    {
    }

    public static IConfigServer connectConfigServer(IDirectoryAdminService directoryService, boolean writable) throws ConfigServiceException
    {
        return new ConfigServer(directoryService, writable);
    }
}
