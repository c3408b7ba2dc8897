/*
 * Builds a popup menu afresh on each popup-trigger mouse event, filling it with items supplied by
 * a subclass after fixing the tree or table selection under the pointer. A double-click opens a
 * property sheet instead, by clicking the first PROPERTIES_TYPE menu item found for the selected
 * tree node, the selected table row's model, or the nearest enclosing IContentPane. Subclasses
 * supply the items through getMenuItems and, for clicks on the empty area of a table,
 * getParentMenuItems.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;

import modelobjects.util.swing.PopupMenuShower;

/**
 * CommonPopupMenuShower - this is a base class used for a dynamic popup menu.
 */
public abstract class CommonPopupMenuShower extends PopupMenuShower
{

    /**
     * Constructor for the dynamic PopupMenuShower used for a JTable
     */
    public CommonPopupMenuShower(JTable table, JPopupMenu popupMenu)
    {
        super(table, popupMenu);
    }

    /**
     * Constructor for the dynamic PopupMenuShower used for a JTree
     */
    public CommonPopupMenuShower(JTree tree, JPopupMenu popupMenu)
    {
        super(tree, popupMenu);
    }

    /**
     * Shows popup menu if trigger
     */
    protected void showMenuIfPopupTrigger(MouseEvent e)
    {
        JPopupMenu popupMenu = getPopupMenu();

        if (popupMenu != null && popupMenu.isPopupTrigger(e))
        {
            List menuItems = null;
            // The same JPopupMenu is reused, so it is emptied first; otherwise the items from
            // earlier showings would pile up.
            popupMenu.removeAll();

            if (e.getComponent() instanceof JTree)
            {
                JTree tree = (JTree)e.getComponent();
                int row = tree.getRowForLocation(e.getX(), e.getY());
                
                // With nothing selected, or with one other row selected, the clicked row becomes
                // the selection. A multi-row selection is left alone, so right-clicking one of
                // several selected rows keeps all of them.
                if (tree.getSelectionCount() == 0 && row >= 0) 
                {
                    tree.setSelectionRow(row);
                } 
                else if (tree.getSelectionCount() == 1 && row >= 0 && !tree.isRowSelected(row)) 
                {
                    tree.setSelectionRow(row);
                }
                // A click on empty tree space gives row -1, which is never selected, so no menu
                // appears; neither does one when the click missed a multi-row selection.
                if (!tree.isRowSelected(row))
                {
                    return;
                }
                menuItems = getMenuItems();
            }
            else if ((getTable() != null) && (e.getComponent() instanceof JViewport))
            {
                getTable().clearSelection();
                menuItems = getParentMenuItems();
            }
            else if (e.getComponent() instanceof JTable)
            {
                JTable table = (JTable)e.getComponent();
                Point p = new Point(e.getX(), e.getY());
                // Rows are auto-selected only when nothing is selected; otherwise the click must
                // land on an already selected row or no menu appears.
                if (table.getSelectedRowCount() == 0)
                {
                    int row = table.rowAtPoint(p);
                    if (row >= 0)
                    {
                        getTable().setRowSelectionInterval(row, row);
                    }
                }
                if (!table.isRowSelected(table.rowAtPoint(p)))
                {
                    return;
                }
                menuItems = getMenuItems();
            }

            // A null list from either hook means the menu is not shown.
            if (menuItems == null)
            {
                return;
            }

            for (int i = 0; i < menuItems.size(); i++)
            {
                // Every list element must be a JComponent, such as a menu item or separator.
                popupMenu.add((JComponent)menuItems.get(i));
            }

            // An empty list adds nothing, so no empty popup is shown.
            if (popupMenu.getComponentCount() > 0)
            {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
				// Runs after show so the menu's real size is known when it is moved fully onto the
				// screen.
				ensurePopupFullyOnScreen(e);
            }
        }
    }

    /**
     * return the List of menu items
     */    
    abstract protected List getMenuItems();

    /**
     * Hook for clicks on the table's empty area; subclasses override it to return items for the
     * container rather than for a row.
     */
    protected List getParentMenuItems()
    {
        return null;
    }

    /**
     * Handle mouse clicked event.
     */
    public void mouseClicked(MouseEvent e)
    {
        // Only double-clicks open a property sheet; single clicks are ignored.
        if (e.getClickCount() != 2)
        {
            return;
        }
        if (e.getSource() == getTree())
        {
            JPluginTree tree = (JPluginTree) e.getSource();
        
            // Acts only when the path nearest the click is the selected path, so a double-click on
            // some other row does nothing.
            if (tree.getClosestPathForLocation(e.getX(), e.getY()).equals(tree.getSelectionPath()) )
            {
                IGUIPlugin plugin = (IGUIPlugin) tree.getSelectedNode();
                
                if (plugin == null)
                {
                    return;
                }

                // Only leaf nodes open a property sheet; double-clicking a branch node does
                // nothing here.
                if (((DefaultMutableTreeNode) plugin).isLeaf())
                {
                    displayPropSheet(plugin.getMenuItems(IGUIPlugin.PROPERTIES_TYPE));
                }
            }
        }
        else if (e.getSource() == getTable() && getTable() instanceof JRowTable)
        {
            if (getTable().getSelectedRowCount() != 1)
            {
                // can't do multiple propsheets
                return;
            }
            JRowTable table = (JRowTable)e.getSource();

            // The selected row's model object decides the source of the property item: the row
            // itself if it is a plugin, else the nearest enclosing IContentPane.
            Object rowModel = table.getModelListTableModel().getRowModel(table.getSelectedRow());
            if (rowModel != null)
            {
                if (rowModel instanceof IGUIPlugin)
                {
                    displayPropSheet(((IGUIPlugin)rowModel).getMenuItems(IGUIPlugin.PROPERTIES_TYPE));
                }
                else
                {
                    // Walks up the parent chain and stops at the first IContentPane; if none is
                    // found, nothing is shown.
                    Container c = getTable().getParent();
                    while (c != null)
                    {
                        if (c instanceof IContentPane)
                        {
                            displayPropSheet(((IContentPane)c).getMenuItems(IGUIPlugin.PROPERTIES_TYPE));
                            break;
                        }
                        c = c.getParent();
                    }
                }
            }
        }
    }
    
    /**
     * can just pick the first one in the list and "click it"
     */
    protected void displayPropSheet(JComponent[] items)
    {
        // Only the first item is used and it must be a JMenuItem; a null or empty array does
        // nothing.
        if (items != null && items.length > 0)
        {
            ((JMenuItem)items[0]).doClick();
        }
        
    }   
    
}
