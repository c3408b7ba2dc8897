// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigPath;
import java.util.LinkedHashMap;

/**
 * Attribute descriptions by name, in declaration order.
 */
public class AttributeDescriptionMap extends LinkedHashMap<String, AttributeDescription> implements IAttributeDescriptionMap
{
    public void add(AttributeDescription description)
    {
        put(description.getName(), description);
    }

    public IAttributeDescription getAttributeDescription(IConfigPath path)
    {
        String[] components = path.getComponents();
        AttributeDescription description = get(components[0]);
        for (int i = 1; i < components.length && description != null; i++)
        {
            description = description.getChild(components[i]);
        }
        return description;
    }

    public String[] getAttributeNames()
    {
        return keySet().toArray(new String[size()]);
    }
}
