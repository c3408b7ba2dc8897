package com.bradetec.ma.gui.util;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * JBasicMenu is basic Menu that can be tied to an action.
 * 
 */
public class JBasicMenu extends JMenu implements MenuListener
{
    private MouseListener m_mouseListener;
    /**
     * Constructs a Menu tied to an action
     */
    public JBasicMenu(BasicAction action)
    {
        super(action);
        // Listening to itself lets menuSelected refresh its items each time the menu opens.
        addMenuListener(this);
    }

    /**
     * Adds a menu item
     */
    public void add(BasicAction a)
    {
        // Wraps the action in a JBasicMenuItem, which shows no tooltip or icon.
        add(new JBasicMenuItem(a));
    }

    /**
     * Usually this is overwriten from the action
     */
    public String getToolTipText()
    {
        // Returns null, so the action's tooltip is never shown on the menu.
        return null;
    }

    /**
     * Usually this is overwriten from the action
     */
    public void setToolTipText()
    {
    }

    /**
     * Usually this is overwriten from the action
     */
    public Icon getIcon()
    {
        // The icon is always null and setIcon ignores its argument.
        return null;
    }

    /**
     * Usually this is overwriten from the action
     */
    public void setIcon(Icon dummy)
    {
    }

    /**
     * configure from an action
     */
    protected void configurePropertiesFromAction(Action a)
    {
        // The tooltip and icon keys are left out to match the overrides above.
        Helper.configurePropertiesFromAction(this, a, new String[]{"MnemonicKey", "Name", "AcceleratorKey",
                "enabled"});
    }

    /**
     * menu is canceled....
     */
    public void menuCanceled(MenuEvent arg0)
    {
    }

    public void menuDeselected(MenuEvent arg0)
    {
    }

    /**
     * if the source is a menu item that is an action, then get the current status
     */
    public void menuSelected(MenuEvent arg0)
    {
        // Each time the menu opens, an item's enabled state is copied from its action. Components
        // without an action are untouched.
        for (int i = 0; i < getMenuComponentCount(); i++)
        {
            Component c = getMenuComponent(i);
            Action a = null;
            if (c instanceof AbstractButton)
            {
                a = ((AbstractButton) c).getAction();
                if (a != null)
                {
                    c.setEnabled(a.isEnabled());
                }
            }
        }
        // Applied on every opening, so items added since the last opening also get the listener.
        if (m_mouseListener != null )
        {
            registerMouseListener();
        }
    }

    /**
     * Set the mouse listener that can be used to listen in the submenu
     * @param mouseListener
     */
    public void setMouseListener(MouseListener mouseListener)
    {
        this.m_mouseListener = mouseListener;
    }

    /**
     * Add the mouse listener to this Menu
     */
    protected void registerMouseListener()
    {
        registerMouseListener(this);
    }

    
    /**
     * Add the mouse listener to the Menu and all it's submenu items
     * 
     * @param menu
     */
    private void registerMouseListener(JMenu menu)
    {
        menu.removeMouseListener(m_mouseListener);
        menu.addMouseListener(m_mouseListener);
        for (int i=0;i<menu.getItemCount();i++)
        {
            JMenuItem item = menu.getItem(i);
            if( item != null )
            {
                if( item instanceof JMenu )
                {
                    // Submenus are handled recursively. getItem returns null for components that
                    // are not menu items, such as separators.
                    registerMouseListener((JMenu)item);
                }
                else
                {
                    // Removing before adding keeps a single copy on each item across repeated
                    // openings.
                    item.removeMouseListener(m_mouseListener);
                    item.addMouseListener(m_mouseListener);
                }
            }
        }
    }

}
