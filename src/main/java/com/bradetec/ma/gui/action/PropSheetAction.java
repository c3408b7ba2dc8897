/*
 * Opens the property sheet so the acting plugin's current model can be edited. Before opening, it
 * checks in turn that the plugin supplies a dialog, that the dialog's form has a model type, and
 * that the plugin returns data. Each missing piece is reported as an error message and the sheet
 * is not opened. Runtime plugins are enabled according to the state codes of the plugin or its
 * tree parent; other plugins need a live connection.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.GUIException;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

public class PropSheetAction extends BasicPluginAction {
        
    public PropSheetAction(IGUIPlugin plugin) {
        super(plugin, "edit.properties");
    }
        
    public void actionPerformed(ActionEvent evt) {

        SwingUtilities.invokeLater(new Runnable() {
        
            public void run() {           
                
                // The busy cursor is set before the work and reset after the try, so it is
                // restored both on success and after any caught exception.
                MgmtConsole.getMgmtConsole().setApplicationCursor(true);
                
                IApplication mgmtConsole = getContext().getMgmtConsole();
                
                try
                {
                
                    //
                    // launch the property sheet
                    //
                    
                    IGUIPlugin guiPlugin = getPlugin();
                    
                    JPropSheetDialog sd = guiPlugin.getPropSheetDialog();
		            if (sd == null)
						mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR, 
                        		"Properties dialog not supported for this node", true);
            		else if (sd.getEditForm().getModelDescriptor().getModelType() == null)
						mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR, 
                        		"Meta data not available for Properties dialog", true);                    
		            else 
                    {                   
                        // getModel(false) is called here, whereas the new-configuration path
                        // passes true.
                        Object data = guiPlugin.getModel(false);
                        if (data == null)                            
                        	mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR, 
                            		"Data not available for Properties dialog", true);                       
                        else
                        {
                            // editInstance gets false here and true in the create paths.
                            sd.editInstance(guiPlugin, data, false);
                            sd.setVisible(true);
                        }                    
                    }
                }
                catch (GUIException ge)
                {
					// A GUIException is shown as a warning with its own message; any other
					// exception is shown as an error with a fixed text.
					mgmtConsole.notifyMessage(IApplication.MESSAGE_WARNING, 
                    		ge.getMessage(), ge, true);
                }
                catch (Exception ex)
                {
					mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR, 
                    	    "Could not launch property sheet.", ex, true);
                }
                
                MgmtConsole.getMgmtConsole().setApplicationCursor(false);
            }
        });
    }
    
    
    public boolean isEnabled() {
        
        if (getPlugin() instanceof IRuntimePlugin) {
            
            // A runtime plugin with no state is always enabled.
            IState guiState = ((IRuntimePlugin) getPlugin()).getState();
            if (guiState == null) {
                return true;
            }
            
            if (guiState instanceof IContainerState) {
                // A container is enabled only in state code 3 or 0; any other code counts as an
                // in-between state.
                if (guiState.getState() == 3
                  || guiState.getState() == 0)
                {
                    return true;
                } else {
                    return false;   // in between state, don't let them in
                }
            }
            else if (guiState instanceof IComponentState) {
                // A component is enabled only when its tree parent is a runtime plugin whose state
                // code is 3 or 0.
                TreeNode parent = ((TreeNode)getPlugin()).getParent();
                if (parent != null && parent instanceof IRuntimePlugin) {
                    IState parentState = ((IRuntimePlugin) parent).getState();
                    
                    if (parentState != null
                      && (parentState.getState() == 3
                      || parentState.getState() == 0))
                    {
                        return true;
                    }
                }
            }
        
            // Runtime plugins with any other state type, or that fail the checks above, are
            // disabled.
            return false;
        } 
        
        // Non-runtime plugins follow the connection state.
        return getPlugin().getPluginContext().getConnectionInfo().isConnected();    
    }
}
