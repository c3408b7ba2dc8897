package com.bradetec.ma.gui.util;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * JBasicMenuItem - is the base class for creating menu items.
 * 
 */
public class JBasicMenuItem extends JMenuItem
{
    /**
     * Constructs a JBasicMenuItem
     */
    public JBasicMenuItem(BasicAction action)
    {
        super(action);
    }

    /**
     * Just return null.
     */
    public String getToolTipText()
    {
        // Returns null, hiding any tooltip the action provides.
        return null;
    }

    /**
     * Allow this too be set, do nothing here.
     */
    public void setToolTipText()
    {
    }

    /**
     * Just return null.
     */
    public Icon getIcon()
    {
        // The icon is always null and setIcon ignores its argument, so action icons never show.
        return null;
    }

    /**
     * Allow this too be set, do nothing here.
     */
    public void setIcon(Icon dummy)
    {
    }

    /**
     * Set the attributes of the JMenuItem using the specified Action.
     */
    protected void configurePropertiesFromAction(Action a)
    {
        // "LongDescription" matches no branch in Helper, so it has no effect.
        Helper.configurePropertiesFromAction(this, a, new String[]{"MnemonicKey", "Name", "AcceleratorKey",
                "LongDescription", "enabled"});
    }

}
