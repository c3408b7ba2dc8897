/*
 * Edits one authentication domain in a tabbed configuration dialog: a general tab with the name
 * and an "external" flag, an SPI tab with two SPI combo boxes and a key/value parameter table, and
 * a group map tab pairing internal with external group names. initUI builds the widgets and tabs,
 * and initForm then binds them to the model through adapters, so initUI must run first because the
 * table adapters take attrTable and groupTable. Each table row holds a key plus a "key=value"
 * string, built in addAttribute or addGroupAttribute and split again in valueChanged. Button
 * clicks go through actionPerformed, selection changes fill the entry fields, and document
 * listeners enable the add buttons.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter;
import com.bradetec.ma.gui.util.PrimitiveMapTableColumnAdapter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * Acts as its own listener for button commands, the external checkbox and both tables' selection
 * models, so each handler method first works out which widget fired.
 */
public class AuthenticationDomainPropertySheet extends JConfigTabbedDialog implements ActionListener, ItemListener, ListSelectionListener {

    /**
     * Action command strings: each button gets one in its create method, and actionPerformed
     * compares the event's command against them to pick a branch.
     */
    protected static String mgmtSPIACS = "mgmtSPI";
    
    protected static String authSPIACS = "authSPI";
    
    protected static String addButtonACS = "add";

    protected static String updateButtonACS = "edit";

    protected static String deleteButtonACS = "delete";

    protected static String addGroupButtonACS = "addGroup";

    protected static String updateGroupButtonACS = "editGroup";

    protected static String deleteGroupButtonACS = "deleteGroup";

    protected static String importButtonACS = "import";
    
    /**
     * Resource directory handed to the management SPI converter in initExternalTabAdapters;
     * AUTH_SPI_DIR below does the same for the authentication SPI.
     */
    public static final String MGMT_SPI_DIR = "/authentication/mgmt_spis/";

    public static final String AUTH_SPI_DIR = "/authentication/auth_spis/";
    
    protected JTextField nameTextField;
    
    protected JCheckBox externalCheckBox;
    
    protected JComboBox mgmtSPIComboBox;

    protected JComboBox authSPIComboBox;
    
	protected JRowTable attrTable;
    
    protected PrimitiveMapTableAspectAdapter attrTableAdapter;
	
	protected JRowTable groupTable;
	
	/**
	 * Selection model of groupTable, kept so valueChanged can tell a group table event from a
	 * parameter table event by comparing the source.
	 */
	protected ListSelectionModel groupTableModel;
	
	/**
	 * Builds group row models in addGroupAttribute and binds groupTable to the GROUP_MAP aspect;
	 * attrTableAdapter does the same for the parameter table and CONNECTION_PARAMETERS.
	 */
	protected PrimitiveMapTableAspectAdapter groupTableAdapter;
	
	protected String duplicateKeyMsg;
    
    protected JTextField keyTextField;

    protected JTextField valueTextField;

    protected JTextField internalGroupTextField;

    protected JTextField externalGroupTextField;

    protected JButton addButton;

    protected JButton updateButton;

    protected JButton deleteButton;

    protected JButton importButton;

    protected JButton addGroupButton;

    protected JButton updateGroupButton;

    protected JButton deleteGroupButton;
	
    public AuthenticationDomainPropertySheet(JMAFrame frame, IConfigType configInfo) {
        // Only the widgets used by the general and SPI panels are created here; the tables, entry
        // fields and buttons are created later inside the tab builders.
        super(frame,"authentication.domain", configInfo);
        
        nameTextField = new JTextField();
        externalCheckBox = new JCheckBox();
        mgmtSPIComboBox = new JComboBox();
        authSPIComboBox = new JComboBox();
    }

