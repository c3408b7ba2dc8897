package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;

import java.util.ArrayList;

import modelobjects.util.swing.ModelListTableModel;

/**
 * A Base class for TableContentPanes that works with attribute lists.
 * 
 */
public abstract class AttributeMapContentPane extends AbstractTableContentPane
{
	/**
	 * Built on first call, which comes from AbstractTableContentPane's constructor, so
	 * getTableColumnAdapters must not depend on subclass fields.
	 */
	public ModelListTableModel getTableModel()
	{
		if (m_tableModel == null)
		{
			m_tableModel = new ModelListTableModel(IAttributeMap.class, getTableColumnAdapters(), new ArrayList());
		}
		return m_tableModel;
	}

	public AttributeMapContentPane(IGUIPlugin plugin)
	{
		super(plugin);
	}

	/**
	 * Rebuilds the table from scratch, with each row placed at its sorted position. The list from
	 * getRowModelList must not be null.
	 */
	public void setTableData(IGUIPlugin plugin)
	{
		IAttributeList list = getRowModelList(plugin);
		ModelListTableModel model = (ModelListTableModel) m_table.getModel();

		// remove all rows
		model.clear();

		// add the current rows back in
		for (int row = 0; row < list.size(); row++)
			model.insertRowMaintainSort(list.get(row));
	}

	/**
	 * Get the row models that should be in the table
	 * 
	 * @return an IAttributeList of the rows
	 */
	protected abstract IAttributeList getRowModelList(IGUIPlugin plugin);

}
