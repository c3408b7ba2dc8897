package com.bradetec.ma.gui.propsheets;

import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

/*
 * Simple ViewValueConverter for a directory reference to a string value
 */
public class RefDirToStringFromAnotherFieldConverter implements ViewValueConverter 
{
    /**
     * Path of the attribute whose value this converter reads from the sheet's current bean.
     */
    private IConfigPath         m_path; // path to the value in the config context
    private JConfigDialog       m_sheet;
    private IGUIPluginContext   m_context; // needed to get directory service


    public RefDirToStringFromAnotherFieldConverter()
    {
    }

    /**
     * Constructor
     * @param propertySheet A config property sheet.
     * @param path The path to the attribute in the config.
     */
    public RefDirToStringFromAnotherFieldConverter( JConfigDialog propertySheet, IConfigPath path )
    {
        m_path = path;
        m_sheet = propertySheet;
    }
    
    /**
     * Sets the plugin context
     * @param pluginContext plugin context
     */
    public void setPluginContext(IGUIPluginContext pluginContext)
    {
        // Must be called before either conversion. The constructors leave the context null, and
        // both conversions go through it.
        m_context = pluginContext;
    }
  

    /*************************************************************************************************
     * Implementation of ViewValueConverter.
     * for RefDirToStringFromAnotherField converter, view value is an Object and model value is an IConfigBean
     *************************************************************************************************/
    public Object viewValueToModel(Object viewValue) throws ViewValueConversionException
    {    
        // if viewValue is empty, set model value to null
        if (viewValue == null || viewValue.equals(""))
        {
            return null;
        }

        // if viewValue is not a String, throw conversion exception
        if (!( viewValue instanceof String ))
        {
            throw new ViewValueConversionException("expected a string");
        }
        else // viewValue is a String, convert to modelValue
        {
            String strVal = (String)viewValue;
    
            // set the value in the model
            try
            {
                // check that the element exists
                m_context.getViewManager().pathToLinkedObjectID(strVal);
                // element exists, so return
                return strVal;
            }
            catch ( Exception exc )
            {
                // Any failure of the lookup, whatever its cause, is reported as a missing element.
                throw new ViewValueConversionException("Element " + strVal + " does not exist");
            }
        }
    }
    
    public Object modelValueToView(Object modelValue) throws ViewValueConversionException
    {
        try
        {
            // The modelValue argument is not used. The value is read again from the sheet's
            // current bean at m_path.
            IConfigBean bean = (IConfigBean) ((ConfigBeanModel) m_sheet.getModel()).getData();
            String referenceValue = (String)(bean.getAttribute(m_path));
            if (referenceValue == null || referenceValue.length() <= 0)
            {
                // attribute value doesn't exist
                return null;
            }
            // Keeps everything before the last slash, so "/a/b/c" gives "/a/b". A value with no
            // slash makes lastIndexOf return -1, so substring throws and the catch below wraps the
            // exception.
            String dn = referenceValue.substring(0, referenceValue.lastIndexOf("/"));
            IElementIdentity[] elements = m_context.getConnectionInfo().getDirectoryService().listElements(dn);

            String[] paths;
            if (elements != null && elements.length>0)
            {
                // Only the first element listed under that directory is used, and only the first
                // path mapped to it.
                paths = m_context.getViewManager().linkedObjectIDToPath(elements[0].getName());
                if (paths != null && paths.length > 0)
                {
                    return paths[0];
                }

            }

            return null;
        }
        catch ( Exception exc )
        {
            throw new ViewValueConversionException(
                exc, m_sheet.getModelAspectId( m_path ));
        }
    }
    
    public String [] getViewStringValues()
    {
        return null;
    } 
    
    public boolean isViewValueToModelSupported()
    {
        return true;
    }
    /*
     * Run-time Class information
     */
    public Class getModelClass()
    {
        // Resolved on the first call and kept in a static field shared by all instances.
        return iConfigBeanClass!=null ? iConfigBeanClass : (iConfigBeanClass = classForName( "com.bradetec.mx.config.IConfigBean")); 
    }
    
    public Class getViewClass()
    {
        return stringClass!=null ? stringClass : (stringClass = classForName( "java.lang.String")); 
    }
    private static Class iConfigBeanClass;
    private static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need not declare it.
     */
    static Class classForName( String className ) 
    {
        try 
        {
            return Class.forName( className );
        } 
        catch ( ClassNotFoundException cnfe ) 
        {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }
}
