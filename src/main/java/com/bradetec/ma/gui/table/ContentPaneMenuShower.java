/*
 * Builds the popup menu contents for a content pane's table. It gathers the pane's own menu items,
 * or its plugin's, for six menu types and flattens them into one list. Groups are kept in a fixed
 * order, with JSeparators placed only between non-empty groups.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.CommonPopupMenuShower;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * PopupMenuShower implementation for ContentPanes.
 *
 */
public class ContentPaneMenuShower extends CommonPopupMenuShower
{
    private AbstractTableContentPane m_contentPane;
    
    public ContentPaneMenuShower(AbstractTableContentPane contentPane, JPopupMenu popupMenu)
    {
        // Uses the pane's table as the popup's component, so the pane must already have created
        // it; AbstractTableContentPane.initUI assigns m_table before it calls getMenuShower.
        super(contentPane.getTable(), popupMenu);
        m_contentPane = contentPane;
    }

    /** @return the JMenuItems from getMenuItems() of the owning ContentPane */
    protected List getMenuItems()
    {
        // Argument order matters here: the helper appends its third and fourth arguments swapped,
        // so the menu reads NEW, PLUGIN, EDIT, SYSTEM, VIEW, PROPERTIES.
        return getMenuItems(
                m_contentPane.getMenuItems(IGUIPlugin.NEW_TYPE),
                m_contentPane.getMenuItems(IGUIPlugin.PLUGIN_TYPE),
                m_contentPane.getMenuItems(IGUIPlugin.SYSTEM_TYPE),
                m_contentPane.getMenuItems(IGUIPlugin.EDIT_TYPE),
                m_contentPane.getMenuItems(IGUIPlugin.VIEW_TYPE),
                m_contentPane.getMenuItems(IGUIPlugin.PROPERTIES_TYPE));
    }
    
    protected List getParentMenuItems()
    {
        // Same grouping, but using the plugin's items instead of the pane's; a pane constructed
        // with a null plugin throws NullPointerException here.
        IGUIPlugin plugin = m_contentPane.getPlugin();
        return getMenuItems(
                plugin.getMenuItems(IGUIPlugin.NEW_TYPE),
                plugin.getMenuItems(IGUIPlugin.PLUGIN_TYPE),
                plugin.getMenuItems(IGUIPlugin.SYSTEM_TYPE),
                plugin.getMenuItems(IGUIPlugin.EDIT_TYPE),
                plugin.getMenuItems(IGUIPlugin.VIEW_TYPE),
                plugin.getMenuItems(IGUIPlugin.PROPERTIES_TYPE));
    }
    
    private List getMenuItems(JComponent defMenuItems[], JComponent editMenuItems[], JComponent viewMenuItems[], JComponent toolsMenuItems[], JComponent helpMenuItems[], JComponent extrasMenuItems[])
    {
        // Null and empty arrays are skipped entirely. A separator goes before a group only when
        // that group has items and something already precedes it, so the list never starts or ends
        // with a separator and never shows two in a row. With no first group, two items in the
        // second and one in the fourth, the result is [a, b, separator, c].
        ArrayList result = new ArrayList();
        
        if (defMenuItems != null)
        {
            if (defMenuItems.length > 0)
            {
                for (int i = 0; i < defMenuItems.length; i++)
                {
                    result.add(defMenuItems[i]);
                }
            }
        }

        if (editMenuItems != null)
        {
            if (editMenuItems.length > 0)
            {
                if (result.size() > 0)
                    result.add(new JSeparator());
                    
                for (int i = 0; i < editMenuItems.length; i++)
                {
                    result.add(editMenuItems[i]);
                }
            }
        }
        
        if (toolsMenuItems != null)
        {
            if (toolsMenuItems.length > 0)
            {
                // The fourth argument's items are appended here, before those of the third
                // argument.
                if (result.size() > 0)
                    result.add(new JSeparator());
                    
                for (int i = 0; i < toolsMenuItems.length; i++)
                {
                    result.add(toolsMenuItems[i]);
                }
            }
        }
        
        if (viewMenuItems != null)
        {
            if (viewMenuItems.length > 0)
            {
                if (result.size() > 0)
                    result.add(new JSeparator());
                    
                for (int i = 0; i < viewMenuItems.length; i++)
                {
                    result.add(viewMenuItems[i]);
                }
            }
        }
        
        if (helpMenuItems != null)
        {
            if (helpMenuItems.length > 0)
            {
                if (result.size() > 0)
                    result.add(new JSeparator());
                    
                for (int i = 0; i < helpMenuItems.length; i++)
                {
                    result.add(helpMenuItems[i]);
                }
            }
        }
        
        if (extrasMenuItems != null)
        {
            if (extrasMenuItems.length > 0)
            {
                if (result.size() > 0)
                    result.add(new JSeparator());
                    
                for (int i = 0; i < extrasMenuItems.length; i++)
                {
                    result.add(extrasMenuItems[i]);
                }
            }
        }
        
        return result;
    }

}
