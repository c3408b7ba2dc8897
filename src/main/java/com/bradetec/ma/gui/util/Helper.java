/*
 * Static Swing helpers: recursive searches of a component tree by name or by exact class, packing
 * and unpacking string arrays with ';', merging menu item arrays, placing popup menus so they fit
 * on screen, copying Action properties onto buttons, and formatting epoch-millisecond Long values
 * as dates. The date formatter and the lazily created date cell renderer are shared static state.
 */
package com.bradetec.ma.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Helper - General helper functions which are useful.
 * 
 */
public class Helper
{

    /**
     * One shared formatter in the default locale's date-time style, used by every call to
     * getDateTimeString.
     */
    private static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance();

    /**
     * Created on first request by getDateTimeTableCellRenderer and then returned to every caller.
     */
    private static TableCellRenderer DATE_TABLE = null;

    /**
     * Private constructor to prevent subclassing and instantiations.
     */
    private Helper()
    {
    }

    /**
     * get the descendant container with the given name (case-insensitive)
     */
    public static Container getDescendentNamed(String name, Container c)
    {
        Container jt = null;
        // A container with a null name never matches; otherwise the search is depth-first in child
        // order, so the first match found in that order is returned.
        if (c.getName() == null || !(c.getName().equalsIgnoreCase(name)))
        {
            for (int i = 0; i < c.getComponentCount(); i++)
            {
                // Every child is cast to Container, which holds for Swing components since
                // JComponent extends Container.
                jt = getDescendentNamed(name, (Container) c.getComponent(i));
                if (jt != null)
                {
                    break;
                }
            }
        }
        else
        {
            jt = c;
        }
        return jt;
    }

    /**
     * get the descendant container of exactly the given class
     */
    public static Container getDescendentClass(Class cls, Container c)
    {
        Container jt = null;
        // The match is on exact class equality, so an instance of a subclass of cls does not
        // match.
        if (!(c.getClass().equals(cls)))
        {
            for (int i = 0; i < c.getComponentCount(); i++)
            {
                jt = getDescendentClass(cls, (Container) c.getComponent(i));
                if (jt != null)
                {
                    break;
                }
            }
        }
        else
        {
            jt = c;
        }
        return jt;
    }

