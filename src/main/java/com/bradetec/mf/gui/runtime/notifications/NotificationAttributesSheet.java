/*
 * Shows one JMX notification in a dialog with two tabs. "General" lists its type, source, host,
 * severity, log type, sequence number and time in read-only text fields. "Attributes" lists its
 * attribute map as a read-only two-column table sorted by name. The notification is cast to
 * INotification to read the host, severity, log type and attributes, so a notification of any
 * other class fails with a ClassCastException when the content is built.
 */
package com.bradetec.mf.gui.runtime.notifications;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.mf.common.runtime.INotification;
import com.bradetec.mf.common.runtime.Level;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.management.Notification;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Read-only view of one notification: its details and the attributes it carries.
 */
class NotificationAttributesSheet extends JMADialog
{
    /**
     * Set once by the constructor and read only when the content is built.
     */
    private Notification m_notification;

    public NotificationAttributesSheet(JMAFrame parent, Notification notification)
    {
        super(parent, "notifications.attributes");
        m_notification = notification;
    }

    protected void maInitialize()
    {
        INotification mfNotification = (INotification) m_notification;

        JPartitionPanel details = new JPartitionPanel("Details");
        details.addRow("Notification", makeField(m_notification.getType()));
        details.addRow("Source", makeField(String.valueOf(m_notification.getSource())));
        details.addRow("Hostname", makeField(mfNotification.getSourceHost()));
        // Severity and log type are used as indexes into the text arrays, so a value outside an
        // array's range throws ArrayIndexOutOfBoundsException.
        details.addRow("Severity", makeField(Level.LEVEL_TEXT[mfNotification.getSeverity()]));
        details.addRow("Log Type", makeField(INotification.LOGTYPE_TEXT[mfNotification.getLogType()]));
        details.addRow("Sequence", makeField(Long.toString(m_notification.getSequenceNumber())));
        details.addRow("Date & Time", makeField(Helper.getDateTimeString(new Long(m_notification.getTimeStamp()))));

        // Attributes are listed by name.
        DefaultTableModel attributes = new DefaultTableModel(new Object[] { "Attribute", "Value" }, 0)
        {
            // Returning false for every cell keeps the whole table read-only.
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        // Copying into a TreeMap sorts the rows by attribute name in natural order, so the names
        // must be mutually comparable; String.valueOf shows a null value as "null".
        for (Iterator i = new TreeMap(mfNotification.getAttributes()).entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry) i.next();
            attributes.addRow(new Object[] { entry.getKey(), String.valueOf(entry.getValue()) });
        }
        JPartitionPanel attributePanel = new JPartitionPanel(true, "r", "Attributes");
        attributePanel.add(new JScrollPane(new JTable(attributes)));

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("General", JPartitionPanel.wrap(details));
        tabs.addTab("Attributes", attributePanel);
        getContentPane().add(tabs);
    }

    private JTextField makeField(String text)
    {
        // Thirty columns wide and not editable, though its text can still be selected and copied.
        JTextField field = new JTextField(text, 30);
        field.setEditable(false);
        return field;
    }

    protected void maCleanup()
    {
    }

    public Action[] getButtonActions()
    {
        // The dialog's only button closes it through the default OK action.
        return new Action[] { new BasicGuiAction("dialog.close", getDefaultOKAction()) };
    }
}
