/*
 * Shows the Edit menu, whose items come from the selected workspace plugin's EDIT_TYPE menu items.
 * Callers set its enabled state through the two enableEditMenu overloads. Its contents are rebuilt
 * separately each time it opens, from the plugin selected in the current WorkspaceWindow.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.MenuEvent;

/**
 * MenuItem class.
 * 
 */
public class EditMenu extends JBasicMenu
{
    public EditMenu(MouseListener listener)
    {
        super(new EditAction());
        // Starts disabled until a caller reports a plugin or pane that has edit items.
        getAction().setEnabled(false);
        setMouseListener(listener);
    }

    /**
     * Enabled only when the plugin is non-null and returns at least one EDIT_TYPE item; a null
     * plugin, null array or empty array disables it.
     */
    public void enableEditMenu(IGUIPlugin plugin)
    {
        boolean enabled = false;

        if (plugin != null)
        {
            JComponent[] pluginMenuItems = plugin.getMenuItems(IGUIPlugin.EDIT_TYPE);

            if (pluginMenuItems != null && pluginMenuItems.length > 0)
            {
                enabled = true;
            }
        }

        getAction().setEnabled(enabled);
    }

    public void enableEditMenu(IContentPane pane)
    {
        boolean enabled = false;

        if (pane != null)
        {
            JComponent[] pluginMenuItems = pane.getMenuItems(IGUIPlugin.EDIT_TYPE);

            if (pluginMenuItems != null && pluginMenuItems.length > 0)
            {
                enabled = true;
            }
        }

        getAction().setEnabled(enabled);
    }

    public void menuSelected(MenuEvent event)
    {
        // Cleared first, so with no WorkspaceWindow selected, or no selected plugin, the menu
        // opens empty.
        removeAll();

        JComponent[] pluginMenuItems = null;
        JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();

        if (selectedFrame != null && selectedFrame instanceof WorkspaceWindow)
        {
            WorkspaceWindow wksp = (WorkspaceWindow) selectedFrame;
            IGUIPlugin plugin = wksp.getSelectedPlugin();
            if (plugin != null)
            {
                pluginMenuItems = plugin.getMenuItems(IGUIPlugin.EDIT_TYPE);
                buildMenu(pluginMenuItems);
            }

        }

        super.menuSelected(event);
    }

    private void buildMenu(JComponent[] pluginMenuItems)
    {
        // add a separator
        if (pluginMenuItems != null && pluginMenuItems.length > 0 && getItemCount() > 0)
        {
            addSeparator();
        }

        // add the menus
        if (pluginMenuItems != null && pluginMenuItems.length > 0)
        {
            for (int i = 0; i < pluginMenuItems.length; i++)
            {
                add(pluginMenuItems[i]);
            }
        }
    }

    static class EditAction extends BasicGuiAction
    {
        public EditAction()
        {
            super("edit");
        }
    }

}
