/*
 * Builds a menu driven by a HelpAction with one About entry. Choosing that entry opens an About
 * dialog owned by the shared console object that MgmtConsole.getMgmtConsole() returns.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

/**
 * Help menu with the About item.
 */
final class HelpMenu extends JBasicMenu
{
    HelpMenu(MouseListener listener)
    {
        super(new HelpAction());
        setMouseListener(listener);
        add(new AboutAction());
    }

    static class HelpAction extends BasicGuiAction
    {
        public HelpAction()
        {
            super("help");
        }
    }

    static class AboutAction extends BasicGuiAction
    {
        public AboutAction()
        {
            super("help.about");
        }

        public void actionPerformed(ActionEvent e)
        {
            // A new dialog is built on every click, so nothing is kept between openings.
            JAboutDialog dialog = new JAboutDialog(MgmtConsole.getMgmtConsole());
            dialog.setVisible(true);
        }
    }
}
