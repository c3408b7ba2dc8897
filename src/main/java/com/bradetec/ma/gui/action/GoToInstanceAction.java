package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Selects the running instance of a configuration in the Manage tab. With a target action (a
 * table row's own go-to), the target does the work.
 */
public class GoToInstanceAction extends BasicPluginAction
{
    public GoToInstanceAction(IGUIPlugin plugin)
    {
        this(plugin, null);
    }

    public GoToInstanceAction(IGUIPlugin plugin, Action target)
    {
        super(plugin.getPluginContext(), plugin, target, "view.gotoinstance");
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
                ((DefaultGUIConfigPlugin) getPlugin()).goToInstance();
            }
        });
    }

    /**
     * Without a target, enabled for configurations that are not templates.
     */
    public boolean isEnabled()
    {
        if (getTargetAction() != null)
        {
            return super.isEnabled();
        }
        return (getPlugin() instanceof DefaultGUIConfigPlugin)
            && !((DefaultGUIConfigPlugin) getPlugin()).isTemplate();
    }
}
