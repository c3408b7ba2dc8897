// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * Where an attribute's value comes from.
 */
public interface IAttributeMetaData
{
    public boolean isFromPrototype();

    public boolean isFromConfigBean();

    public boolean isFromConfigType();
}
