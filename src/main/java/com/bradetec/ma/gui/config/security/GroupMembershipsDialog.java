/*
 * Lets the user move configuration groups between two sorted tables: groups the edited entity does
 * not belong to, and groups it does. The constructor stores the starting memberships, the
 * directory and the server, and builds one name column adapter per table. maInitialize builds the
 * panel, where the member table is filled first; only then does populateNotMemberOfTable load
 * every group in the directory, skipping names already listed as members. Add and remove buttons,
 * or double-clicks, move the selected rows across, and valueChanged enables each button only when
 * that move is allowed. Callers read the result through getMemberships and getNonMemberships.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.TableAttributeMapColumnAdapter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.layout.PartitionLayout;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * One instance handles the add and remove buttons and the selection changes of both tables, so
 * each handler checks both tables rather than the event source.
 */
class GroupMembershipsDialog extends JMADialog implements ActionListener, ListSelectionListener {

    /**
     * The action commands are how actionPerformed tells an add click from a remove click.
     */
    protected static String addButtonACS = "add";
    protected static String removeButtonACS = "remove";
	protected JRowTable notMemberOfTable;
	protected JRowTable memberOfTable;
	protected JButton addButton;
	protected JButton removeButton;
	protected JButton okButton;
	protected JButton cancelButton;
    /**
     * Holds ConfigBeanModel entries (setMemberships casts them) and may be null.
     */
    protected List defaultGroups;
    protected String m_location;
    /**
     * When null, populateNotMemberOfTable leaves the not-member table empty.
     */
    protected IConfigServer m_configServer;
    protected TableAttributeMapColumnAdapter notMemberOfAdapter;
    protected TableAttributeMapColumnAdapter memberOfAdapter;

	/**
	 * Constructor for the GroupMembershipsDialog object
	 *
	 * @param owner         the owning frame
	 * @param defaultGroups initial group memberships, may be null
	 * @param location      directory holding the groups
	 * @param server        config server used to load the groups
	 */
	public GroupMembershipsDialog(JMAFrame owner, List defaultGroups, String location, IConfigServer server) {
		super(owner, "security-group-memberships");
        this.defaultGroups = defaultGroups;
        m_location = location;
        m_configServer = server;

        // Each table gets its own adapter, both showing the group name attribute.
        notMemberOfAdapter = new TableAttributeMapColumnAdapter(AuthenticationDomainGroupsPlugin.GROUP_NAME, "", 10, 200, 1000);
        notMemberOfAdapter.setHeaderLabel(ResourceManager.getString(getClass(), "AuthenticationDomainUserPropertySheet.GroupMembershipsDialogNotMemberOfLabel"));

        memberOfAdapter = new TableAttributeMapColumnAdapter(AuthenticationDomainGroupsPlugin.GROUP_NAME, "", 10, 200, 1000);
        memberOfAdapter.setHeaderLabel(ResourceManager.getString(getClass(), "AuthenticationDomainUserPropertySheet.GroupMembershipsDialogMemberOfLabel"));

    }


	/**
	 * The order matters: createDialogPanel creates both tables and fills the member table, and
	 * populateNotMemberOfTable then uses that table through findGroup to skip existing
	 * memberships; swapped, the table would not yet exist.
	 */
	protected void maInitialize() {
		setSize(500, 300);
		getContentPane().add(createDialogPanel());
        populateNotMemberOfTable();
	}


