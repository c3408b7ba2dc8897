package com.bradetec.ma.gui.propsheets;

import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

/*
 * Simple ViewValueConverter for admin configuration of a string.
 */
public class RefToStringFromAnotherFieldConverter implements ViewValueConverter 
{
	private IConfigPath         m_path; // path to the value in the config context
	private JConfigDialog       m_sheet;
	private IGUIPluginContext   m_context;


	public RefToStringFromAnotherFieldConverter()
	{
	}

    /**
     * Constructor
     * @param propertySheet A config property sheet.
     * @param path The path to the attribute in the config.
     */
    public RefToStringFromAnotherFieldConverter( JConfigDialog propertySheet, IConfigPath path )
    {
        m_path = path;
        m_sheet = propertySheet;
    }
    
    /**
     * Sets the plugin context
     * @param configDialogContext plugin context
     */
    public void setConfigContext(IGUIPluginContext configDialogContext)
    {
    	// Must be called before either conversion. Both use the context, and the constructors
    	// leave it null.
    	m_context = configDialogContext;
    }

    /*************************************************************************************************
     * Implementation of ViewValueConverter.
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
	        // set the value in the model
            try
            {
                // check that the element exists
                m_context.getViewManager().pathToLinkedObjectID((String)viewValue);
                // element exists, so return
                return (String)viewValue;
            }
            catch ( Exception exc )
            {
                throw new ViewValueConversionException("Element " + (String)viewValue + " does not exist");
            }
        }
    }
    
    public Object modelValueToView(Object modelValue) throws ViewValueConversionException
    {
    	// The modelValue argument is not used. The value is read again from the sheet's current
    	// bean at m_path. Runtime exceptions from these calls are not wrapped in
    	// ViewValueConversionException.
    	IConfigBean bean = (IConfigBean) ((ConfigBeanModel) m_sheet.getModel()).getData();
        Object referenceValue = bean.getAttribute(m_path);
        if (referenceValue != null)
        {
        	// A referenced bean is shown as the first path mapped to its name. Any other non-null
        	// value is shown as its toString(). Null, or a name with no path, shows as null.
        	if (referenceValue instanceof IConfigBean)
        	{
        		String linkedObjectID = ((IConfigBean)referenceValue).getName();
        		String[] paths = m_context.getViewManager().linkedObjectIDToPath(linkedObjectID);
        		if (paths != null && paths.length > 0)
        		{
        			return paths[0];
        		}
        		else
        			return null;
        	}
        	else
        		return referenceValue.toString();
        }
        else
        	return null;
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
        // The model class and the view class are both String, so they share this one cached field.
        return stringClass!=null ? stringClass : (stringClass = classForName( "java.lang.String")); 
    }
    
    public Class getViewClass()
    {
        return stringClass!=null ? stringClass : (stringClass = classForName( "java.lang.String")); 
    }
    private static Class stringClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error.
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
