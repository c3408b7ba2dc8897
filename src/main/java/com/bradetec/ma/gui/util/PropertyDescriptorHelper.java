package com.bradetec.ma.gui.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Finds a bean property of a class by name, ignoring case, so "Name" finds getName().
 */
public class PropertyDescriptorHelper
{
    /**
     * Returns null when the class has no such property.
     */
    public static PropertyDescriptor find(Class cls, String name)
    {
        try
        {
            BeanInfo info = Introspector.getBeanInfo(cls);
            PropertyDescriptor[] descriptors = info.getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                if (descriptors[i].getName().equalsIgnoreCase(name))
                {
                    return descriptors[i];
                }
            }
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
}