    public void initUI() {
        addTabPanel(getResourceString("AuthenticationDomainPropertySheet.GeneralTabTitle"), JPartitionPanel.wrap(createGeneralTab()));
        addTabPanel(getResourceString("AuthenticationDomainPropertySheet.SPIsTabTitle"), createExternalTab());
        addTabPanel(getResourceString("AuthenticationDomainPropertySheet.GroupMapTabTitle"), createGroupMapTab());
        

        // The SPI and group map tabs are usable only while the external box is checked; this
        // applies the box's current state, and itemStateChanged keeps the tabs in step afterwards.
        setEnableTabPanel(getResourceString("AuthenticationDomainPropertySheet.SPIsTabTitle"), externalCheckBox.isSelected());
        setEnableTabPanel(getResourceString("AuthenticationDomainPropertySheet.GroupMapTabTitle"), externalCheckBox.isSelected());
		
    }

    // Creates the panel for the general tab
    protected JPanel createGeneralTab() {
        // Registering here means any later toggle of the external box reaches itemStateChanged.
        externalCheckBox.addItemListener(this);
        JPartitionPanel domainPanel = new JPartitionPanel(false, "p,r", ""); //$NON-NLS-1$
        domainPanel.addRow(getResourceLabel(AuthenticationDomainPlugin.DOMAIN_NAME), nameTextField);
        domainPanel.addRow(getResourceLabel(AuthenticationDomainPlugin.EXTERNAL), externalCheckBox);       
        return domainPanel;
    }

    // Creates the external tab panel
    protected JPanel createExternalTab() {
        JPartitionPanel partitionPanel = new JPartitionPanel(true, "p,r", null);
        
        // SPI selectors sit above the parameter table and its buttons on the same tab.
        partitionPanel.add(createSPIPanel());
        partitionPanel.add(createAttributesPanel());
        
        return partitionPanel;
    }

    // Creates the group map tab panel
    protected JPanel createGroupMapTab() {
        // A single row of the layout holds the whole group map panel.
        JPartitionPanel partitionPanel = new JPartitionPanel(true, "r", null, 0, 0, 0);
        
        partitionPanel.add(createGroupMapPanel());
        
        return partitionPanel;
    }
    
    // Creates the panel for the SPI's
    private JPanel createSPIPanel() {
        JPartitionPanel domainPanel = new JPartitionPanel(false, "p,r", getResourceString("AuthenticationDomainPropertySheet.SPITitle")); //$NON-NLS-1$
        domainPanel.addRow(getResourceLabel(AuthenticationDomainPlugin.MGMT_SPI), mgmtSPIComboBox);
        domainPanel.addRow(getResourceLabel(AuthenticationDomainPlugin.AUTH_SPI), authSPIComboBox);
        return domainPanel;
    }
	
	// Creates the panel for the parameter table
    private JPanel createAttributesPanel() {
		// Table area takes the row that stretches, the button column sits beside it.
		JPartitionPanel attrPanel = new JPartitionPanel(false, "r,p", getResourceString("AuthenticationDomainPropertySheet.AttributesTitle"));
        
        attrPanel.add(createCombinedPanel());
        attrPanel.add(createTableButtonPanel());
		return attrPanel;
	}
    
    // Creates the panel for the group map table
    private JPanel createGroupMapPanel() {
		JPartitionPanel attrPanel = new JPartitionPanel(false, "r,p", getResourceString("AuthenticationDomainPropertySheet.GroupMapTitle"));
        
        attrPanel.add(createCombinedGroupPanel());
        attrPanel.add(createGroupButtonPanel());
		return attrPanel;
	}
    
    // Creates the panel for the parameter text fields and table
    private JPanel createCombinedPanel() {
        JPartitionPanel combinedPanel = new JPartitionPanel(true, "p,r", null); // //$NON-NLS-1$
        combinedPanel.add(createEntryPanel());

        // Create attribute table
		TableColumnAdapter[] cols = new TableColumnAdapter[] {
	    	new PrimitiveMapTableColumnAdapter(false, getResourceString("spi.table.heading.attribute"), 10, 200, 1000)
		};
		
        // A single column shows each row's stored value, which is the "key=value" text.
        attrTable = new JRowTable(cols);
        // Both tables share this dialog as selection listener; valueChanged tells them apart
        // through groupTableModel.
        attrTable.getSelectionModel().addListSelectionListener(this);
        
        // Format panel
        JScrollPane scrollPane = new JScrollPane(attrTable);
        // Keeps the table's own width but fixes the visible height at ten rows, whatever the row
        // count.
        scrollPane.setPreferredSize(new Dimension(attrTable.getPreferredSize().width, 
            attrTable.getRowHeight() * 10));
        combinedPanel.add(scrollPane);

        return combinedPanel;
    }

