package com.bradetec.mf.gui.runtime.notifications;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.IWorkspaceWindow;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.INotification;
import com.bradetec.mf.common.runtime.Level;
import com.bradetec.mf.common.runtime.impl.CanonicalName;
import com.bradetec.mf.jmx.client.MFNotification;
import com.bradetec.mf.runtime.notifications.INotificationWatcher;
import com.bradetec.mf.runtime.notifications.NotificationsModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.PopupMenuShower;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * This class represents a local copy of all subscribed notifications to a 
 * domain or container.
 */
class NotificationsWatchWindow extends JMAInternalFrame //NO_UCD
							implements INotificationWatcher, NotificationListener, IWorkspaceWindow {
    
	//-----------------------------------------------------------------------------------------
	// Static features
	//-----------------------------------------------------------------------------------------

	private static final HashMap  m_watchWindows = new HashMap ();
	
	/** Factory method to retrieve watch window. */
	static NotificationsWatchWindow getWatchWindow(short scope, ObjectName mbeanName) {
		
		NotificationsWatchWindow  watchWindow = null;
		CanonicalName  cname = new CanonicalName(mbeanName.toString());
		String scopeID = null;
		// Scope 0 watches a whole domain, scope 1 one container in it, and any other value a
		// single component by its full canonical name.
		switch(scope) {
		//---- 
		case 0: scopeID = cname.getDomainName(); break;
		//----
		case 1: scopeID = cname.getDomainName() + "." + cname.getContainerName(); break;
		//----
		default: scopeID = cname.getCanonicalName(); break;
		}
		// The key is the scope number followed by the scope ID as one string, for example scope 1
		// with ID "D1.C1" gives "1D1.C1", so equal IDs at different scopes get separate windows.
		watchWindow = (NotificationsWatchWindow)m_watchWindows.get(scope + scopeID);
		if (watchWindow == null) {
			watchWindow = new NotificationsWatchWindow(scope, scopeID);
			m_watchWindows.put(scope + scopeID, watchWindow);
		}
		return watchWindow;
	}
	
	//-----------------------------------------------------------------------------------------
	// Members
	//-----------------------------------------------------------------------------------------

	private short				m_scope;
	private String				m_scopeID;
	private JRowTable			m_table;
	private HashMap				m_subscriptions = new HashMap ();		// used to track subscriptions
	private HashMap				m_modelMap = new HashMap ();			// used to track subscribed models
	
	// max # of notifications to track and display
	private int					m_maxNotifications = 10;
	// Column sizes for table display
	private static final int[][] COLUMN_SIZES = {{10,150,1000},{10,150,1000},{10,150,1000},{10,70,200},{10,70,200},{10,60,200},{10,100,200}};
	private static final int PREFERRED_HEIGHT = 300;

	//-----------------------------------------------------------------------------------------
	// Construction
	//-----------------------------------------------------------------------------------------

	/** Creates new notifications watcher window. */
	private NotificationsWatchWindow(short scope, String scopeID) {
		super("notifications.watcher"); //NOI18N
		setTitle(getTitle() + " - " + scopeID); //NOI18N
		setFrameIcon(ResourceManager.getIcon(getClass(), "Application18")); //NOI18N
		m_scope = scope;
		m_scopeID = scopeID;
	}
	
	/** Initializes the window. */
	protected void maInitialize() {
		// load preferences
		m_maxNotifications = PreferenceManager.getInstance().getInt("preferences.notifications", "maxNotifications", 200); //NOI18N
		// initialize all components
		initPanels();
	}
	
	/** Cleanup window. */
	protected void maCleanup() {
		Iterator	i = m_subscriptions.entrySet().iterator();
		Map.Entry	entry;
		String		key;
		while (i.hasNext()) {
			entry = (Map.Entry)i.next();
			key = (String)entry.getKey();
			// Relies on addWatch having stored a model entry for every source that has
			// subscriptions.
			NotificationsModel  model = (NotificationsModel)((Object[])m_modelMap.get(key))[0];
			HashMap  subscriptions = (HashMap)entry.getValue();
			Iterator  i2 = subscriptions.keySet().iterator();
			while (i2.hasNext()) {
				try {
					model.removeNotificationListener((String)i2.next(), this);
				} catch (Exception ex) {
					MgmtConsole.getMgmtConsole().notifyMessage(
						IApplication.MESSAGE_WARNING, "Failed to remove notification subscriptions", ex, true); //NOI18N
				}
			}
			// Each listener removal is attempted even when an earlier one for this source failed.
			subscriptions.clear();
		}
		// The maps are emptied whether or not every listener removal succeeded.
		m_subscriptions.clear();
		m_modelMap.clear();
		// Must build the key exactly as getWatchWindow does, or the closed window stays cached and
		// is handed out again.
		m_watchWindows.remove(m_scope + m_scopeID);
	}
	
	/** Confirm closing window. */
	public boolean canClose() {
		int  choice = JOptionPane.showConfirmDialog(this, 
				"Are you sure you want to close watcher:\n" + m_scopeID, 
				"Close Notifications Watcher", JOptionPane.YES_NO_OPTION); //NOI18N
		return (choice == JOptionPane.YES_OPTION);
	}
	
	/** Returns the menu items for the given menu type. */
	public JComponent[] getSelectedMenuItems(int menuType) {
		JComponent[] componentsToAdd = null;
		// Only menu type 2 yields items; every other type returns null. The popup menu in
		// makeTable asks for type 2.
		if (menuType == IGUIPlugin.PLUGIN_TYPE) {
			// create clear all menu
			JBasicMenu  clearAllMenu = new JBasicMenu(new ClearAction(this));
			clearAllMenu.add(new JBasicMenuItem(new ClearSelectedAction(this)));
			clearAllMenu.add(new JBasicMenuItem(new ClearSelectedTypeAction(this)));
			clearAllMenu.add(new JBasicMenuItem(new ClearAllAction(this)));
			componentsToAdd = new JComponent[] {
				new JBasicMenuItem(new OptionsAction(this)),
				new JSeparator(),
				clearAllMenu,
				new JBasicMenuItem(new RemoveWatchAction(this)),
				new JSeparator(),
				new JBasicMenuItem(new PropertiesAction(this))};
		}
		return componentsToAdd;
	}
	
	/** Returns max number of notifications to track and display. */
	int getMaxNotifications() { return m_maxNotifications; }
	
	/** Set max number of notifications to track and display. */
	void setMaxNotifications(int maxNotifications) { 
		m_maxNotifications = maxNotifications;
		// Trims the table at once to the new limit, so the table must already exist.
		enforceMaxNotifications(m_maxNotifications);
	}

	//-----------------------------------------------------------------------------------------
	// Implementation
	//-----------------------------------------------------------------------------------------

	/** Initialize the panels */
	private void initPanels() {
		//---- setup layout of window
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(makeTablePanel(), BorderLayout.CENTER);
	}

	/** Create table panel. */
	private JPanel makeTablePanel() {
		JPanel  panel = new JPanel(new BorderLayout());
		panel.add(makeTable(), BorderLayout.CENTER);
		return panel;
	}

	/** Initialize table */
	private JComponent makeTable() {
		//---- initialize main table
		TableColumnAdapter[] columnAdapters = null;	
		// Domain and container scopes can span many sources, so they add Source and Hostname
		// columns; a component scope shows only the other five.
		if (m_scope < 2) {
			columnAdapters = new TableColumnAdapter[] {
					new SourceColumnAdapter(), new HostnameColumnAdapter(),
					new NotificationColumnAdapter(), new SeverityColumnAdapter(),
					new LogTypeColumnAdapter(), new SequenceColumnAdapter(),
					new TimeColumnAdapter() };
		} else {
			columnAdapters = new TableColumnAdapter[] { new NotificationColumnAdapter(), 
					new SeverityColumnAdapter(), new LogTypeColumnAdapter(),
					new SequenceColumnAdapter(), 
					new TimeColumnAdapter() };
		}
		m_table = new JRowTable(columnAdapters);
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane sp = new JScrollPane(m_table);

		//---- create popup menu
		JPopupMenu	 popupMenu = new JPopupMenu();
		JComponent[] menuItems = getSelectedMenuItems(IGUIPlugin.PLUGIN_TYPE);
		for (int i = 0; i < menuItems.length; ++i) {
			popupMenu.add(menuItems[i]);
		}
		m_table.addMouseListener(new LocalMenuShower(this, m_table, popupMenu));
		//----
		return sp;
	}

	/** Adds interest in watching specific notifications from specific MBean sources. */
	public synchronized void addWatch(MBeanNotificationInfo notificationInfo, NotificationsModel object) {
		//---- based on scope, create notification subscription
		String  sourceObject = object.getComponentName().getCanonicalName();
		String  notificationName = notificationInfo.getName();
		// first keep tabs of subscriptions
		HashMap  subscriptions = (HashMap)m_subscriptions.get(sourceObject);
		if (subscriptions == null) {
			subscriptions = new HashMap ();
			m_subscriptions.put(sourceObject, subscriptions);
		} else if (subscriptions.containsKey(notificationName)) {
			// already watching so return quick
			return;
		}
		// else add subscription
		subscriptions.put(notificationName, notificationInfo);
		// also add subscribed object to list
		Object[]  itemList = (Object[])m_modelMap.get(sourceObject);
		if (itemList == null) {
			// Holds the model plus a one-element int array used as a mutable count of subscribed
			// types from this source.
			itemList = new Object[] {object, new int[] {0}};
			m_modelMap.put(sourceObject, itemList);
		}
		((int[])itemList[1])[0]++;
			
		try {
			// A failure is reported, and the subscription and count are rolled back.
			object.addNotificationListener(notificationName, this);
		} catch (Exception ex) {
			subscriptions.remove(notificationName);
			if (subscriptions.isEmpty()) m_subscriptions.remove(sourceObject);
			if (--((int[])itemList[1])[0] == 0) m_modelMap.remove(sourceObject);
			MgmtConsole.getMgmtConsole().notifyMessage(
				IApplication.MESSAGE_WARNING, "Failed to create notification subscription", ex, true); //NOI18N
		}
	}
	
	/** Removes interest in watching specific notifications from specific MBean sources.	*/
	private synchronized void removeWatch(NotificationValue notification) {
		Notification value = notification.getValue();
		// The source's string form must equal the canonical name addWatch used as the key, or
		// nothing is found.
		String  sourceObject = value.getSource().toString();
		boolean removalFailed = false;
		// first keep tabs of subscriptions
		HashMap  subscriptions = (HashMap)m_subscriptions.get(sourceObject);
		if (subscriptions != null) {
			// check if subscription stored
			if (subscriptions.remove(value.getType()) == null) {
				// mark that we are removing something not in tracking
				removalFailed = true;
			}
			// if no subscriptions left, remove
			if (subscriptions.size() == 0) {
				m_subscriptions.remove(sourceObject);
			}
		}
		// remove from item list if item being tracked
		Object[]  itemList = (Object[])m_modelMap.get(sourceObject);
		if (itemList != null) {
			NotificationsModel  object = (NotificationsModel)itemList[0];
			// When the type was not tracked the count is left alone, yet listener removal below is
			// still attempted.
			if (!removalFailed) {
				// remove subscription from object
				((int[])itemList[1])[0]--;
				// Once the count reaches zero the model is forgotten, matching the subscriptions
				// entry dropped above.
				if (((int[])itemList[1])[0] == 0) {
					m_modelMap.remove(sourceObject);
				}
			}
			// remove notification
			try {
				object.removeNotificationListener(value.getType(), this);
			} catch (Exception ex) {
				MgmtConsole.getMgmtConsole().notifyMessage(
					IApplication.MESSAGE_WARNING, "Failed to remove notification subscriptions", ex, true); //NOI18N
			}
		}
	}
	
	/** Removes the given notification from the table. */
	private synchronized void clearSelectedNotification(NotificationValue value) {
		ModelListTableModel  model = m_table.getModelListTableModel();
		// Deletes the row holding this exact wrapper object.
		model.delete(value);
	}
	
	/** Removes all notifications with matching type from the table. */
	private synchronized void clearSelectedTypeNotifications(NotificationValue value) {
		ModelListTableModel  model = m_table.getModelListTableModel();
		String  type = value.getValue().getType();
		// Walks backwards so deleting a row does not shift the rows still to be checked.
		for (int i = model.getRowCount()-1; i >= 0; --i) {
			NotificationValue  n = (NotificationValue)model.getRowModel(i);
			if (n.getValue().getType().equals(type)) {
				model.deleteRow(i);
			}
		}
	}
	/** Removes all notifications from the table. */
	private synchronized void clearAllNotifications() {
		ModelListTableModel  model = m_table.getModelListTableModel();
		model.clear();
	}

	/** Returns the scope of the watch */
	public short getWatchScope() { return m_scope; }

	/** Handles notification events generated by the Agent. */
	public synchronized void handleNotification(Notification notification, Object handback) {
		String  sourceObject = notification.getSource().toString();
		HashMap  subscriptions = (HashMap)m_subscriptions.get(sourceObject);
		// Notifications for a source or type no longer tracked, such as ones arriving after
		// removeWatch, are dropped here.
		if (subscriptions == null) {
			// not watching for this event so return
			return;
		}
		if (!subscriptions.containsKey(notification.getType())) {
			// not watching for this type of event so return
			return;
		}
		// else add event to internal table
		NotificationValue  value = new NotificationValue(notification);
		// ensure we are tracking the max # of notifications only
		enforceMaxNotifications(m_maxNotifications-1);
		m_table.getModelListTableModel().insertRowMaintainSort(value);
	}
	
	/** Returns the selected row's cell value. */
	private NotificationValue getSelectedRowValue() {
		int selectedRow = m_table.getSelectedRow();
		if (selectedRow == -1) {
			return null;
		}
		return (NotificationValue)m_table.getModelListTableModel().getRowModel(selectedRow);
	}

	/** Ensure that the max number of notifications specified is not exceeded. */
	private synchronized void enforceMaxNotifications(int maxNotifications) {
		ModelListTableModel  model = m_table.getModelListTableModel();
		// Each pass scans every row for the oldest timestamp and deletes only that row, so
		// lowering the limit by n rows costs n full scans.
		while (model.getRowCount() > maxNotifications) {
			NotificationValue  candidate = null;
			for (Iterator i = model.getContents().iterator(); i.hasNext(); ) {
				NotificationValue  notification = (NotificationValue)i.next();
				// The strict comparison keeps the first row found when timestamps tie.
				if (candidate == null || candidate.getValue().getTimeStamp() > notification.getValue().getTimeStamp()) {
					candidate = notification;
				}
			}
			// remove candidate
			model.delete(candidate);
		}
	}

	/** Shows notification attributes in a PropertiesSheet */
	final void showPropertiesDialog() {
		try {
			// retrieve parent frame
			JMAFrame frame = (JMAFrame)SwingUtilities.getAncestorOfClass(JMAFrame.class, this);
			// With no selected row this throws, and the catch reports it as a failure.
			NotificationAttributesSheet sheet = new NotificationAttributesSheet(frame, getSelectedRowValue().getValue());
			sheet.setVisible(true);
		} catch (Exception ex) {
			MgmtConsole.getMgmtConsole().notifyMessage(
				IApplication.MESSAGE_WARNING, "Failed to show notification properties", ex, true); //NOI18N
		}
	}

	//-----------------------------------------------------------------------------------------
	// Inner Types
	//-----------------------------------------------------------------------------------------

	/**
	 *  Wrapper around notifications for display purposes.
	 */
	private static class NotificationValue {
		private Notification		m_value;

		/** Creates new instance. */
		private NotificationValue(Notification value) {
			m_value = value;
		}
		
		/** Returns value. */
		private Notification getValue() {
			return m_value;
		}
		
		/** Returns source of notification. */
		private String getSource() {
			return m_value.getSource().toString();
		}
		
		/** Returns host associated with notification source. */
		private String getHost() {
			// Plain JMX notifications carry no host, so "n/a" is shown.
			if (m_value instanceof INotification) return ((INotification)m_value).getSourceHost();
			else return "n/a";
		}
		
		/** Returns notification type of this value. */
		private String getNotification() {
			return m_value.getType();
		}
		
		/** Returns the severity of this value. */
		private String getSeverity() {
			// The severity is used as an index into the level text table.
			if (m_value instanceof INotification) return Level.LEVEL_TEXT[((INotification)m_value).getSeverity()];
			else return "n/a";
		}
		
		/** Returns the log type of this value. */
		private String getLogType() {
			// The log type is used as an index into the log type text table.
			if (m_value instanceof INotification) return INotification.LOGTYPE_TEXT[((INotification)m_value).getLogType()];
			else return "n/a";
		}
		
		/** Returns the sequence # of value. */
		private Long getSequence() {
			// Notifications without a sequence number all sort as 0.
			if (m_value instanceof INotification) return new Long(((INotification)m_value).getSequenceNumber());
			else return new Long(0);
		}
		
		/** Returns the time of the value. */
		private Long getTime() {
			return new Long(m_value.getTimeStamp());
		}

	}
	
	//----
	// Table Column Adapters
	//----

	private static class SourceColumnAdapter extends TableColumnAdapter { //NO_UCD
		SourceColumnAdapter() {
			// Each row of COLUMN_SIZES holds three widths and is tied to one adapter class, in the
			// order Source, Hostname, Notification, Severity, Log Type, Sequence, Time, not to its
			// column position.
			super("Source", false, String.class, COLUMN_SIZES[0][0], COLUMN_SIZES[0][1], COLUMN_SIZES[0][2]); //NOI18N
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) { return ((NotificationValue)row).getSource(); }
		public void setColumnValue(Object row, Object value) {}
    }

	private static class HostnameColumnAdapter extends TableColumnAdapter { //NO_UCD
		HostnameColumnAdapter() {
			super("Hostname", false, String.class, COLUMN_SIZES[1][0], COLUMN_SIZES[1][1], COLUMN_SIZES[1][2]); //NOI18N   
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) { return ((NotificationValue)row).getHost(); }
		public void setColumnValue(Object row, Object value) {}
    }

	private static class NotificationColumnAdapter extends TableColumnAdapter { //NO_UCD
		NotificationColumnAdapter() {
			super("Notification", false, String.class, COLUMN_SIZES[2][0], COLUMN_SIZES[2][1], COLUMN_SIZES[2][2]); //NOI18N   
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) { return ((NotificationValue)row).getNotification(); }
		public void setColumnValue(Object row, Object value) {}
    }

	private	static class	SeverityColumnAdapter extends	TableColumnAdapter { //NO_UCD
		SeverityColumnAdapter() {
			super("Severity",	false,	String.class, COLUMN_SIZES[3][0], COLUMN_SIZES[3][1], COLUMN_SIZES[3][2]); //NOI18N		
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) {	return ((NotificationValue)row).getSeverity();	} 
		public void setColumnValue(Object row,	Object value) {}
  }

	private	static class	LogTypeColumnAdapter extends	TableColumnAdapter { //NO_UCD
		LogTypeColumnAdapter() {
			super("Log Type",	false,	String.class,	COLUMN_SIZES[4][0], COLUMN_SIZES[4][1], COLUMN_SIZES[4][2]); //NOI18N		
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) {	return ((NotificationValue)row).getLogType();	} 
		public void setColumnValue(Object row,	Object value) {}
  }

	private	static class	SequenceColumnAdapter extends	TableColumnAdapter { //NO_UCD
		SequenceColumnAdapter() {
			super("Sequence",	false,	Long.class,	COLUMN_SIZES[5][0], COLUMN_SIZES[5][1], COLUMN_SIZES[5][2]); //NOI18N		
			setColumnSortable(true); 
		}
		public Object getColumnValue(Object row, int col) { return ((NotificationValue)row).getSequence(); } 
		public void setColumnValue(Object row,	Object value) {}
  }

	private	static class	TimeColumnAdapter extends	TableColumnAdapter { //NO_UCD
		TimeColumnAdapter() {
			super("Date & Time",	false,	Long.class,	COLUMN_SIZES[6][0], COLUMN_SIZES[6][1], COLUMN_SIZES[6][2]); //NOI18N		
			setColumnSortable(true); 
			setCellRenderer(Helper.getDateTimeTableCellRenderer());
		}
		public Object getColumnValue(Object row, int col) { return ((NotificationValue)row).getTime(); } 
		public void setColumnValue(Object row,	Object value) {}
  }

	//----
	// Actions used by the notifications watch window
	//----
	private static class ClearAction extends BasicGuiAction { //NO_UCD
		private final NotificationsWatchWindow watchWindow;
		public ClearAction(NotificationsWatchWindow tableWindow) { 
			super("NotificationsWatchWindow.clear"); //NOI18N	
			watchWindow = tableWindow; 
		}
		public void actionPerformed(ActionEvent e) {}
		public boolean isEnabled() {
			// need at least 1 row
			return watchWindow.m_table.getRowCount() > 0;
		}
	}	// end inner class ClearAction

	private static class ClearSelectedAction extends BasicGuiAction { //NO_UCD
		private final NotificationsWatchWindow watchWindow;
		public ClearSelectedAction(NotificationsWatchWindow tableWindow) { 
			super("NotificationsWatchWindow.clearSelected"); //NOI18N	
			watchWindow = tableWindow; 
		}
		public void actionPerformed(ActionEvent e) {
			// Passes the selected row, which isEnabled has checked is present.
			watchWindow.clearSelectedNotification(watchWindow.getSelectedRowValue());
		}
		public boolean isEnabled() {
			return watchWindow.getSelectedRowValue() != null;
		}
	}	// end inner class ClearSelectedAction
	
	private static class ClearSelectedTypeAction extends BasicGuiAction { //NO_UCD
		private final NotificationsWatchWindow watchWindow;
		public ClearSelectedTypeAction(NotificationsWatchWindow tableWindow) { 
			super("NotificationsWatchWindow.clearSelectedType"); //NOI18N	
			watchWindow = tableWindow; 
		}
		public void actionPerformed(ActionEvent e) {
			watchWindow.clearSelectedTypeNotifications(watchWindow.getSelectedRowValue());
		}
		public boolean isEnabled() {
			return watchWindow.getSelectedRowValue() != null;
		}
	}	// end inner class ClearSelectedTypeAction

	private static class ClearAllAction extends BasicGuiAction { //NO_UCD
		private final NotificationsWatchWindow watchWindow;
		public ClearAllAction(NotificationsWatchWindow tableWindow) { 
			super("NotificationsWatchWindow.clearAll"); //NOI18N	
			watchWindow = tableWindow; 
		}
		public void actionPerformed(ActionEvent e) {
			watchWindow.clearAllNotifications();
		}
		public boolean isEnabled() {
			return watchWindow.m_table.getRowCount() > 0;
		}
	}	// end inner class ClearAllAction

	private static class RemoveWatchAction extends BasicGuiAction { //NO_UCD
		private final NotificationsWatchWindow watchWindow;
		public RemoveWatchAction(NotificationsWatchWindow tableWindow) { 
			super("NotificationsWatchWindow.remove"); //NOI18N	
			watchWindow = tableWindow; 
		}
		public void actionPerformed(ActionEvent e) {
			watchWindow.removeWatch(watchWindow.getSelectedRowValue());
		}
		/**
		 * Enabled only while the selected row's source and type are still subscribed.
		 */
		public boolean isEnabled() {
			NotificationValue  notification = watchWindow.getSelectedRowValue();
			if (notification != null) {
				Notification value = notification.getValue();
				String  sourceObject = value.getSource().toString();
				HashMap  subscriptions = (HashMap)watchWindow.m_subscriptions.get(sourceObject);
				if (subscriptions != null && subscriptions.get(value.getType()) != null) {
					return true;
				}
			}
			return false;
		}
	}

	static class OptionsAction extends BasicGuiAction { //NO_UCD
		final NotificationsWatchWindow watchWindow;
		/** Constructor */
		public OptionsAction(NotificationsWatchWindow watchWindow) { 
			super("NotificationsWatchWindow.options"); //NOI18N	
			this.watchWindow = watchWindow; 
		}		
		/** Action processor */
		public void actionPerformed(ActionEvent e) {
			// Defers building the sheet until the current menu event has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// retrieve parent frame
						JMAFrame  frame = (JMAFrame)SwingUtilities.getAncestorOfClass(JMAFrame.class, watchWindow);
						WatchPropSheet sheet = new WatchPropSheet(frame);
						// edit instance
						sheet.editInstance(null, sheet.new Model(watchWindow), false);
						// display the properties
						sheet.setVisible(true);
					} catch (Exception ex) {
						MgmtConsole.getMgmtConsole().notifyMessage(
							IApplication.MESSAGE_WARNING, "Failed to edit notification watch properties", ex, true); //NOI18N
					}
				}
			});
		}
	}	// end inner class OptionsAction


	/**
	 *  Action to handle the Properties menu.
	 *  The action will display the properties for a single selected object
	 */
	static class PropertiesAction extends BasicGuiAction { //NO_UCD
		final NotificationsWatchWindow watchWindow;
		/** Constructor */
		public PropertiesAction(NotificationsWatchWindow watchWindow) { 
			super("NotificationsWatchWindow.properties"); //NOI18N	
			this.watchWindow = watchWindow;
		}
		
		/** Action Processor */
		public void actionPerformed(ActionEvent ae) {
			//----
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					watchWindow.showPropertiesDialog();
				}
			});
		}
		/** @see javax.swing.Action#isEnabled() */
		public boolean isEnabled() {
			NotificationValue  notification  = watchWindow.getSelectedRowValue();
			// Properties can be shown only for MFNotification rows.
			if (notification != null && (Object)notification.getValue() instanceof MFNotification) {
				return true;
			}
			return false;
		}
	}	// end class PropertiesAction
	
	/** Enables the popup menu for the notifications table.
	 */
	static class LocalMenuShower extends PopupMenuShower {
		final NotificationsWatchWindow	watchWindow;

		/** Constructor */
		LocalMenuShower(NotificationsWatchWindow watchWindow, JTable table, JPopupMenu popupMenu) {
			super(table,popupMenu);
			this.watchWindow = watchWindow;
		}

		/** Used to check if we should handle the popup menu.
		* @param e a mouse button is a possible popup menu trigger
		*/
    protected void showMenuIfPopupTrigger(MouseEvent e) {
			JPopupMenu popupMenu = getPopupMenu();
			if (popupMenu == null || !popupMenu.isPopupTrigger(e)) {
				return;
			}
			Component c = e.getComponent();
			if (c instanceof JTable) {
				// ensure a row is selected
				JTable	table = (JTable)c;
				Point	point = new Point(e.getX(), e.getY());
				// With nothing selected, the row under the pointer is selected first so the menu
				// has a target.
				if (table.getSelectedRowCount() == 0) {
					int r = table.rowAtPoint(point);
					if (r >= 0) {
						table.setRowSelectionInterval( r , r );
					}
				}
				// make sure we are within a selection
				if (!table.isRowSelected(table.rowAtPoint(point))) {
					return;
				}
			} else if (c instanceof JViewport) {
				// processing click not within any rows
				getTable().clearSelection();
			}
			// enable all the menu items based on current selections
			for(int i=0; i < popupMenu.getComponentCount(); i++) {
				Component comp = popupMenu.getComponent(i);
				if (comp instanceof AbstractButton) {
					Action action = ((AbstractButton)comp).getAction();
					if (action != null) { comp.setEnabled(action.isEnabled()); }
				}
			}

			// only show the menu if it contains something
			if (popupMenu.getComponentCount() > 0) {
				// show the menu
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
				// ensure popup menu is fully on screen
				ensurePopupFullyOnScreen(e);
			}
    }

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		public void mouseClicked(MouseEvent e) {
			// Opens properties on a double click only when exactly one row is selected.
			if (e.getClickCount() == 2 && e.getComponent() instanceof JTable 
				&& getTable().getSelectedRowCount() == 1) {
				// only do action for double click
				SwingUtilities.invokeLater(new Runnable() { 
					public void run() { watchWindow.showPropertiesDialog(); }});
			}
		}
		
	}
}	// end class NotificationsWatchWindow
