/*
 * Runtime plugin for a collection of components that adds an Operations submenu with start, stop,
 * reload and clearError actions. getMenuItems builds the submenu from getOperationsMenuItems and
 * merges it with the CollectionPlugin menu items for the same menu type, so the operations can be
 * changed by overriding getOperationsMenuItems alone.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Basic component collection plugin
 */
public class CollectionComponentPlugin extends CollectionPlugin {
    
    /** Create new component collection */
    public CollectionComponentPlugin(IGUIPluginContext context, String pluginId, IPluginFactory factory) {
        super(context, pluginId, factory);
    }

    /*
         * Menu items for "Runtime >" menu
         */
    static class OperationsAction extends BasicGuiAction {
        private final CollectionComponentPlugin plugin;
        public OperationsAction(CollectionComponentPlugin plugin, String label) {
            super(label);
            this.plugin = plugin;
        }
    }

    /**
     * Adds the operations submenu to the operations menu.
     */
    public JComponent[] getMenuItems(int menuType) {

        // 2: operations menu
        if (menuType == PLUGIN_TYPE) {
            
            // Only PLUGIN_TYPE menus gain the submenu, built fresh on each call; items are added
            // in the order getOperationsMenuItems returns them.
            JMenuItem operMenu = new JBasicMenu(new
                OperationsAction(this, "runtime.operations"));

            JComponent[] baseMenuItems = getOperationsMenuItems();
            for (int i = 0; i < baseMenuItems.length; ++i) {
                operMenu.add(baseMenuItems[i]);
            }

            // The new submenu is placed first in the array passed to Helper.combineMenu, ahead of
            // the superclass items for the same menu type.
            JComponent[] menus = Helper.combineMenu(
                        new JComponent[] { operMenu },super.getMenuItems(menuType),false);
            
            return menus;
        
        }

        // Every other menu type is left entirely to CollectionPlugin.
        return super.getMenuItems(menuType);
    }
    
    /**
     * Returns an array of JComponents (Menu items) that will be added to the "runtime" menu
     */
    protected JComponent[] getOperationsMenuItems() {
        ArrayList list = new ArrayList();

        // Each RuntimeAction gets a label key and an operation name; stop and reload also carry a
        // confirmation question, while start and clearError do not.
        list.add(new JBasicMenuItem(new RuntimeAction(this,
                "ComponentPlugin.start",
                "start")));

        list.add(new JBasicMenuItem(new RuntimeAction(this,
                "ComponentPlugin.stop",
                "stop",
                "Are you sure you want to stop all components in this collection?")));

        list.add(new JBasicMenuItem(new RuntimeAction(this,
                "ComponentPlugin.reload",
                "reload",
                "Are you sure you want to reload this component collection?")));

        list.add(new JBasicMenuItem(new RuntimeAction(this,
                "ComponentPlugin.clearError",
                "clearError")));
        
        // Returns a new array in list order: start, stop, reload, clearError.
        return (JComponent[]) list.toArray(new JComponent[list.size()]);
    }
}
