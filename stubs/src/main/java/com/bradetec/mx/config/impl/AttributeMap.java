// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IAttributeMetaData;
import com.bradetec.mx.config.IConfigPath;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An attribute map. Reading a described map or list that is missing creates it; reading a missing
 * value gives its type default; a text set on a number or Boolean attribute is converted.
 */
public class AttributeMap extends HashMap implements IAttributeMap
{
    private AttributeDescription m_description;
    private AttributeDescriptionMap m_children;

    public AttributeMap(AttributeDescription description)
    {
        this(description, (description == null) ? null : description.getAttributeDescriptions());
    }

    AttributeMap(AttributeDescription description, AttributeDescriptionMap children)
    {
        m_description = description;
        m_children = children;
    }

    AttributeDescription getChildDescription(String key)
    {
        if (m_description != null)
        {
            return m_description.getChild(key);
        }
        return (m_children == null) ? null : m_children.get(key);
    }

    /**
     * The described map or list of that name, new and detached.
     */
    public Object createChild(String name)
    {
        AttributeDescription description = getChildDescription(name);
        if (description != null && description.isList())
        {
            return new AttributeList(description);
        }
        return new AttributeMap(description);
    }

    public Object get(Object key)
    {
        Object value = super.get(key);
        if (value == null && key instanceof String)
        {
            AttributeDescription description = getChildDescription((String)key);
            boolean named = (m_description == null || !m_description.isKeyed());
            if (description != null && named && (description.isMap() || description.isList()))
            {
                value = createChild((String)key);
                super.put(key, value);
            }
            else if (description != null)
            {
                value = description.getProperty("mx.config.default");
            }
        }
        return value;
    }

    public Object getAttribute(String name)
    {
        return get(name);
    }

    public Object getAttribute(IConfigPath path)
    {
        Object value = this;
        for (String component : path.getComponents())
        {
            if (value instanceof IAttributeMap)
            {
                value = ((IAttributeMap)value).getAttribute(component);
            }
            else if (value instanceof IAttributeList && component.matches("\\d+") && Integer.parseInt(component) < ((IAttributeList)value).size())
            {
                value = ((IAttributeList)value).get(Integer.parseInt(component));
            }
            else
            {
                return null;
            }
        }
        return value;
    }

    public void setAttribute(String name, Object value) throws ConfigServiceException
    {
        AttributeDescription description = getChildDescription(name);
        if (value instanceof String && description != null)
        {
            try
            {
                value = description.convert((String)value);
            }
            catch (NumberFormatException e)
            {
                throw new ConfigAttributeException("am-attr-invalid-value", new Object[] { getOwnerName(), name, value });
            }
        }
        put(name, value);
    }

    public void setAttribute(IConfigPath path, Object value) throws ConfigServiceException
    {
        getOwner(path).setAttribute(path.getLastComponent(), value);
    }

    public Object removeAttribute(String name) throws ConfigServiceException
    {
        return remove(name);
    }

    public Object removeAttribute(IConfigPath path) throws ConfigServiceException
    {
        return getOwner(path).removeAttribute(path.getLastComponent());
    }

    private IAttributeMap getOwner(IConfigPath path) throws ConfigServiceException
    {
        String[] components = path.getComponents();
        IAttributeMap owner = this;
        for (int i = 0; i < components.length - 1; i++)
        {
            Object next = owner.getAttribute(components[i]);
            if (!(next instanceof IAttributeMap))
            {
                throw new ConfigServiceException("No map " + components[i] + " on the path " + path);
            }
            owner = (IAttributeMap)next;
        }
        return owner;
    }

    public Set getAttributeNames()
    {
        return new HashSet(keySet());
    }

    public IAttributeMap createAttributeMap(String descriptionName) throws ConfigServiceException
    {
        AttributeDescription description = getChildDescription(descriptionName);
        return new AttributeMap(description);
    }

    public IAttributeDescription getAttributeDescription()
    {
        return m_description;
    }

