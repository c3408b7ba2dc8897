/*
 * Shows live metric values in one internal frame per watch scope and scope id, and getWatchWindow
 * keeps those frames in a static map. addWatch subscribes the frame as a value listener on a
 * MetricsModel and adds a MetricValue row. It records the row under component name and metric id,
 * and counts watches per component alongside the model. valueUpdated writes incoming values into
 * the matching row and repaints. removeWatch, run from the popup's remove action, undoes one row's
 * bookkeeping, and maCleanup unsubscribes everything and drops the frame from the map. The table
 * built by maInitialize must exist before addWatch or the popup code run.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.IWorkspaceWindow;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.runtime.impl.CanonicalName;
import com.bradetec.mf.runtime.metrics.IMetricWatcher;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.metrics.ValueUpdatedEvent;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.ObjectName;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import modelobjects.util.swing.PopupMenuShower;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * An internal frame providing real-time updates to any metrics that
 * are being watched.
 *
 */
class MetricsWatchWindow extends JMAInternalFrame
							implements IMetricWatcher,
										IWorkspaceWindow
{
							
	// static map of open watch windows, indexed by watch scope and scope id
	private static final HashMap m_watchWindows = new HashMap();
	
	/**
	 * Scope 0 is domain, 1 is container, and 2 or any other value is component, matching the
	 * switch in getWatchWindow.
	 */
	private short 	m_scope;
	private String	m_scopeID;
	private JRowTable			m_table;
	/**
	 * Maps a component ObjectName to an inner HashMap of IMetricIdentity to its MetricValue row.
	 */
	private HashMap				m_subscriptions = new HashMap();
	/**
	 * Maps a component ObjectName to { MetricsModel, int[1] }. The one-element array is a count of
	 * watched metrics on that component, changed in place.
	 */
	private HashMap				m_modelMap = new HashMap();
	/**
	 * A single shared action; enableMenuItems recognises its menu items by comparing against this
	 * exact instance.
	 */
	private RemoveWatchAction	m_removeWatchAction = new RemoveWatchAction(this);
		
	/**
	 * Each row holds three widths, passed in order to one adapter's constructor. Rows are used by
	 * adapter type (source, metric, value, date and time), not by column position.
	 */
	private static final int[][] COLUMN_SIZES =
	{
		{ 10, 200, 800 }, // source
		{ 10, 200, 1000 }, // metric
		{ 10, 70, 200 }, // value
		{ 10, 100, 200 },  // date and time
	};
	
	private static final int PREFERRED_HEIGHT = 300;
	
		
	/**
	 * Derives the scope id and returns the existing window for the key, or creates and registers a
	 * new one. For example, scope 1 on a name with domain d1 and container c1 gives scope id
	 * "d1.c1" and key "1d1.c1".
	 */
	static MetricsWatchWindow getWatchWindow(short scope, ObjectName id)
	{
		MetricsWatchWindow ret = null;
		
		CanonicalName cid = new CanonicalName(id.toString());
		
		// get name of component that the watch is being performed on within given scope
		String scopeID = null;
        switch ( scope )
		{
		case 0: // domain
			scopeID = cid.getDomainName();
			break;
		case 1: // container
			scopeID = cid.getDomainName() + "." + cid.getContainerName();
			break;
		case 2: // component
		default:
			scopeID = cid.getCanonicalName();
			break;
		}

		// The key is the scope number followed by the scope id, the same form maCleanup uses to
		// remove it.
		ret = (MetricsWatchWindow)m_watchWindows.get("" + scope + scopeID);
		if ( ret == null )
		{
			ret = new MetricsWatchWindow(scope, scopeID);
			m_watchWindows.put("" + scope + scopeID, ret);
		}
		return ret;
	}

	private MetricsWatchWindow(short scope, String scopeID)
	{
		super("metrics.watcher");
		// The title from the "metrics.watcher" resource gets the scope id appended so windows for
		// different scopes can be told apart.
		setTitle(getTitle() + " - " + scopeID);
		setFrameIcon(ResourceManager.getIcon(this.getClass(), "Application18"));
		
		m_scope = scope;
		m_scopeID = scopeID;
	}
	
	protected void maInitialize()
	{
		getContentPane().add(new JScrollPane(makeTable()));
	}
	
	/**
	 * Each key in m_subscriptions has a matching m_modelMap entry, because addWatch creates them
	 * together; the model from that entry is used to unregister every watched metric. Removing the
	 * registry entry makes the next getWatchWindow for this key build a fresh window.
	 */
	protected void maCleanup()
	{
		Object[] objs;
		
		Set entries = m_subscriptions.entrySet();
		Iterator it = entries.iterator();
		while ( it.hasNext() )
		{
		    Map.Entry entry = (Map.Entry)it.next();

		    ObjectName id = (ObjectName)entry.getKey();

		    objs = (Object[])m_modelMap.get(id);
		    MetricsModel model = (MetricsModel)objs[0];

		    HashMap watches = (HashMap)entry.getValue();
		    Set metricIds = watches.keySet();
		    Iterator it2 = metricIds.iterator();
		    while ( it2.hasNext() )
		    {
		        IMetricIdentity mid = (IMetricIdentity)it2.next();
		        model.removeValueListener(mid, this);
		    }

		    watches.clear();
		}
		
		m_subscriptions.clear();
		m_modelMap.clear();
		m_watchWindows.remove("" + m_scope + m_scopeID);
	}
	
	public boolean canClose() {
		int result = JOptionPane.showConfirmDialog(
							this,
							"Are you sure you want to close watcher:\n" + m_scopeID,
							"Close Metrics Watcher",
							JOptionPane.YES_NO_OPTION);
		// Only an explicit Yes allows the close; No or dismissing the dialog returns false.
		return ( result == JOptionPane.YES_OPTION );
	}
	
	/**
	 * Returns the single remove item only for PLUGIN_TYPE and null for any other type; makeTable
	 * asks for PLUGIN_TYPE, so its array is never null.
	 */
	public JComponent[] getSelectedMenuItems(int menuType) {

		JComponent[] menuItems = null;		
		// 2: popup menu
		if (menuType == IGUIPlugin.PLUGIN_TYPE ) {
			menuItems = new JComponent[] {new JBasicMenuItem(m_removeWatchAction)};		
			// set the enable/disable state.
			enableMenuItems(menuItems);
		}
		return menuItems;
	}	

	/**
	 * The remove item is enabled only while a row is selected; items bound to any other action are
	 * left unchanged.
	 */
	private synchronized void enableMenuItems(JComponent[] menuItems) {
		boolean enabled = false;
		if ( getSelectedRowValue() != null ) {
			enabled = true;
		}
		
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] instanceof JMenuItem )
			{
				if( ((JMenuItem)menuItems[i]).getAction() == m_removeWatchAction )
					((JMenuItem)menuItems[i]).setEnabled(enabled);
				
			}			
		}
	}
	
	private MetricValue getSelectedRowValue() {
			    	
    	int count = m_table.getSelectedRow();
    	
    	// -1 means nothing is selected, so callers get null.
    	if (count == -1) {
    		return null;
    	}	
    	
    	return (MetricValue)m_table.getModelListTableModel().getRowModel(count);		
	}
	
	private JTable makeTable()
	{
		// component-scoped watchers have no source column
			TableColumnAdapter[] adapters = 
				new TableColumnAdapter[(m_scope == 2) ? 3 : 4];
			int col = 0;
			// With scope 2 the array has three slots and fills Metric, Value, Date & Time.
			// Otherwise it has four and fills Source, Metric, Value, Date & Time.
			adapters[col++] = (adapters.length == 4) ? new SourceColumnAdapter() : new MetricColumnAdapter();
			adapters[col++] = (adapters.length == 4) ? new MetricColumnAdapter() : new ValueColumnAdapter();
			adapters[col++] = (adapters.length == 4) ? new ValueColumnAdapter() : new CurrencyColumnAdapter();
			if (adapters.length == 4)
			    adapters[col++] = new CurrencyColumnAdapter();
		
		m_table = new JRowTable(adapters);
		// Single selection means the remove action always acts on exactly the one selected row.
		m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       
        // Create the popup menu.
        JPopupMenu popup = new JPopupMenu();
        JComponent[] menuItems = getSelectedMenuItems(IGUIPlugin.PLUGIN_TYPE);
        
        for(int k = 0; k < menuItems.length; k++) {
        	popup.add(menuItems[k]);
        }
        
        // Refresh the enabled state of the menu items whenever the popup is shown.
        popup.addPopupMenuListener(new PopupMenuListener() {
            // The items are gathered back from the popup and the enable rule is reapplied, so
            // their state matches the selection at the moment the menu opens.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            	JPopupMenu p = (JPopupMenu)e.getSource();
            	JComponent[] menuItems = new JComponent[p.getComponentCount()];
            	
            	for(int j = 0; j < menuItems.length; j++) {
            		menuItems[j] = (JComponent)p.getComponent(j);
            	}

            	enableMenuItems(menuItems);
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {            	
            }
            public void popupMenuCanceled(PopupMenuEvent e) {            	
            }
        });

        m_table.addMouseListener(new PopupMenuShower(m_table, popup));        
		
		return m_table;
	}
	
	/**
	 * A second watch for the same component and metric is ignored: no new row, listener or count
	 * change. For a component, the model passed with its first watch is the one stored and later
	 * used for unregistering. For example, two distinct metrics on one component leave its count
	 * at 2.
	 */
	public void addWatch(IMetricIdentity id, MetricsModel model)
	{
		ObjectName componentId = model.getComponentName();
		HashMap watches = (HashMap)m_subscriptions.get(componentId);
		if ( watches == null )
		{
			watches = new HashMap();
			m_subscriptions.put(componentId, watches);
		}
		
		if ( (MetricValue)watches.get(id) == null )
		{
			Object[] objs = (Object[])m_modelMap.get(componentId);
			if ( objs == null )
			{
				objs = new Object[] { model, new int[] { 0 } };
				m_modelMap.put(componentId, objs);
			}
			++(((int[])objs[1])[0]);
			
			MetricValue value = new MetricValue(componentId, id);
			watches.put(id, value);
			// Inserting while keeping the sort keeps the new row in the table's current sort
			// order.
			m_table.getModelListTableModel().insertRowMaintainSort(value);
			// The listener is registered only after the row is in place, so valueUpdated can find
			// it as soon as updates arrive.
			model.addValueListener(id, this);
		}
	}
	
	/**
	 * Undoes addWatch for one row. It drops the inner map when its last metric goes, and it drops
	 * the model entry when the count falls to 0; for example, a count of 2 becomes 1 and the entry
	 * stays. Then it unregisters the listener and deletes the row.
	 */
	private void removeWatch(MetricValue value)
	{
		ObjectName componentId = value.source;
		IMetricIdentity id = value.metric;

		HashMap watches = (HashMap)m_subscriptions.get(componentId);
		watches.remove(id);
		if ( watches.size() == 0 )
			m_subscriptions.remove(componentId);
		
		Object[] objs = (Object[])m_modelMap.get(componentId);
		MetricsModel model = (MetricsModel)objs[0];
		
		--(((int[])objs[1])[0]);
		if ( ((int[])objs[1])[0] == 0 )
			m_modelMap.remove(componentId);
		
		model.removeValueListener(id, this);
		
		m_table.getModelListTableModel().delete(value);
	}
	
	public short getWatchScope()
	{
		return m_scope;
	}

	public void valueUpdated(ValueUpdatedEvent event)
	{
		// Rows are found by the event's source component name and metric id; events for anything
		// not watched are ignored.
		HashMap watches = (HashMap)m_subscriptions.get(event.getSource());
		if ( watches != null )
		{
			MetricValue value = (MetricValue)watches.get(event.getMetricId());
			if ( value != null )
			{
				// The row object is updated in place; firing a rows-updated event makes the table
				// repaint the new values.
				value.value = event.getValue();
				value.currency = event.getCurrencyTimestamp();
				
				// The row's index is not tracked, so every row is marked updated for repainting.
				m_table.getModelListTableModel().fireTableRowsUpdated(0, m_table.getModelListTableModel().getRowCount() - 1);
			}
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   SourceColumnAdapter definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class SourceColumnAdapter extends TableColumnAdapter
	{
		SourceColumnAdapter()
		{
			// Each adapter reads one MetricValue field through its getter, and its setColumnValue
			// ignores edits.
			super("Source", false, String.class, COLUMN_SIZES[0][0], COLUMN_SIZES[0][1], COLUMN_SIZES[0][2]);
			setColumnSortable(true);
		}
		
		public Object getColumnValue(Object row, int columnIndex)
		{
			MetricValue mv = (MetricValue)row;
			return mv.getSource();
		}

		public void setColumnValue(Object row, Object value)
		{
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   MetricColumnAdapter definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class MetricColumnAdapter extends TableColumnAdapter
	{
		MetricColumnAdapter()
		{
			super("Metric", false, String.class, COLUMN_SIZES[1][0], COLUMN_SIZES[1][1], COLUMN_SIZES[1][2]);
			setColumnSortable(true);
		}
		
		public Object getColumnValue(Object row, int columnIndex)
		{
			MetricValue mv = (MetricValue)row;
			return mv.getMetric();
		}

		public void setColumnValue(Object row, Object value)
		{
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   ValueColumnAdapter definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class ValueColumnAdapter extends TableColumnAdapter
	{
		ValueColumnAdapter()
		{
			super("Value", false, Long.class, COLUMN_SIZES[2][0], COLUMN_SIZES[2][1], COLUMN_SIZES[2][2]);
			setColumnSortable(true);
		}
		
		public Object getColumnValue(Object row, int columnIndex)
		{
			MetricValue mv = (MetricValue)row;
			return mv.getValue();
		}

		public void setColumnValue(Object row, Object value)
		{
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   CurrencyColumnAdapter definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class CurrencyColumnAdapter extends TableColumnAdapter
	{
		CurrencyColumnAdapter()
		{
			super("Date & Time", false, Long.class, COLUMN_SIZES[3][0], COLUMN_SIZES[3][1], COLUMN_SIZES[3][2]);
			setColumnSortable(true);
			// The date-time renderer formats the long currency timestamp stored by valueUpdated.
			setCellRenderer(Helper.getDateTimeTableCellRenderer());
		}
		
		public Object getColumnValue(Object row, int columnIndex)
		{
			MetricValue mv = (MetricValue)row;
			return mv.getCurrency();
		}

		public void setColumnValue(Object row, Object value)
		{
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   MetricValue definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class MetricValue
	{
		/**
		 * A mutable row object. Source and metric are fixed when the row is created, while value
		 * and currency stay 0 until the first update overwrites them.
		 */
		ObjectName source;
		IMetricIdentity metric;
		long value;
		long currency;
		
		private MetricValue(ObjectName sourceID, IMetricIdentity metricId)
		{
			source = sourceID;
			metric = metricId;
		}
		
		private String getSource()
		{
			return source.toString();
		}
		
		private String getMetric()
		{
			return metric.toString();
		}
		
		/**
		 * Values are boxed to Long to match the Long.class type declared by the value and
		 * date-time columns.
		 */
		private Long getValue()
		{
			return new Long(value);
		}
		
		private Long getCurrency()
		{
			return new Long(currency);
		}
	}
	
	
	/*****************************************************************************
	 *****************************************************************************
	 ****
	 ****   RemoveWatchAction definition
	 ****
	 *****************************************************************************
	 *****************************************************************************/
	
	private static class RemoveWatchAction extends BasicGuiAction
	{
		/**
		 * Holds the owning window so the action can read its current selection and remove that
		 * row.
		 */
		private final MetricsWatchWindow watchWindow;
		
		public RemoveWatchAction(MetricsWatchWindow window)
		{
			super("MetricsWatchWindow.remove");
			watchWindow = window;
		}
		
		public boolean isEnabled()
		{
			// Reports disabled whenever no row is selected, whatever the base enabled flag says.
			if( watchWindow.getSelectedRowValue() == null )
				return false;

			return super.isEnabled();
		}
		
		public void actionPerformed(ActionEvent event)
		{
			watchWindow.removeWatch(watchWindow.getSelectedRowValue());
		}
	}
}
