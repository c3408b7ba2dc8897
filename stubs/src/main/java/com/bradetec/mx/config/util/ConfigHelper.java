// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.util;

import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.ConfigServiceRuntimeException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;

/**
 * Helpers over attribute maps.
 */
public final class ConfigHelper
{
    private ConfigHelper()
    {
    }

    /**
     * The map or list at the path under parent, created (from its description) and attached when
     * it is missing.
     */
    public static Object createChild(IAttributeMap parent, IConfigPath path)
    {
        Object child = parent.getAttribute(path);
        if (child == null)
        {
            try
            {
                String[] components = path.getComponents();
                IAttributeMap owner = parent;
                for (int i = 0; i < components.length - 1; i++)
                {
                    owner = (IAttributeMap)createChild(owner, com.bradetec.mx.config.ConfigFactory.createConfigPath(components[i]));
                }
                child = ((com.bradetec.mx.config.impl.AttributeMap)owner).createChild(components[components.length - 1]);
                owner.setAttribute(components[components.length - 1], child);
            }
            catch (ConfigServiceException e)
            {
                throw new ConfigServiceRuntimeException("Failed to create " + path, e);
            }
        }
        return child;
    }

    /**
     * The accessor-style name of an attribute: "MAX_THREADS" gives "MaxThreads".
     */
    public static String generateName(String attributeName)
    {
        StringBuilder name = new StringBuilder();
        String[] words = attributeName.split("_");
        for (int i = 0; i < words.length; i++)
        {
            if (words[i].length() > 0)
            {
                name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1).toLowerCase());
            }
        }
        return name.toString();
    }
}