    public IAttributeDescription getAttributeDescription(IConfigPath path)
    {
        return (m_children == null) ? null : m_children.getAttributeDescription(path);
    }

    public IAttributeMetaData getAttributeMetaData(IConfigPath path)
    {
        IAttributeMap owner;
        try
        {
            owner = getOwner(path);
        }
        catch (ConfigServiceException e)
        {
            return null;
        }
        String name = path.getLastComponent();
        if (owner.containsKey(name))
        {
            Object prototypeValue = (this instanceof ConfigBean && ((ConfigBean)this).getPrototype() != null) ? ((ConfigBean)this).getPrototype().getAttribute(path) : null;
            boolean fromPrototype = prototypeValue != null && deepEquals(prototypeValue, owner.get(name));
            return new MetaData(fromPrototype, !fromPrototype, false);
        }
        IAttributeDescription description = getAttributeDescription(path);
        if (description != null && description.getProperty("mx.config.default") != null)
        {
            return new MetaData(false, false, true);
        }
        return null;
    }

    protected String getOwnerName()
    {
        return (m_description == null) ? "" : m_description.getName();
    }

    /**
     * A deep copy: nested maps and lists are copied, referenced configurations are kept.
     */
    public Object clone()
    {
        AttributeMap copy = new AttributeMap(m_description, m_children);
        copyInto(copy);
        return copy;
    }

    protected void copyInto(AttributeMap copy)
    {
        for (Iterator i = entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            copy.put(entry.getKey(), copyValue(entry.getValue()));
        }
    }

    static Object copyValue(Object value)
    {
        if (value instanceof ConfigBean)
        {
            return value;
        }
        if (value instanceof AttributeMap || value instanceof AttributeList)
        {
            return (value instanceof AttributeMap) ? ((AttributeMap)value).clone() : ((AttributeList)value).clone();
        }
        if (value instanceof byte[])
        {
            return ((byte[])value).clone();
        }
        return value;
    }

    /**
     * Equality of values: maps and lists by content, configurations by name.
     */
    static boolean deepEquals(Object a, Object b)
    {
        if (a instanceof ConfigBean || b instanceof ConfigBean)
        {
            return a instanceof ConfigBean && b instanceof ConfigBean && ((ConfigBean)a).getName().equals(((ConfigBean)b).getName());
        }
        if (a instanceof AttributeMap && b instanceof AttributeMap)
        {
            Map x = (Map)a;
            Map y = (Map)b;
            if (!x.keySet().equals(y.keySet()))
            {
                return false;
            }
            for (Object key : x.keySet())
            {
                if (!deepEquals(x.get(key), y.get(key)))
                {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof AttributeList && b instanceof AttributeList)
        {
            AttributeList x = (AttributeList)a;
            AttributeList y = (AttributeList)b;
            if (x.size() != y.size())
            {
                return false;
            }
            for (int i = 0; i < x.size(); i++)
            {
                if (!deepEquals(x.get(i), y.get(i)))
                {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof byte[] && b instanceof byte[])
        {
            return java.util.Arrays.equals((byte[])a, (byte[])b);
        }
        return (a == null) ? b == null : a.equals(b);
    }

    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }

    public String toString()
    {
        return getOwnerName() + keySet();
    }

    private static class MetaData implements IAttributeMetaData
    {
        private boolean m_fromPrototype;
        private boolean m_fromConfigBean;
        private boolean m_fromConfigType;

        MetaData(boolean fromPrototype, boolean fromConfigBean, boolean fromConfigType)
        {
            m_fromPrototype = fromPrototype;
            m_fromConfigBean = fromConfigBean;
            m_fromConfigType = fromConfigType;
        }

        public boolean isFromPrototype()
        {
            return m_fromPrototype;
        }

        public boolean isFromConfigBean()
        {
            return m_fromConfigBean;
        }

        public boolean isFromConfigType()
        {
            return m_fromConfigType;
        }
    }
}
