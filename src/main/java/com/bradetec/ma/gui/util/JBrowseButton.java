/*
 * Button with 1-pixel margins on every side, built either from an Action or with the text "...".
 */
package com.bradetec.ma.gui.util;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A small browse button with narrow margins.
 */
public class JBrowseButton extends JButton
{
    public JBrowseButton(Action a)
    {
        super(a);
        setMargin(new Insets(1, 1, 1, 1));
    }
    public JBrowseButton()
    {
        super("...");
        setMargin(new Insets(1, 1, 1, 1));
    }
}