    /**
     * convert an array to the string
     */
    public static final String arrayToString(String[] arg)
    {
        // Elements are joined with ';', for example {"a","b"} gives "a;b"; a null array gives an
        // empty string.
        StringBuffer sb = new StringBuffer();
        if (arg != null)
        {
            for (int i = 0; i < arg.length; i++)
            {
                if (i > 0)
                {
                    sb.append(";");
                }
                sb.append(arg[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Take the string and convert it to an array of strings
     */
    public static final String[] stringToArray(String arg)
    {
        // StringTokenizer skips empty tokens, so "a;;b" gives {"a","b"} and a null or empty string
        // gives an empty array. Empty strings therefore do not survive arrayToString followed by
        // stringToArray.
        StringTokenizer st = new StringTokenizer(arg == null ? "" : arg, ";");
        ArrayList list = new ArrayList(st.countTokens());
        while (st.hasMoreTokens())
        {
            list.add(st.nextToken());
        }
        String[] rc = new String[list.size()];
        rc = (String[]) list.toArray(rc);
        return rc;
    }

    public static JComponent[] combineMenu(JComponent[] menuItems1, JComponent[] menuItems2, boolean addSeparator)
    {
        ArrayList menuItemsList = new ArrayList();

        if (menuItems1 != null)
        {
            for (int i = 0; i < menuItems1.length; i++)
            {
                menuItemsList.add(menuItems1[i]);
            }
        }

        // The separator is added whenever requested, even when one of the arrays is null or empty.
        if (addSeparator)
        {
            menuItemsList.add(new JSeparator());
        }

        if (menuItems2 != null)
        {
            for (int j = 0; j < menuItems2.length; j++)
            {
                menuItemsList.add(menuItems2[j]);
            }
        }

        JComponent[] menuItems = new JComponent[menuItemsList.size()];
        menuItems = (JComponent[]) menuItemsList.toArray(menuItems);

        return menuItems;
    }

    /**
     * Return the point of origin of the popup menu so that it fits reasonably on
     * the screen (taking cridging) into account.
     * 
     * @param component target component.
     * @param popupMenu popup menu for the target component.
     * @return a point at which the menu shoud be displayed.
     */
    public static Point getPopupMenuOrigin(JComponent component, JComponent popupMenu)
    {
        int x = 0;
        int y = 0;
        Dimension screenSize = null;
        Dimension componentSize = component.getSize();
        Dimension popupSize = popupMenu.getSize();
        // A popup that has not been laid out yet reports width 0, so its preferred size is used
        // instead.
        if (popupSize.width == 0)
        {
            popupSize = popupMenu.getPreferredSize();
        }
        // Screen coordinates are made relative to the component's own screen bounds so the fit
        // checks below work on a multi-monitor setup.
        Point screenLocation = component.getLocationOnScreen();
        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        if (gc == null)
        {
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        }
        else
        {
            Rectangle gcBounds = gc.getBounds();
            screenSize = gcBounds.getSize();
            screenLocation.x -= gcBounds.x;
            screenLocation.y -= gcBounds.y;
        }
        // A component inside another popup is a submenu item: its popup opens beside it. Otherwise
        // the popup opens below the component.
        if (component.getParent() instanceof JPopupMenu)
        {
            int offsetX = UIManager.getInt("Menu.submenuPopupOffsetX");
            int offsetY = UIManager.getInt("Menu.submenuPopupOffsetY");
            if (component.getComponentOrientation().isLeftToRight())
            {
                x = componentSize.width + offsetX;
                // For a left-to-right submenu, it is flipped to the left side only if it runs past
                // the right edge and there is more room on the left than on the right.
                if ((screenLocation.x + x + popupSize.width) >= screenSize.width)
                {
                    if ((screenSize.width - componentSize.width) < 2 * screenLocation.x)
                    {
                        x = 0 - offsetX - popupSize.width;
                    }
                }
            }
            else
            {
                x = 0 - offsetX - popupSize.width;
                if ((screenLocation.x + x) < 0)
                {
                    if ((screenSize.width - componentSize.width) > 2 * screenLocation.x)
                    {
                        x = componentSize.width + offsetX;
                    }
                }
            }
            // Vertically, a submenu starts level with the item; if it overflows the bottom and
            // there is more room above, it is shifted up so its bottom lines up with the item's
            // bottom.
            y += offsetY;
            if ((screenLocation.y + y + popupSize.height) >= screenSize.height)
            {
                if ((screenSize.height - componentSize.height) < 2 * screenLocation.y)
                {
                    y = componentSize.height - offsetY - popupSize.height;
                }
            }
        }
        else
        {
            int offsetX = UIManager.getInt("Menu.menuPopupOffsetX");
            int offsetY = UIManager.getInt("Menu.menuPopupOffsetY");
            if (component.getComponentOrientation().isLeftToRight())
            {
                x += offsetX;
                // Example with zero offsets: screen width 1000, component at x 900 and width 50,
                // popup width 200. Then 900+0+200 >= 1000, and 950 < 1800, so x = 50-0-200 = -150,
                // and the popup's right edge lines up with the component's right edge.
                if ((screenLocation.x + x + popupSize.width) >= screenSize.width)
                {
                    if ((screenSize.width - componentSize.width) < 2 * screenLocation.x)
                    {
                        x = componentSize.width - offsetX - popupSize.width;
                    }
                }
            }
            else
            {
                // Right-to-left places the popup right-aligned with the component, and it moves to
                // the left-aligned offset only when it would leave the screen on the left and
                // there is more room on the right.
                x = componentSize.width - offsetX - popupSize.width;
                if ((screenLocation.x + x) < 0)
                {
                    if ((screenSize.width - componentSize.width) > 2 * screenLocation.x)
                    {
                        x = offsetX;
                    }
                }
            }
            // The popup goes directly below the component unless it would run off the bottom and
            // there is more room above, in which case it goes above.
            y = componentSize.height + offsetY;
            if ((screenLocation.y + y + popupSize.height) >= screenSize.height)
            {
                if ((screenSize.height - componentSize.height) < 2 * screenLocation.y)
                {
                    y = 0 - offsetY - popupSize.height;
                }
            }
        }
        // The returned point is relative to the component, not to the screen.
        return new Point(x, y);
    }

    /**
     * Set the attributes of the AbstractButton using the specified Action.
     */
    public static final void configurePropertiesFromAction(AbstractButton b, Action a, String[] props)
    {
        if (props == null)
        {
            // The default list leaves out AcceleratorKey, so accelerators are copied only when a
            // caller asks for them. Keys not handled below are ignored.
            props = new String[]{"MnemonicKey", "Name", "ShortDescription", "SmallIcon", "ActionCommandKey", "enabled"};
        }
        for (int i = 0; i < props.length; i++)
        {
            String key = props[i];
            if (key == null)
            {
                continue;
            }
            if (key.equals("MnemonicKey"))
            {
                // With a null action, the mnemonic becomes 0, the text, tooltip, icon and command
                // become null, and the button is enabled.
                Integer mn = (a == null ? null : (Integer) a.getValue(key));
                b.setMnemonic(mn == null ? 0 : mn.intValue());
            }
            else if (key.equals("Name"))
            {
                b.setText(a != null ? (String) a.getValue(key) : null);
            }
            else if (key.equals("ShortDescription"))
            {
                b.setToolTipText(a != null ? (String) a.getValue(key) : null);
            }
            else if (key.equals("SmallIcon"))
            {
                b.setIcon(a != null ? (Icon) a.getValue(key) : null);
            }
            else if (key.equals("ActionCommandKey"))
            {
                b.setActionCommand(a != null ? (String) a.getValue(key) : null);
            }
            else if (key.equals("AcceleratorKey"))
            {
                KeyStroke ks = (a == null ? null : (KeyStroke) a.getValue(key));
                // A JMenu does not support accelerators in Swing, so only plain menu items receive
                // one.
                if (b instanceof JMenuItem && !(b instanceof JMenu))
                {
                    ((JMenuItem) b).setAccelerator(ks);
                }
            }
            else if (key.equals("enabled"))
            {
                b.setEnabled(a != null ? a.isEnabled() : true);
            }
        }
    }

    /**
     * Returns a string for a date
     */
    public static final String getDateTimeString(Long number)
    {
        return getDateTimeString(number, "n/a");
    }

    /**
     * Returns a string for a date
     */
    public static final String getDateTimeString(Long number, String nullStr)
    {
        // Zero is treated like null, as "no date", and gets the fallback string, which defaults to
        // "n/a".
        if (number != null && number.longValue() != 0L)
        {
            return DATE_FORMAT.format(number);
        }
        else if (nullStr != null)
        {
            return nullStr;
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the shared renderer for date/time table cells
     */
    public static final TableCellRenderer getDateTimeTableCellRenderer()
    {
        if (DATE_TABLE == null)
        {
            DATE_TABLE = new DateTimeTableCellRenderer();
        }
        return DATE_TABLE;
    }

    /**
     * TableCellRenderer for a Date
     */
    static class DateTimeTableCellRenderer extends DefaultTableCellRenderer
    {

        public DateTimeTableCellRenderer()
        {
            super();
            setHorizontalAlignment(JLabel.LEFT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column)
        {
            String temp = null;
            try
            {
                // A value that is not a Long fails the cast, which is caught and leaves temp null,
                // so the cell renders empty. A null or zero Long shows "n/a".
                temp = getDateTimeString((Long) value);
            }
            catch (Exception e)
            {
                // nothing
            }
            return super.getTableCellRendererComponent(table, temp, isSelected, hasFocus, row, column);
        }
    }
}
