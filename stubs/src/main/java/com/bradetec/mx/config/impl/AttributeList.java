// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import java.util.ArrayList;

/**
 * A list-valued attribute.
 */
public class AttributeList extends ArrayList implements IAttributeList
{
    private AttributeDescription m_description;

    public AttributeList(AttributeDescription description)
    {
        m_description = description;
    }

    public void addAttribute(Object value) throws ConfigServiceException
    {
        add(value);
    }

    public boolean removeAttribute(Object value) throws ConfigServiceException
    {
        return remove(value);
    }

    public IAttributeMap createAttributeMap(String descriptionName) throws ConfigServiceException
    {
        AttributeDescription description = (m_description == null) ? null : m_description.getChild(descriptionName);
        return new AttributeMap(description);
    }

    public IAttributeDescription getAttributeDescription()
    {
        return m_description;
    }

    public Object clone()
    {
        AttributeList copy = new AttributeList(m_description);
        for (Object value : this)
        {
            copy.add(AttributeMap.copyValue(value));
        }
        return copy;
    }

    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }
}
