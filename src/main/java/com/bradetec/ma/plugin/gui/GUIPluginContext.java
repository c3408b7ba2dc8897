package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.plugin.PluginContext;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.dirconfig.IDirElement;

/**
 * An implementation of plugin context for GUI plugins.
 */
public class GUIPluginContext extends PluginContext implements IGUIPluginContext {
	private static final String 				ELEMENT_ID_JMS						= "JMS";
	private static final String 				ELEMENT_ID_SOAP						= "SOAP";
	private static final String 				ELEMENT_ID_DIRECT					= "DIRECT";
	private static final String 				MF_LIBRARY_PLUGINS					= "/_MFLibrary/plugins";
	private static final String 				MF_LIBRARY_TOOLS					= "/_MFLibrary/tools";
	private static final String 				MF_LIBRARY_INBOUND					= "/_MFLibrary/http/inbound";
	private static final String 				MF_LIBRARY_OUTBOUND					= "/_MFLibrary/http/outbound";
	private static final AttributeName			AN_PLUGIN_CONFIG					= new AttributeName("CONFIG_PLUGIN_FACTORY_CLASS");
	private static final AttributeName			AN_PLUGIN_RUNTIME					= new AttributeName("RUNTIME_PLUGIN_FACTORY_CLASS");
	private static final AttributeName			AN_DIRECT_TYPE						= new AttributeName("TYPE");
	private static final AttributeName			AN_DIRECT_CLASS						= new AttributeName("CLASS");
	private static final AttributeName 			AN_TOOL_NAME						= new AttributeName("NAME");
	private static final AttributeName 			AN_TOOL_DESC						= new AttributeName("DESCRIPTION");
	private static final AttributeName 			AN_TOOL_CLASS						= new AttributeName("CLASS");
	private static final AttributeName 			AN_TOOL_CONFIGURE					= new AttributeName("CONFIGURE");
	private MFLibraryMap						m_libraryMap						= new MFLibraryMap();
	private WorkspaceWindow						m_workspace;


	/**
	 * Create a new plugin context for the given domain connection.
	 * 
	 * @param 	model The domain connection model.
	 */
	public GUIPluginContext(DomainConnectionModel model) {
		super(model);
	}


	/**
	 * Retrieves the management console.
	 * 
	 * @return 		Retrieves the management console instance.
	 */
	public MgmtConsole getMgmtConsole() {
		return MgmtConsole.getMgmtConsole();
	}


	/**
	 * Retrieves the manager for the management console, MFLibrary backed
	 * plugins.
	 */
	public MFLibraryMap getMFLibraryMap() {
		return m_libraryMap;
	}


	/**
	 * Retrieve the GUI workspace.
	 */
	public WorkspaceWindow getWorkspace() {
		return m_workspace;
	}


	/**
	 * Sets the GUI workspace.
	 */
	public void setWorkspace(WorkspaceWindow workspace) {
		m_workspace = workspace;
	}


