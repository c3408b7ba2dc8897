package com.bradetec.ma.gui.table;

import modelobjects.util.swing.TableColumnAdapter;

/**
 * A read-only column that shows the row object itself. Subclasses pick the value to show by
 * overriding getColumnValue.
 */
public class ObjectColumnAdapter extends TableColumnAdapter
{
    public ObjectColumnAdapter(String header)
    {
        this(header, 10, 100, 1000);
    }

    public ObjectColumnAdapter(String header, int minWidth, int prefWidth, int maxWidth)
    {
        super(header, false, String.class, minWidth, prefWidth, maxWidth);
    }

    public Object getColumnValue(Object rowModel, int columnIndex)
    {
        return rowModel;
    }

    public void setColumnValue(Object rowModel, Object value)
    {
        // read-only column
    }
}
