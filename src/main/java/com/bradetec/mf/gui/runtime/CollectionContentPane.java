/*
 * A table pane that shows a collection plugin's child states, one row per state, with the
 * canonical name and a rendered state column. Row data comes from
 * CollectionPlugin.getCurrentStates. When exactly one row is selected, the plugin-type menu offers
 * an operations submenu. Each entry invokes a named MBean operation on the selected row's runtime
 * ID through the runtime MBean server, then refreshes the plugin. The view-type menu instead
 * navigates to the row's configuration or instance, and failures are reported through the
 * management console.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.GoToConfigurationAction;
import com.bradetec.ma.gui.action.GoToInstanceAction;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.table.StatusTableCellRenderer;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import modelobjects.util.swing.TableColumnAdapter;

public class CollectionContentPane extends ObjectListContentPane {

	public CollectionContentPane(IGUIPlugin plugin) {
		super(plugin);
	}
	
	/**
	 * Casts the plugin to CollectionPlugin, so this pane only works with that type. The list can
	 * be null if no fetch of states has succeeded yet.
	 */
	protected List getRowModel(IGUIPlugin plugin){
		return ((CollectionPlugin)plugin).getCurrentStates();
	}

	
	/**
	 * Returns array of items for operations' menu
	 * @return array of items for operations' menu
	 */
	protected JComponent[] getOperationsMenuItems() {
		// A CollectionComponentPlugin gets Start, Stop (confirmed) and Clear Error, and any other
		// plugin gets Shutdown and Clear Log, both confirmed. The third argument of each RowAction
		// is the MBean operation name that is later invoked.
		ArrayList menuItems = new ArrayList();
		if (getPlugin() instanceof CollectionComponentPlugin) {
			menuItems.add(new JBasicMenuItem(new RowAction(this, "Start","start")));
			menuItems.add(new JBasicMenuItem(new RowAction(this, "Stop","stop","Are you sure you want to stop component?")));
			menuItems.add(new JBasicMenuItem(new RowAction(this, "Clear Error","clearError")));
		} else {
			menuItems.add(new JBasicMenuItem(new RowAction(this, "Shutdown","shutdown","Are you sure you want to shutdown container?")));
			menuItems.add(new JBasicMenuItem(new RowAction(this, "Clear Log","clearLogFile","Are you sure you want to clear the container log file?"))); 
		}
		
		return (JComponent[])menuItems.toArray(new JComponent[menuItems.size()]);
	}
	
	/**
	 * Action backing the "Operations" submenu.
	 */
	static class OperationsAction extends BasicGuiAction {
		
		private final CollectionContentPane pane;

		public OperationsAction(CollectionContentPane pane, String actionName) {
		super(actionName);
			this.pane = pane;
		}
	}

	
	
	/**
	 * Returns array of menu items related to selected rows
	 * @param menuType - type of menu
	 * @return Array of menu items related to selected rows
	 */
	public JComponent[] getMenuItems(int menuType) {
		// With zero or several rows selected, only the parent's menu is offered, since every row
		// action reads the single selected row.
		int rowsNumber = getTable().getSelectedRowCount();
		if (rowsNumber != 1) {
			return super.getMenuItems(menuType);
		}
		// Operation items are nested under one submenu rather than returned flat.
		if (menuType == IGUIPlugin.PLUGIN_TYPE){
			JMenuItem operationsMenu = new JBasicMenu(
				new OperationsAction(this, "runtime.operations"));
			JComponent[] menuItems = getOperationsMenuItems();
			for (int i = 0;i<menuItems.length;i++){
				operationsMenu.add(menuItems[i]);
			}
			return new JComponent[]{operationsMenu};
		} else if (menuType == IGUIPlugin.VIEW_TYPE) {
			JBasicMenuItem item1,item2;
			// Each navigation item wraps a local action that resolves the selected row into a
			// configuration or instance path.
			item1 = new JBasicMenuItem(new GoToConfigurationAction(getPlugin(), new GoToConfigAction(this, getPlugin())));
			item2 = new JBasicMenuItem(new GoToInstanceAction(getPlugin(), new GoToComponentInstanceAction(this, getPlugin())));
			return new JComponent[]{item1, item2};
		}
		return super.getMenuItems(menuType);
	}

	/**
	 * Parses ID into an ObjectName and invokes the operation on the runtime MBean server. Refresh
	 * runs only if the invoke succeeds, because it sits inside the try. Any failure, including a
	 * malformed ID, is reported and null is returned.
	 */
	protected Object invokeAction(String actionName, String ID, Object[] params, String[] signature){
		Object result = null;
		try {
			MBeanServer runtimeServer = getPlugin().getPluginContext().getRuntimeContext().getMBeanServer();
			result = runtimeServer.invoke(new ObjectName(ID),actionName,params,signature);
			getPlugin().refresh();
		} catch (Throwable e) {
			MgmtConsole.getMgmtConsole().notifyMessage(
				IApplication.MESSAGE_ERROR, "Failed to perform action "+actionName, e, true);
		}
		return result;
	}

	/**
	 * Maps an IState row to a cell value chosen by the column ID given at construction.
	 */
	static class StateTableColumnAdapter extends ObjectColumnAdapter {
		
		public static final int COLUMN_NAME = 0;
		public static final int COLUMN_STATE = 1;

		private final CollectionContentPane pane;

		public StateTableColumnAdapter(CollectionContentPane pane, String columnName,int columnID, 
			int minWidth, int prefWidth, int maxWidth) {
			super(columnName, minWidth, prefWidth, maxWidth);
			this.pane = pane;
			m_columnID = columnID;
			// The state column gets the status renderer and the JLabel column class, and its cell
			// value is the whole IState, so the renderer decides how it looks.
			if (columnID == COLUMN_STATE) {
				setColumnClass(JLabel.class);
				setCellRenderer(StatusTableCellRenderer.getInstance());
			}
		}
		
		private int m_columnID = 0;

		/**
		 * Returns an empty string for a null row, a row that is not an IState, or an unknown
		 * column ID. The name column yields the runtime identity's canonical name.
		 */
		public Object getColumnValue(Object rowModel, int param) {
			String retVal = "";
			if (rowModel != null) {
				if (!(rowModel instanceof IState)) return retVal;
				IState stateModel = (IState)rowModel;
				switch (m_columnID) {
					case COLUMN_NAME: {
						return stateModel.getRuntimeIdentity().getCanonicalName();
					}
					case COLUMN_STATE: {
						return rowModel;
					}
					default: {
						return retVal;
					}
				}
			}
			return retVal;
		}
	}

	public TableColumnAdapter[] getTableColumnAdapters() {
		// The three numbers per column are minimum, preferred and maximum width, handed to
		// ObjectColumnAdapter.
		return new TableColumnAdapter[]{
			new StateTableColumnAdapter(this, "Name",StateTableColumnAdapter.COLUMN_NAME, 
				10, 200, 1000),
			new StateTableColumnAdapter(this, "State",StateTableColumnAdapter.COLUMN_STATE, 
				10, 100, 1000),
		};
	}

	protected static class GoToConfigAction extends BasicPluginAction {
		
		private final CollectionContentPane pane;

		public GoToConfigAction(CollectionContentPane pane, IGUIPlugin plugIn) {
			super(plugIn, null);
			this.pane = pane;
		}

		public boolean isEnabled() {
			return true;
		}

		/**
		 * Resolves the selected row's config identity name to view paths and opens the
		 * configuration at the first path.
		 */
		public void actionPerformed(ActionEvent e) {
			int rowIndex = pane.getTable().getSelectedRow();
			IState state = (IState)(pane.getTableModel()).getRowModel(rowIndex);
			IIdentity identity = state.getRuntimeIdentity(); 
			String fullID = identity.getConfigIdentity().getName();
			String[] paths = getContext().getViewManager().linkedObjectIDToPath(fullID);
			getContext().getWorkspace().goToConfiguration(paths[0],true);
		}
	}

	protected static class GoToComponentInstanceAction extends BasicPluginAction {
		
		private final CollectionContentPane pane;

		public GoToComponentInstanceAction(CollectionContentPane pane, IGUIPlugin plugIn) {
			super(plugIn, null);
			this.pane = pane;
		}

		public boolean isEnabled() {
			return true;
		}

		public void actionPerformed(ActionEvent ev) {
			int rowIndex = pane.getTable().getSelectedRow();
			IState state = (IState)(pane.getTableModel()).getRowModel(rowIndex);
			IIdentity identity = state.getRuntimeIdentity();
			// A component row navigates to its container's configuration path, using the
			// component's canonical name as the instance to select. Any other row navigates to its
			// own configuration path with no instance name.
			if (state instanceof IComponentState) {
				
				// the component is found under its container's node
				String fullID = getContext().getConnectionInfo().getAgentManagerConnection()
					.getContainerStateByRuntimeID(identity.getCanonicalName()).getRuntimeIdentity().getConfigIdentity().getName();
				String[] paths = getContext().getViewManager().linkedObjectIDToPath(fullID);
				getContext().getWorkspace().goToInstance(paths[0],identity.getCanonicalName(),false);

			} else {
				
				String fullID = identity.getConfigIdentity().getName();
				String[] paths = getContext().getViewManager().linkedObjectIDToPath(fullID);
				getContext().getWorkspace().goToInstance(paths[0],null,false);
			}
		}
	}

	/**
	 * Menu action that runs, on the selected row, the MBean operation named by its action command,
	 * optionally after a confirmation prompt.
	 */
	protected static class RowAction extends BasicGuiAction {

		/**
		 * A null prompt means the operation runs without asking.
		 */
		protected String m_prompt = null;
		private final CollectionContentPane pane;
		
		public RowAction(CollectionContentPane pane, String text, String actionName) {
			this(pane, text, actionName,null);
		}
		
		public RowAction(CollectionContentPane pane, String text, String actionName, String prompt) {
			super(actionName);
			this.pane = pane;
			m_prompt = prompt;
		}

		public void actionPerformed(ActionEvent ev) {
			// Defaults to YES so that unprompted actions proceed straight away.
			int ans = JOptionPane.YES_OPTION;
			if (m_prompt != null) {
				ans = MgmtConsole.getMgmtConsole().showConfirmDialog(m_prompt,
					"Perform operation", 3, 0);
			}
			if (ans == JOptionPane.YES_OPTION) {
				int rowIndex = pane.getTable().getSelectedRow();
				IState state = (IState)(pane.getTableModel()).getRowModel(rowIndex);
				IIdentity identity =  state.getRuntimeIdentity();
				String ID = state.getRuntimeIdentity().getCanonicalName();
				// An ID without an ":ID=" key gets ":ID=AGENT" appended, so an ID "x" becomes
				// "x:ID=AGENT".
				if (ID.indexOf(":ID=")==-1) {
					ID += ":ID=AGENT";
				}
				// All operations built by this pane take no arguments, so params and signature are
				// empty.
				Object[] params = new Object[]{};
				String[] signature = {};
				invokeAction(ID, params, signature);
			}
		}

		
		/**
		 * Reads the operation name back from ACTION_COMMAND_KEY and delegates to the pane. Being
		 * protected, subclasses can override how the call is dispatched.
		 */
		protected void invokeAction(String ID, Object[] params, String[] signature){
			(pane).invokeAction((String)getValue(ACTION_COMMAND_KEY), ID,params,signature);
		}
	}
}
