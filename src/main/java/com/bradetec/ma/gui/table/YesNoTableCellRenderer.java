/*
 * Shows a Boolean cell as "Yes" or "No", left aligned, through one shared instance; any other
 * value leaves the cell blank.
 */
package com.bradetec.ma.gui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class YesNoTableCellRenderer extends DefaultTableCellRenderer
{
    private static YesNoTableCellRenderer _instance = null;

    /**
     * Created on the first call; the constructor is protected, so subclasses can make instances
     * apart from this shared one.
     */
    public static TableCellRenderer getInstance()
    {
        if (_instance == null)
            _instance = new YesNoTableCellRenderer();
        return _instance;
    }

    protected YesNoTableCellRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.LEFT);
    }

    /** @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int) */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // convert any boolean value to Yes | No
        String yesNo = null;
        // Boolean.TRUE gives "Yes" and Boolean.FALSE gives "No"; null or any other type leaves
        // yesNo null.
        if (value != null && value instanceof Boolean)
        {
            yesNo = ((Boolean) value).booleanValue() ? "Yes" : "No";
        }

        // Setting null replaces the text the base call put in, so a non-Boolean value shows
        // nothing.
        setText(yesNo);

        return this;
    }

} // end, YesNoTableCellRenderer
