/*
 * Base class for child plugin factories. It marks each subclass as non-root and reports
 * MFPluginFactory's type as its root type. Its root and release versions both come from
 * MFPluginFactory, so children always match the root's values.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.AbstractRuntimePluginFactory;

public abstract class MFChildPluginFactory extends AbstractRuntimePluginFactory {
    public boolean isRootPlugin() {
        return false;
    }

    public String getRootType() {
        return ( MFPluginFactory.MF_PLUGIN_TYPE );
    }

    public String getRootVersion() {
        return ( MFPluginFactory.MF_PLUGIN_VERSION );
    }

    public String getReleaseVersion() {
        return ( MFPluginFactory.MF_PLUGIN_VERSION );
    }    
}
