package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.GoToConfigurationAction;
import com.bradetec.ma.gui.action.PropSheetAction;
import com.bradetec.ma.gui.action.RefreshPluginAction;
import com.bradetec.ma.gui.runtime.propsheets.RuntimeBean;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePluginFactory;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.jmx.client.JMSConnectorClient;

import javax.management.ObjectName;
import javax.management.RuntimeOperationsException;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The default implementation of the {@link IGUIRuntimePlugin} interface.
 * <p>
 * There are three constructors available for creating instances of this
 * class. One constructor takes only an instance of class
 * {@link IGUIPluginContext}, one takes a context instance and a
 * string containing the plugin's configuration ID, and one takes a
 * context instance, a string containing the plugin's configuration ID,
 * and an {@link IPluginFactory} instance.
 */
public abstract class DefaultGUIRuntimePlugin extends AbstractGUIPlugin implements IGUIRuntimePlugin {
	/**
	 * Null when created through the one-argument constructor.
	 */
	private String m_configID;
	/**
	 * Set only by setRuntimeID. Null until it has succeeded.
	 */
	private ObjectName m_runtimeName;
	private IIdentity m_runtimeID;


	/**
	 * Create a new empty plugin instance.
	 * 
	 * @param context		The plugin context.
	 */
	public DefaultGUIRuntimePlugin(IGUIPluginContext context) {
		this(context, null, null);
	}


	/**
	 * Create a new empty plugin instance with a configuration ID.
	 * 
	 * @param context		The plugin context.
	 * @param configID		The configuration ID.
	 */
	public DefaultGUIRuntimePlugin(IGUIPluginContext context, String configID) {
		this(context, configID, null);
	}


	/**
	 * Create a new empty plugin instance with a configuration ID and a
	 * plugin factory.
	 * 
	 * @param context		The plugin context.
	 * @param configID		The configuration ID.
	 * @param factory		The plugin factory.
	 */
	public DefaultGUIRuntimePlugin(IGUIPluginContext context, String configID, IPluginFactory factory) {
		super(context, factory);
		m_configID = configID;
	}


	/**
	 * Always returns null.
	 * <P>
	 * Not used for runtime plugins.
	 * 
	 * @return		Always returns null.
	 */
	public IPlugin[] getChildren() {
		return null;
	}


	/**
	 * Returns the node icon based on the plugin's type. If no icon is
	 * available for the plugin's type, the superclass's implementation
	 * is used.
	 * 
	 * @param selected		If the node is selected.
	 * @param expanded		If the node is expanded.
	 * @param leaf			If the node is a leaf.
	 * @param hasFocus		If the node is in focus.
	 * @return				The icon for the node.
	 */
	public Icon getNodeIcon(boolean selected, boolean expanded, boolean leaf, boolean hasFocus) {
		Icon icon;
		String type = getType();

		// "Folder" types skip the per-type icon lookup and always fall back to the superclass
		// icon.
		if (type.equals("Folder")) {
			icon = null;
		}
		else {
			icon = ResourceManager.getTypeIcon(type);
		}

		// The superclass icon is also used when ResourceManager has no icon for the type.
		return icon != null ? icon : super.getNodeIcon(selected, expanded, leaf, hasFocus);
	}


	/**
	 * Returns all menu or popup menu items for the plugin.
	 * 
	 * @param menuType		IGUIPlugin.PROPERTIES_TYPE for property menu items,
	 * 		IGUIPlugin.VIEW_TYPE for view menu items.
	 * @return			An array of menu items, or null for any other menu type.
	 */
	public JComponent[] getMenuItems(int menuType) {
		JComponent[] items = null;

		// Any other menu type, including NEW_TYPE, EDIT_TYPE and PLUGIN_TYPE, yields null.
		if (menuType == PROPERTIES_TYPE) {
			items = getPropertiesMenuItems();
		} else if (menuType == VIEW_TYPE) {
			items = getViewMenuItems();
		}

		return items;
	}


	/**
	 * Returns all property menu items for this plugin.
	 * 
	 * @return			An array of menu items.
	 */
	private JComponent[] getPropertiesMenuItems() {
		JComponent[] items = new JComponent[1];

		items[0] = new JBasicMenuItem(new PropSheetAction(this));

		return items;
	}


	/**
	 * Returns all view menu items for this plugin.
	 * 
	 * @return			An array of menu items.
	 */
	private JComponent[] getViewMenuItems() {
		JComponent[] items = new JComponent[2];

		items[0] = new JBasicMenuItem(new RefreshPluginAction(this));
		items[1] = new JBasicMenuItem(new GoToConfigurationAction(this));
		
		return items;
	}


