/*
 * Treats an hour field and a minute field, separated by a colon label, as one value. setText
 * splits the text on colons and getText joins the fields. Document listeners and the enabled state
 * are passed on to both fields. The parts are not checked to be numbers.
 */
package com.bradetec.ma.gui.util;

import java.awt.FlowLayout;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * A time of day as an hour field and a minute field; its text is "hour:minute".
 */
public class JTimeField extends JPanel
{
    private JTextField m_hour   = new JTextField(2);
    private JTextField m_minute = new JTextField(2);

    public JTimeField(String time)
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        add(m_hour);
        add(new JLabel(":"));
        add(m_minute);
        setText(time);
    }

    public String getHourText()
    {
        return m_hour.getText();
    }

    public String getMinuteText()
    {
        return m_minute.getText();
    }

    public String getText()
    {
        // Empty fields still give the colon, so two cleared fields read ":".
        return getHourText() + ":" + getMinuteText();
    }

    /**
     * "14:30" sets hour 14 and minute 30; a missing part leaves that field empty.
     */
    public void setText(String time)
    {
        // A null time acts as empty, and parts after the second are dropped. An empty part yields
        // no token, so ":30" puts 30 in the hour field and leaves the minute empty.
        StringTokenizer st = new StringTokenizer(time == null ? "" : time, ":");
        m_hour.setText(st.hasMoreTokens() ? st.nextToken() : "");
        m_minute.setText(st.hasMoreTokens() ? st.nextToken() : "");
    }

    public void addDocumentListener(DocumentListener listener)
    {
        m_hour.getDocument().addDocumentListener(listener);
        m_minute.getDocument().addDocumentListener(listener);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        m_hour.setEnabled(enabled);
        m_minute.setEnabled(enabled);
    }
}
