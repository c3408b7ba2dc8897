package com.bradetec.ma.gui.util;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.ModelTable;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * A table whose rows are model objects, shown through column adapters.
 */
public class JRowTable extends ModelTable
{
    public JRowTable(TableColumnAdapter[] columnAdapters)
    {
        super(null, columnAdapters);
    }

    public JRowTable(ModelListTableModel model)
    {
        super(model);
    }
}
