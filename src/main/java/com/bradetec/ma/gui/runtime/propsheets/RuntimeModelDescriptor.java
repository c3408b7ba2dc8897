package com.bradetec.ma.gui.runtime.propsheets;

import java.util.HashMap;

import javax.management.MBeanAttributeInfo;

import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelObjectAdapter;

/**
 * Describes a RuntimeBean: one aspect per attribute of its MBean, added once the MBean's
 * attribute list is known, plus the read-only "_NAME" aspect that shows the runtime identity.
 */
public class RuntimeModelDescriptor extends ModelDescriptor
{
    /**
     * The pseudo-aspect holding the runtime name; it is not an MBean attribute.
     */
    public static final String NAME = "_NAME";

    public RuntimeModelDescriptor()
    {
        super(RuntimeBean.class);
        addModelAspectAdapter(new NameAspectAdapter());
    }

    /**
     * Adds an aspect for every attribute; one that is not writable becomes read-only.
     */
    public void addModelAspectAdapters(MBeanAttributeInfo[] attributes)
    {
        for (int i = 0; i < attributes.length; i++)
        {
            addModelAspectAdapter(new RuntimeModelAspectAdapter(attributes[i].getName(),
                typeForName(attributes[i].getType()), !attributes[i].isWritable()));
        }
    }

    /**
     * Primitive types map to their wrappers; an unknown class name maps to Object.
     */
    static Class typeForName(String type)
    {
        Class cls = (Class) PRIMITIVES.get(type);
        if (cls != null)
        {
            return cls;
        }
        try
        {
            return Class.forName(type);
        }
        catch (ClassNotFoundException e)
        {
            return Object.class;
        }
    }

    private static final HashMap PRIMITIVES = new HashMap();
    static
    {
        PRIMITIVES.put("boolean", Boolean.class);
        PRIMITIVES.put("short", Short.class);
        PRIMITIVES.put("int", Integer.class);
        PRIMITIVES.put("long", Long.class);
        PRIMITIVES.put("double", Double.class);
    }

    /**
     * Reads the canonical name of the bean's runtime identity, or its object name without one.
     */
    static class NameAspectAdapter extends RuntimeModelAspectAdapter
    {
        NameAspectAdapter()
        {
            super(NAME, String.class, true);
        }

        protected Object getAspectValue(Object modelObject, ModelObjectAdapter modelObjectAdapter)
        {
            RuntimeBean bean = (RuntimeBean) modelObject;
            if (bean.getIdentity() != null)
            {
                return bean.getIdentity().getCanonicalName();
            }
            return String.valueOf(bean.getName());
        }
    }
}
