// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPrototype;

/**
 * A template. Its instances are stored with only the values that differ from it, and take the
 * others from it when loaded.
 */
public class ConfigPrototype extends ConfigBean implements IConfigPrototype
{
    public ConfigPrototype(String name, ConfigType type, ConfigServer server)
    {
        super(name, type, server, null);
    }

    public IConfigBean newInstance(String name) throws ConfigServiceException
    {
        ConfigBean instance = new ConfigBean(name, (ConfigType)getConfigType(), (ConfigServer)getConfigServer(), this);
        copyInto(instance);
        ((ConfigServer)getConfigServer()).register(instance);
        return instance;
    }
}
