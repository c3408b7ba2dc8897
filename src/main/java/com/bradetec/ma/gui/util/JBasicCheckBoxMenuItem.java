package com.bradetec.ma.gui.util;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/**
 * JBasicCheckBoxMenuItem - is the base class for creating CheckBoxMenuItems.
 * 
 */
public class JBasicCheckBoxMenuItem extends JCheckBoxMenuItem
{
    /**
     * userObject associated with instance of this object
     */
    Object m_userObject;

    /**
     * Constructs a JBasicCheckBoxMenuItem
     */
    public JBasicCheckBoxMenuItem(BasicAction action)
    {
        super(action);
    }

    /**
     * return the user object associated with this menu item
     */
    public Object getUserObject()
    {
        return m_userObject;
    }

    /**
     * set the user object for this menu item
     */
    public void setUserObject(Object userObject)
    {
        m_userObject = userObject;
    }

    /**
     * Always returns null, so no action tooltip is ever shown.
     */
    public String getToolTipText()
    {
        return null;
    }

    public void setToolTipText()
    {
    }

    /**
     * The icon is always null and setIcon ignores its argument, so action icons never show.
     */
    public Icon getIcon()
    {
        return null;
    }

    public void setIcon(Icon dummy)
    {
    }

    protected void configurePropertiesFromAction(Action a)
    {
        // The tooltip and icon keys are left out. "LongDescription" matches no branch in Helper,
        // so it has no effect.
        Helper.configurePropertiesFromAction(this, a, new String[]{"MnemonicKey", "Name", "AcceleratorKey",
                "LongDescription", "enabled"});
    }


    protected PropertyChangeListener createActionPropertyChangeListener(Action a)
    {
        return new ButtonActionPropertyChangeListener(this, a);
    }
}
