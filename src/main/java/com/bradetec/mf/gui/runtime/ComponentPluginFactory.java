/*
 * Declares the component plugin type to the plugin framework, building on MFChildPluginFactory,
 * through a fixed type key and a display label.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.mf.common.runtime.IComponentState;

public class ComponentPluginFactory extends MFChildPluginFactory
{
    /**
     * The key that getType returns. It is protected, so subclasses can read it directly.
     */
    protected final static String PLUGIN_TYPE = "MF_COMPONENT";

    /*
     * @see com.bradetec.ma.plugin.IPluginFactory#getType()
     */
    public String getType()
    {
        return PLUGIN_TYPE;
    }

    /*
     * @see com.bradetec.ma.plugin.IPluginFactory#getDisplayType()
     */
    public String getDisplayType()
    {
        // Human-readable label for the MF_COMPONENT type.
        return "Component";
    }
    
    /**
     * @param envContext
     * @param cs
     * @return <code>IRuntimePlugin</code> The Plugin for Component
     */
    public IRuntimePlugin createPlugin(IPluginContext envContext, IComponentState cs)
    {
        return null;
    }
    
}
