/*
 * Draws one column header with its TableColumnAdapter's label, in the table header's own font,
 * colours and border. It adds the look-and-feel's ascending or descending sort icon only when the
 * ModelListTableModel is sorted by this adapter's column. Each renderer is bound to one adapter,
 * so it ignores the value the table passes in.
 */
package modelobjects.util.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/** *
Renders a column header with the adapter's label, and an arrow when the
table model is sorted by this column.
*/
public class HeaderCellRenderer extends DefaultTableCellRenderer
{
	private ModelListTableModel tableModel;
	private TableColumnAdapter columnAdapter;

	public HeaderCellRenderer(ModelListTableModel tableModel, TableColumnAdapter columnAdapter)
	{
		this.tableModel = tableModel;
		this.columnAdapter = columnAdapter;
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.LEFT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column)
	{
		setText(columnAdapter.getHeaderLabel());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		if (table != null && table.getTableHeader() != null)
		{
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		// The sort column is a model index; it is mapped back to its adapter and compared by
		// identity with this renderer's adapter, and a negative index means no column is sorted.
		boolean sortedHere = tableModel.isSorted()
				&& tableModel.getSortColumn() >= 0
				&& tableModel.getColumnAdapter(tableModel.getSortColumn()) == columnAdapter;
		setIcon(!sortedHere ? null : UIManager.getIcon(tableModel.isSortedInAscendingOrder()
				? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		return this;
	}
}
