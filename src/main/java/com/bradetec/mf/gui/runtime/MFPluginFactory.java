/*
 * Root runtime plugin factory, holding the type and version constants that MFChildPluginFactory
 * hands down to its children. It declares itself the root, says it has children, and returns three
 * child factories. The display name shown for this root is fixed.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.AbstractRuntimePluginFactory;
import com.bradetec.ma.plugin.IPluginFactory;

public class MFPluginFactory extends AbstractRuntimePluginFactory {
    public static final String MF_PLUGIN_TYPE    = "MF_ROOT_PLUGIN";
    public static final String MF_PLUGIN_VERSION = "2.0";

    public String getType() {
        return MF_PLUGIN_TYPE;
    }

    public String getReleaseVersion() {
        return MF_PLUGIN_VERSION;
    }
    
    public String getDisplayType() {
        return "Sonic Management Environment";
    }

    /**
     * A new array of new factory instances is built on every call, so callers get distinct child
     * factories each time.
     */
    public IPluginFactory[] getChildFactories() {
        return new IPluginFactory[] {
            new ContainerPluginFactory(),
            new CollectionContainerPluginFactory(),
            new CollectionComponentPluginFactory()
        };
    }

    public boolean hasChildren() {
        return true;
    }
    
    public boolean isRootFactory() {
        return true;
    }
}
