/*
 * Builds the property sheet for a runtime container. initUI lays out the widgets: a Hostname row
 * goes on the general panel, and the Logging and Advanced tabs are added. initForm binds the same
 * widget instances to model attributes by name, using string converters for the numeric fields.
 * The three log-file fields share one edit rule keyed to the LogToFile attribute. Each widget
 * field is used both by a layout helper and by an adapter, so renaming an attribute means changing
 * the adapter string and the matching getResourceLabel key together.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modelobjects.framework.DependentFieldEditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.LongToStringConverter;
import modelobjects.framework.model.ModelAspectId;

public class ContainerPropSheet extends ComponentPropSheet {
    /**
     * Each widget is created once per sheet instance and shared between the layout helpers and the
     * adapters in initForm; replacing a field's object after initUI would leave the laid-out
     * component unbound.
     */
    private JCheckBox      m_logConsole = new JCheckBox();
    private JCheckBox      m_logToFile = new JCheckBox();
    private JTextField     m_logFile = new JTextField();
    private JTextField     m_logSize = new JTextField();
    private JTextField     m_logThreshold = new JTextField();
    private JTextField     m_maxThreads = new JTextField();
    private JTextField     m_minThreads = new JTextField();
    private JCheckBox      m_cmdLine = new JCheckBox();
    private JTextField     m_hostName = new JTextField();
    
    private static final String RES_COMPONENT = "component";
    
    public ContainerPropSheet(JMAFrame mgmtConsole) {
        super(mgmtConsole, "runtime.container");
    }

    public void initUI() {
        // The base layout is built first; addHostFieldToGeneralPanel then appends to the panel
        // that getGeneralPanel returns.
        super.initUI();
        try {
            addHostFieldToGeneralPanel();
            addTabPanel("Logging", JPartitionPanel.wrap(makeLoggingPanel()));
            addTabPanel("Advanced", JPartitionPanel.wrap(makePerformancePanel()));
        }
        catch (Exception e) {
            // Any exception is printed and not rethrown, so the steps after the failing one are
            // skipped and initUI returns normally.
            e.printStackTrace();
        }   
    }
    
    public void initForm() {
        super.initForm();
        createJTextFieldAdapter("Hostname", m_hostName, null);

        // One rule instance, keyed to the LogToFile aspect with the single value Boolean.TRUE, is
        // attached to the LogFile, LogFileSize and LogFileSizeThreshold adapters, so all three
        // follow the same condition on that checkbox.
        DependentFieldEditRule rule = 
          new DependentFieldEditRule(this.getMediator(), ModelAspectId.forName("LogToFile"), new Object[] {Boolean.TRUE});
        
        // <setup the form adapter>
        createJCheckBoxAdapter("LogToConsole", m_logConsole, null);
        createJCheckBoxAdapter("LogToFile", m_logToFile, null);
        createJTextFieldAdapter("LogFile", m_logFile, null).setEditRule(rule);
        // Sizes are converted between long and text, so text that cannot be read as a long goes
        // through LongToStringConverter before it reaches the model.
        createJTextFieldAdapter("LogFileSize", m_logSize, new LongToStringConverter()).setEditRule(rule);
        createJTextFieldAdapter("LogFileSizeThreshold", m_logThreshold, new LongToStringConverter()).setEditRule(rule);
        // Thread counts use an int converter; both fields are made read-only in
        // makePerformancePanel, so they only display the model value.
        createJTextFieldAdapter("MaxThreads", m_maxThreads, new IntToStringConverter());
        createJTextFieldAdapter("MinThreads", m_minThreads, new IntToStringConverter());
        createJCheckBoxAdapter("CommandLine", m_cmdLine, null);        
    }
    

    private void addHostFieldToGeneralPanel() {
        JPartitionPanel p = new JPartitionPanel("Container");
        p.addRow(getResourceLabel("Hostname"), m_hostName);
        getGeneralPanel().add(p);
    }
    
    private JPanel makeLoggingPanel() {
        JPartitionPanel p = new JPartitionPanel(true, "p,p", null);
        p.add(makeLoggingConsolePanel());
        p.add(makeLoggingFilePanel());
        return p;
    }
    
    private JPanel makeLoggingFilePanel() {
        JPartitionPanel p = new JPartitionPanel("Log to File");
        String units = getResourceUnit("bytes");
        // The size field shows its value but cannot be typed into, while the threshold row stays
        // editable; both rows carry the same "bytes" unit label.
        m_logSize.setEditable(false);
        p.addRow(getResourceLabel("LogToFile"), m_logToFile);
        p.addRow(getResourceLabel("LogFile"), m_logFile);
        p.addRow(getResourceLabel("LogFileSize"), m_logSize, units);
        p.addRow(getResourceLabel("LogFileSizeThreshold"), m_logThreshold, units);
        return (p);
    }

    private JPanel makeLoggingConsolePanel() {
        JPartitionPanel p = new JPartitionPanel("Log to Console");
        p.addRow(getResourceLabel("LogToConsole"), m_logConsole);
        return (p);
    }

    private JPanel makePerformancePanel() {
        // The thread pool rows go in p1 and the command-line checkbox in an untitled p2; both are
        // stacked into p, which becomes the Advanced tab.
        JPartitionPanel p1 = new JPartitionPanel(false, "p,r", "Management Thread Pool");
        JPartitionPanel p2 = new JPartitionPanel("");
        JPartitionPanel p = new JPartitionPanel(true, "p,p", null);
        m_maxThreads.setEditable(false);
        m_minThreads.setEditable(false);
        p1.addRow(getResourceLabel("MinThreads"), m_minThreads);
        p1.addRow(getResourceLabel("MaxThreads"), m_maxThreads);
        p2.addRow(getResourceLabel("CommandLine"), m_cmdLine);
        p.add(p1);
        p.add(p2);
        return (p);
    }
}
