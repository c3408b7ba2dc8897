package com.bradetec.ma.plugin.gui;

/**
 * Holds information about GUI direct plugins.
 */
public class DirectInfo {
	private IGUIPluginContext				m_context;
	private String							m_key;
	private String							m_classname;
	/**
	 * GUIPluginContext sets this from the element name: JMS 3, SOAP 2, DIRECT 1, otherwise 0.
	 */
	private int								m_priority;


	/**
	 * Create a new instance.
	 * 
	 * @param	context	The context instance.
	 * @param	key		The key used to look up the class.
	 * @param	classname	The classname or alias used with the key.
	 * @param	priority	The priority of the service.
	 */
	public DirectInfo(IGUIPluginContext context, String key, String classname, int priority) {
		m_context = context;
		m_key = key;
		m_classname = classname;
		m_priority = priority;
	}


	/**
	 * Retrieves the unique key.
	 */
	public Object getKey() {
		// MFLibraryMap uses this as the map key, so a later info with an equal key replaces an
		// earlier one.
		return m_key;
	}


	/**
	 * Retrieves the class name (or alias).
	 */
	public String getClassname() {
		return m_classname;
	}


	/**
	 * Retrieves the priority of the service.
	 */
	public int getPriority() {
		return m_priority;
	}


	public String toString() {
		return "DirectInfo [key=" + getKey() + ", class=" + getClassname();
	}
}
