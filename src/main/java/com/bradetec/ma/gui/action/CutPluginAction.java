package com.bradetec.ma.gui.action;

import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;

/**
 * Puts the configuration on the workspace clipboard as a cut; PastePluginAction then moves its
 * link.
 */
public class CutPluginAction extends BasicPluginAction
{
    public CutPluginAction(IGUIPlugin plugin)
    {
        super(plugin, "edit.cut");
    }

    public void actionPerformed(ActionEvent evt)
    {
        getContext().getWorkspace().cutToClipboard(getPlugin().getName(), getPlugin());
    }

    /**
     * Enabled for non-singleton configurations whose view folder allows moving links.
     */
    public boolean isEnabled()
    {
        if (!CopyPluginAction.isCopyable(getPlugin()))
        {
            return false;
        }
        return getPlugin().getViewUpdater() != null && getPlugin().getViewUpdater().isLinkRenameEnabled();
    }
}
