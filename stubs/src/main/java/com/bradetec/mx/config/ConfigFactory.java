// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import com.bradetec.mx.config.impl.ConfigPath;
import java.util.UUID;

/**
 * Creates configuration paths, GUIDs and directory names.
 */
public final class ConfigFactory
{
    private ConfigFactory()
    {
    }

    public static IConfigPath createConfigPath(String path)
    {
        return new ConfigPath(path);
    }

    public static IConfigPath createConfigPath(IConfigPath path)
    {
        return new ConfigPath(path.toString());
    }

    public static String createGUID()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * A new unique directory name: "{0}" in the pattern, or else the pattern's last path
     * component, is replaced by a GUID.
     */
    public static String generateDSName(String pattern)
    {
        if (pattern.indexOf("{0}") >= 0)
        {
            return pattern.replace("{0}", createGUID());
        }
        return pattern.substring(0, pattern.lastIndexOf('/') + 1) + createGUID();
    }
}
