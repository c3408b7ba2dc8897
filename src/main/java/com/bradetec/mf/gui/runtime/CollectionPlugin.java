/*
 * Runtime plugin for a collection that fetches the collection's child states from the
 * agent-manager proxy, keyed by the plugin ID, and caches them in m_childrenStates. A combined
 * state for the plugin is derived from that cache. The plugin registers as a state-change listener
 * on construction, and cleanup unregisters it. Events replace cached entries whose state differs
 * and push the list into the shown content pane. Collection-wide operations go through the proxy's
 * invoke, with errors reported to the console.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.domain.StateChangeEvent;
import com.bradetec.ma.gui.domain.StateChangeListener;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.util.StateHelper;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.ICollectiveOpStatus;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.common.runtime.impl.ComponentState;
import com.bradetec.mf.common.runtime.impl.ContainerState;
import com.bradetec.mf.mgmtapi.runtime.IAgentManagerProxy;
import com.bradetec.mf.mgmtapi.runtime.ProxyRuntimeException;

import java.util.ArrayList;
import java.util.List;

import javax.management.RuntimeOperationsException;
import javax.swing.JComponent;
import javax.swing.tree.DefaultTreeModel;

public abstract class CollectionPlugin extends DefaultGUIRuntimePlugin implements StateChangeListener {
	
	protected String m_collectionID;
	protected IAgentManagerProxy m_agentManager; 


	public CollectionPlugin(IGUIPluginContext context, String pluginID,
			IPluginFactory factory) {
		super(context, pluginID, factory);
		// The plugin ID doubles as the collection's config ID used for every proxy call.
		m_collectionID = pluginID;
		m_agentManager = context.getViewManager().getDomainModel().getAgentManager();
		
		// Events can arrive before any states are fetched, and stateChanged ignores them until the
		// cache is filled.
		context.getConnectionInfo().getAgentManagerConnection().addStateChangeListener(this);
	}
	
	public void cleanup(){
		// Unregisters before the parent cleanup so no further events reach this plugin.
		m_context.getConnectionInfo().getAgentManagerConnection().removeStateChangeListener(this);
		
		super.cleanup();
	}
	
	public String getName(){
		return super.getName();
	}

	public IContentPane getPluginContentPane() { 
		return new CollectionContentPane(this);
	}
	
	/**
	 * Created lazily by getState and then reused.
	 */
	private CollectionState m_state;
	public final class CollectionState implements IState{
		private CollectionState(){}
		public IIdentity getRuntimeIdentity(){ return null; }
		public String getStateString(){ return null; }
		/**
		 * Triggers a fetch if nothing is cached. Returns 0 if the cache is still null, otherwise
		 * the states combined by StateHelper.
		 */
		public short getState() {	//returns collective state
			if (m_childrenStates == null){
				getCurrentStates();
			}
			if (m_childrenStates == null){
				return 0;
			}
			IState[] states = new IState[m_childrenStates.size()];
			m_childrenStates.toArray(states);
			return StateHelper.getCombinedState(states);			
		}
	}
	
	public IState getState(){
		if (m_state == null)
			m_state = new CollectionState();
		return m_state;
	}
	public boolean hasState() { return true; }

	public String getCollectionConfigID(){
		return m_collectionID;
	}

	/*
	 * Returns collective states of children components.  
	 * States are obtained from the agent manager proxy. 
	 */
	private List m_childrenStates;
	/**
	 * A successful fetch replaces the cache with a new list. On failure the old list is kept but
	 * each container or component state in it is set to 0, and the cause is reported. The cached
	 * list is returned, which is null if no fetch has ever succeeded.
	 */
	public List getCurrentStates(){
		ArrayList list = new ArrayList();
		try {
			IState[] states = m_agentManager.getCollectiveState(getCollectionConfigID());
			for (int i = 0; i< states.length; i++)
				list.add(states[i]); 
			m_childrenStates = list;
		} catch (Exception e) {
			Exception ex = e;
			// A ProxyRuntimeException is unwrapped so the message shows its target exception.
			if (e instanceof ProxyRuntimeException) {
				ex = ((ProxyRuntimeException) e).getTargetException();
			}
			if (m_childrenStates != null){
				for (int i = 0; i< m_childrenStates.size(); i++) {
					if (m_childrenStates.get(i) instanceof ContainerState) { 
						((ContainerState)m_childrenStates.get(i)).setState((short) 0);
					} else if (m_childrenStates.get(i) instanceof ComponentState) {
						((ComponentState)m_childrenStates.get(i)).setState((short) 0);
					}
				}
			}
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
				"Failed to get collection's current states", ex, false);
		}
		return m_childrenStates;
	}

	public JComponent[] getMenuItems(int menuType) {
		// Only the view menu comes from the parent, and every other menu type yields null.
		if (menuType == VIEW_TYPE) {
			return super.getMenuItems(menuType);
		}
		return null;
	}
	
	public JPropSheetDialog getPropSheetDialog() {
		return null;
	}
	
	public Object invokeAction(String actionName, Object[] params, String[] signature, int rowCount){
		ICollectiveOpStatus status = null;
		try {
			// Returns the proxy's collective status, or null when the call throws. A
			// RuntimeOperationsException is unwrapped before reporting.
			status = m_agentManager.invoke(getCollectionConfigID(), actionName, params, signature, new Boolean(false), new Long(0));
		} catch (Throwable e) {
			Throwable t = e;
			if (e instanceof RuntimeOperationsException) {
				t = ((RuntimeOperationsException)e).getTargetException();
			}
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to perform action "+actionName, t, true);
		}
		return status;
	}
	
	// integrates only state changes of already known children
	public void stateChanged(StateChangeEvent ev) {
		// Events arriving before the first successful fetch are dropped.
		if (m_childrenStates == null) {
			return;
		}
		IState state = ev.getState();
		String id = state.getRuntimeIdentity().getCanonicalName();
		for (int i=0; i<m_childrenStates.size(); i++) {
			IState s = (IState)m_childrenStates.get(i);
			String rowID = s.getRuntimeIdentity().getCanonicalName();
			// Rows match by canonical name. An event whose state equals the cached one changes
			// nothing, and the loop stops after the first replacement.
			if (rowID.equals(id)) {
				if (s.getState() != state.getState()) {
					m_childrenStates.set(i, state);
					
					// refresh table's data
					IContentPane cpane = getPluginContext().getWorkspace().getRuntimeSplitter().getContentPaneIfShown(this);
					// Table contents are reset only when this plugin's pane is shown and is an
					// ObjectListContentPane. The tree node is then marked changed because its icon
					// derives from the collective state.
					if (cpane != null && cpane instanceof ObjectListContentPane) {
						ObjectListContentPane olpane = (ObjectListContentPane)cpane;
						olpane.getTableModel().setContents(m_childrenStates);
						DefaultTreeModel model = ((DefaultTreeModel)(getPluginContext().getWorkspace().getRuntimeTree().getModel()));
						model.nodeChanged(this);	//=> update tree plugin icon
					}
					break;
				}
			}
		}
	}
}
