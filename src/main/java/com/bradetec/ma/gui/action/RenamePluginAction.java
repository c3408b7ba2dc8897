/*
 * Starts in-place editing of the current selection in the config tree or runtime tree, matching
 * the acting plugin's kind, so the rename is done through the tree editor. Enabling is stricter
 * than the editing: only config plugins whose factory exists and is not a singleton qualify, so
 * runtime plugins never enable it.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RenamePluginAction extends BasicPluginAction {
        
    public RenamePluginAction(IGUIPlugin plugin) {
        super(plugin, "edit.rename");
    }   
    
    
    public void actionPerformed(ActionEvent evt) {
        
        SwingUtilities.invokeLater(new Runnable() {
        
            public void run() {            
                                   
                WorkspaceWindow workspace = getPlugin().getPluginContext().getWorkspace();
                JPluginTree tree = null;
                if (getPlugin() instanceof IConfigPlugin) {
                    tree = workspace.getConfigTree();
                } else if (getPlugin() instanceof IRuntimePlugin) {
                    tree = workspace.getRuntimeTree();
                }
                // Editing begins at the tree's current selection path, whichever node that is.
                if (tree != null) {
                    // start edit at the current selection
                    tree.startEditingAtPath(tree.getSelectionPath());
                }
            }
        });
    }
    
    
    public boolean isEnabled() {
        IGUIPlugin guiPlugin = getPlugin();
        if (guiPlugin == null) {
            return false;
        }
        
        if (guiPlugin instanceof IGUIConfigPlugin) {
            IConfigPluginFactory factory = (IConfigPluginFactory)(((IGUIConfigPlugin) guiPlugin).getFactory());
            // A config plugin with no factory cannot be renamed, and a singleton factory also
            // blocks the rename.
            if (factory == null) {
                return false;
            }
            
            return (factory.isSingleton() == false);
        }
        return false;
    }
}