	/**
	 * Returns an instance of a properties object initialized for this plugin.
	 * 
	 * @param force		Ignored; a new model is always created.
	 * @param replaceCachedModel	Ignored.
	 * @return			A new RuntimeBean for this plugin.
	 */
	public Object getModel(boolean force, boolean replaceCachedModel) {
		// A new runtime bean is always returned: it reads its data through
		//	the MBean server connection and does not cache any data.
		return new RuntimeBean(getPluginContext().getConnectionInfo().getMBeanServer(), m_runtimeName,
							   m_runtimeID);
	}


	/**
	 * Returns an instance of a properties object initialized for this plugin.
	 * 
	 * @param force		Passed on to {@link #getModel(boolean, boolean)}.
	 * @return			A new RuntimeBean for this plugin.
	 */
	public Object getModel(boolean force) {
		return getModel(force, false);
	}


	/**
	 * Returns the type of runtime instance this plugin represents.
	 * <P>
	 * This method is a convenience for <code>getFactory().getType()</code>.
	 * 
	 * @return		The type as a string.
	 */
	public String getType() {
		return getFactory().getType();
	}


	/**
	 * Returns a user friendly version of the type of runtime instance this
	 * plugin represents.
	 * <P>
	 * This method is a convenience for <code>getFactory().getDisplayType()</code>.
	 * 
	 * @return		The type as a string.
	 */
	public String getDisplayType() {
		return getFactory().getDisplayType();
	}


	/**
	 * Returns the release version of this plugin.
	 * <P>
	 * This method is a convenience for <code>getFactory().getReleaseVersion()</code>.
	 * 
	 * @return		The release version as a string.
	 */
	public String getReleaseVersion() {
		return getFactory().getReleaseVersion();
	}


	/**
	 * Returns the configuration ID of this runtime plugin instance.
	 * 
	 * @return		The configuration ID given when created.
	 */
	public String getConfigID() {
		return m_configID;
	}


	/**
	 * Retrieves the plugin's short logical name, as used in the GUI.
	 * 
	 * @return			The link's name if linked, otherwise the
	 * 		configuration ID.
	 */
	public String getName() {
		// A linked object's name takes precedence over the configuration ID. When there is no
		// link, this may be null if no configuration ID was given.
		if(m_link != null) {
			return m_link.getName();
		}
		
		return m_configID;
	}


	/**
	 * Retrieves the runtime object name.
	 * 
	 * @return			The JMX ObjectName.
	 * @see				com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin#getRuntimeID()
	 */
	public ObjectName getRuntimeName() {
		return m_runtimeName;
	}


	/**
	 * Retrieves the runtime identity.
	 * 
	 * @return			The runtime identity.
	 * @see				com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin#getRuntimeName()
	 */
	public IIdentity getRuntimeID() {
		return m_runtimeID;
	}


	/**
	 * Returns the state of the runtime container's representation in
	 * GUI, always null for runtime plugins.
	 * 
	 * @return		Always null.
	 */
	public IState getState() {
		return null;
	}


	/**
	 * Set the state of the runtime container's representation in the GUI.
	 * Ignored.
	 *
	 * @param	state	the state of the container
	 */
	public void setState(IState state) { }


	/**
	 * Returns whether or not the GUI representation has a state.
	 * @return 		false, always.
	 */
	public boolean hasState() {
		return false;
	}


