/*
 * Pastes the config plugin held on the workspace clipboard into the folder that the acting plugin
 * stands for. A cut moves the clipped plugin itself: its link is renamed from its old view path to
 * the new one, and the clipboard is cleared. A copy works on a clone, gets a name from the view
 * manager, creates a new link and stores the clone's config element on the config server. The
 * special flag, passed by subclasses, changes the clone mode and the suggested name so that a
 * template can become an instance or the reverse.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.IConfigElement;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class PastePluginAction extends BasicPluginAction {
        
    public PastePluginAction(IGUIPlugin plugin) {
        this(plugin, "edit.paste");
    }

    /**
     * Lets subclasses reuse the paste logic under another action key.
     */
    public PastePluginAction(IGUIPlugin plugin, String action) {
        super(plugin, action);
    }
         
    public void actionPerformed(ActionEvent evt) {
        Runnable work = new Runnable() {
            public void run() {
                paste(false);
            }
        };
                
        SwingUtilities.invokeLater(work);
    }
    
    
    /**
     * Does nothing unless the acting plugin is a config plugin and the clipboard holds a config
     * plugin. Past those checks, every failure becomes a single error message.
     */
    protected void paste(boolean special) {
        
        // only enabled for IGUIConfigPlugin
        if (!(getPlugin() instanceof IGUIConfigPlugin)) {
            return;
        }
        
        IGUIConfigPlugin activeGuiPlugin = (IGUIConfigPlugin)getPlugin();
        WorkspaceWindow workspace = activeGuiPlugin.getPluginContext().getWorkspace();
                
        if (workspace.getClipboardObject() == null ||
            (workspace.getClipboardObject() instanceof IGUIConfigPlugin) == false)
        {
            return;
        }
        
        IGUIConfigPlugin clipboardGuiPlugin = (IGUIConfigPlugin) workspace.getClipboardObject();
        String pluginName = workspace.getClipboardObjectName();        
        try {
            IGUIConfigPlugin newGuiPlugin = null;
            String oldPath = null;

            if(workspace.getClipboardIsCut())             
            {
            	newGuiPlugin = clipboardGuiPlugin;
            	// The old view path must be read here, before setViewUpdater below replaces the
            	// updater, because renameLink needs both the old path and the new one.
            	oldPath = newGuiPlugin.getViewUpdater().getViewPath();
            }
            else
            {                
                // clone the plugin from the clipboard
                newGuiPlugin = (IGUIConfigPlugin)clipboardGuiPlugin.clone(special);            
            }
            // Names, links and storage are handled only when the target is view-managed; otherwise
            // nothing further happens.
            if (activeGuiPlugin instanceof IViewActions) {
                IViewActions viewActions = (IViewActions) activeGuiPlugin;
                IGUIPluginContext context = activeGuiPlugin.getPluginContext();
                newGuiPlugin.setViewUpdater(viewActions);
                
            	// The suggestion feeds the copy name. A normal paste suggests "Copy"; a special
            	// paste suggests "Instance" for a template on the clipboard and "Template" for a
            	// non-template.
            	String preferredSuggestion = "Copy";   // default
                if (special) {
                    // doing special paste
                    if (clipboardGuiPlugin.isTemplate()) {
                        preferredSuggestion = "Instance";
                    } else {
                        preferredSuggestion = "Template";
                    }
                }
                
                String newName = null;
                if(!workspace.getClipboardIsCut())
                {
                    //Copy Operation
                    newName = context.getViewManager().getNextCopyName(viewActions.getViewPath(), pluginName, preferredSuggestion);
                }
                else
                {
                    //Cut Operation
                    String nameWithSuffix = null;
                    if (special) 
                        nameWithSuffix = preferredSuggestion + " of " + pluginName;
                    else
                        nameWithSuffix = pluginName;                    
                    
                    // For a cut the name is fixed rather than generated. A special cut of a
                    // template named Orders gives "Instance of Orders", and a plain cut keeps
                    // "Orders". If an entry already exists at viewPath + "/" + that name, the
                    // paste stops with an error and the clipboard keeps its content.
                    Object existingObj = context.getViewManager().pathToLinkedObjectID(
                                            viewActions.getViewPath()+"/"+nameWithSuffix);
                    
                    if (existingObj != null) {
                        context.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
                            "The folder already contains an entry for '" + nameWithSuffix + "'", true);                        
                        return;
                    }
                    else
                    {
                        newName = nameWithSuffix;
                    }
                }

                // A null name, which a copy can get only if the view manager returns none, skips
                // both the rename and all link work.
                if (newName != null) {
                    newGuiPlugin.setName(newName, true);
                    
                    if (workspace.getClipboardIsCut()) 
                    {    
                        // move the link to the new view path
                        viewActions.renameLink(oldPath, pluginName, newGuiPlugin.getViewUpdater().getViewPath(), newName, false);
                        // The clipboard is cleared after the move, so a cut can be pasted only
                        // once, and isEnabled then returns false.
                        workspace.copyToClipboard(null, null);
                    } 
                    else 
                    {
                        // create new view object
                        viewActions.createLink(newName, newGuiPlugin.getConfigID(), newGuiPlugin.isTemplate(), newGuiPlugin.getFactory()); 
                                                
                        // save the object
                    	ConfigBeanModel bean = (ConfigBeanModel)newGuiPlugin.getModel(false);                
                        IConfigElement confElement = (IConfigElement)bean.getData();
                        // The new element is stored right after its link is created, and cleanup
                        // is called on the clone once it has been stored.
                        context.getConfigContext().getConfigServer().storeConfigElement(confElement);
                                            
                        newGuiPlugin.cleanup();
                    }
                }
            }               
        } catch (Exception ex) {
            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
                                "Failed to paste configuration", ex, true);
        }
    }
    
    
    /**
     * Enabled whenever the clipboard holds anything at all; paste itself checks the object's type.
     */
    public boolean isEnabled() 
    {        
        IGUIPlugin guiPlugin = getPlugin();
        if (guiPlugin == null) {
            return false;
        }
        return (guiPlugin.getPluginContext().getWorkspace().getClipboardObject() != null);
    }
}
