/*
 * Abstract base for plugin factories that sit below the root security plugin: each one reports the
 * root factory's type and version constants as its own root identity and release, and says it is
 * not a root plugin.
 */
package com.bradetec.ma.gui.config;

import com.bradetec.ma.plugin.AbstractConfigPluginFactory;

public abstract class MAChildPluginFactory extends AbstractConfigPluginFactory {

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IPluginFactory#getRootType()
     */
    public String getRootType() {
        // Uses the root factory's type constant, so every subclass is grouped under that one root.
        return MAPluginFactory.MA_PLUGIN_TYPE;
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IPluginFactory#getRootVersion()
     */
    public String getRootVersion() {
        return MAPluginFactory.MA_PLUGIN_VERSION;
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractConfigPluginFactory#getReleaseVersion()
     */
    public String getReleaseVersion() {
        // The release version follows the root version rather than carrying a value of its own.
        return MAPluginFactory.MA_PLUGIN_VERSION;
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.AbstractPluginFactory#isRootPlugin()
     */
    public boolean isRootPlugin() {
        return false;
    }
    
}