    // Creates the panel for the group map text fields and table
    private JPanel createCombinedGroupPanel() {
        JPartitionPanel combinedPanel = new JPartitionPanel(true, "p,r", null); // //$NON-NLS-1$
        combinedPanel.add(createGroupEntryPanel(getResourceString("AuthenticationDomainPropertySheet.InternalGroupLabel"), getResourceString("AuthenticationDomainPropertySheet.ExternalGroupLabel")));

        // Create group map table
		TableColumnAdapter[] cols = new TableColumnAdapter[] {
	    	new PrimitiveMapTableColumnAdapter(false, getResourceString("group-map.table.heading.map"), 10, 200, 1000)
		};
		
        groupTable = new JRowTable(cols);
        // Kept in a field so valueChanged can recognise events from this table.
        groupTableModel = groupTable.getSelectionModel();
        groupTableModel.addListSelectionListener(this);
        
        // Format panel
        JScrollPane scrollPane = new JScrollPane(groupTable);
        scrollPane.setPreferredSize(new Dimension(groupTable.getPreferredSize().width, 
            groupTable.getRowHeight() * 10));
        combinedPanel.add(scrollPane);

        return combinedPanel;
    }
    
    // Creates the panel for the getting the parameter attributes from the user
    private JPanel createEntryPanel() {
        JPartitionPanel paramPanel = new JPartitionPanel(false, "p,r", null); // //$NON-NLS-1$

        keyTextField = new JTextField();
        // Each field gets its own listener instance, but every instance checks both fields, so
        // typing in either one re-evaluates the add button.
        keyTextField.getDocument().addDocumentListener(new EntryDocumentListener());
        paramPanel.addRow(getResourceString("AuthenticationDomainPropertySheet.KeyLabel"), keyTextField);
        
        valueTextField = new JTextField();
        valueTextField.getDocument().addDocumentListener(new EntryDocumentListener());
        paramPanel.addRow(getResourceString("AuthenticationDomainPropertySheet.ValueLabel"), valueTextField);

        return paramPanel;
    }

    private JPanel createGroupEntryPanel(String internalGroupLabel, String externalGroupLabel) {
        JPartitionPanel groupPanel = new JPartitionPanel(false, "p,r", null); // //$NON-NLS-1$

        internalGroupTextField = new JTextField();
        // As with the parameter fields, either group field's changes re-check both fields before
        // enabling the add group button.
        internalGroupTextField.getDocument().addDocumentListener(new GroupDocumentListener());
        groupPanel.addRow(internalGroupLabel, internalGroupTextField);

        externalGroupTextField = new JTextField();
        externalGroupTextField.getDocument().addDocumentListener(new GroupDocumentListener());
        groupPanel.addRow(externalGroupLabel, externalGroupTextField);

        return groupPanel;
    }
    
    // Creates the button panel for the parameter portion of the external tab
    private JPanel createTableButtonPanel() {

        addButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.AddButtonLabel")); //$NON-NLS-1$
        addButton.setActionCommand(addButtonACS);
        addButton.addActionListener(this);
        // Add, update and delete start disabled: add waits for both entry fields to be non-empty,
        // update and delete wait for a table selection through setButtonStates.
        addButton.setEnabled(false);

        updateButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.UpdateButtonLabel")); //$NON-NLS-1$
        updateButton.setActionCommand(updateButtonACS);
        updateButton.addActionListener(this);
        updateButton.setEnabled(false);

        deleteButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.DeleteButtonLabel")); //$NON-NLS-1$
        deleteButton.setActionCommand(deleteButtonACS);
        deleteButton.addActionListener(this);
        deleteButton.setEnabled(false);

        importButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.ImportButtonLabel")); //$NON-NLS-1$
        // Import has no enabling rule and stays usable whenever the tab is enabled.
        importButton.setActionCommand(importButtonACS);
        importButton.addActionListener(this);
        
        JButtonPanel buttonPanel = new JButtonPanel(true);
        buttonPanel.add(addButton);
        buttonPanel.add(importButton);
        buttonPanel.add(updateButton);
        buttonPanel.add(deleteButton);

        return buttonPanel;
    }
	
