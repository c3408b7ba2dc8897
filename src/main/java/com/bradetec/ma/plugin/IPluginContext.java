package com.bradetec.ma.plugin;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.domain.ViewManager;

public interface IPluginContext
{
    /**
     * @return Config related context information
     */
    public IConfigContext getConfigContext();
    
    /**
     * @return Runtime related context information
     */
    public IRuntimeContext getRuntimeContext();
    
    /**
     * @return The current connection info
     */
    public DomainConnectionModel getConnectionInfo();
    
    /**
     * @return the ViewManager for the domain we are connected to
     */
    public ViewManager getViewManager();
    
    /**
     * Create the context and associate any specific resources
     */
    public void create();
    
    /**
     * In PluginContext this sets a flag that stops create from rebuilding contexts and clears
     * them, so the getters then return null.
     */
    public void destroy();
}
