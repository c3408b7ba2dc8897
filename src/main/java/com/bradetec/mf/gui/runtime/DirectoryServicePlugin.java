/*
 * Runtime plugin for a directory service component. It reports that reload is unsupported and
 * opens a DirectoryServicePropSheet for its properties. Its operations menu has a single
 * clear-error entry. ATTRIBUTE_BACKUP_MODE serves the property sheet as both the model attribute
 * name and the label resource key.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

import javax.swing.JComponent;

public class DirectoryServicePlugin extends ComponentPlugin {
    static public final String ATTRIBUTE_BACKUP_MODE = "OnlineBackupEnabled";
    
    public DirectoryServicePlugin(IGUIPluginContext pluginContext, IPluginFactory factory, IComponentState state) {
        super(pluginContext, factory, state);
    }
    
    protected boolean isReloadSupported(){
        return false;
    }
    
    
    public JPropSheetDialog getPropSheetDialog() {
        // A new sheet is built on every call, tied to the console instance returned by
        // MgmtConsole.getMgmtConsole.
        return (new DirectoryServicePropSheet(MgmtConsole.getMgmtConsole()));
    }
    
    protected JComponent[] getOperationsMenuItems() {
        // The RuntimeAction has no prompt, so choosing the item sends "clearError" straight away,
        // without a confirmation dialog.
        return (new JComponent[] {
        new JBasicMenuItem(new RuntimeAction(this,
                                             "ComponentPlugin.clearError",
                                             "clearError")),
    });
    }

}
