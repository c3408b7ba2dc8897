// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import java.util.Map;
import java.util.Set;

/**
 * The attributes of a configuration or of one of its nested maps. Map-valued attributes are live
 * child maps; a configuration stored as a value is kept as a reference and read back as the bean.
 */
public interface IAttributeMap extends Map
{
    public Object getAttribute(String name);

    public Object getAttribute(IConfigPath path);

    public void setAttribute(String name, Object value) throws ConfigServiceException;

    public void setAttribute(IConfigPath path, Object value) throws ConfigServiceException;

    public Object removeAttribute(String name) throws ConfigServiceException;

    public Object removeAttribute(IConfigPath path) throws ConfigServiceException;

    public Set getAttributeNames();

    /**
     * A new, detached map described by the child description of that name.
     */
    public IAttributeMap createAttributeMap(String descriptionName) throws ConfigServiceException;

    public IAttributeDescription getAttributeDescription();

    public IAttributeDescription getAttributeDescription(IConfigPath path);

    public IAttributeMetaData getAttributeMetaData(IConfigPath path);

    public Object clone();
}
