package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Selects the template that a configuration is linked to.
 */
public class GoToTemplateAction extends BasicPluginAction
{
    public GoToTemplateAction(IGUIPlugin plugin)
    {
        super(plugin, "view.gototemplate");
    }

    public void actionPerformed(ActionEvent evt)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ((DefaultGUIConfigPlugin) getPlugin()).goToTemplate();
            }
        });
    }

    /**
     * Enabled for configurations linked to a template. isLinked() also records the template's
     * path, which goToTemplate() reads.
     */
    public boolean isEnabled()
    {
        return (getPlugin() instanceof DefaultGUIConfigPlugin)
            && !((DefaultGUIConfigPlugin) getPlugin()).isTemplate()
            && ((DefaultGUIConfigPlugin) getPlugin()).isLinked();
    }
}
