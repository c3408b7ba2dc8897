/*
 * Reuses PastePluginAction's paste with the special flag set, which turns a clipped template into
 * a configuration instance or a configuration into a template. The menu label is chosen once, at
 * construction, from the clipboard content. The action is enabled only for copies, never cuts, of
 * templates or of unlinked configurations whose factory is reusable.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public class PasteSpecialAction extends PastePluginAction
{
	
	public PasteSpecialAction(IGUIPlugin plugin)
	{
		super(plugin, "edit.paste.special");
		
		// The label is fixed when the action is built, so a later change to the clipboard does not
		// update it.
		if (plugin != null)
		{
			Object clipboard = plugin.getPluginContext().getWorkspace().getClipboardObject();
			if ((clipboard != null) && (clipboard instanceof IGUIConfigPlugin))
			{
				if (((IGUIConfigPlugin)clipboard).isTemplate())
				{
					this.putValue(Action.NAME, "Paste as configuration");
				}
				else
				{
					this.putValue(Action.NAME, "Paste as template");
				}
			}
		}
	}
	
    public void actionPerformed(ActionEvent evt) 
    {
        Runnable work = new Runnable() 
        {
            public void run()
            {
            	paste(true);
            }
        };
        SwingUtilities.invokeLater(work);
    }

    public boolean isEnabled()
    {
        IGUIPlugin guiPlugin = getPlugin();
        if (guiPlugin == null)
            return false;
        
        Object clipboard = guiPlugin.getPluginContext().getWorkspace().getClipboardObject();

        // if it is cut & paste, no need for special paste
        if (guiPlugin.getPluginContext().getWorkspace().getClipboardIsCut())
        	return false;
        
        if ((clipboard != null) && (clipboard instanceof IGUIConfigPlugin))
        {
            IGUIConfigPlugin clippedObj = (IGUIConfigPlugin)clipboard;
            
            if (clippedObj.isTemplate())
                return true;
            
            else if (clippedObj.isLinked())
            	return false;
            
            else {
	            // only enabled if the factory allows reuse
	            IConfigPluginFactory factory = (IConfigPluginFactory)clippedObj.getFactory(); 
	            return (factory.isReuseable());
            }
        }
        else
        {
            return false;
        }
    }
}
