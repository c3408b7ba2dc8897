/*
 * Shows a read-only dialog for one activation daemon child container, with a General tab (name,
 * coloured state, last update, exit code) and a Log tab holding its log tail. The dialog framework
 * calls maInitialize, which builds both tabs and then fills every field from m_data through
 * initData. The only button is Close, bound to the default OK action, and maCleanup does nothing.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ColorIcon;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.StateHelper;
import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.IContainerExitCodes;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Activation Daemon entry properties
 */
class ActivationDaemonEntryPropSheet extends JMADialog {

    private JTabbedPane m_tab = new JTabbedPane();
    private JTextField m_name = new JTextField();
    private JLabel m_state;
    private JTextField m_timestamp = new JTextField();
    private JTextField m_exitCode = new JTextField();
    private JTextArea m_logTail = new JTextArea(4, 32);

    /**
     * The child container whose state the dialog displays; initData reads the name, state,
     * timestamp, exit code and log tail from it.
     */
    protected IChildContainerState m_data;

    /**
     * @see com.bradetec.ma.gui.util.JMADialog#JMADialog(JMAFrame, String)
     */
    public ActivationDaemonEntryPropSheet(JMAFrame parent, IChildContainerState data) {
        super(parent, "broker.runtime.activation_daemon.entry.properties");
        getContentPane().add(m_tab);
        m_data = data;
    }

    /**
     * Called from within the {@link JMADialog} constructor to
     * initialize the form. 
     * @see com.bradetec.ma.gui.util.JMADialog#maInitialize()
     */
    protected void maInitialize() {
        
        m_tab.addTab("General", createGeneralPanel());
        m_tab.addTab("Log", createLogTailPanel());
     
        // Runs after both panels are built because createGeneralPanel creates m_state, which
        // initData then gives an icon and text.
        initData();
    } 

    /**
     * Return the JPanel containing the fields defined for the ADR
     */
    protected JPanel createGeneralPanel() {

        // Created here rather than at declaration; it starts empty and gets its colour icon and
        // state text only in initData.
        m_state = new JLabel("");
        
        JPartitionPanel top = new JPartitionPanel("Details");
        top.addRow(new JLabel("Name:"), m_name);
        top.addRow(new JLabel("State:"), m_state);
        top.addRow(new JLabel("Last Update:"), m_timestamp);
        top.addRow(new JLabel("Exit Code:"), m_exitCode);        
                
        return JPartitionPanel.wrap(top);
    }

    /**
     * Return the JPanel containing the textarea defined for the log tail 
     */
    protected JPanel createLogTailPanel() {

        JPartitionPanel top = new JPartitionPanel(true, "r", "Tail");
        
        top.add(new JScrollPane(m_logTail));
        
        return top;
   }
   
    protected void initData() {
        
        // The text components are made display-only; the state is a JLabel and needs no such call.
        m_name.setEditable(false);
        m_timestamp.setEditable(false);
        m_exitCode.setEditable(false);
        m_logTail.setEditable(false);

        m_name.setText(m_data.getRuntimeIdentity().getContainerName());
        m_state.setIcon(new ColorIcon(StateHelper.componentStateToColor(m_data)));
        m_state.setText(m_data.getStateString());
        m_timestamp.setText(Helper.getDateTimeString(new Long(m_data.getTimeStamp())));
        
        Integer exitValue = m_data.getExitCode();
        // A null exit code leaves the field empty; otherwise the code is used as an index into
        // IContainerExitCodes.EXIT_CODE_TEXTS, so code 0 shows the first entry.
        m_exitCode.setText(exitValue == null ? "" : IContainerExitCodes.EXIT_CODE_TEXTS[exitValue.intValue()]);
        
        String[] lines = m_data.getLogTail();
        
        StringBuffer logTail = new StringBuffer();
        
        // Each line is followed by a newline, so {"a", "b"} becomes "a\nb\n", and an empty array
        // gives an empty text area.
        for (int i = 0; i < lines.length; ++i) {
            logTail.append(lines[i]).append("\n");            
        }
        
        m_logTail.setText(logTail.toString());        
    }

    /**
     * Called when dialog was closed by pressing OK, Cancel or
     * the window close icon.
     * @see com.bradetec.ma.gui.util.JMADialog#maCleanup()
     */
    protected void maCleanup() {}
    
    /**
     * Create Close action.
     * @see com.bradetec.ma.gui.util.JMADialog#getButtonActions()
     */
    public Action[] getButtonActions() {
        // A single Close button that reuses the dialog's default OK action.
        Action[] actions = new Action[] { 
           new BasicGuiAction("dialog.close",  getDefaultOKAction())
        };
        return actions;
    }
}
