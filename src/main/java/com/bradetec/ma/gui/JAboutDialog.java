package com.bradetec.ma.gui;

import com.bradetec.ma.gui.propsheets.JPropSheetTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.mf.common.Version;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * JAbout class.
 * 
 */
public final class JAboutDialog extends JPropSheetTabbedDialog
{
    private static final String COMPANY_SHORT = "Acme";
    private static final String COMPANY = "Acme Labs Inc.";
    private static final String PRODUCT_NAME = "Acme Management Console";
    private static final String COPYRIGHT = "Copyright (c) 2003 Acme Labs Inc. All Rights Reserved.";

    // panels for different tabs
    private JPanel m_aboutPanel;
    private JPanel m_infoPanel;

    public JAboutDialog(JMAFrame parent)
    {
        // AboutModel.class is passed to the base dialog as its model type, and getModel returns a
        // new, empty AboutModel on each call.
        super(parent, "help.about", AboutModel.class);
        setResizable(false);
        setSizeMethod(SIZE_PREFERRED);
        setPositionMethod(POSITION_RELATIVE);
    }

    public Object getModel()
    {
        return new AboutModel();
    }

    public Action[] getButtonActions()
    {
        // The only button wraps the default cancel action, so Close is handed whatever cancel
        // behaviour the base dialog provides.
        Action[] actions = new Action[] { new CloseAction(this, getDefaultCancelAction()), };
        return actions;
    }

    public void initUI()
    {
        // The tab title is the literal "About", not a resource key.
        addTabPanel("About", createAboutPanel());
    }

    public void initForm()
    {

    }

    // Creates the presentation panel.
    private JPanel createAboutPanel()
    {
        JPanel panel = new JPartitionPanel(false, "r", null, 0, 10, 10);
        panel.setBackground(Color.WHITE);
        panel.add(new JLabel(ResourceManager.getIcon(getClass(), "logo")));
        // Version.getVersionText is joined to the product name with a single space and centred.
        panel.add(new JLabel(PRODUCT_NAME + " " + Version.getVersionText(), JLabel.CENTER));

        panel.add(new JLabel(COPYRIGHT, JLabel.CENTER));

        return panel;
    }

    private JPanel createInfoPanel()
    {
        return new JPartitionPanel();
    }

    static class CloseAction extends BasicGuiAction
    {

        private final JAboutDialog dialog;

        public CloseAction(JAboutDialog dialog, Action action)
        {
            super("help.about.close", action);
            this.dialog = dialog;
        }
    }

    public class AboutModel
    {
        AboutModel()
        {
        }

    }
}
