package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.gui.config.MFPluginFactory;

/**
 * Creates the root domain plugin. Its type and version are also used by sub-folders.
 */
public class DomainConfigPluginFactory
    extends AbstractConfigPluginFactory
{
    public static final String       PLUGIN_TYPE = "Domain";
    /**
     * DomainConfigSubFolderPlugin returns this same version, which keeps equals() consistent
     * across the tree.
     */
    public static final String       PLUGIN_VERSION = "2.0";
    
    private IPluginFactory []        m_childFactories = null;

    public DomainConfigPluginFactory()
    {
    }
  
//  get the preferred name for this plugin
    public String getType()
    {
        return PLUGIN_TYPE;
    }
  
//  get the preferred display name for this plugin
    public String getDisplayType()
    {
        return PLUGIN_TYPE;
    }
  
    //  get the preferred release version identifier
    public String getReleaseVersion()
    {
        return PLUGIN_VERSION;
    }
  
//  get the list of child factories that may plug-in below this one in tree or graph display
    public IPluginFactory [] getChildFactories()
    {
        // Built on first use. Later calls return the same shared array.
        if ( m_childFactories == null )
        {
            m_childFactories = new IPluginFactory [] 
            {
                new MFPluginFactory()
            };
        }
        
        return m_childFactories;
    }

    
//  true if plugin can be reused (non-unique name), otherwise false
    public boolean isReuseable()
    {
        return false;
    }

    
    
//  create plugins according to plugin factory algorithm
    public IConfigPlugin createPlugin( IPluginContext ipc, String pluginPath ) throws Exception
    {   
        // pluginPath is ignored, so every plugin starts at the root path "". ipc must be an
        // IGUIPluginContext or the cast throws.
        return new DomainConfigPlugin( (IGUIPluginContext)ipc, this );
    }
}
