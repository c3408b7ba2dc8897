/*
 * Wraps another ModelListTableModel and forwards every overridden table, row, column, sort,
 * listener and event call to it, so a subclass can override only the calls it wants to change. The
 * delegate is the one piece of shared state: reads, edits, sorting and listener registration all
 * act on it. Events the delegate fires reach listeners added through this wrapper. The delegate
 * must be set before any forwarded call is made.
 */
package com.bradetec.ma.gui.util;

import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.EventListener;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * Table model filter that delegates every call to another ModelListTableModel.
 */
public class AbstractModelListTableModelFilter extends ModelListTableModel
{
	/**
	 * The model that receives every forwarded call; the superclass's own contents and columns stay
	 * empty.
	 */
	protected ModelListTableModel  m_delegate;
	
	/**
	 * Constructor
	 */
	public AbstractModelListTableModelFilter(ModelListTableModel delegate)
	{
		// The superclass gets null contents and an empty column adapter array, since the
		// overridden methods read only the delegate.
		super(null, new TableColumnAdapter[0], null);
		// The delegate may be null here, but every forwarded method dereferences it, so a non-null
		// delegate must be in place before the table is used.
		setDelegate(delegate);
	}

	public ModelListTableModel getDelegate()
	{
		return m_delegate;
	}

	public void setDelegate(ModelListTableModel delegate)
	{
		// Swaps the delegate without moving listeners: table model and property change listeners
		// added earlier stay registered on the old delegate. They must be added again to receive
		// the new delegate's events.
		m_delegate = delegate;
	}
	
	public List getContents()
	{
		return m_delegate.getContents();
	}

	public void setContents(List list)
	{
		// A null list is ignored, leaving the delegate's current contents in place rather than
		// passing null on.
		if (list != null)
		{
			m_delegate.setContents(list);
		}
	}

	public TableColumnAdapter[] getColumnAdapters()
	{
		return m_delegate.getColumnAdapters();
	}

	public TableColumnAdapter getColumnAdapter(int column)
	{
		return m_delegate.getColumnAdapter(column);
	}

	public int getRowCount()
	{
		return m_delegate.getRowCount();
	}

	public int getColumnCount()
	{
		return m_delegate.getColumnCount();
	}

	public Object getRowModel(int row)
	{
		return m_delegate.getRowModel(row);
	}

	public boolean isCellEditable(int row, int column)
	{
		return m_delegate.isCellEditable(row, column);
	}

	public int getIndexOf(Object rowModel)
	{
		return m_delegate.getIndexOf(rowModel);
	}

	public void insertRow(Object rowModel, int row)
	{
		m_delegate.insertRow(rowModel, row);
	}

	public void insertRowMaintainSort(Object rowModel)
	{
		m_delegate.insertRowMaintainSort(rowModel);
	}

	public void deleteRow(int row)
	{
		m_delegate.deleteRow(row);
	}

	public void delete(Object rowModel)
	{
		m_delegate.delete(rowModel);
	}

	public void clear()
	{
		m_delegate.clear();
	}

	public void rowChanged(int row)
	{
		m_delegate.rowChanged(row);
	}

	/**
	 * Row and column indices pass through unchanged, so they address the delegate's own rows and
	 * columns in whatever order its sorting has left them.
	 */
	public Object getValueAt(int row, int column)
	{
		return m_delegate.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column)
	{
		m_delegate.setValueAt(value, row, column);
	}

	public TableCellRenderer getColumnCellRenderer(int row)
	{
		return m_delegate.getColumnCellRenderer(row);
	}

	public void setColumnCellRenderer(int column, TableCellRenderer renderer)
	{
		m_delegate.setColumnCellRenderer(column, renderer);
	}

	public TableCellEditor getColumnCellEditor(int column)
	{
		return m_delegate.getColumnCellEditor(column);
	}

	public void setColumnCellEditor(int column, TableCellEditor cellEditor)
	{
		m_delegate.setColumnCellEditor(column, cellEditor);
	}

	public TableColumnModel getTableColumnModel()
	{
		return m_delegate.getTableColumnModel();
	}

	public Class getColumnClass(int columnIndex)
	{
		return m_delegate.getColumnClass(columnIndex);
	}

	public void sortByColumn(int column)
	{
		m_delegate.sortByColumn(column);
	}

	public void sortByColumn(int column, boolean ascending)
	{
		m_delegate.sortByColumn(column, ascending);
	}

	public void setSortedByColumn(int column, boolean ascending)
	{
		m_delegate.setSortedByColumn(column, ascending);
	}

	public Comparator getSortComparator()
	{
		return m_delegate.getSortComparator();
	}

	public boolean isSorted()
	{
		return m_delegate.isSorted();
	}

	public int getSortColumn()
	{
		return m_delegate.getSortColumn();
	}

	public boolean isSortedInAscendingOrder()
	{
		return m_delegate.isSortedInAscendingOrder();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		m_delegate.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		m_delegate.removePropertyChangeListener(listener);
	}


	/**
	 * Registers on the delegate itself, so the listener also receives events from calls made
	 * directly on the delegate, not only those routed through this wrapper.
	 */
	public void addTableModelListener(TableModelListener l)
	{
		m_delegate.addTableModelListener(l);
	}

	public void removeTableModelListener(TableModelListener l)
	{
		m_delegate.removeTableModelListener(l);
	}

	public TableModelListener[] getTableModelListeners()
	{
		return m_delegate.getTableModelListeners();
	}

	public EventListener[] getListeners(Class listenerType)
	{
		return m_delegate.getListeners(listenerType);
	}

	public int findColumn(String name)
	{
		return m_delegate.findColumn(name);
	}

	public String getColumnName(int columnIndex)
	{
		return m_delegate.getColumnName(columnIndex);
	}

	/**
	 * Firing through the wrapper hands the event to the delegate, which notifies the listeners
	 * registered via addTableModelListener.
	 */
	public void fireTableChanged(TableModelEvent e)
	{
		m_delegate.fireTableChanged(e);
	}

	public void fireTableCellUpdated(int row, int column)
	{
		m_delegate.fireTableCellUpdated(row, column);
	}

	public void fireTableDataChanged()
	{
		m_delegate.fireTableDataChanged();
	}

	public void fireTableRowsDeleted(int firstRow, int lastRow)
	{
		m_delegate.fireTableRowsDeleted(firstRow, lastRow);
	}

	public void fireTableRowsInserted(int firstRow, int lastRow)
	{
		m_delegate.fireTableRowsInserted(firstRow, lastRow);
	}

	public void fireTableRowsUpdated(int firstRow, int lastRow)
	{
		m_delegate.fireTableRowsUpdated(firstRow, lastRow);
	}
	
	public void fireTableStructureChanged() 
	{
		m_delegate.fireTableStructureChanged();
	}

}
