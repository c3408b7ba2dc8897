/*
 * Shows the current children of a parent plugin as table rows with Name, Type and Version columns,
 * each column reading its value from the row's IPlugin through a numeric column id. The name
 * column is drawn by the shared PluginTypeTableCellRenderer. The pane's context menu is the
 * selected child's own menu with its rename entries removed.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.action.RenameFolderAction;
import com.bradetec.ma.gui.action.RenamePluginAction;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

import modelobjects.util.swing.TableColumnAdapter;

public class PluginContentPane extends ObjectListContentPane
{
    // ctor
    public PluginContentPane(IGUIPlugin parent)
    {
        super(parent);
    }
    
    
    /**
     * Returns the menu items of the single selected row, without
     * any rename actions; null unless exactly one row is selected.
     */
    public JComponent[] getMenuItems(int menuType)
    {
    	// if not just one row selected, we don't support
    	if (getTable().getSelectedRowCount() != 1)
    		return null;

    	// get the menu items
		JComponent models[] = 
			((IGUIPlugin) getTableModel().getRowModel(getTable().getSelectedRow()))
			.getMenuItems(menuType);

		// keep only menu items, stripping out any rename actions
		if (models == null)
    		return null;
		
		// Keeps an item only if it is a JMenuItem whose action is not a rename action, so other
		// components such as separators are dropped too. For example [Open, separator, Rename]
		// becomes [Open]. If nothing is kept, the result is an empty array, not null.
		ArrayList trimmedMenuItems = new ArrayList();
		for (int i=0; i < models.length; i++)
		{
			if (models[i] instanceof JMenuItem)
			{
				Action action = ((JMenuItem) models[i]).getAction();
				if (action instanceof RenameFolderAction
					|| action instanceof RenamePluginAction)
					continue;
				trimmedMenuItems.add(models[i]);
			}
		}
		return (JComponent[]) trimmedMenuItems.toArray(new JComponent[trimmedMenuItems.size()]);
    } 

    
    /**
     * Each row model is one of the plugin's current children, in the order that list gives them.
     */
    protected List getRowModel(IGUIPlugin plugin)
    {
        return plugin.getCurrentChildren();
    }
    
    
    /**
     * Array order sets column order, while the id given to each adapter, not its position or
     * title, chooses which getter fills the column.
     */
    public TableColumnAdapter [] getTableColumnAdapters()
    {
        return new TableColumnAdapter [] 
        { 
            new LocalTableColumnAdapter(this, "Name", LocalTableColumnAdapter.COL_NAME, 20, 200, 400),
            new LocalTableColumnAdapter(this, "Type", LocalTableColumnAdapter.COL_TYPE, 20, 200, 400),             
            new LocalTableColumnAdapter(this, "Version", LocalTableColumnAdapter.COL_VERSION, 20, 60, 400)
        };
    }
    
        
    static class LocalTableColumnAdapter extends ObjectColumnAdapter 
    {
        public static final int COL_NAME = 0;
        public static final int COL_TYPE = 1;
        public static final int COL_VERSION = 2;
        
        /**
         * Column id, one of COL_NAME, COL_TYPE or COL_VERSION, fixed at construction and read by
         * getColumnValue.
         */
        private int m_id;
        
        public LocalTableColumnAdapter(
            PluginContentPane outer, 
            String name, 
            int id,
            int width, 
            int prefWidth,
            int maxWidth)
        {
            super(name, width, prefWidth, maxWidth);

            // Only the name column gets the type-icon renderer, and it is the same singleton for
            // every pane.
            m_id = id;
            
         // register a cell renderer
            if (m_id == COL_NAME)
            	setCellRenderer(PluginTypeTableCellRenderer.getInstance());
        }
        
        
        public Object getColumnValue(Object model, int idx) 
        {
            String columnData = null;
            
            // A null row, or one that is not an IPlugin, yields null and leaves the cell empty.
            if ((model == null) || (model instanceof IPlugin == false))
                return columnData;
                
            switch(m_id)
            {
                case COL_NAME:
                    columnData = ((IPlugin)model).getName();
                    break;
                    
                case COL_TYPE:
                    columnData = ((IPlugin)model).getDisplayType();
                    break;
                    
                case COL_VERSION:
                    columnData = ((IPlugin)model).getReleaseVersion();
                    break;
                
                // An id outside the three constants also yields null.
                default:    
                    break;
            }
            
            return columnData;
        }
    } // end, LocalTableColumnAdapter
    
} // end, PluginContentPane
