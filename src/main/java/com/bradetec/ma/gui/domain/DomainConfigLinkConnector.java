/*
 * Supplies the GUI config plugin for a domain link. It asks the plugin context's configuration
 * context for a factory matching the parent type and version and the link's type and release
 * version. makePlugins creates one plugin from that factory, hands it the link, the factory and
 * the view updater, and returns it in a list.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.view.ILink;

import java.util.ArrayList;
import java.util.List;

public class DomainConfigLinkConnector extends DomainLinkConnector {
    public DomainConfigLinkConnector(IGUIPluginContext pluginCtx, String displayName, ILink link) {
        super(pluginCtx, displayName, link);
    }

    /**
     * Answers true unconditionally, even though makePlugins can return an empty list.
     */
    protected boolean hasPlugins() {
        return true;
    }

    /**
     * Returns an empty list when m_isDir is set, when no factory matches, or when any exception is
     * thrown; exceptions are printed rather than reported. At most one plugin is returned.
     */
    protected List makePlugins(IViewActions viewContext) {
        List plugins = new ArrayList();
        try {
        	if (!m_isDir) {
        		plugins = new ArrayList();
        		
        		IConfigPluginFactory factory;
        		factory = getPluginContext().getConfigContext().getConfigPluginFactory(getParentType(), getParentVersion(), getType(), getReleaseVersion());
	
        		if (factory != null) {
        			IGUIConfigPlugin plugin = (IGUIConfigPlugin) factory.createPlugin(getPluginContext(), getLinkedObjectID());
        			plugin.setLink(m_link);
        			plugin.setFactory(factory);
        			plugin.setViewUpdater(viewContext);
        			plugins.add(plugin);
        		} else {
        			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to locate config factory for " + getType() + " " + getReleaseVersion(), false);
        		}
        	}
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return plugins;
    }
}
