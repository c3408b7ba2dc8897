/*
 * Converts between a path string shown in the view and a linked object ID stored in the model. The
 * plugin context's view manager does the lookup, and ReferenceToStringConverter translates the
 * string form in each direction.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

public class ViewPathToDSPathConverter implements ViewValueConverter
{
    private IGUIPluginContext m_context;
            
    public ViewPathToDSPathConverter()
    {
        // Leaves the context null, so setPluginContext must be called before either conversion
        // method runs.
        this( null );
    }
        
    public ViewPathToDSPathConverter( IGUIPluginContext context )
    {
        setPluginContext( context );
    }
    
    public void setPluginContext( IGUIPluginContext context )
    {
        m_context = context;
    }
    
    public Object viewValueToModel( Object viewValue ) throws ViewValueConversionException
    {
        if( !( viewValue instanceof String ) )
        {
            throw new ViewValueConversionException( "view value is not of type String" );
        }
        
        String viewValueStr = (String) viewValue;
        String modelValue = null;
        
        // An empty string converts to null instead of being looked up.
        if ( viewValueStr.length() > 0 )
        {      
            String convertedViewValueStr = ReferenceToStringConverter.convertFromView( viewValueStr );
            modelValue = m_context.getViewManager().pathToLinkedObjectID( convertedViewValueStr );
        }
        return modelValue;
    }
    
    public Object modelValueToView( Object modelValue ) throws ViewValueConversionException
    {
        if( !( modelValue instanceof String ) )
        {
            throw new ViewValueConversionException( "model value is not of type String" );
        }
        // linkedObjectIDToPath returns an array, and only its first element is shown.
        return ReferenceToStringConverter.convertToView( m_context.getViewManager().linkedObjectIDToPath( (String) modelValue )[ 0 ] );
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
