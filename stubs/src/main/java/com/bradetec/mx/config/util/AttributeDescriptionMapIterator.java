// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.util;

import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigPath;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates the paths (IConfigPath) of every attribute description of a map, nested ones included.
 */
public class AttributeDescriptionMapIterator implements Iterator
{
    private Iterator m_paths;

    public AttributeDescriptionMapIterator(IAttributeDescriptionMap map)
    {
        List paths = new ArrayList();
        collect(map, null, paths);
        m_paths = paths.iterator();
    }

    private static void collect(IAttributeDescriptionMap map, IConfigPath prefix, List paths)
    {
        String[] names = map.getAttributeNames();
        for (int i = 0; i < names.length; i++)
        {
            IConfigPath path = (prefix == null) ? ConfigFactory.createConfigPath(names[i]) : prefix.append(names[i]);
            paths.add(path);
            IAttributeDescription description = map.getAttributeDescription(ConfigFactory.createConfigPath(names[i]));
            if (description.getAttributeDescriptions() != null)
            {
                collect(description.getAttributeDescriptions(), path, paths);
            }
        }
    }

    public boolean hasNext()
    {
        return m_paths.hasNext();
    }

    public Object next()
    {
        return m_paths.next();
    }
}