	/**
	 * Adds a configuration plugin factory into the factory map.
	 * 
	 * @param	classname			The classname of the plugin factory.
	 * @param	version				The version of the plugin.
	 */
	private void addConfigFactory(String classname, String version) {
		// Load failures are reported and swallowed, so one broken plugin does not stop the others
		// from loading.
		try {
			ConfigFactoryInfo info = new ConfigFactoryInfo(this, classname, version);
			m_libraryMap.addConfigFactoryInfo(info);

			getMgmtConsole().notifyMessage(IApplication.MESSAGE_INFO, 
					"Loaded configuration plugin for " + info.getRootFactory().getDisplayType() + " (" + info.getRootFactory().getReleaseVersion() + ")", false);
		} catch (Exception e) {
			getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
					"Failed to load configuration plugin for " + classname, e, false);
		}
	}


	/**
	 * Adds a runtime plugin factory into the factory map.
	 * 
	 * @param	classname			The classname of the plugin factory.
	 * @param	version				The version of the plugin (ignored).
	 */
	private void addRuntimeFactory(String classname, String version) {
		// Create an instance of the factory (which collects its children)
		// and register it
		try {
			RuntimeFactoryInfo info = new RuntimeFactoryInfo(this, classname, version);
			m_libraryMap.addRuntimeFactoryInfo(info);

			getMgmtConsole().notifyMessage(IApplication.MESSAGE_INFO, 
					"Loaded runtime plugin for " + info.getRootFactory().getDisplayType() + " (" + info.getRootFactory().getReleaseVersion() + ")", false);
		} catch (Exception e) {
			getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
					"Failed to load runtime plugin for " + classname, e, false);
		}
	}


	/**
	 * Retrieves the plugin information from the object configuration. This method
	 * parses through all the objects in the _MFLibrary/plugins node and retrieves all
	 * the plugin factory classnames and then instantiates them, recording the information
	 * in local maps for later access.
	 * 
	 * @exception	Exception		Thrown if anything went wrong.
	 */
	private void initPluginFactoryMap() throws Exception {
		IDirElement[] ides = getConnectionInfo().getDirectoryService().getAllElements(MF_LIBRARY_PLUGINS, false);

		for(int i=0; i<ides.length; i++) {
			// A failure on one element, such as a non-String attribute, skips only that element.
			// The loop continues with the others.
			try {
				String config_class = (String)ides[i].getAttribute(AN_PLUGIN_CONFIG);
				String runtime_class = (String)ides[i].getAttribute(AN_PLUGIN_RUNTIME);
				
				// One element may name both a config and a runtime factory. Each is loaded on its
				// own.
				if(config_class != null) {
					addConfigFactory(config_class, null);
				}
				
				if(runtime_class != null) {
					addRuntimeFactory(runtime_class, null);
				}
			} catch(Exception e) {
				// skip, because the PluginFactory won't be installed.
			}
		}
	}


	/**
	 * Initializes the list of all installed direct plugins.
	 * 
	 * @exception	Exception		Thrown if anything went wrong.
	 */
	private void initDirectMap() throws Exception {
		IDirectoryAdminService dir = getConnectionInfo().getDirectoryService();

		IDirElement[] ides = dir.getAllElements(MF_LIBRARY_INBOUND, false);

		for(int i=0; i<ides.length; i++) {
			try {
				String name = ides[i].getIdentity().getName();
				String classname = (String)ides[i].getAttribute(AN_DIRECT_CLASS);
				int priority = calculatePriority(name);
				// Inbound entries are keyed by the last path segment.
				// "/_MFLibrary/http/inbound/JMS" gives the key "JMS" and priority 3.
				String key = name.substring(name.lastIndexOf('/')+1);
				
				DirectInfo di = new DirectInfo(this, key, classname, priority);

				m_libraryMap.addDirectInboundInfo(di);
			} catch(Exception e) {
				// skip, because the DirectPlugin won't be installed.
			}
		}

		ides = dir.getAllElements(MF_LIBRARY_OUTBOUND, false);

		for(int i=0; i<ides.length; i++) {
			try {
				String name = ides[i].getIdentity().getName();
				String type = (String)ides[i].getAttribute(AN_DIRECT_TYPE);
				String classname = (String)ides[i].getAttribute(AN_DIRECT_CLASS);
				int priority = calculatePriority(name);
				
				// Outbound entries are keyed by their TYPE attribute, not by name. Elements with
				// the same TYPE replace one another in the map.
				DirectInfo di = new DirectInfo(this, type, classname, priority);

				m_libraryMap.addDirectOutboundInfo(di);
			} catch(Exception e) {
				// skip, because the DirectPlugin won't be installed.
			}
		}
	}


	/**
	 * Maps the last path element to a priority: JMS 3, SOAP 2, DIRECT 1,
	 * anything else 0.
	 * 
	 * @param path		The object directory path to match.
	 * @return			The calculated priority of the path.
	 */
	private int calculatePriority(String path) {
		// The match is a case-sensitive prefix test on the last segment, so "JMS2" also scores 3.
		// With no '/', lastIndexOf gives -1 and the whole path is used.
		String name = path.substring(path.lastIndexOf('/')+1);
		
		int result = 0;
		
		if(name.startsWith(ELEMENT_ID_JMS)) {
			result = 3;
		} else if(name.startsWith(ELEMENT_ID_SOAP)) {
			result = 2;
		} else if(name.startsWith(ELEMENT_ID_DIRECT)) {
			result = 1;
		}

		return result;
	}


	/**
	 * Initializes the list of all installed tool plugins.
	 * 
	 * @exception	Exception		Thrown if anything went wrong.
	 */
	private void initToolsMap() throws Exception {
		IDirElement[] ides = getConnectionInfo().getDirectoryService().getAllElements(MF_LIBRARY_TOOLS, false);

		for(int i=0; i<ides.length; i++) {
			try {
				String name = (String)ides[i].getAttribute(AN_TOOL_NAME);
				String description = (String)ides[i].getAttribute(AN_TOOL_DESC);
				String classname = (String)ides[i].getAttribute(AN_TOOL_CLASS);
				// A missing CONFIGURE attribute means false.
				Boolean b_config = (Boolean)ides[i].getAttribute(AN_TOOL_CONFIGURE);
				boolean configure = false;

				if(b_config != null) {
					configure = b_config.booleanValue();
				}

				ToolInfo ti = new ToolInfo(this, name, description, classname, configure);
				m_libraryMap.addToolInfo(ti);
			} catch(Exception e) {
				// skip, because the ToolPlugin won't be installed.
			}
		}
	}


	/**
	 * First performs superclass initializations and then initializes the plugin
	 * map by reading the MFLibrary node in the directory.
	 */
	public void create() {
		super.create();

		// When the superclass create marks the context as destroyed, no library entries are
		// loaded.
		if(m_destroy) {
			return;
		}

		// The order is plugin factories, then direct plugins, then tools. If a directory read
		// fails, the remaining steps are skipped, entries already added stay in the map, and the
		// error is rethrown unchecked with its cause.
		try {
			initPluginFactoryMap();
			initDirectMap();
			initToolsMap();
		} catch(Exception e) {
			RuntimeException re = new RuntimeException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}


	/**
	 * First destroys local objects and then performs superclass
	 * cleanup.
	 */
	public void destroy() {
		// After destroy, getMFLibraryMap and getWorkspace return null.
		m_workspace = null;
		m_libraryMap = null;

		super.destroy();
	}
}
