/*
 * Builds and holds the per-domain context objects that plugins reach through IPluginContext.
 * create() connects the domain connection model first, then builds the runtime context, config
 * context and view manager, unless destroy() has already run. The runtime and config contexts keep
 * a reference to this object and read the connection through it. Until create() succeeds, and
 * after destroy(), the three context getters return null.
 */
package com.bradetec.ma.plugin;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.domain.ViewManager;

public class PluginContext implements IPluginContext
{
    /**
     * Set by destroy() and checked in create() after connect() returns, so a destroyed context
     * builds no sub-contexts.
     */
    protected boolean m_destroy = false;
    private IRuntimeContext    m_runtimeContext;
    private IConfigContext     m_configContext;
    private DomainConnectionModel    m_connectionInfo;
    private ViewManager        m_viewManager;
    
    
    public PluginContext(DomainConnectionModel connectionInfo)
    {
        m_connectionInfo = connectionInfo;
    }


    /**
     * Accessor for the config context
     * @return IConfigContext
     */
    public IConfigContext getConfigContext()
    {
        return m_configContext;
    }


    /**
     * Accessor for the runtime context
     * @return IRuntimeContext
     */
    public IRuntimeContext getRuntimeContext()
    {
        return m_runtimeContext;
    }

    
    /**
     * Accessor for the connection info model
     * @return DomainConnectionModel
     */
    public DomainConnectionModel getConnectionInfo()
    {
        return m_connectionInfo;
    }
    
    
    /**
     * @return the ViewManager for this domain
     */
    public ViewManager getViewManager()
    {
        return m_viewManager;
    }
    
    
    public void create()
    {
        try
        {
            m_connectionInfo.connect();
            
            if ( m_destroy )
            {
                return;
            }
            
            m_runtimeContext = new RuntimeContext( this );
            m_configContext = new ConfigContext ( this );
            m_viewManager = new ViewManager(m_connectionInfo);
        }
        catch ( Exception e )
        {
            // Checked failures from connect() or the constructors are rethrown unchecked with only
            // the message; the original exception is not attached as the cause.
            throw new RuntimeException( e.getMessage() );
        }
    }
    
    
    public void destroy()
    {
        // Nothing resets this flag, so a later create() still connects but leaves all three
        // contexts null.
        m_destroy = true;
        m_runtimeContext = null;
        m_configContext = null;
        m_viewManager = null;
    }
}
