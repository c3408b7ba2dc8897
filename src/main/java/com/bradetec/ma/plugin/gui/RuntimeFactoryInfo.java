/*
 * Wraps one runtime root factory with a flat index of every factory beneath it, built once at
 * construction. The index is keyed by MFLibraryMap.makeKey of each descendant's type and release
 * version and leaves out the root itself. So asking getChildFactory for the root's own pair finds
 * nothing unless a descendant shares it.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePluginFactory;

import java.util.HashMap;

import javax.swing.JMenu;

/**
 * Holds a runtime plugin root factory, its class loader and all of its
 * child factories.
 */
public class RuntimeFactoryInfo {
	private IGUIPluginContext				m_context;
	private ClassLoader						m_classLoader;
	private IRuntimePluginFactory			m_rootFactory;
	private HashMap							m_childFactories;


	public RuntimeFactoryInfo(IGUIPluginContext context, IRuntimePluginFactory factory, ClassLoader loader) {
		m_context = context;
		m_rootFactory = factory;
		m_classLoader = loader;
		initChildren();
	}
	
	
	public RuntimeFactoryInfo(IGUIPluginContext context, String classname, String releaseVersion) {
		try {
			m_context = context;
			m_classLoader = getClass().getClassLoader();
			
			// Loads and initializes the class through this class's own loader; newInstance needs
			// an accessible no-argument constructor. Any failure here or while building the child
			// index is rethrown as a RuntimeException with the original as its cause.
			Class cl = Class.forName(classname, true, m_classLoader);
			m_rootFactory = (IRuntimePluginFactory)cl.newInstance();

			initChildren();
		} catch(Exception e) {
			RuntimeException re = new RuntimeException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}


	public IGUIPluginContext getContext() {
		return m_context;
	}
	
	
	public ClassLoader getClassLoader() {
		return m_classLoader;
	}


	public IRuntimePluginFactory getRootFactory() {
		return m_rootFactory;
	}


	public JMenu getMenu() {
		return null;
	}
	
	
	public IRuntimePluginFactory getChildFactory(String type, String version) {
		Object obj = m_childFactories.get(MFLibraryMap.makeKey(type, version));

		if(obj != null) {
			return (IRuntimePluginFactory)obj;
		} else {
			return null;
		}
	}
	
	
	public HashMap getChildMap() {
		return m_childFactories;
	}


	private void initChildren() {
		m_childFactories = new HashMap();
		
		if(m_rootFactory != null) {
			recurseChildren(m_rootFactory);
		}
	}


	/**
	 * Walks the factory tree depth first; a null or empty child array ends a branch, and a
	 * descendant whose key repeats an earlier one overwrites it.
	 */
	private void recurseChildren(IRuntimePluginFactory parent) {
		IPluginFactory ifp[] = parent.getChildFactories();

		if(ifp == null || ifp.length <= 0) {
			return;
		}

		for(int i=0; i<ifp.length; i++) {
			IRuntimePluginFactory pf = (IRuntimePluginFactory)ifp[i];
			String key = MFLibraryMap.makeKey(pf.getType(), pf.getReleaseVersion());
			m_childFactories.put(key, pf);
			recurseChildren(pf);
		}
	}
}
