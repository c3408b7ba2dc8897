/*
 * Lists the users stored in an authentication domain's users directory as a single-column,
 * single-selection table and supplies its context menu items. getRowModel loads every config
 * element under the plugin's users location and wraps each one as a ConfigBeanModel.
 * LocalTableColumnAdapter shows each row's USER_NAME. getMenuItems offers a properties editor for
 * the selected user, and a delete action only when the domain is not external.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

public class AuthenticationDomainUsersContentPane extends
		ObjectListContentPane {
	/**
	 * Returned by getPluginAspects as this pane's aspect list.
	 */
	public static String[] DEFAULT_ASPECTS = { "name" };

	public AuthenticationDomainUsersContentPane(IGUIPlugin plugin) {
		super(plugin);
	}

	protected void initUI() {
		super.initUI();

		JRowTable table = getTable();
		table.getSelectionModel();
		// Single selection, so getMenuItems always acts on one row through getSelectedRow.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new IConfigBeanTableListener());
	}

	public TableColumnAdapter[] getTableColumnAdapters() {
		TableColumnAdapter cols[] = {
				new LocalTableColumnAdapter(this,
						"Name", LocalTableColumnAdapter.COL_NAME),
		};

		return cols;
	}

	public String[] getPluginAspects() {
		return DEFAULT_ASPECTS;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bradetec.ma.gui.table.ObjectListContentPane#getRowModel()
	 */
	protected java.util.List getRowModel(IGUIPlugin plugin) {
		// On a config service error, the failure is reported and the rows collected so far are
		// returned, which is an empty list when the query itself fails.
		List rowModel = new ArrayList();

		Query q = new Query();

		// The query has only a from clause, so every element in the users directory becomes a row.
		FromDirectory fromDirectory = new FromDirectory(
				(((AuthenticationDomainUsersPlugin) plugin)).getUsersLocation());
		q.setFrom(fromDirectory);

		try {
			IConfigServer m_configServer = plugin.getPluginContext().getConfigContext()
					.getConfigServer();

			Set results = m_configServer.loadConfigElements(q);

			Iterator iter = results.iterator();

			while (iter.hasNext()) {
				IConfigBean itf = (IConfigBean) iter.next();

				ConfigBeanModel gp = new ConfigBeanModel(itf, null);

				rowModel.add(gp);
			}
		} catch (ConfigServiceException e) {
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Unable to load the users.", e, true);
		}

		return rowModel;
	}

	/**
	 * Returns null when no row is selected or the menu type does not apply. PROPERTIES_TYPE yields
	 * an edit item for the selected user; SYSTEM_TYPE yields a delete item unless the domain is
	 * external.
	 */
	public JComponent[] getMenuItems(int type) {
		int srow = m_table.getSelectedRow();

		if (type == IGUIPlugin.PROPERTIES_TYPE && srow != -1) {
			ConfigBeanModel wrapper = (ConfigBeanModel) ((ModelListTableModel) m_table
					.getModel()).getRowModel(srow);
			NewUserAction action = new NewUserAction("edit.properties", getPlugin(), wrapper);
			JMenuItem editItem = new JBasicMenuItem(action);

			return new JComponent[] { editItem };
		} else if (type == IGUIPlugin.SYSTEM_TYPE && !((AuthenticationDomainUsersPlugin) getPlugin()).isExternal()
				&& srow != -1) {
			ConfigBeanModel wrapper = (ConfigBeanModel) ((ModelListTableModel) m_table
					.getModel()).getRowModel(srow);
			// The delete runs through DeletePluginAction, whose target is a DeleteConfigBeanAction
			// bound to the selected row's model.
			DeletePluginAction menuAction = new DeletePluginAction(getPlugin());
			menuAction
					.setTargetAction(new DeleteConfigBeanAction("edit.delete",
							getPlugin(), wrapper));
			JMenuItem deleteItem = new JBasicMenuItem(menuAction);

			return new JComponent[] { deleteItem };
		} else {
			return null;
		}
	}

	static class LocalTableColumnAdapter extends ObjectColumnAdapter {
		public static final int COL_NAME = 0;

		private int m_id;
		private final AuthenticationDomainUsersContentPane contentPane;

		public LocalTableColumnAdapter(AuthenticationDomainUsersContentPane contentPane, String headerKey, int id) {
			super(headerKey, 10, 200, 1280);
			
			this.contentPane = contentPane;
			m_id = id;
		}

		/**
		 * Returns the row's USER_NAME; a null row, or a row that is not a ConfigBeanModel, yields
		 * an empty string.
		 */
		public Object getColumnValue(Object object, int i) {
			String columnValue = "";

			if (object == null) {
				return columnValue;
			}

			// Check to make sure the containing model is the correct type.
			if (object instanceof ConfigBeanModel) {

				ConfigBeanModel wrapper = (ConfigBeanModel) object;
				IConfigBean object1 = (IConfigBean) wrapper.getData();

				columnValue = (String) object1
						.getAttribute(
								AuthenticationDomainUsersPlugin.USER_NAME);

			}
			// Not the right model type for this table adapter.
			else {
				return columnValue;
			}

			return columnValue;
		}
	}
	
	class IConfigBeanTableListener implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel lsm =
				(ListSelectionModel)e.getSource();

			// Ignores events while the selection is still adjusting.
			if (!lsm.getValueIsAdjusting()) {
				JRowTable table = getTable();

				if ((table.getRowCount() > 0) && (table.getSelectedRowCount() > 0)) {
					int rowIndex = lsm.getLeadSelectionIndex();
				}
			}
		}
	}
}
