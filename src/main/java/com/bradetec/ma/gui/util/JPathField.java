package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field for a file path with a browse button beside it; the button runs the action set
 * with setButtonAction.
 */
public class JPathField extends JPanel
{
    private JTextField m_text;
    private JBrowseButton m_button;

    public JPathField(int columns)
    {
        super(new BorderLayout(2, 0));
        m_text = new JTextField(columns);
        m_button = new JBrowseButton();
        add(m_text, BorderLayout.CENTER);
        add(m_button, BorderLayout.EAST);
    }

    public JTextField getTextField()
    {
        return m_text;
    }

    public void setButtonAction(Action action)
    {
        m_button.setAction(action);
    }

    public String getText()
    {
        return m_text.getText();
    }

    public void setText(String text)
    {
        m_text.setText(text);
    }
}
