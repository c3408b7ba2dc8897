/*
 * Turns a class's JavaBean properties into model aspects through introspection. The constructor
 * registers one PropertyAspectAdapter for each readable property. Each adapter reads and writes
 * the value on the model object by reflection. Read failures are rethrown as IllegalStateException
 * and write failures as IllegalArgumentException, keeping the underlying exception as the cause.
 */
package com.bradetec.ma.gui.propsheets;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import modelobjects.framework.model.ModelAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelObjectAdapter;

/**
 * Describes a JavaBean model class: each bean property is an aspect named after the property,
 * read and written through its getter and setter. A property without a setter is read-only.
 */
public class PropSheetModelDescriptor extends ModelDescriptor
{
    public PropSheetModelDescriptor(Class modelClass) throws IntrospectionException
    {
        super(modelClass);
        // Object.class as the stop class leaves out properties declared on Object, such as the
        // "class" property from getClass.
        BeanInfo info = Introspector.getBeanInfo(modelClass, Object.class);
        PropertyDescriptor[] properties = info.getPropertyDescriptors();
        for (int i = 0; i < properties.length; i++)
        {
            // A property with only a setter gets no aspect, so write-only properties never appear.
            if (properties[i].getReadMethod() != null)
            {
                addModelAspectAdapter(new PropertyAspectAdapter(properties[i]));
            }
        }
    }

    static class PropertyAspectAdapter extends ModelAspectAdapter
    {
        private Method m_getter;
        private Method m_setter;

        PropertyAspectAdapter(PropertyDescriptor property)
        {
            // The aspect id is the property name, so getPort/setPort yield the aspect "port". The
            // type is the declared property type, which for an int property is int.class, not
            // Integer.
            super(ModelAspectId.forName(property.getName()), property.getPropertyType());
            m_getter = property.getReadMethod();
            m_setter = property.getWriteMethod();
        }

        public boolean isReadonlyAspect()
        {
            return m_setter == null;
        }

        protected Object getAspectValue(Object modelObject, ModelObjectAdapter adapter)
        {
            try
            {
                // The getter takes no arguments. An exception thrown by the getter itself is
                // unwrapped from InvocationTargetException, so its own message and cause are kept.
                return m_getter.invoke(modelObject, new Object[0]);
            }
            catch (InvocationTargetException e)
            {
                throw new IllegalStateException(e.getTargetException().getMessage(), e.getTargetException());
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }

        protected void setAspectValue(Object modelObject, Object value, ModelObjectAdapter adapter)
            throws PropertyVetoException, IllegalArgumentException, UnsupportedOperationException
        {
            if (m_setter == null)
            {
                // A read-only aspect stops here, before any reflection is attempted.
                throw new UnsupportedOperationException(getModelAspectId() + " is read-only");
            }
            // Method.invoke cannot unbox a null argument for a primitive parameter and would fail
            // with a bare IllegalArgumentException. The null case is therefore caught first, with
            // a message the user can act on.
            if (value == null && m_setter.getParameterTypes()[0].isPrimitive())
            {
                // An emptied number field. Named by its aspect, so the sheet focuses the field and
                // shows the cause's text.
                throw new IllegalArgumentException(getModelAspectId().toString(),
                                                   new IllegalArgumentException("The field is empty. Enter a whole number."));
            }
            try
            {
                // A PropertyVetoException thrown by the setter arrives wrapped in
                // InvocationTargetException. Like every other setter exception, it is rethrown as
                // IllegalArgumentException with the setter's message.
                m_setter.invoke(modelObject, new Object[] { value });
            }
            catch (InvocationTargetException e)
            {
                throw new IllegalArgumentException(e.getTargetException().getMessage(), e.getTargetException());
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
    }
}
