package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * Content pane that shows its data in a table.
 * 
 */
public interface ITableContentPane extends IContentPane
{	
    /** @return the TableColumnAdapters for this content pane */
    public TableColumnAdapter[] getTableColumnAdapters();

    /** @return the TableModel for this content pane */
    public ModelListTableModel getTableModel();
    
    /**
     * sets the data loaded into the table
     * @param plugin the IGUIPlugin that is being shown by the pane
     */
    public void setTableData(IGUIPlugin plugin);
    
    /**
     * Row models of the selected rows, in selection order; empty when nothing is selected.
     */
    public Object[] getSelectedRowModels();
    
    /**
     * The table that displays getTableModel().
     */
    public JRowTable getTable();
}