    // Creates the button panel for the group map tab
    private JPanel createGroupButtonPanel() {

        addGroupButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.AddGroupButtonLabel")); //$NON-NLS-1$
        addGroupButton.setActionCommand(addGroupButtonACS);
        addGroupButton.addActionListener(this);
        // Group buttons follow the same rules as the parameter buttons, driven by
        // GroupDocumentListener and setGroupButtonStates.
        addGroupButton.setEnabled(false);

        updateGroupButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.UpdateGroupButtonLabel")); //$NON-NLS-1$
        updateGroupButton.setActionCommand(updateGroupButtonACS);
        updateGroupButton.addActionListener(this);
        updateGroupButton.setEnabled(false);

        deleteGroupButton = new JButton(
                getResourceString("AuthenticationDomainPropertySheet.DeleteGroupButtonLabel")); //$NON-NLS-1$
        deleteGroupButton.setActionCommand(deleteGroupButtonACS);
        deleteGroupButton.addActionListener(this);
        deleteGroupButton.setEnabled(false);

        JButtonPanel buttonPanel = new JButtonPanel(true);
        buttonPanel.add(addGroupButton);
        buttonPanel.add(updateGroupButton);
        buttonPanel.add(deleteGroupButton);

        return buttonPanel;
    }
	
    protected void initForm() {
        // Binds the three tabs' widgets to the model; relies on the tables and fields built by
        // initUI.
        initGeneralTabAdapters();
        initExternalTabAdapters();
        initGroupMapTabAdapters();
    }
    
    protected void initGeneralTabAdapters() {
        createJTextFieldAdapter(ConfigBeanModel.NAME, nameTextField, null);
        // The external flag is bound with the FOR_INIT edit rule, while the name uses the
        // adapter's default rule.
        createJCheckBoxAdapter(AuthenticationDomainPlugin.EXTERNAL, externalCheckBox, null).setEditRule(EditRule.FOR_INIT);
    }
    
