/*
 * Loads the table from a list that the subclass builds for the plugin, with each list element
 * becoming one row; a null list leaves the table empty.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.ArrayList;
import java.util.List;

import modelobjects.util.swing.ModelListTableModel;

/**
 * Base class for panels using ObjectListTableModels.
 * 
 */
public abstract class ObjectListContentPane extends AbstractTableContentPane
{
    /**
     * Lazy because the superclass constructor asks for the model during initUI, before this
     * subclass's own fields are set.
     */
    public ModelListTableModel getTableModel()
    {
        if (m_tableModel == null)
        {
            m_tableModel = new ModelListTableModel(Object.class, getTableColumnAdapters(), new ArrayList());
        }
        return m_tableModel;
    }

    public ObjectListContentPane(IGUIPlugin plugin)
    {
        super(plugin);
    }

    public void setTableData(IGUIPlugin plugin)
    {
        // The application cursor is switched to busy for the reload and switched back at the end.
        MgmtConsole.getMgmtConsole().setApplicationCursor(true);
        ModelListTableModel tableModel = (ModelListTableModel) m_table.getModel();

        tableModel.clear();
        List rows = getRowModel(plugin);
        if (rows != null) {
            for(Object obj : rows) {
                tableModel.insertRowMaintainSort(obj);
            }
        }
        MgmtConsole.getMgmtConsole().setApplicationCursor(false);
    }

    /**
     * @return a list to be placed in the table
     */
    protected abstract List getRowModel(IGUIPlugin plugin);
}
