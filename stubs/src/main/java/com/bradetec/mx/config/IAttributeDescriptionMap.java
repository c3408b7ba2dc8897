// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * Attribute descriptions by name.
 */
public interface IAttributeDescriptionMap
{
    public IAttributeDescription getAttributeDescription(IConfigPath path);

    public String[] getAttributeNames();
}
