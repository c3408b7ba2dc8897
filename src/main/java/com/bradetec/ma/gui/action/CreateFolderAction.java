package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Asks for a name and creates a sub-folder in the plugin's view folder. The trees follow through
 * the view change that the stored view raises.
 */
public class CreateFolderAction extends BasicPluginAction
{
    public CreateFolderAction(IGUIPlugin plugin)
    {
        super(plugin, "file.new.folder");
    }

    public void actionPerformed(ActionEvent evt)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MgmtConsole console = getContext().getMgmtConsole();
                String name = console.showInputDialog("Folder name:", "New Folder");
                // Cancel or a blank name creates nothing.
                if (name == null || name.trim().length() == 0)
                {
                    return;
                }
                try
                {
                    ((IViewActions) getPlugin()).createFolder(name.trim());
                }
                catch (Exception ex)
                {
                    console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to create folder '" + name.trim() + "'", ex, true);
                }
            }
        });
    }

    public boolean isEnabled()
    {
        return (getPlugin() instanceof IViewActions)
            && ((IViewActions) getPlugin()).isFolderCreationEnabled();
    }
}
