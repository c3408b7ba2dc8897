/*
 * Column that shows a configuration by a readable path instead of its stored ID. The parent
 * adapter's String value is resolved through the ViewManager and formatted as the name plus its
 * parent folder. Non-String values, and IDs without a path, show as an empty string.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.mx.config.IConfigPath;

/**
 * A Table Column Adapter that allows a column to display a name of a configuration which was determined
 * from it's ID and a view manager.
 *
 */
public class DSToViewPathStringTableColumnAdapter extends ConfigBeanTableColumnAdapter
{
    protected IConfigPath m_configPath;
    protected ViewManager m_vm;
    
    public DSToViewPathStringTableColumnAdapter(IConfigPath configPath, String title, ViewManager vm)
    {
        // Default widths are 100/300/600, wider than the parent's 20/60/400.
        this(configPath, title, 100, 300, 600, vm);
    }
    public DSToViewPathStringTableColumnAdapter(IConfigPath configPath, String title, 
            int minWidth, int prefWidth, int maxWidth, ViewManager vm)
    {
        super(configPath, title, minWidth, prefWidth, maxWidth);
        m_vm = vm;
    }
    
    public Object getColumnValue(Object rowModel, int row)
    {
        String value = "";
        Object rawVal = super.getColumnValue(rowModel, row);
        
        if (rawVal instanceof String)
        {
            String strVal = (String)rawVal;
            value = formatConfigName(strVal, m_vm);
        }
        
        return value;
    }
    
    public void setColumnValue(Object rowModel, Object aValue)
    {
        
    }
    
    public static String formatConfigName(String ID, ViewManager vm)
    {
        String name = "";
        
        // Only the first path returned is used, and a null or empty result gives "". The name is
        // the part after the last slash and the parent goes in parentheses, with an empty parent
        // shown as "/": "/a/b" gives "b ( /a )", "/b" gives "b ( / )" and "b" gives "b".
        String[] relDispPath = vm.linkedObjectIDToPath(ID);
        if( relDispPath != null && relDispPath.length > 0 )
        {
        	int nLastSlash;
       		nLastSlash = relDispPath[0].lastIndexOf("/");
       		
			StringBuffer namePart = new StringBuffer( relDispPath[0].substring( nLastSlash + 1 ));
	        
       		if( nLastSlash >= 0 )
			{
				String parentPath = relDispPath[0].substring( 0, nLastSlash );
				if( parentPath.trim().length() == 0 )
				{
					parentPath = "/";
				}
				namePart.append( " ( " ).append( parentPath ).append( " )" );
			}

	        name = namePart.toString();
        }
        
        return name;
    }
}