	/**
	 * Build the main dialog panel.
	 *
	 * @return The dialogPanel value
	 */
	protected JPanel createDialogPanel() {
        String addButtonLabel = ResourceManager.getString(getClass(), "UserMembersDialog.AddButtonLabel");
        String removeButtonLabel = ResourceManager.getString(getClass(), "UserMembersDialog.RemoveButtonLabel");


		// lists receives three cells in add order: the not-member scroll pane, the button column,
		// then the member scroll pane.
		JPartitionPanel panel0 = new JPartitionPanel(true, "r", "");

		JPartitionPanel lists = new JPartitionPanel(false, "r,p,r", null);
		PartitionLayout lr = ((PartitionLayout) lists.getLayout());

		lr.setTbEdgeGap(0);
		lr.setLrEdgeGap(0);
		panel0.add(lists);

		// Not Member Of Table
        TableColumnAdapter[] tca1 = {notMemberOfAdapter};
		notMemberOfTable = new JRowTable(tca1);
		notMemberOfTable.getSelectionModel().addListSelectionListener(this);
		JScrollPane scrollPane2 = new JScrollPane(notMemberOfTable);
		// Preferred height is ten rows of the table's row height.
		scrollPane2.setPreferredSize(new Dimension(notMemberOfTable.getPreferredSize().width, notMemberOfTable.getRowHeight() * 10));
		lists.add(scrollPane2);


		//---------------------Button Panel--------------------
		JButtonPanel buttonPanel = new JButtonPanel(true);
        PartitionLayout buttonLR = ((PartitionLayout) buttonPanel.getLayout());

        buttonLR.setTbEdgeGap(0);
        buttonLR.setLrEdgeGap(0);

		lists.add(buttonPanel);
		buttonPanel.addRemainder();
        addButton = new JButton(addButtonLabel);
        addButton.setActionCommand(addButtonACS);
        addButton.addActionListener(this);
		// Both buttons start disabled; valueChanged enables them once a row is selected.
		addButton.setEnabled(false);
		buttonPanel.add(addButton);

		removeButton = new JButton(removeButtonLabel);
        removeButton.setActionCommand(removeButtonACS);
        removeButton.addActionListener(this);
		removeButton.setEnabled(false);
		buttonPanel.add(removeButton);
		buttonPanel.addRemainder();


		// Member Of Table
        TableColumnAdapter[] tca2 = {memberOfAdapter};
		memberOfTable = new JRowTable(tca2);
		// Both tables report selection changes to valueChanged, which recomputes both buttons
		// whichever table changed.
		memberOfTable.getSelectionModel().addListSelectionListener(this);

        // add any membership list if present
        setMemberships(defaultGroups);

		JScrollPane scrollPane1 = new JScrollPane(memberOfTable);
		scrollPane1.setPreferredSize(new Dimension(memberOfTable.getPreferredSize().width, memberOfTable.getRowHeight() * 10));
		lists.add(scrollPane1);

        //add double-click behavior
        notMemberOfTable.addMouseListener(new MouseAdapter(){
            // A double-click calls doClick, so it goes through the same actionPerformed path as
            // pressing the button.
            public void mouseClicked (MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    addButton.doClick();
                }
            }
        });
        memberOfTable.addMouseListener(new MouseAdapter(){
            public void mouseClicked (MouseEvent mouseEvent) {
                if (mouseEvent.getClickCount() == 2) {
                    removeButton.doClick();
                }
            }
        });

