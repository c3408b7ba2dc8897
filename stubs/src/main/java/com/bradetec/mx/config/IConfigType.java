// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A configuration type (e.g. MF_CONTAINER) of a release: the descriptions of its attributes.
 */
public interface IConfigType extends IAttributeDescriptionMap
{
    public String getName();

    public String getVersion();
}
