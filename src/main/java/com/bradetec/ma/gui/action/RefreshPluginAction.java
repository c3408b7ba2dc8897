/*
 * Queues refresh(true) on the acting plugin on the Swing event thread when the command fires;
 * enabling is left to the base class.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

public class RefreshPluginAction extends BasicPluginAction {
        
    public RefreshPluginAction(IGUIPlugin plugin) {
        super(plugin, "view.refresh" );
    }
    
    
    public void actionPerformed(ActionEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
        
            public void run() {            
                getPlugin().refresh(true);
            }
        });
    }
}
