/*
 * Builds context-menu entries for a plugin tree from the currently selected plugin. getMenuItems
 * asks that plugin for its items in each of six categories and joins them in a fixed order: NEW,
 * PLUGIN, EDIT, SYSTEM, VIEW, PROPERTIES. A separator goes between consecutive non-empty groups,
 * never before the first one or after the last.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.util.CommonPopupMenuShower;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class PluginTreeMenuShower extends CommonPopupMenuShower {

    public PluginTreeMenuShower( JPluginTree pluginTree, JPopupMenu menu) {
        // getMenuItems later casts the stored tree to JPluginTree, so the tree passed here must be
        // one.
        super( pluginTree, menu );
    }

    /**
         * get the menu item list for currently selected plug-in
         * @return list of menu items
         */
        protected List getMenuItems() {
            // A plugin must be selected; the result is used on the next line without a null check.
            IGUIPlugin selectedPlugin = ((JPluginTree)getTree()).getSelectedPlugin();
            
            // Obtain the menu items for the currently selected plug-in
            // Note: They are placed in the context menu in type order 1 to 6.
             JComponent[] type1Components = selectedPlugin.getMenuItems( IGUIPlugin.NEW_TYPE );
             JComponent[] type2Components = selectedPlugin.getMenuItems( IGUIPlugin.PLUGIN_TYPE );
             JComponent[] type4Components = selectedPlugin.getMenuItems( IGUIPlugin.SYSTEM_TYPE );
             // The EDIT items are fetched into the third group and the SYSTEM items into the
             // fourth, so EDIT comes before SYSTEM in the menu.
             JComponent[] type3Components = selectedPlugin.getMenuItems( IGUIPlugin.EDIT_TYPE );
             JComponent[] type5Components = selectedPlugin.getMenuItems( IGUIPlugin.VIEW_TYPE );
             JComponent[] type6Components = selectedPlugin.getMenuItems( IGUIPlugin.PROPERTIES_TYPE );
            
            // Build an array list of components that consists of entries from the type arrays and
            // separator lines wherever a different type is encountered.
                ArrayList componentList = new ArrayList();
            // A null or empty array adds nothing, not even a separator.
            if( ( type1Components != null ) && ( type1Components.length > 0 ) ) {
                for( int j = 0; j < type1Components.length; j++ ) {
                    componentList.add( type1Components[j] );
                }
            }
            if( ( type2Components != null ) && ( type2Components.length > 0 ) ) {
                // The separator appears only when earlier groups added something; NEW empty,
                // PLUGIN with two items and EDIT with one gives p1, p2, separator, e1.
                if( componentList.size() > 0 ) {
                    componentList.add( new javax.swing.JSeparator() );
                }
                for( int j = 0; j < type2Components.length; j++ ) {
                    componentList.add( type2Components[j] );
                }
            }
            if( ( type3Components != null ) && ( type3Components.length > 0 ) ) {
                if( componentList.size() > 0 ) {
                    componentList.add( new javax.swing.JSeparator() );
                }
                for( int j = 0; j < type3Components.length; j++ ) {
                    componentList.add( type3Components[j] );
                }
            }
            if( ( type4Components != null ) && ( type4Components.length > 0 ) ) {
                if( componentList.size() > 0 ) {
                    componentList.add( new javax.swing.JSeparator() );
                }
                for( int j = 0; j < type4Components.length; j++ ) {
                    componentList.add( type4Components[j] );
                }
            }
            if( ( type5Components != null ) && ( type5Components.length > 0 ) ) {
                if( componentList.size() > 0 ) {
                    componentList.add( new javax.swing.JSeparator() );
                }
                for( int j = 0; j < type5Components.length; j++ ) {
                    componentList.add( type5Components[j] );
                }
            }
            if( ( type6Components != null ) && ( type6Components.length > 0 ) ) {
                if( componentList.size() > 0 ) {
                    componentList.add( new javax.swing.JSeparator() );
                }
                for( int j = 0; j < type6Components.length; j++ ) {
                    componentList.add( type6Components[j] );
                }
            }
            
            // A raw list mixing the plugin's components and JSeparator instances.
            return componentList;
        
        }

}
