/*
 * Indexes the plugin factories, direct plugin entries and tools read from the directory, so the
 * GUI can find factories by type and version. Config and runtime entries are keyed by their root
 * factory's type and release version through makeKey. That is the same key form each factory info
 * uses for its child map. A lookup either picks one root entry and asks it for the child, or scans
 * every root. Each add method replaces any earlier entry with an equal key, and the getters return
 * the maps themselves.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.IRuntimePluginFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * A wrapper class that helps manage the MFLibrary backed plugin
 * factories, direct plugins and tools.
 */
public final class MFLibraryMap {
	// <String, ConfigFactoryInfo>
	private HashMap								m_configMap							= new HashMap();
	// <String, RuntimeFactoryInfo>
	private HashMap								m_runtimeMap						= new HashMap();
	// <Object, ToolInfo>
	private HashMap								m_toolMap							= new HashMap();
	// <Object, DirectInfo>
	private HashMap								m_inboundMap						= new HashMap();
	// <Object, DirectInfo>
	private HashMap								m_outboundMap						= new HashMap();
	
	
	public void addConfigFactoryInfo(ConfigFactoryInfo info) {
		m_configMap.put(makeKey(info.getRootFactory().getType(), info.getRootFactory().getReleaseVersion()), info);
	}
	
	
	public IConfigPluginFactory getChildConfigPluginFactory(String id_type, String id_version, String child_type, String child_version) {
		// Returns null both when no root is registered under this pair and when the root has no
		// descendant matching the child pair.
		ConfigFactoryInfo info = (ConfigFactoryInfo)m_configMap.get(makeKey(id_type, id_version));

		// the root factory may not be registered
		if(info != null) {
			return info.getChildFactory(child_type, child_version);
		} else {
			return null;
		}
	}
	
	
	public IConfigPluginFactory getChildConfigPluginFactory(String child_type, String child_version) {
		// This is a search across all config factories for the factory matching the child type and version
		for(final Iterator iter = m_configMap.values().iterator(); iter.hasNext();) {
			final ConfigFactoryInfo info = (ConfigFactoryInfo)iter.next();
			final IConfigPluginFactory factory = info.getChildFactory(child_type, child_version);
			if (factory != null) {
				return factory;
			}
		}
		return null;
	}
	
	
	public void addRuntimeFactoryInfo(RuntimeFactoryInfo info) {
		m_runtimeMap.put(makeKey(info.getRootFactory().getType(), info.getRootFactory().getReleaseVersion()), info);
	}
	
	
	public IRuntimePluginFactory getChildRuntimePluginFactory(String id_type, String id_version, String child_type, String child_version) {
		RuntimeFactoryInfo info = (RuntimeFactoryInfo)m_runtimeMap.get(makeKey(id_type, id_version));

		// the root factory may not be registered
		if(info != null) {
			return info.getChildFactory(child_type, child_version);
		} else {
			return null;
		}
	}
	
	
	public IRuntimePluginFactory getChildRuntimePluginFactory(String child_type, String child_version) {
		// This is a search across all runtime factories for the factory matching the child type and version
		for(final Iterator iter = m_runtimeMap.values().iterator(); iter.hasNext();) {
			final RuntimeFactoryInfo info = (RuntimeFactoryInfo)iter.next();
			final IRuntimePluginFactory factory = info.getChildFactory(child_type, child_version);
			if (factory != null) {
				return factory;
			}
		}
		
		return null;
	}
	
	
	public HashMap getConfigMap() {
		return m_configMap;
	}
	
	
	public HashMap getRuntimeMap() {
		return m_runtimeMap;
	}


	public HashMap getDirectInboundMap() {
		return m_inboundMap;
	}


	/**
	 * GUIPluginContext keys inbound entries by the last path segment of the directory element, and
	 * outbound entries by their TYPE attribute; a repeated key keeps the last entry added.
	 */
	public void addDirectInboundInfo(DirectInfo di) {
		m_inboundMap.put(di.getKey(), di);
	}


	public HashMap getDirectOutboundMap() {
		return m_outboundMap;
	}


	public void addDirectOutboundInfo(DirectInfo di) {
		m_outboundMap.put(di.getKey(), di);
	}


	public HashMap getToolsMap() {
		return m_toolMap;
	}


	public void addToolInfo(ToolInfo ti) {
		m_toolMap.put(ti.getKey(), ti);
	}


	/**
	 * Builds one menu item per registered tool, in the map's iteration order; with no tools the
	 * result is an empty array, not null.
	 */
	public JComponent[] getToolsMenuItems() {
		ArrayList list = new ArrayList();
		Iterator ki = m_toolMap.keySet().iterator();

		while(ki.hasNext()) {
			ToolInfo ti = (ToolInfo)m_toolMap.get(ki.next());
			list.add(ti.getMenuItem());
		}

		JComponent[] items = (JComponent[])list.toArray(new JComponent[list.size()]);

		return items;
	}
	
	
	/**
	 * Joins type and version with one space, so ("X", "1.0") gives "X 1.0"; StringBuffer appends a
	 * null argument as the text null.
	 */
	public static String makeKey(String type, String version) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(type).append(" ").append(version);
		return buffer.toString();
	}
}
