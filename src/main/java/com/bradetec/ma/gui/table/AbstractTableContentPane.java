package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.PopupMenuShower;
import modelobjects.util.swing.TableColumnAdapter;

/** 
 * Base class for tables backed by a <code>ModelListTableModel</code>
 * 
 */
public abstract class AbstractTableContentPane extends JPanel implements ITableContentPane
{
	public static String[] DEFAULT_ASPECTS =
	{ "name", "type", "releaseVersion" };

	protected TableColumnAdapter[] m_colAdapters;
	protected ModelListTableModel m_tableModel;

	/**
	 * the JTable that is used to display the ModelListTableModel
	 */
	protected JRowTable m_table;

	/** the IGUIPlugin that is being represented by this page */
	private IGUIPlugin m_plugin;

	/**
	 * Runs initUI before setTableData. initUI calls getTableModel and getTableColumnAdapters,
	 * which subclasses override, so these run before any subclass field initializers. A null
	 * plugin skips the first load and leaves the table empty.
	 */
	public AbstractTableContentPane(IGUIPlugin plugin)
	{
		super();
		m_plugin = plugin;
		initUI();
		if (m_plugin != null)
			setTableData(m_plugin);
	}

	/**
	 * @return the plugin for this ContentPane
	 */
	public IGUIPlugin getPlugin()
	{
		return m_plugin;
	}

	/**
	 * Returns an empty array when nothing is selected. Otherwise it holds one model per selected
	 * row, in selection order.
	 */
	public Object[] getSelectedRowModels()
	{
		int[] rows = m_table.getSelectedRows();
		Object[] models = new Object[rows.length];
		ModelListTableModel tableModel = m_table.getModelListTableModel();

		for (int i = 0; i < models.length; i++)
			models[i] = tableModel.getRowModel(rows[i]);

		return models;
	}

	/**
	 * @return the selected row's plugin if exactly one row is selected, otherwise null
	 */
	public IGUIPlugin getSelectedPlugin()
	{
		IGUIPlugin data = null;

		// Count above 0 and below 2 means exactly one row is selected.
		if (getTable().getSelectedRowCount() > 0 && getTable().getSelectedRowCount() < 2)
		{
			Object model = getTableModel().getRowModel(getTable().getSelectedRow());
			if (model instanceof IGUIPlugin)
			{
				data = (IGUIPlugin) model;
			}
			else
			{
				// A row that is not itself a plugin stands for this pane's own plugin.
				data = getPlugin();
			}
		}

		return data;
	}

	public AbstractButton[] getToolbarItems()
	{
		return null;
	}

	
	public JComponent[] getMenuItems(int menuType)
	{
		return null;
	}

	protected void initUI()
	{
		setLayout(new BorderLayout());
		m_table = new JRowTable(getTableModel());
		// Two pixels taller than the table's default row height.
		m_table.setRowHeight(m_table.getRowHeight() + 2);
		add(new JScrollPane(m_table), BorderLayout.CENTER);
		// Must come after m_table is assigned, because ContentPaneMenuShower reads getTable() in
		// its constructor.
		m_table.addMouseListener(getMenuShower());
	}

	protected PopupMenuShower getMenuShower()
	{
		return new ContentPaneMenuShower(this, new JPopupMenu());
	}

	/** @return the TableColumnAdapters for this content pane */
	public abstract TableColumnAdapter[] getTableColumnAdapters();

	/** @return the TableModel for this content pane */
	public abstract ModelListTableModel getTableModel();

	/**
	 * sets the data loaded into the table
	 * 
	 * @param plugin
	 *                   the plugin loading data into the table
	 */
	public abstract void setTableData(IGUIPlugin plugin);

	/** @return the table associated with this pane */
	public JRowTable getTable()
	{
		return m_table;
	}

	
	public JComponent getViewComponent()
	{
		return this;
	}

	
	public void refresh()
	{
		setTableData(getPlugin());
	}

}
