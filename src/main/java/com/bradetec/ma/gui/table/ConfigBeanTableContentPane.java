/*
 * Fills the table from the single ConfigBeanModel that a subclass returns for the plugin,
 * expanding it into one row per child. A model whose data is an attribute map yields one row per
 * key; otherwise, a model whose data list is an attribute list yields one row per nested map or
 * list. Each candidate row passes through canAddRowToModel, which subclasses override to filter.
 * The table is cleared first on every call, so a null model leaves it empty.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;

import java.util.ArrayList;
import java.util.Iterator;

import modelobjects.util.swing.ModelListTableModel;

/** A base class for content panes that use ConfigBeanModel's as model objects */
public abstract class ConfigBeanTableContentPane extends AbstractTableContentPane
{
    public ModelListTableModel getTableModel()
    {
        if (m_tableModel == null)
        {
            // Created lazily because the superclass constructor reaches this through initUI before
            // the subclass constructor body runs, so getTableColumnAdapters must not depend on
            // subclass fields.
            m_tableModel = new ModelListTableModel(ConfigBeanModel.class, getTableColumnAdapters(), new ArrayList());
        }
        return m_tableModel;
    }

    public ConfigBeanTableContentPane(IGUIPlugin plugin)
    {
        super(plugin);
    }

    public void setTableData(IGUIPlugin plugin)
    {
        // get the row model for the plugin
        ConfigBeanModel objectModel = getRowModel(plugin);
        ModelListTableModel tblModel = (ModelListTableModel)m_table.getModel();
        
        // clear the table regardless since we are about to repopulate it
        tblModel.clear();

        // if we found a valid row model, add it
        if (objectModel != null)
	    {
            // getData() is assigned to IAttributeMap without a cast, so this test fails only when
            // the data is null, and the list branch is then tried.
            if (objectModel.getData() instanceof IAttributeMap)
            { 
                IAttributeMap attribMap = objectModel.getData();
                
                for (Iterator iter = attribMap.keySet().iterator(); iter.hasNext();)
                {
                    String attributeName = (String) iter.next();
                    IAttributeMap obj = (IAttributeMap) attribMap.getAttribute(attributeName);
                    
                    // Each child row reuses the parent's type and takes the map key as its name.
                    ConfigBeanModel model = new ConfigBeanModel(obj, objectModel.getType(), attributeName);
                    
                    if( canAddRowToModel( model ) )
                    {
                    	tblModel.insertRowMaintainSort(model);
                	}
                }
            }
            else if (objectModel.getDataList() instanceof IAttributeList)
            {
                // Rows are named with a running index that counts only nested maps and lists.
                // Other elements are skipped without using up an index, while a row rejected by
                // canAddRowToModel still uses its index. For elements [map, string, list] the rows
                // are named "0" and "1".
                int index = 0;
                
                for (Iterator iter = objectModel.getDataList().iterator(); iter.hasNext();)
                {
                    Object obj = iter.next();
                    
                    if (obj instanceof IAttributeMap)
                    {
                        IAttributeMap attribMap = (IAttributeMap) obj;
                        IAttributeDescriptionMap biMap = attribMap.getAttributeDescription().getAttributeDescriptions();
                        ConfigBeanModel model = new ConfigBeanModel(attribMap, biMap, Integer.toString(index++));
                        
                        if( canAddRowToModel( model ))
                        {
                        	tblModel.insertRowMaintainSort(model);
                    	}
                    } 
                    else if (obj instanceof IAttributeList)
                    {
                        IAttributeList subList = (IAttributeList) obj;
                        IAttributeDescriptionMap biMap = subList.getAttributeDescription().getAttributeDescriptions();
                        ConfigBeanModel model = new ConfigBeanModel(subList, biMap, Integer.toString(index++));
                    
                        if( canAddRowToModel(model) )
                        {
                        	tblModel.insertRowMaintainSort(model);
                     	}
                    }
                }
            }
	    }
    }

    /**
     * Filter hook: every candidate row is accepted unless a subclass overrides this.
     */
    protected boolean canAddRowToModel(ConfigBeanModel model)
    {
    	return true;
    }

    /**
     * @return the row model for the given plugin, or null
     */
    protected abstract ConfigBeanModel getRowModel(IGUIPlugin plugin);
}
