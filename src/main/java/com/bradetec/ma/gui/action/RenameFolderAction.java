/*
 * Starts in-place editing of the selected node, so the tree's editor performs the rename. The
 * config tree is used for a config plugin and the runtime tree for a runtime plugin. The command
 * is enabled only for view-managed folders that allow folder renaming and are not system folders.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RenameFolderAction extends BasicPluginAction {
        
    public RenameFolderAction(IGUIPlugin plugin) {
        super(plugin, "folder.rename");
    }    
    
    
    public void actionPerformed(ActionEvent evt) {        
        
        SwingUtilities.invokeLater(new Runnable() {
        
            public void run() {            
            
                WorkspaceWindow workspace = getPlugin().getPluginContext().getWorkspace();
                JPluginTree tree = null;
                // A plugin that is neither a config plugin nor a runtime plugin gets no tree, and
                // the command then does nothing.
                if (getPlugin() instanceof IConfigPlugin) {
                    tree = workspace.getConfigTree();
                } else if (getPlugin() instanceof IRuntimePlugin) {
                    tree = workspace.getRuntimeTree();
                }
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
        
        // View managed container
        if (guiPlugin instanceof IViewActions) {
            // Folders that do not allow renaming, and plugins that are not IViewActions, fall
            // through to false.
            if (((IViewActions) guiPlugin).isFolderRenameEnabled()) {
                return (guiPlugin.getPluginContext().getViewManager().isSystemFolder(
                    ((IViewActions) guiPlugin).getViewPath()) == false);
            }
        }
        return false;
    }
}
