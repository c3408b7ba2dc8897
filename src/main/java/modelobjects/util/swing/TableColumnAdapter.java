package modelobjects.util.swing;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/** *
Extracts the value of one column from the row objects of a ModelListTableModel,
sets an edited cell value back into the row object, and describes the column:
header, class, widths, renderer, editor, and whether it is editable and
sortable.  Columns are sortable unless setColumnSortable(false) is called, so
a table model keeps its rows in order of its first column.
@see ModelListTableModel
*/
public abstract class TableColumnAdapter
{
	private String headerLabel;
	private boolean columnEditable;
	private boolean columnSortable = true;
	private Class columnClass;
	private int minWidth, preferredWidth, maxWidth;
	private TableCellRenderer cellRenderer;
	private TableCellEditor cellEditor;
	private int modelIndex = -1;
	private Comparator rowComparator, reverseRowComparator;

	public TableColumnAdapter(String headerLabel, boolean columnEditable, Class columnClass,
			int minWidth, int preferredWidth, int maxWidth)
	{
		this.headerLabel = headerLabel;
		this.columnEditable = columnEditable;
		this.columnClass = columnClass;
		this.minWidth = minWidth;
		this.preferredWidth = preferredWidth;
		this.maxWidth = maxWidth;
	}

	/** *
	Return the value shown in this column for the given row object.
	*/
	public abstract Object getColumnValue(Object rowModel, int columnIndex);

	/** *
	Set an edited cell value in the row object.
	*/
	public abstract void setColumnValue(Object rowModel, Object value);

	public boolean isColumnEditable(Object rowModel)
	{
		return columnEditable;
	}

	public void setColumnEditable(boolean editable)
	{
		columnEditable = editable;
	}

	public boolean isColumnSortable()
	{
		return columnSortable;
	}

	public void setColumnSortable(boolean sortable)
	{
		columnSortable = sortable;
	}

	public String getHeaderLabel()
	{
		return headerLabel;
	}

	public void setHeaderLabel(String headerLabel)
	{
		this.headerLabel = headerLabel;
	}

	public Class getColumnClass()
	{
		return columnClass;
	}

	public void setColumnClass(Class columnClass)
	{
		this.columnClass = columnClass;
	}

	public TableCellRenderer getCellRenderer()
	{
		return cellRenderer;
	}

	public void setCellRenderer(TableCellRenderer cellRenderer)
	{
		this.cellRenderer = cellRenderer;
	}

	public TableCellEditor getCellEditor()
	{
		return cellEditor;
	}

	public void setCellEditor(TableCellEditor cellEditor)
	{
		this.cellEditor = cellEditor;
	}

	/** *
	Make the TableColumn that shows this adapter's column at the given model index.
	*/
	public TableColumn makeModelPropertyTableColumn(int modelIndex)
	{
		this.modelIndex = modelIndex;
		TableColumn tc = new TableColumn(modelIndex, preferredWidth, cellRenderer, cellEditor);
		tc.setMinWidth(minWidth);
		tc.setMaxWidth(maxWidth);
		tc.setPreferredWidth(preferredWidth);
		tc.setHeaderValue(headerLabel);
		return tc;
	}

	/** *
	Compare rows by their column values: nulls first, strings by collation,
	other comparable values of one class by their natural order, the rest by
	their string forms.
	*/
	public Comparator getRowComparator()
	{
		if (rowComparator == null)
		{
			rowComparator = new RowComparator(this);
		}
		return rowComparator;
	}

	public Comparator getReverseRowComparator()
	{
		if (reverseRowComparator == null)
		{
			reverseRowComparator = Collections.reverseOrder(getRowComparator());
		}
		return reverseRowComparator;
	}

	static class RowComparator implements Comparator
	{
		private final TableColumnAdapter adapter;
		private final Collator collator = Collator.getInstance();

		RowComparator(TableColumnAdapter adapter)
		{
			this.adapter = adapter;
		}

		public int compare(Object row1, Object row2)
		{
			Object v1 = adapter.getColumnValue(row1, adapter.modelIndex);
			Object v2 = adapter.getColumnValue(row2, adapter.modelIndex);
			if (v1 == v2)
			{
				return 0;
			}
			if (v1 == null)
			{
				return -1;
			}
			if (v2 == null)
			{
				return 1;
			}
			if (v1 instanceof String && v2 instanceof String)
			{
				return collator.compare(v1, v2);
			}
			if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
			{
				return ((Comparable)v1).compareTo(v2);
			}
			return collator.compare(v1.toString(), v2.toString());
		}
	}
}
