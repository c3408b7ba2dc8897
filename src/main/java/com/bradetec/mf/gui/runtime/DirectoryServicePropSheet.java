/*
 * Property sheet for a directory service, built on ComponentPropSheet. It adds a "Directory
 * Service" group holding one checkbox to the general panel. initForm binds that checkbox to the
 * OnlineBackupEnabled attribute.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import javax.swing.JCheckBox;

public class DirectoryServicePropSheet extends ComponentPropSheet {
    private JCheckBox      m_backupMode = new JCheckBox();
    
    public DirectoryServicePropSheet(JMAFrame mgmtConsole)
    {
        super(mgmtConsole, "runtime.directory-service");
    }
    
    public void initUI() {
        super.initUI();
        try {
            addFieldsToGeneralPanel();
        }
        catch (Exception e) {
            // The exception is printed and swallowed, so the sheet keeps the base layout without
            // the Directory Service group.
            e.printStackTrace();
        }   
    }
    
    public void initForm() {
        super.initForm();
        
        // <setup the form adapter>
        createJCheckBoxAdapter(DirectoryServicePlugin.ATTRIBUTE_BACKUP_MODE, m_backupMode, null);        
    }
    
    private void addFieldsToGeneralPanel() {
        JPartitionPanel p = new JPartitionPanel("Directory Service");
        p.addRow(getResourceLabel(DirectoryServicePlugin.ATTRIBUTE_BACKUP_MODE), m_backupMode);
        getGeneralPanel().add(p);
    }
}
