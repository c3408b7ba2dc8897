/*
 * Describes the root domain plugin to the plugin framework through a fixed type, release version
 * and display name, and creates DomainRuntimePlugin instances bound to this factory. Its one child
 * factory, an MFPluginFactory, is built on the first request and the same array is returned
 * afterwards.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.AbstractRuntimePluginFactory;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.gui.runtime.MFPluginFactory;

public class DomainRuntimePluginFactory extends AbstractRuntimePluginFactory
{

    public String getType()
    {
        return PLUGIN_TYPE;
    }

    public String getReleaseVersion()
    {
        return PLUGIN_VERSION;
    }

    public String getDisplayType()
    {
        return "Domain";
    }
    
    public IPluginFactory[] getChildFactories()
    {
        if(m_childFactories == null)
        {
            m_childFactories = new IPluginFactory[1];
            m_childFactories[0] = new MFPluginFactory();
        }
        return m_childFactories;
    }

    public IRuntimePlugin createPlugin(IPluginContext context)
            throws Exception
    {
        // The cast requires a GUI plugin context; any other context raises ClassCastException.
        return new DomainRuntimePlugin((IGUIPluginContext) context, this);
    }
    
    public static final String PLUGIN_TYPE = "RuntimeDomain";
    public static final String PLUGIN_VERSION = "2.0";
    
    private IPluginFactory[] m_childFactories = null;

}
