package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * Selects the configuration of a runtime node in the Configure tab. With a target action (a
 * table row's own go-to), the target does the work.
 */
public class GoToConfigurationAction extends BasicPluginAction
{
    public GoToConfigurationAction(IGUIPlugin plugin)
    {
        this(plugin, null);
    }

    public GoToConfigurationAction(IGUIPlugin plugin, Action target)
    {
        super(plugin.getPluginContext(), plugin, target, "view.gotoconfiguration");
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
                ((DefaultGUIRuntimePlugin) getPlugin()).goToConfiguration();
            }
        });
    }

    /**
     * Without a target, enabled for runtime nodes that name a configuration.
     */
    public boolean isEnabled()
    {
        if (getTargetAction() != null)
        {
            return super.isEnabled();
        }
        return (getPlugin() instanceof DefaultGUIRuntimePlugin)
            && ((DefaultGUIRuntimePlugin) getPlugin()).getConfigID() != null;
    }
}
