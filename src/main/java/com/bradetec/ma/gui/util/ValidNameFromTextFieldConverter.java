package com.bradetec.ma.gui.util;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

/**
 * Passes a name typed in a text field to the model once it holds none of the strings that
 * ValidName forbids for the given name type.
 */
public class ValidNameFromTextFieldConverter implements ViewValueConverter
{
    private int m_nameType;

    public ValidNameFromTextFieldConverter(int nameType)
    {
        m_nameType = nameType;
    }

    public Object viewValueToModel(Object viewValue) throws ViewValueConversionException
    {
        if (viewValue == null)
        {
            return null;
        }
        try
        {
            ValidName.validate(viewValue.toString(), m_nameType);
        }
        catch (Exception ex)
        {
            throw new ViewValueConversionException(ex.getMessage());
        }
        return viewValue.toString();
    }

    public Object modelValueToView(Object modelValue) throws ViewValueConversionException
    {
        return modelValue;
    }

    public String[] getViewStringValues()
    {
        return null;
    }

    public boolean isViewValueToModelSupported()
    {
        return true;
    }

    public Class getModelClass()
    {
        return String.class;
    }

    public Class getViewClass()
    {
        return String.class;
    }
}
