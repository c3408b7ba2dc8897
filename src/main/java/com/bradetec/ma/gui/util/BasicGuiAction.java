package com.bradetec.ma.gui.util;

import javax.swing.Action;

/**
 * An action whose name, descriptions, mnemonic, accelerator and icons come from the resources
 * under "action.<id>", optionally operating on a target action.
 */
public class BasicGuiAction extends BasicResourceAction
{
    public BasicGuiAction(String resourceId)
    {
        this(resourceId, null);
    }

    public BasicGuiAction(String resourceId, Action targetAction)
    {
        super(resourceId, targetAction);
    }
}
