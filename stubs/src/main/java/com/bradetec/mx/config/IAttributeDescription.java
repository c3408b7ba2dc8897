// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * The description of one attribute of a configuration type: its value class, its mx.config.*
 * properties and, for maps and lists, the descriptions of their entries.
 */
public interface IAttributeDescription
{
    public Class getType();

    public Object getProperty(String name);

    public IAttributeDescriptionMap getAttributeDescriptions();
}
