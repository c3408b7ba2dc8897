/*
 * Base for types that tie a link's name to the object it points at and expose the link's stored
 * attributes: element type, release version, parent type and version, and a template flag. The
 * constructor asks the plugin context's directory service for the linked object's identity and
 * marks the connector as a directory when that identity is an IDirIdentity. Subclasses decide
 * whether plugins exist and build them from a set of view actions.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.dirconfig.IDirIdentity;
import com.bradetec.mf.common.view.ILink;

import java.util.List;

/**
 * Abstract base class to provide a connection between a link name and 
 * the type of the linked object.
 */
public abstract class DomainLinkConnector
{
    protected String m_name;
    protected ILink m_link;
    /**
     * True only when the identity lookup in the constructor succeeded and returned an
     * IDirIdentity.
     */
    protected boolean m_isDir = false;
    
    protected IGUIPluginContext m_context;

    /**
     * @param context            plugin context
     * @param name               link name
     * @param link               corresponding ILink
     */
    public DomainLinkConnector(IGUIPluginContext context, String name, ILink link)
    {
        super();
        
        // Any exception during the lookup is swallowed and leaves m_isDir false; the fields are
        // assigned first, so they hold the given values even when the lookup throws.
        try
        {
	        m_context = context;
	        m_name = name;
	        m_link = link;
	        
	        if (context.getConnectionInfo().getDirectoryService().getIdentity(m_link.getLinkedObjectName()) instanceof IDirIdentity)
	        {
	        	m_isDir = true;
	        }
        }
        catch (Exception e)
        {
            ;
        }
    }
    
    public IGUIPluginContext getPluginContext()
    {
       return m_context;
    }

    public String getName()
    {
        return m_name;
    }

    public String getType()
    {
        return m_link.getAttributes().getAttribute("ELEMENT_TYPE");
    }
    
    public String getReleaseVersion() {
        return m_link.getAttributes().getAttribute("RELEASE_VERSION");
    }
    
    public String getParentType() {
        return m_link.getAttributes().getAttribute("PARENT_TYPE");
    }
    
    public String getParentVersion() {
        return m_link.getAttributes().getAttribute("PARENT_VERSION");
    }
    
    public boolean getIsTemplate() {
        String isTemplate =  m_link.getAttributes().getAttribute("IS_TEMPLATE");
        // A missing attribute reads as false; otherwise only the text "true", in any letter case,
        // gives true.
        if (isTemplate != null) {
            return Boolean.valueOf(isTemplate).booleanValue();
        } else {
            return false;
        }
    }
    
    public String getLinkedObjectID() {
        return m_link.getLinkedObjectName();
    }

    protected abstract boolean hasPlugins();
    
    protected abstract List makePlugins( IViewActions viewActions );
}