    protected void initExternalTabAdapters() {
        // Converters translate between the SPI reference stored in the model and the name shown in
        // each combo box, using the SPI directory and the plugin context.
        SPIRefToStringFieldConverter mgrConverter = new SPIRefToStringFieldConverter(this, 
                            AuthenticationDomainPlugin.MGMT_SPI, AuthenticationDomainPlugin.MGMT_SPI_NAME, MGMT_SPI_DIR, getPlugin().getPluginContext());
        SPIRefToStringFieldConverter authConverter = new SPIRefToStringFieldConverter(this,
                AuthenticationDomainPlugin.AUTH_SPI, AuthenticationDomainPlugin.AUTH_SPI_NAME, AUTH_SPI_DIR, getPlugin().getPluginContext());   
        
        createJComboBoxAdapter(AuthenticationDomainPlugin.MGMT_SPI, mgmtSPIComboBox, mgrConverter);
        createJComboBoxAdapter(AuthenticationDomainPlugin.AUTH_SPI, authSPIComboBox, authConverter);

        IConfigType cType = (IConfigType)getModelMetaData();
        cType.getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainPlugin.CONNECTION_PARAMETERS)
                .append("connectionItem")).getAttributeDescriptions();
        
        // The parameter table is edited under FOR_INIT when the field is marked edit-on-init,
        // otherwise under ALWAYS.
        attrTableAdapter = new DomainTablesAspectAdapter(
            getModelAspectId(AuthenticationDomainPlugin.CONNECTION_PARAMETERS),
            attrTable,
            isFieldEditOnInit(AuthenticationDomainPlugin.CONNECTION_PARAMETERS) ? EditRule.FOR_INIT : EditRule.ALWAYS,
            getEditForm().getModelEditMediator());        
    }
    
    protected void initGroupMapTabAdapters() {
        IConfigType cType = (IConfigType)getModelMetaData();
        cType.getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainPlugin.GROUP_MAP)
                .append("internalGroupName")).getAttributeDescriptions();
        
        // Same binding as the parameter table, for the GROUP_MAP aspect and the group table.
        groupTableAdapter = new DomainTablesAspectAdapter(
            getModelAspectId(AuthenticationDomainPlugin.GROUP_MAP),
            groupTable,
            isFieldEditOnInit(AuthenticationDomainPlugin.GROUP_MAP) ? EditRule.FOR_INIT : EditRule.ALWAYS,
            getEditForm().getModelEditMediator());        
    }

    // Makes the SPI selections read-only when there is nothing to choose from
    protected void maInitialize() {
        super.maInitialize();
        
        // A count of zero or one leaves nothing to choose between, so the adapter for that aspect
        // is made read-only; the aspect is looked up by the attribute's string form.
        if (mgmtSPIComboBox.getItemCount() <= 1) {
            ModelAspectId aspectId = ModelAspectId.forName(AuthenticationDomainPlugin.MGMT_SPI.toString());
            getMediator().getViewAspectAdapter(aspectId).setEditable(false);
        }
        
        if (authSPIComboBox.getItemCount() <= 1) {
            ModelAspectId aspectId = ModelAspectId.forName(AuthenticationDomainPlugin.AUTH_SPI.toString());
            getMediator().getViewAspectAdapter(aspectId).setEditable(false);
        }
        
    }

    /**
     * Handles the add, import, update and delete buttons of the parameter and group map tables.
     * @param event The ActionEvent
     */
    public void actionPerformed(ActionEvent event) {

        // After a successful add the fields are cleared, which disables the add button through the
        // document listener, and the button states are recomputed.
        if (event.getActionCommand().equals(addButtonACS)) {
            if (addAttribute(keyTextField.getText(), valueTextField.getText(), -1)) {
                keyTextField.setText("");
                valueTextField.setText("");
                attrTable.getModelListTableModel().fireTableDataChanged();
                setButtonStates();
            }
        } else if (event.getActionCommand().equals(importButtonACS)) {
            // The file dialog is opened on a later turn of the event thread instead of inside the
            // click handler.
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setCurrentDirectory(new File("c:\\"));
                    int result = fileChooser.showOpenDialog(null);
                    int changed = 0;
                    if (result == JFileChooser.APPROVE_OPTION){
                        FileInputStream fixtureStream = null;
                        try {
                            fixtureStream = new FileInputStream(fileChooser.getSelectedFile().getPath());
                            // The chosen file is read as a properties file; each key and its value
                            // become one parameter row.
                            PropertyResourceBundle messages = new PropertyResourceBundle(fixtureStream);
                            Enumeration keys = messages.getKeys();
                            while (keys.hasMoreElements()) {
                                String key = (String) keys.nextElement();
                                String value = messages.getString(key);
                                // Despite its name, this holds whether the entry was added;
                                // entries refused for an '=' in the key or as duplicates show
                                // their own message and the import goes on.
                                boolean isDupe = addAttribute(key, value, -1);
                                // changed turns 1 once any single entry was added and stays there,
                                // so one refresh at the end covers the whole import.
                                if (changed == 0 && isDupe)
                                    changed = 1;
                            }
                        } catch (Exception e) {
                            // An exception stops the loop, but entries added before it stay in the
                            // table and still get the refresh below.
                            e.printStackTrace();
                            JOptionPane.showMessageDialog(AuthenticationDomainPropertySheet.this, e.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            // The stream is closed in every outcome; a failure while closing is
                            // only printed.
                            if (fixtureStream != null) {
                                try {
                                    fixtureStream.close();
                                } catch (Exception ce) {
                                    ce.printStackTrace();
                                }
                            }
                        }
                        if (changed != 0) {
                            attrTable.getModelListTableModel().fireTableDataChanged();
                            setButtonStates();
                        }
                    }
                }
            });
        } else if (event.getActionCommand().equals(updateButtonACS)) {
            // Only the first selected row is used; setButtonStates enables update only when
            // exactly one row is selected.
            int rowIndex[] = attrTable.getSelectedRows();
            // Passing the row index lets addAttribute skip that row in the duplicate check and
            // replace it, so saving a row with an unchanged key is not refused.
            if (addAttribute(keyTextField.getText(), valueTextField.getText(), rowIndex[0])) {
                keyTextField.setText("");
                valueTextField.setText("");
                attrTable.getModelListTableModel().fireTableDataChanged();
                setButtonStates();
            }
        } else if (event.getActionCommand().equals(deleteButtonACS)) {
            try {
                int rowIndex[] = attrTable.getSelectedRows();
                // Rows are removed from the highest index down so earlier removals don't shift
                // rows still to be removed; with rows 1 and 3 selected, deleting row 1 first would
                // move old row 3 to index 2.
                for (int i = rowIndex.length - 1; i >= 0; i-- ) {
                    attrTable.getModelListTableModel().deleteRow(rowIndex[i]);
                }
                // With no selection nothing was removed and no refresh is needed.
                if (rowIndex.length > 0) {
                    attrTable.getModelListTableModel().fireTableDataChanged();
                    setButtonStates();
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
			
		} else if (event.getActionCommand().equals(addGroupButtonACS)) {
            if (addGroupAttribute(internalGroupTextField.getText(), externalGroupTextField.getText(), -1)) {
                internalGroupTextField.setText("");
                externalGroupTextField.setText("");
                groupTable.getModelListTableModel().fireTableDataChanged();
                setGroupButtonStates();
            }
        } else if (event.getActionCommand().equals(updateGroupButtonACS)) {
            // Update for group rows works like the parameter update: first selected row, replaced
            // in place.
            int rowIndex[] = groupTable.getSelectedRows();
            if (addGroupAttribute(internalGroupTextField.getText(), externalGroupTextField.getText(), rowIndex[0])) {
                internalGroupTextField.setText("");
                externalGroupTextField.setText("");
                groupTable.getModelListTableModel().fireTableDataChanged();
                setGroupButtonStates();
            }
        } else if (event.getActionCommand().equals(deleteGroupButtonACS)) {
            try {
                int rowIndex[] = groupTable.getSelectedRows();
                // Same descending order as the parameter delete, for the same index-shift reason.
                for (int i = rowIndex.length - 1; i >= 0; i-- ) {
                    groupTable.getModelListTableModel().deleteRow(rowIndex[i]);
                }
                if (rowIndex.length > 0) {
                    groupTable.getModelListTableModel().fireTableDataChanged();
                    setGroupButtonStates();
                }
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

    // Adds an attribute to the parameter table
    protected boolean addAttribute(String key, String value, int index) {

		// Returns true only when a row was inserted; empty or null key or value returns false
		// without any message.
		boolean addedOK = false;
        if (key != null && !key.equals("") && 
		     value != null && !value.equals("")) {
            try {
                // The key is refused with a warning if it holds '=', because the row value is
                // stored as "key=value" and valueChanged splits at the first '='. An '=' in the
                // value is allowed: key "host" and value "a=b" give "host=a=b", and valueChanged
                // reads back "a=b".
                if (key.indexOf("=") > -1) {
                    MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_WARNING, 
							"The equal character \"=\" is not a valid character in the parameter name. Please correct the parameter name.", true);
                    return false;
                }
                Object newData = attrTableAdapter.createRowModelInstance(key, new StringBuffer().append(key).append("=").append(value).toString());
                // Duplicate detection goes by the row model's equals; on an update the row being
                // replaced is ignored.
                if (isDuplicate(newData, attrTable, index) == false) {
                    if (index > -1) {
                        // For an update the old row is removed first, then the new one is inserted
                        // at its sorted position instead of in the old slot.
                        attrTable.getModelListTableModel().deleteRow(index);
                    }
                    attrTable.getModelListTableModel().insertRowMaintainSort(newData);
                    attrTable.getModelListTableModel().fireTableDataChanged();
				    addedOK = true;
                }
				else {
                    // The duplicate message is the resource text with the key appended.
                    JOptionPane.showMessageDialog(this, new StringBuffer().append(getResourceString("AuthenticationDomainPropertySheet.DuplicateKeyMessage")).append(key).toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
				}
            } 
            catch (Exception e) {
                // Any failure is only printed and the method returns false.
                e.printStackTrace();
            }
        }

		return addedOK;
	}

    /**
     * Same contract as addAttribute for the group map: row key is the internal group and value is
     * "internal=external", with index -1 for add or a row index for replace.
     */
    protected boolean addGroupAttribute(String internalGroup, String externalGroup, int index) {

		boolean addedOK = false;
        if (internalGroup != null && !internalGroup.equals("") && 
		     externalGroup != null && !externalGroup.equals("")) {
            // Both names are refused if they hold '='; as the internal name can't hold '=', the
            // first '=' in the stored value always marks where the external name begins.
            if (internalGroup.indexOf("=") > -1 || externalGroup.indexOf("=") > -1) {
                MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_WARNING, 
							"The equal character \"=\" is not a valid character in the group names. Please correct the values.", true);
                return false;
            }
            try {
                Object newData = groupTableAdapter.createRowModelInstance(internalGroup, new StringBuffer().append(internalGroup).append("=").append(externalGroup).toString());
                if (isDuplicate(newData, groupTable, index) == false) {
                    if (index > -1) {
                        groupTable.getModelListTableModel().deleteRow(index);
                    }
                    groupTable.getModelListTableModel().insertRowMaintainSort(newData);
                    groupTable.getModelListTableModel().fireTableDataChanged();
				    addedOK = true;
                }
				else {
                    // The duplicate group message gets the internal group name appended.
                    JOptionPane.showMessageDialog(this, new StringBuffer().append(getResourceString("AuthenticationDomainPropertySheet.DuplicateGroupMessage")).append(internalGroup).toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
				}
            } 
            catch (Exception e) {
                e.printStackTrace();
            }
        }

		return addedOK;
	}
	
	// Checks for a duplicate entry in the given table, ignoring the row at index
	protected boolean isDuplicate(Object newData, JRowTable aTable, int index) {
		
		// Walks the table's model contents in order, with count tracking each row's position.
		boolean duplicate = false;
        int count = 0;
        for (Object data : ((ModelListTableModel)aTable.getModel()).getContents()) {
            if (newData.equals(data)) {
                // A match at index is the row being updated and doesn't count; with index -1 no
                // position matches, so any equal row makes the entry a duplicate.
                if (count != index) {
                    duplicate = true;
                    break;
                }
            }
            count += 1;
        }
		
		return duplicate;
	}
    
    public void itemStateChanged(ItemEvent e) {
        
        // Only the external box is handled; both checking and unchecking re-apply the enabled
        // state of the two dependent tabs.
        if (e.getSource() == externalCheckBox) {
            setEnableTabPanel(getResourceString("AuthenticationDomainPropertySheet.SPIsTabTitle"), externalCheckBox.isSelected());
            setEnableTabPanel(getResourceString("AuthenticationDomainPropertySheet.GroupMapTabTitle"), externalCheckBox.isSelected());
		}
    }
	
	// Called if the user changes the selection in the param table or the group map table
	 public void valueChanged(ListSelectionEvent e) {
        //Ignore extra messages.
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        // Intermediate events while a selection is still being dragged are skipped, so fields and
        // buttons update once per finished selection.
        if (lsm.getValueIsAdjusting()) return;

		// Any source other than the group table's selection model is treated as the parameter
		// table.
		if (lsm == groupTableModel) {
            if (!lsm.isSelectionEmpty()) {
                int rowIndex[] = groupTable.getSelectedRows();
                // With several rows selected, only the first one is copied into the fields.
                PrimitiveMapTableAspectAdapter.PrimitiveModel info = (PrimitiveMapTableAspectAdapter.PrimitiveModel)groupTable.getModelListTableModel().getRowModel(rowIndex[0]);
                info.getKey();
                internalGroupTextField.setText(info.getKey()); 
                String aValue = (String)info.getValue();
                // The external name is everything after the first '=' of the stored value;
                // "admins=cn=Admins" gives "cn=Admins".
                String externalType = aValue.substring(aValue.indexOf("=")+1);
                externalGroupTextField.setText(externalType); 
            } else {
                // Clearing the selection empties the fields, which in turn disables the add group
                // button through the document listener.
                internalGroupTextField.setText(""); 
                externalGroupTextField.setText(""); 
            }
            // Setting the field text above already fired the document listeners; this then enables
            // or disables update and delete for the new selection.
            setGroupButtonStates();        
		} else {    
            if (!lsm.isSelectionEmpty()) {
                int rowIndex[] = attrTable.getSelectedRows();
                PrimitiveMapTableAspectAdapter.PrimitiveModel info = (PrimitiveMapTableAspectAdapter.PrimitiveModel)attrTable.getModelListTableModel().getRowModel(rowIndex[0]);
                info.getKey();
                keyTextField.setText(info.getKey()); 
                String aValue = (String)info.getValue();
                // The parameter value is likewise everything after the first '=' of the stored
                // "key=value" string.
                String externalType = aValue.substring(aValue.indexOf("=")+1);
                valueTextField.setText(externalType); 
            } else {
                keyTextField.setText(""); 
                valueTextField.setText(""); 
            }
            setButtonStates();        
        }
	}	

    // Sets the state of the Update & Delete buttons for the parameter table
    protected void setButtonStates() { 	
    		// Delete works on any number of selected rows, so one or more enables it.
    		int count = attrTable.getSelectedRowCount( );
            
    		if (count > 0) {
                deleteButton.setEnabled(true);
            } else {
                deleteButton.setEnabled(false);            
            }
			
    		// Update replaces a single row, so it is enabled only when exactly one row is
    		// selected; zero or several disable it.
    		if (attrTable.getSelectedRowCount() > 0) {
    			if (attrTable.getSelectedRowCount() == 1) {			    
				    updateButton.setEnabled(true);
				} else {
                    updateButton.setEnabled(false);            
                }
    		} else {
                updateButton.setEnabled(false);            
            }			
	}

    // Sets the state of the Update & Delete buttons for the group map table
    protected void setGroupButtonStates() { 	
    		// Same rules as setButtonStates, applied to the group table and its buttons.
    		int count = groupTable.getSelectedRowCount( );
            
    		if (count > 0) {
                deleteGroupButton.setEnabled(true);
            } else {
                deleteGroupButton.setEnabled(false);            
            }
			
    		if (groupTable.getSelectedRowCount() > 0) {
    			if (groupTable.getSelectedRowCount() == 1) {			    
				    updateGroupButton.setEnabled(true);
				} else {
                    updateGroupButton.setEnabled(false);            
                }
    		} else {
                updateGroupButton.setEnabled(false);            
            }			
	}

    // Handles changes to param name & param value fields
    public class EntryDocumentListener implements DocumentListener {

        /**
         * Plain text fields report attribute changes here, which don't alter the text length, so
         * nothing is re-checked.
         */
        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * Typing and deleting both recompute the state from the current lengths of both fields, so
         * the result doesn't depend on which field changed.
         */
        public void insertUpdate(DocumentEvent e) {
            if (keyTextField.getDocument().getLength() > 0 && valueTextField.getDocument().getLength() > 0) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if (keyTextField.getDocument().getLength() > 0 && valueTextField.getDocument().getLength() > 0) {
                addButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
            }
        }
    }

    // Handles changes to internal group name & external group name fields
    public class GroupDocumentListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * Insert and remove recompute from both fields' lengths, so clearing either field disables
         * the button.
         */
        public void insertUpdate(DocumentEvent e) {
            if (internalGroupTextField.getDocument().getLength() > 0 && externalGroupTextField.getDocument().getLength() > 0) {
                addGroupButton.setEnabled(true);
            } else {
                addGroupButton.setEnabled(false);
            }
        }

        public void removeUpdate(DocumentEvent e) {
            if (internalGroupTextField.getDocument().getLength() > 0 && externalGroupTextField.getDocument().getLength() > 0) {
                addGroupButton.setEnabled(true);
            } else {
                addGroupButton.setEnabled(false);
            }
        }
    }

}
