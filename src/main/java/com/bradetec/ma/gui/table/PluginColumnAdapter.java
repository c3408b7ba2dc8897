/*
 * Builds a table column bound to one bean property of the row objects; for the "name" property the
 * column draws each cell as text plus an icon chosen by the row model's type. The renderer finds
 * the row model through the table itself, so icons appear only in a JRowTable whose rows are
 * IGUIPlugin objects, and any other table gets plain text.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.Component;
import java.beans.PropertyDescriptor;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import modelobjects.util.swing.BeanPropertyTableColumnAdapter;
import modelobjects.util.swing.ModelListTableModel;

public class PluginColumnAdapter extends BeanPropertyTableColumnAdapter 
{
    public PluginColumnAdapter(PropertyDescriptor desc)
    {
        super(desc, 20, 60, 400);
        
        // Only the "name" property gets the icon renderer; every other property keeps the base
        // class renderer.
        if (desc.getName().equals("name") == true)
        {
            setCellRenderer(new PluginTableCellRenderer(this));
        }
    }


    static class PluginTableCellRenderer extends DefaultTableCellRenderer
    {
        private final PluginColumnAdapter columnAdapter;
        
        PluginTableCellRenderer(PluginColumnAdapter columnAdapter)
        {
            this.columnAdapter = columnAdapter;
        }
        
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex)
        {
            // The super method is never called, so background and foreground are set here from the
            // table for both the selected and the unselected case.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }             
            
            // The cell value must be a String or null, or the cast fails.
            setText((String)value);
            
            //Set the icon also.
            //First check if its a JRowTable. If its not, the cell will not be able to get the
            //model corresponding to the row so ignore the icon
            if(table instanceof JRowTable)
            {
                JRowTable rowTable = (JRowTable)table;
                ModelListTableModel tableModel = rowTable.getModelListTableModel(); 
                Object model = tableModel.getRowModel(rowIndex);
                if(model instanceof IGUIPlugin)
                {
                    Icon typeIcon = ResourceManager.getTypeIcon(((IGUIPlugin)model).getType());
                    setIcon(typeIcon);
                }
                else
                {
                    // One renderer instance paints every cell of the column, so the icon is
                    // cleared explicitly; otherwise a non-plugin row would keep the icon of the
                    // row painted before it.
                    setIcon(null);
                }
            }
            else
            {
                setIcon(null);
            }
            
            return this;
        }
    } // end, PluginTableCellRenderer
    
} // end, PluginColumnAdapter
