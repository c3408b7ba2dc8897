/*
 * Supplies table cells from ConfigBeanModel rows: the NAME path gives the model's view name, and
 * any other configured path is read from getData() as an attribute. Values are read-only here,
 * since setColumnValue ignores what it is given.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigPath;

import modelobjects.util.swing.TableColumnAdapter;

public class TableAttributeMapColumnAdapter extends TableColumnAdapter
{
    protected IConfigPath m_configPath;
    
    public TableAttributeMapColumnAdapter( String columnText, 
        int minWidth, int prefWidth, int maxWidth )
    {
        // Without a path, the column shows the view name in String cells.
        this( ConfigBeanModel.NAME, columnText, minWidth, prefWidth, maxWidth );
    }
    
    public TableAttributeMapColumnAdapter( IConfigPath configPath, 
        String columnText, int minWidth, int prefWidth, int maxWidth )
    {
        this( configPath, columnText, String.class, minWidth, prefWidth, maxWidth );
    }

    public TableAttributeMapColumnAdapter( IConfigPath configPath, 
        String columnText, Class cellClass, 
        int minWidth, int prefWidth, int maxWidth )
    {
        // This is the most general constructor
        //  so lets share the f(n)s by using it
        
        super( columnText,
            false, 
            cellClass, 
            minWidth, 
            prefWidth, 
            maxWidth );
        
        m_configPath = configPath;
    }
    
    public Object getColumnValue( Object model, int col )
    {
        Object value = getColumnValue( model, m_configPath );
        
        //	Help out a bit if someone specifies a string path
        //	 but hasn't filled it in yet
        if (value == null
            && getColumnClass() == String.class)
        {
            // Only String columns get the placeholder; columns of other classes return null for an
            // unset attribute.
            return "-";
        }

        return value;
    }
    
    public void setColumnValue( Object value, Object model )
    {
    }    
    
    protected Object getColumnValue( Object model, IConfigPath configPath )
    {
        Object result = null;
        
        // Rows must be ConfigBeanModel instances, and any other model fails this cast.
        ConfigBeanModel cbm = (ConfigBeanModel)model;
        
        if (configPath.equals( ConfigBeanModel.NAME ))
        {
            result = cbm.getViewName();
        }
        else
        {
            result = cbm.getData().getAttribute( configPath );
        }
        
        return result;
    }
}
