/*
 * Loads the table from a map that the subclass builds for the plugin. Each value becomes one row
 * and the keys serve only to reach the values; a null map leaves the table empty.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import modelobjects.util.swing.ModelListTableModel;

/**
 * Base class for panels using generic ObjectModelTables
 * 
 */
public abstract class ObjectMapContentPane extends AbstractTableContentPane
{
    public ModelListTableModel getTableModel()
    {
        if (m_tableModel == null)
        {
            m_tableModel = new ModelListTableModel(Object.class, getTableColumnAdapters(), new ArrayList());
        }
        return m_tableModel;
    }

    public ObjectMapContentPane(IGUIPlugin plugin)
    {
        super(plugin);
    }

    public void setTableData(IGUIPlugin plugin)
    {
        MgmtConsole.getMgmtConsole().setApplicationCursor(true);
        ModelListTableModel tableModel = (ModelListTableModel) m_table.getModel();

        // The map is fetched before the table is cleared, so the old rows are still in the model
        // while getRowModel runs.
        Map rows = getRowModel(plugin);
        tableModel.clear();
        if (rows != null)
        {
	        for(Iterator it = rows.keySet().iterator(); it.hasNext(); )
	        {
	        	// The same value stored under two keys becomes two identical rows.
	        	tableModel.insertRowMaintainSort(rows.get(it.next()));
			}
        }
        MgmtConsole.getMgmtConsole().setApplicationCursor(false);
    }

    /**
     * @return a map whose values are placed in the table
     */
    protected abstract Map getRowModel(IGUIPlugin plugin);

}
