/*
 * Root configuration plugin factory, shown under the "Security" display type. It defines the type
 * and version constants that child factories reuse as their root identity, and it supplies a
 * single child factory for authentication domains.
 */
package com.bradetec.ma.gui.config;

import com.bradetec.ma.gui.config.security.AuthenticationDomainPluginFactory;
import com.bradetec.ma.plugin.AbstractConfigPluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;

import java.util.ArrayList;
import java.util.List;

public class MAPluginFactory extends AbstractConfigPluginFactory {

    /**
     * MAChildPluginFactory returns this as the root type of every child, so changing the value
     * moves all children with it.
     */
    public static final String MA_PLUGIN_TYPE = "MA_ROOT_PLUGIN";
    public static final String MA_PLUGIN_VERSION = "2.0";

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IPluginFactory#getType()
     */
    public String getType() {
        return MA_PLUGIN_TYPE;
    }


    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#getReleaseVersion()
     */
    public String getReleaseVersion() {
        return MA_PLUGIN_VERSION;
    }


    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractPluginFactory#getDisplayType()
     */
    public String getDisplayType() {
        return "Security";
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IPluginFactory#getChildFactories()
     */
    public IPluginFactory[] getChildFactories() {
        // Builds a new array on each call, holding one new AuthenticationDomainPluginFactory; any
        // further child factory would be added to this list before the array is made.
        List factories = new ArrayList();
        
        factories.add(new AuthenticationDomainPluginFactory());
        
        return (IPluginFactory[])factories.toArray(new IPluginFactory[factories.size()]);
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#hasChildren()
     */
    public boolean hasChildren() {
        // Returns true unconditionally, which matches the one-element child array built above.
        return true;
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractPluginFactory#isRootFactory()
     */
    public boolean isRootFactory() {
        return true;
    }
}
