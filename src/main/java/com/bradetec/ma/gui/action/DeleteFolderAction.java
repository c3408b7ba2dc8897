/*
 * Offers deletion of a view folder. isEnabled requires the plugin to be an IViewActions that
 * allows folder deletion and whose view path is not a system folder. actionPerformed queues a
 * confirmation, then calls deleteFolder and reports any exception to the user as an error message.
 */
package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Deletes the plugin's view folder after a confirmation. The view manager refuses a folder that
 * isn't empty, and that refusal is shown to the user.
 */
public class DeleteFolderAction extends BasicPluginAction
{
    public DeleteFolderAction(IGUIPlugin plugin)
    {
        super(plugin, "folder.delete");
    }

    public void actionPerformed(ActionEvent evt)
    {
        // The confirmation and deletion are queued to run later on the Swing event thread, after
        // the triggering event has been handled.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MgmtConsole console = getContext().getMgmtConsole();
                String message = "Are you sure you want to delete folder:\n\t" + getPlugin().getName();
                // Any result other than YES_OPTION leaves the folder in place.
                if (console.showConfirmDialog(message, "Delete Folder", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                {
                    return;
                }
                try
                {
                    ((IViewActions) getPlugin()).deleteFolder();
                }
                catch (Exception ex)
                {
                    // Every exception, checked or unchecked, is caught here, so a failed deletion
                    // ends in an error message that names the folder rather than escaping the
                    // event thread.
                    console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to delete folder '" + getPlugin().getName() + "'", ex, true);
                }
            }
        });
    }

    /**
     * Enabled for view folders that allow deletion, never for a system folder.
     */
    public boolean isEnabled()
    {
        // Checked first so that the cast below cannot fail.
        if (!(getPlugin() instanceof IViewActions))
        {
            return false;
        }
        IViewActions viewActions = (IViewActions) getPlugin();
        // Because && stops at the first false, the view manager is asked about system folders only
        // when deletion is enabled.
        return viewActions.isFolderDeletionEnabled()
            && !getPlugin().getPluginContext().getViewManager().isSystemFolder(viewActions.getViewPath());
    }
}
