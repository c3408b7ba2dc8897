/*
 * Shows a flat string attribute map as table rows of "key=value" text and writes edited rows back
 * into the parent model's map. setViewAspectValue turns the map's entries into PrimitiveModel rows
 * for the base table adapter, and getViewAspectValue strips each row's "key=" prefix before
 * setting the value on the map returned by getParentModel.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;

import java.util.ArrayList;
import java.util.Iterator;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.model.ModelAspectId;

public class DomainTablesAspectAdapter extends PrimitiveMapTableAspectAdapter
{

	public DomainTablesAspectAdapter( ModelAspectId t_aspectId, JRowTable t_modelTable, EditRule t_editRule,
					ModelEditMediator t_editSource )
	{
		super(t_aspectId, t_modelTable, t_editRule, t_editSource);
	}
	
    protected void setViewAspectValue( Object t_viewValue )  throws IllegalArgumentException
    {
        if ( t_viewValue == null )
        {
            // A null value leaves the table as it is.
            return;
        }
        
        if (t_viewValue instanceof IAttributeMap) 
        {
            try
            {
                
                // Iterates over a clone of the map. Values are cast to String, so a non-string
                // value raises an exception that is printed and leaves the table unchanged.
                // Example: key "timeout" with value "30" becomes a row keyed "timeout" that shows
                // "timeout=30"; null values get no row.
                IAttributeMap map = (IAttributeMap)((IAttributeMap)t_viewValue).clone();
                ArrayList contents = new ArrayList(map.size());
                for (Iterator it = map.keySet().iterator(); it.hasNext(); )
                {
                    String key = (String)it.next();
                    Object value = map.get(key);
                    {
                        if(!(value == null))
                        {
                            PrimitiveModel pm = new PrimitiveModel(
                            key, 
                        		key + '=' + (String) value);
                            contents.add(pm);
                        }                    	
                    }
                }

                super.setViewAspectValue(contents); 
                
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            throw new IllegalArgumentException("The view aspect value must be of type IAttributeMap!");
        }
    }

    
    public Object getViewAspectValue()
    {
      	IAttributeMap m_map = null;

    	try
        {
            Iterator iter = this.tableModel.getContents().iterator();
            m_map = this.getParentModel();
		
            while( iter.hasNext() )
            {
                PrimitiveModel pm = (PrimitiveModel)iter.next();
            	String keyname  = pm.getKey();
            	String keyvalue = (String)pm.getValue();
            	
            	// Example: "timeout=45" gives "45"; text without "=" gives an index of -1, so
            	// substring(0) keeps the whole string.
            	int indic = keyvalue.indexOf("=");
            	
            	// keep only the part after "key="
            	keyvalue = keyvalue.substring(indic + 1);
            	m_map.setAttribute(keyname, keyvalue);
            }
            return m_map;
        }
        catch (ConfigServiceException e)
        {
        	e.printStackTrace();
        	// On a config error, the map is returned with the rows that were set before the
        	// failure.
        	return m_map;
        }
    }

}
