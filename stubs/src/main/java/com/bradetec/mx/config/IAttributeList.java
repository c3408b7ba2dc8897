// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import java.util.List;

/**
 * A list-valued attribute.
 */
public interface IAttributeList extends List
{
    public void addAttribute(Object value) throws ConfigServiceException;

    public boolean removeAttribute(Object value) throws ConfigServiceException;

    /**
     * A new, detached map described by the list's entry description of that name.
     */
    public IAttributeMap createAttributeMap(String descriptionName) throws ConfigServiceException;

    public IAttributeDescription getAttributeDescription();

    public Object clone();
}
