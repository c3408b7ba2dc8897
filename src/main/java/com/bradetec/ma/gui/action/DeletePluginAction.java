package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Deletes a configuration: its view link and its stored elements. When a target action is set
 * (the security content panes set one for a table row), the target does the work instead.
 */
public class DeletePluginAction extends BasicPluginAction
{
    public DeletePluginAction(IGUIPlugin plugin)
    {
        super(plugin, "edit.delete");
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (getTargetAction() != null)
        {
            super.actionPerformed(evt);
            return;
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                MgmtConsole console = getContext().getMgmtConsole();
                IGUIConfigPlugin plugin = (IGUIConfigPlugin) getPlugin();
                String message = "Are you sure you want to delete configuration:\n\t" + plugin.getName();
                if (console.showConfirmDialog(message, "Delete Configuration", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                {
                    return;
                }
                try
                {
                    doModelDeletion(plugin);
                }
                catch (Exception ex)
                {
                    console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to delete configuration", ex, true);
                }
            }
        });
    }

    /**
     * Removes the plugin's link from its view folder and deletes its configuration.
     */
    protected void doModelDeletion(IGUIConfigPlugin plugin) throws Exception
    {
        ConfigBeanModel model = (ConfigBeanModel) plugin.getModel(false);
        new ConfigBeanPropagator(plugin).performModelDeletion(model);
    }

    /**
     * With a target, the target decides. Otherwise enabled for non-singleton configurations
     * whose view folder allows deleting links.
     */
    public boolean isEnabled()
    {
        if (getTargetAction() != null)
        {
            return super.isEnabled();
        }
        if (!CopyPluginAction.isCopyable(getPlugin()))
        {
            return false;
        }
        return getPlugin().getViewUpdater() != null && getPlugin().getViewUpdater().isLinkDeletionEnabled();
    }
}
