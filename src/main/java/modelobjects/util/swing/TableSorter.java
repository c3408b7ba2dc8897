package modelobjects.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/** *
This mouse adapter sorts the ModelListTableModel of a table by the
column whose header was clicked.
*/
public class TableSorter extends MouseAdapter
	{
	private JTable table;
	private boolean popupTrigger;

	public TableSorter(JTable t)
		{
		table = t;
		}


	/** *
	Remember whether the mouse event was a popup trigger, so that
	popup clicks do not sort the table.
	*/
	public void mousePressed(MouseEvent e)
		{
		// Platforms differ in whether press or release reports the popup trigger, so both are
		// recorded.
		popupTrigger = e.isPopupTrigger();
		}


	public void mouseReleased(MouseEvent e)
		{
		popupTrigger = popupTrigger || e.isPopupTrigger();
		}


	/** *
	On a single click, sort by the column clicked, flipping the order
	if it was already sorted ascending by that column.  The selected
	row objects stay selected.
	@param e the MouseEvent of the click.
	*/
	public void mouseClicked(MouseEvent e)
		{
		if (popupTrigger || e.getClickCount() != 1)
			{
			return;
			}
		// Find the column header that was clicked.
		ModelListTableModel tm = (ModelListTableModel) table.getModel();
		TableColumnModel cm = tm.getTableColumnModel();
		// A click right of the last column gives -1, which convertColumnIndexToModel returns
		// unchanged.
		int column = cm.getColumnIndexAtX(e.getX());
		int modIndex = table.convertColumnIndexToModel(column);
		if(modIndex != -1)
			{
			// The selection is saved as row objects, because the sort changes their row indices.
			Object[] selection = getSelectedObjects(tm);
			try	{
				//	Mark the selection as adjusting while the rows are moved by
				//	the sort and the selection is restored.
				table.getSelectionModel().setValueIsAdjusting(true);
				table.clearSelection();
				tm.sortByColumn(modIndex);
				// Looks the rows up again under the new sort, which may use a binary search.
				restoreObjectSelection(selection, tm);
				}
			finally
				{
				table.getSelectionModel().setValueIsAdjusting(false);
				}
			table.getTableHeader().repaint();
			}
		}


	protected Object[] getSelectedObjects(ModelListTableModel tm)
		{
		int[] sel = table.getSelectedRows();
		int numRows = sel.length;
		Object[] names = new Object[numRows];
		for (int i = 0; i < numRows; i++)
			{
			names[i] = tm.getRowModel(sel[i]);
			}
		return names;
		}


	protected void restoreObjectSelection(Object[] names, ModelListTableModel tm)
		{
		for (int j = 0; j < names.length; j++)
			{
			Object name = names[j];
			// Rows that were out of range gave null and are skipped.
			int row = name == null ? -1 : tm.getIndexOf(name);
			if (row >= 0)
				{
				table.getSelectionModel().setValueIsAdjusting(true);
				table.addRowSelectionInterval(row, row);
				}
			}
		}


	}