	/**
	 * Sets the runtime identifier for this plugin so that it can be
	 * accessed via JMX.
	 * 
	 * @param id		The runtime identifier.
	 */
	public void setRuntimeID(IIdentity id) {
		m_runtimeID = id;

		// A null id returns before the ObjectName is rebuilt, so getRuntimeName keeps whatever
		// value it held before.
		if(m_runtimeID == null) {
			return;
		}

		String name = m_runtimeID.getCanonicalName();
		
		// A canonical name without ":ID=" gets ":ID=AGENT" appended before parsing, so a name
		// "D.C" becomes the ObjectName "D.C:ID=AGENT", while a name already holding ":ID=" is
		// parsed as is.
		if(name.indexOf(":ID=") == -1) {
			name = name + ":ID=AGENT";
		}
		
		// A malformed name or a failure in updateMBeanInfo is reported to the console, not thrown.
		// If the ObjectName cannot be built, m_runtimeName keeps its old value. If updateMBeanInfo
		// fails, m_runtimeName has already been replaced.
		try {
			m_runtimeName = new ObjectName(name);

			(((IRuntimePluginFactory)getFactory())).updateMBeanInfo(m_runtimeID, m_runtimeName, m_context.getConnectionInfo().getMBeanServer());
		} catch(Exception e) {
			// Log message about failure
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
					"Failed to set runtime ID for " + getName(), e, false);
		}
	}


	/**
	 * Invokes an action (MBeanServer operation) on this runtime plugin.
	 * 
	 * @param actionName		The action name.
	 * @param params			The action arguments.
	 * @param signature 		The action argument types.
	 * @return					The action return value.
	 */
	public Object invokeAction(String actionName, Object[] params, String[] signature) {
		// -1 selects the default-timeout branch.
		return invokeAction(actionName, params, signature, -1);
	}


	/**
	 * Invokes an action (MBeanServer operation) on this runtime plugin. A timeout multiplier may
	 * be specified allowing the call to wait for a longer period of time to allow slow invocations to
	 * complete and still receive a response.
	 * 
	 * @param	actionName		The plugin action name.
	 * @param	params			An optional array of action parameters; or null if none.
	 * @param	signature 		The action argument types.
	 * @param	timeoutMultiplier A multiplier to multiply the timeout by. A negative value will use the default timeout.
	 * @return	Returns the action return value.
	 */
	public Object invokeAction(String actionName, Object[] params, String[] signature, int timeoutMultiplier) {
		Object result = null;

		try {
			IRemoteMBeanServer server = m_context.getRuntimeContext().getMBeanServer();
			// A negative multiplier uses the server's own default timeout. Zero or more uses
			// getTimeout() seconds times 1000 times the multiplier, so 30 and 4 give 120000 ms,
			// and 0 gives a timeout of 0.
			if(timeoutMultiplier < 0) {
				result = server.invoke(m_runtimeName, actionName, params, signature);
			} else {
				// Convert daemon timeout to milliseconds and multiply by given value.
				final long timeoutInMS = getPluginContext().getConnectionInfo().getTimeout() * 1000 * timeoutMultiplier;				

				// The explicit-timeout path requires the server to be a JMSConnectorClient. Any
				// other server type throws ClassCastException, which the catch below reports.
				final JMSConnectorClient jms = (JMSConnectorClient)server;

				result = jms.invoke(m_runtimeName, actionName, params, signature, timeoutInMS);
			}
		} catch(Throwable e) {
			// Log message about failure
			if(e instanceof RuntimeOperationsException) {
				// The exception is unwrapped so that the console reports the underlying cause
				// rather than the wrapper.
				e = ((RuntimeOperationsException)e).getTargetException();
			}

			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
					"Failed to perform action " + actionName, e, true);
		}

		// Any Throwable is reported and swallowed, so a failed action and an action that returns
		// null both give null.
		return result;
	}


	/**
	 * Goes to the configuration linked to this runtime plugin.
	 */
	public void goToConfiguration() {
		// Only the first path is used. A null or empty result does nothing.
		String ids[] = getPluginContext().getViewManager().linkedObjectIDToPath(getConfigID());

		// Only the first path to the linked object is used
		if(ids != null && ids.length > 0) {
			getPluginContext().getWorkspace().goToConfiguration(ids[0], true);
		}
	}


	/**
	 * Refreshes the view associated with this plugin.
	 * @see com.bradetec.ma.plugin.gui.IGUIPlugin#refresh()
	 */
	public void refresh() {
		refresh(false);
	}

	/**
	 * Refreshes the view associated with this plugin.
	 * @param rebuild 		Ignored.
	 * @see com.bradetec.ma.plugin.gui.IGUIPlugin#refresh(boolean)
	 */
	public void refresh(boolean rebuild) {
		getPluginContext().getWorkspace().getRuntimeSplitter().refreshContentPaneIfShown(this);
	}


	/**
	 * Compares another object for equality with this object.
	 * 
	 * @param obj		The other object to compare.
	 * @return			true if the objects are equal.
	 */
	public boolean equals(Object obj) {
		// Only objects of exactly the same runtime class can be equal, so instances of two
		// different subclasses never compare equal.
		if(obj == null || !getClass().equals(obj.getClass()) || !(obj instanceof DefaultGUIRuntimePlugin)) {
			return false;
		} else if(obj == this) {
			return true;
		} else {
			DefaultGUIRuntimePlugin other = (DefaultGUIRuntimePlugin)obj;

			// Equality rests only on name, type and release version. The runtime identity and
			// configuration ID are not compared.
			if(!getName().equals(other.getName()) ||
			   !getType().equals(other.getType()) ||
			   !getReleaseVersion().equals(other.getReleaseVersion())) {
				return false;
			}

			return true;
		}
	}
}
