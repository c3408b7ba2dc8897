// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The description of an attribute. Its kind is one of string, integer, long, boolean, bytes,
 * reference, map and list; a map or list has the descriptions of its entries, and a keyed map
 * takes any key, each entry described by its one child description.
 */
public class AttributeDescription implements IAttributeDescription, Serializable
{
    private static final String[] KINDS = { "string", "integer", "long", "boolean", "bytes", "reference", "map", "list" };
    private static final Class[] CLASSES = { String.class, Integer.class, Long.class, Boolean.class, byte[].class, IConfigBean.class, IAttributeMap.class, IAttributeList.class };

    private String m_name;
    private String m_kind;
    private boolean m_keyed;
    private Map<String, Object> m_properties = new HashMap<String, Object>();
    private AttributeDescriptionMap m_children;

    public AttributeDescription(String name, String kind, boolean keyed)
    {
        m_name = name;
        m_kind = kind;
        m_keyed = keyed;
        if (isMap() || isList())
        {
            m_children = new AttributeDescriptionMap();
        }
    }

    public String getName()
    {
        return m_name;
    }

    public String getKind()
    {
        return m_kind;
    }

    public boolean isKeyed()
    {
        return m_keyed;
    }

    public boolean isMap()
    {
        return m_kind.equals("map");
    }

    public boolean isList()
    {
        return m_kind.equals("list");
    }

    public Class getType()
    {
        for (int i = 0; i < KINDS.length; i++)
        {
            if (KINDS[i].equals(m_kind))
            {
                return CLASSES[i];
            }
        }
        return Object.class;
    }

    public Object getProperty(String name)
    {
        return m_properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        m_properties.put(name, value);
    }

    public AttributeDescriptionMap getAttributeDescriptions()
    {
        return m_children;
    }

    /**
     * The description of the entry under that key.
     */
    public AttributeDescription getChild(String key)
    {
        if (m_children == null)
        {
            return null;
        }
        AttributeDescription child = m_children.get(key);
        if (child == null && (m_keyed || isList()) && m_children.size() == 1)
        {
            child = m_children.values().iterator().next();
        }
        return child;
    }

    /**
     * Turns a text value into this attribute's kind.
     */
    public Object convert(String text)
    {
        return convert(m_kind, text);
    }

    /**
     * Turns a text value into a value of that kind: integer, long or boolean; any other stays text.
     */
    public static Object convert(String kind, String text)
    {
        switch (kind)
        {
            case "integer":
                return Integer.valueOf(text.trim());
            case "long":
                return Long.valueOf(text.trim());
            case "boolean":
                return Boolean.valueOf(text.trim());
            default:
                return text;
        }
    }
}
