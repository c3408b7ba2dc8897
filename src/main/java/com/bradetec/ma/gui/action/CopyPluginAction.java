package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

/**
 * Puts the configuration on the workspace clipboard as a copy; PastePluginAction clones it.
 */
public class CopyPluginAction extends BasicPluginAction
{
    public CopyPluginAction(IGUIPlugin plugin)
    {
        super(plugin, "edit.copy");
    }

    public void actionPerformed(ActionEvent evt)
    {
        getContext().getWorkspace().copyToClipboard(getPlugin().getName(), getPlugin());
    }

    public boolean isEnabled()
    {
        return isCopyable(getPlugin());
    }

    /**
     * A configuration plugin whose factory exists and is not a singleton, as for rename.
     */
    static boolean isCopyable(IGUIPlugin plugin)
    {
        if (!(plugin instanceof IGUIConfigPlugin))
        {
            return false;
        }
        IConfigPluginFactory factory = (IConfigPluginFactory) plugin.getFactory();
        return factory != null && !factory.isSingleton();
    }
}
