// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A template: its instances take the values they don't set themselves from it.
 */
public interface IConfigPrototype extends IConfigBean
{
    public IConfigBean newInstance(String name) throws ConfigServiceException;
}
