/*
 * Checks three behaviours of ModelListTableModel. The rows start out ordered by name even though
 * they were given unsorted. Calling sortByColumn twice on the same column switches from ascending
 * to descending. insertRowMaintainSort puts a new row in its sorted place. The rows are plain
 * Object arrays, which the column adapters read and write by index.
 */
package modelobjects.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * Rows of a ModelListTableModel are kept in the order of the column they were last sorted by.
 */
public class ModelListTableModelTest
{
	/**
	 * The field argument is the index of the row-array slot that this column reads and writes.
	 */
	private static TableColumnAdapter column(String label, final int field, Class columnClass)
	{
		return new TableColumnAdapter(label, false, columnClass, 10, 50, 100)
		{
			public Object getColumnValue(Object rowModel, int columnIndex)
			{
				return ((Object[])rowModel)[field];
			}

			public void setColumnValue(Object rowModel, Object value)
			{
				((Object[])rowModel)[field] = value;
			}
		};
	}

	/**
	 * Joins the values of column c from the top row down with single spaces, for example "5 12
	 * 20".
	 */
	private static String column(ModelListTableModel model, int c)
	{
		StringBuffer buf = new StringBuffer();
		for (int r = 0; r < model.getRowCount(); r++)
		{
			buf.append(r == 0 ? "" : " ").append(model.getValueAt(r, c));
		}
		return buf.toString();
	}

	@Test
	public void testSortByColumnAndInsertInSortedPlace()
	{
		TableColumnAdapter[] columns = {
			column("Name", 0, String.class),
			column("Size", 1, Integer.class)
		};
		// The rows are given in the order beta, gamma, alpha. The next assertions show that the
		// model lists them by name.
		ModelListTableModel model = new ModelListTableModel(Object[].class, columns, new ArrayList(Arrays.asList(new Object[] {
			new Object[] { "beta", Integer.valueOf(20) },
			new Object[] { "gamma", Integer.valueOf(5) },
			new Object[] { "alpha", Integer.valueOf(12) }
		})));

		assertEquals(3, model.getRowCount());
		assertEquals("alpha beta gamma", column(model, 0));

		model.sortByColumn(1);
		assertEquals("5 12 20", column(model, 1));
		assertTrue(model.isSortedInAscendingOrder());

		// Sorting the column it is already sorted by reverses the order.
		model.sortByColumn(1);
		assertEquals("20 12 5", column(model, 1));
		assertFalse(model.isSortedInAscendingOrder());

		// The order is descending by size, so 15 goes between 20 and 12, and gamma (size 5) moves
		// down to row index 3.
		model.insertRowMaintainSort(new Object[] { "delta", Integer.valueOf(15) });
		assertEquals("20 15 12 5", column(model, 1));
		assertEquals("gamma", model.getValueAt(3, 0));
	}
}
