/*
 * Read-only table column that pulls each cell from a ConfigBeanModel row: the special NAME path
 * yields the row's view name, and any other path is looked up as an attribute of the row's data.
 * The shorter constructors chain down to the full one, defaulting to the NAME path, a String
 * column class and widths 20/60/400.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigPath;

import modelobjects.util.swing.TableColumnAdapter;

/**
 * A TableColumnAdapter that uses IConfigPaths to fetch data from a
 * ConfigBeanModel row object.
 *
 */
public class ConfigBeanTableColumnAdapter extends TableColumnAdapter
{
    protected IConfigPath m_configPath;
    
    public ConfigBeanTableColumnAdapter(String title)
    {
        this(title, 20, 60, 400);
    }
    
    public ConfigBeanTableColumnAdapter(IConfigPath configPath, String title)
    {
        this(configPath, title, 20, 60, 400);
    }
    
    public ConfigBeanTableColumnAdapter(String title, int minWidth, int prefWidth, int maxWidth)
    {
        this(ConfigBeanModel.NAME, title, minWidth, prefWidth, maxWidth);
    }

    public ConfigBeanTableColumnAdapter(IConfigPath configPath, String title, int minWidth, int prefWidth, int maxWidth)
    {
        this(configPath, title, String.class, minWidth, prefWidth, maxWidth);
    }
    
    public ConfigBeanTableColumnAdapter(IConfigPath configPath, String title, Class cls, int minWidth, int prefWidth, int maxWidth)
    {
        super(title, false, cls, minWidth, prefWidth, maxWidth);
        m_configPath = configPath;
    }
    
    /** Uses IConfigPath to fetch data from ConfigBeanModel */
    public Object getColumnValue(Object rowModel, int row)
    {
        Object value = null;
        // The cast throws ClassCastException for any row that is not a ConfigBeanModel, so this
        // adapter only suits tables whose rows are ConfigBeanModels.
        ConfigBeanModel instance = (ConfigBeanModel)rowModel;
        
        if (m_configPath.equals(ConfigBeanModel.NAME))
        {
            value = instance.getViewName();	
        }
        else
        {
            value = instance.getData().getAttribute(m_configPath);
        }
        
     	// Only String columns get the "-" placeholder; columns of any other class pass null
     	// through to the renderer.
     	if (value == null 
				&& getColumnClass() == String.class)
		{
			value = "-";				
		}
        
        return value;
    }
    
    /** can't edit ConfigBean type columns */
    public void setColumnValue(Object rowModel, Object value)
    {
    }
}
