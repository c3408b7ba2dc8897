package modelobjects.util.swing;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ModelTable extends JTable
	{
	private ModelListTableModel tableModel;

	/** Constructors ********************************************/
	public ModelTable()
		{
		super();
		//	Turn off auto-resize, this causes scrollbars to appear when the
		//	column totals is greater than panel width.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// This constructor leaves tableModel null and uses the default JTable model, but
		// TableSorter casts getModel() to ModelListTableModel, so set one before header clicks.
		getTableHeader().addMouseListener(new TableSorter(this));
		setGridColor(Color.lightGray);
		}

	/** Creates an empty ModelTable with the given column adapters.
		@param ca column adapters to apply to each column
	*/
	public ModelTable(Class rowModelClass, TableColumnAdapter[] ca)
		{
		this(rowModelClass, ca, new ArrayList());
		}

	/** Creates a ModelTable with the given column adapters.  The rows
		of the table will be the objects of the given list.
		@param ca column adapters to apply to each column
	*/
	public ModelTable(Class rowModelClass, TableColumnAdapter[] ca, List contents)
		{
		this(new ModelListTableModel(rowModelClass, ca, contents));
		}

	public ModelTable(ModelListTableModel tbl)
		{
		// Passing the model's column model keeps the adapter columns and their header renderers;
		// JTable then does not create columns from the model.
		super(tbl, tbl.getTableColumnModel());
		this.tableModel = tbl;
		//	Turn off auto-resize, this causes scrollbars to appear when the
		//	column totals is greater than panel width.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		getTableHeader().addMouseListener(new TableSorter(this));
		setGridColor(Color.lightGray);
		}


		/**
		This overridden method synchronizes the background color of the
		enclosing ScrollPane's viewport with the table's background color
		whenever the table is added to a container.
		*/
		public void addNotify()
			{
			super.addNotify();
			//	Get enclosing scrollpane if any, if table is in a scrollpane, then
			//	modify the scrollpane's viewport background to that of the table, otherwise
			//	leave it alone.
			JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(
					JScrollPane.class, this);
			if (sp != null)
				{
				// Paints the viewport area below the last row in the table's colour.
				sp.getViewport().setBackground(getBackground());
				}
			}

			/**
			Returns the ModelListTableModel of this table.
			@return the ModelListTableModel of this table.
			*/
			public ModelListTableModel getModelListTableModel()
				{
				return tableModel;
				}

			/**
			Make tbl the table's model and use its TableColumnModel.
			@param tbl the new ModelListTableModel of the table.
			*/
			public void setModelListTableModel(ModelListTableModel tbl)
				{
				// Must come before setModel; otherwise setModel rebuilds the columns from the
				// model and discards the adapter columns.
				setAutoCreateColumnsFromModel(false);
				super.setModel(tbl);
				super.setColumnModel(tbl.getTableColumnModel());
				tableModel = tbl;
				}
	}