        return panel0;
	}


	/**
	 * Build the OK/Cancel button panel.
	 *
	 * @param commands unused
	 * @return the button panel
	 */
	protected JPanel createButtonPanel(Action[] commands) {
		// Ignores commands and builds OK then Cancel from the inherited default actions, kept in
		// the inherited m_buttonPanel.
		m_buttonPanel = new JButtonPanel(false);

		m_buttonPanel.addRemainder();
		okButton = new JButton(getDefaultOKAction());
		m_buttonPanel.add(okButton);
		cancelButton = new JButton(getDefaultCancelAction());
		m_buttonPanel.add(cancelButton);


		return m_buttonPanel;

	}

    /**
     * Rebuilds the not-member table: clears it, loads every element in m_location, skips groups
     * already in the member table or named with a leading '$', inserts the rest in sorted order,
     * and fires a single change at the end. A ConfigServiceException is shown to the user as an
     * error.
     */
    protected void populateNotMemberOfTable() {
        notMemberOfTable.getModelListTableModel().clear();

        if (m_configServer != null) {
            Query q = new Query();
            q.setFrom(new FromDirectory(m_location));

            try {
                Iterator iter = m_configServer.loadConfigElements(q).iterator();

                while (iter.hasNext()) {
                    IConfigBean bean = (IConfigBean)iter.next();
                    ConfigBeanModel model = new ConfigBeanModel(bean, null);
                    // Matching is by name, not by object: if the member table holds a model named
                    // "Admins", a freshly loaded bean named "Admins" is skipped.
                    if (!findGroup(model)) {
                        String groupName = (String) bean.getAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME);
                        // groups whose name starts with '$' are never offered
                        if (!groupName.startsWith("$")) notMemberOfTable.getModelListTableModel().insertRowMaintainSort(model);
                    }
                }

                // One notification after all sorted inserts, rather than one per row.
                notMemberOfTable.getModelListTableModel().fireTableDataChanged();

            }
            catch (ConfigServiceException ex) {
                MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Unable to load the groups.", ex, true);
            }
        }
    }

    /**
     * Linear scan of the member table comparing group name strings; the name of cbm must be
     * non-null, since equals is called on it.
     */
    public boolean findGroup(ConfigBeanModel cbm) {
        boolean found = false;
        String group = (String)cbm.getData().getAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME);
        List memberList = memberOfTable.getModelListTableModel().getContents();

        Iterator iter = memberList.iterator();
        while (iter.hasNext()) {
            ConfigBeanModel cbm2 = (ConfigBeanModel)iter.next();
            String group2 = (String)cbm2.getData().getAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME);
            if (group.equals(group2)) {
                found = true;
                break;
            }
        }

        return found;
    }

	/**
	 * Moves the selected rows between the two tables.
	 *
	 * @param e the button event
	 */
	public void actionPerformed(ActionEvent e) {
        // Copies the selected rows in ascending order, then deletes them from the highest index
        // down. With rows 1 and 3 selected, deleting 3 then 1 is correct; deleting 1 first would
        // shift the old row 3 to index 2, and the wrong row would go.
        if (e.getActionCommand().equals(addButtonACS)) {
            try {
                int[] selectedRows = notMemberOfTable.getSelectedRows();

                for (int i=0; i<selectedRows.length; i++) {
                    // insertRowMaintainSort keeps the destination table sorted whatever order the
                    // rows arrive in.
                    memberOfTable.getModelListTableModel().insertRowMaintainSort(notMemberOfTable.getModelListTableModel().getRowModel(selectedRows[i]));
                }
                for (int i=selectedRows.length-1; i>=0; i--) {
                    notMemberOfTable.getModelListTableModel().deleteRow(selectedRows[i]);
                }

                notMemberOfTable.getModelListTableModel().fireTableDataChanged();
                memberOfTable.getModelListTableModel().fireTableDataChanged();
            }
            catch (Exception ex) { ex.printStackTrace(); }

            // Buttons are recomputed from what each table still has selected after the move.
            addButton.setEnabled(notMemberOfTable.getSelectedRowCount() > 0);
            removeButton.setEnabled(memberOfTable.getSelectedRowCount() > 0);
        }
        else if (e.getActionCommand().equals(removeButtonACS)) {
            // Mirror of the add branch with the tables swapped, using the same high-to-low
            // deletion order.
            try {
                int[] selectedRows = memberOfTable.getSelectedRows();

                for (int i=0; i<selectedRows.length; i++) {
                    notMemberOfTable.getModelListTableModel().insertRowMaintainSort(memberOfTable.getModelListTableModel().getRowModel(selectedRows[i]));
                }
                for (int i=selectedRows.length-1; i>=0; i--) {
                    memberOfTable.getModelListTableModel().deleteRow(selectedRows[i]);
                }

                notMemberOfTable.getModelListTableModel().fireTableDataChanged();
                memberOfTable.getModelListTableModel().fireTableDataChanged();
            }
            catch (Exception ex) { ex.printStackTrace(); }

            addButton.setEnabled(notMemberOfTable.getSelectedRowCount() > 0);
            removeButton.setEnabled(memberOfTable.getSelectedRowCount() > 0);
        }
	}

    /**
     * Disables removal whenever any selected member row is a '$' group. For example, selecting
     * "Users" and "$Admin" together leaves remove disabled; selecting only "Users" enables it.
     */
    public void valueChanged(ListSelectionEvent e) {
        boolean containsProtectedGroup = false;
        int[] selectedRows = memberOfTable.getSelectedRows();
        for (int i=0; i<selectedRows.length; i++) {
            ConfigBeanModel cbm = (ConfigBeanModel)memberOfTable.getModelListTableModel().getRowModel(selectedRows[i]);
            String groupName = (String)cbm.getData().getAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME);
            if (groupName.startsWith("$")) containsProtectedGroup = true;
        }

        addButton.setEnabled(notMemberOfTable.getSelectedRowCount() > 0);
        removeButton.setEnabled(memberOfTable.getSelectedRowCount() > 0 && !containsProtectedGroup);
    }

	protected void maCleanup() {
	}

	/**
	 * Gets the close command of the dialog
	 *
	 * @return The result value
	 */
	public int getResult() {
		// Returns the inherited m_closeCommand recorded when the dialog closed.
		return m_closeCommand;
	}


    /**
     * Reflects every move made so far, read straight from the member table's model.
     */
    public List getMemberships() {
        return memberOfTable.getModelListTableModel().getContents();
    }

    public List getNonMemberships() {
        return notMemberOfTable.getModelListTableModel().getContents();
    }

    /**
     * Appends each model to the member table in sorted position without clearing it first or
     * checking for repeats; a null list adds nothing.
     */
    public void setMemberships(List memberships) {
    if(memberships != null) {
        ConfigBeanModel cbm = null;
        Iterator iter = memberships.iterator();

        while(iter.hasNext()) {
            cbm = (ConfigBeanModel)iter.next();
            memberOfTable.getModelListTableModel().insertRowMaintainSort(cbm);
        }
        }
    }

}
