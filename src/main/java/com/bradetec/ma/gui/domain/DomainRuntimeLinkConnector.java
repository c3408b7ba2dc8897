/*
 * Turns one view link into zero or one runtime plugin by asking the runtime context for a factory
 * that matches the parent's type and version and the link's type and release version. The lookup
 * runs once per connector and its result is cached, so hasPlugins and makePlugins always agree.
 * makePlugins wires the created plugin to the link, that factory and the view actions that asked
 * for it.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.IRuntimePluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIRuntimePlugin;
import com.bradetec.mf.common.view.ILink;

import java.util.ArrayList;
import java.util.List;

public class DomainRuntimeLinkConnector extends DomainLinkConnector
{
     
    public DomainRuntimeLinkConnector(IGUIPluginContext context, String linkName, ILink link)
    {
        super(context, linkName, link);
    }
    
 
    protected boolean hasPlugins()
    {
        return (getPluginFactory() != null) ;
    }
     
    private IRuntimePluginFactory getPluginFactory()
    {
        // A null result is remembered too, so a missing factory is not searched for again; a
        // factory whose isRuntimePlugin is false counts as absent.
        if(!m_factoryChecked)
        {
            IRuntimePluginFactory factory = getPluginContext().getRuntimeContext()
                .getRuntimePluginFactory(getParentType(), getParentVersion(), getType(), getReleaseVersion());
            if(factory != null && factory.isRuntimePlugin()) { m_factory = factory; }
            m_factoryChecked = true;
        }
        return m_factory;  
    }

    
    protected List makePlugins(IViewActions viewActions)
     { 
        List plugins = new ArrayList();
        try
        {
            if(getPluginFactory() != null)
            {
                IGUIRuntimePlugin child = (IGUIRuntimePlugin) m_factory.createPlugin(getPluginContext(), getLinkedObjectID());
                child.setLink(m_link);
                child.setFactory(m_factory);
                child.setViewUpdater(viewActions);
                plugins.add(child);
            }
        }
        catch (Exception ex)
        {
            // Any failure while creating or wiring the plugin is printed and the list is returned
            // empty instead of throwing.
            ex.printStackTrace();
        }
        return plugins;
     }
            
    private IRuntimePluginFactory m_factory;
    private boolean m_factoryChecked = false;
}
