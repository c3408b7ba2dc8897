/*
 * Lets the user edit which users belong to a group by moving rows between two tables, one for
 * non-members and one for members. The constructor only stores the directory location, config
 * server, group model and current member list. When maInitialize runs, it sizes the dialog, builds
 * the layout and calls initTableData, which loads every element under the location and places each
 * in one of the tables by matching its user name against the member names. The Add and Remove
 * buttons, or a double-click on a row, move the selected rows between the tables. Selection
 * changes keep each button enabled only while its source table has a selection, and callers read
 * getResult and getMemberships once the dialog closes.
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
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.layout.PartitionLayout;
import modelobjects.util.swing.TableColumnAdapter;

class UserMembersDialog 
    extends JMADialog
    implements ActionListener, ListSelectionListener
{
    // constants
    protected static String addButtonACS = "add";
    protected static String removeButtonACS = "remove";
    

    // Instance variables
       
    // dialog-specific
    protected String notMembersLabel;
    /**
     * Left table, holding the loaded users whose name matches no entry in m_memberUsers.
     */
    protected JRowTable notMembersTable;
    protected String membersLabel;
    /**
     * Right table, holding the current members; getMemberships returns its contents.
     */
    protected JRowTable membersTable;
    protected JButton addButton;
    protected JButton removeButton;
    protected JButton okButton;
    protected JButton cancelButton;

	// member variables
	protected String m_location;
	/**
	 * May be null, in which case initTableData loads nothing and both tables stay empty.
	 */
	protected IConfigServer     m_configServer;
    protected ConfigBeanModel m_groupModel;
    /**
     * ConfigBeanModel entries whose MEMBER_NAME attribute findMember compares with each user's
     * USER_NAME; the dialog only reads this list and never changes it.
     */
    private List m_memberUsers;

    
    /**
    * This class uses the following ResourceManager keys
    * <UL>
    * <LI> UserMembersDialog.AddButtonLabel            "Add" button label.
    * <LI> UserMembersDialog.RemoveButtonLabel         "Remove" button label.
    * </UL>
    */
    public UserMembersDialog( 
        JMAFrame owner, 
        String location,
        IConfigServer     configServer, 
        ConfigBeanModel m_groupModel,
        List m_memberUsers)
    {        
        super(owner, "security-user-members");

        // save member variables
		m_location = location;
        m_configServer = configServer;
        this.m_groupModel = m_groupModel;
        this.m_memberUsers = m_memberUsers;
    }
    
    /**
    * Initialize the dialog 
    */
    protected void maInitialize()
    {
        setSize(500, 300);

        getContentPane().add(createDialogPanel());

        // Must follow createDialogPanel, because it fills the two tables that method creates.
        initTableData();
    }
    
    /**
    * Create the dialog's main panel. Override this to customize layout.
    */
    protected JPanel createDialogPanel()
    {
        // -- Get resources
        
        String addButtonLabel = ResourceManager.getString(
            getClass(), 
            "UserMembersDialog.AddButtonLabel");
        String removeButtonLabel = ResourceManager.getString(
            getClass(), 
            "UserMembersDialog.RemoveButtonLabel");
        

        // -- create the panel
        
        JPartitionPanel dialogPanel = new JPartitionPanel(true, "r","");

        // tables and buttons side by side, no edge gap
        JPartitionPanel tablesPanel = new JPartitionPanel(
            false, "r,p,r", null);
        // The cast relies on JPartitionPanel being laid out by a PartitionLayout; zeroing the edge
        // gaps lets the nested panel sit flush inside dialogPanel.
        PartitionLayout tablesLayout 
            = (PartitionLayout)tablesPanel.getLayout();
        tablesLayout.setTbEdgeGap(0);
        tablesLayout.setLrEdgeGap(0);
        dialogPanel.add(tablesPanel);        


        // not-members table
        
        TableColumnAdapter[] notMembersColumns = {
            new TableAttributeMapColumnAdapter(
            AuthenticationDomainUsersPlugin.USER_NAME, 
                ResourceManager.getString(
                    getClass(), 
                    "AuthenticationDomainGroupPropertySheet.UserMembersDialogNonMembersLabel"), 
            10, 200, 1000) };
    
        notMembersTable = new JRowTable(notMembersColumns);
        // This dialog listens to both selection models, so valueChanged re-evaluates both buttons
        // whenever either selection changes.
        notMembersTable.getSelectionModel().addListSelectionListener(this);

        // add the scroller
        JScrollPane notMembersScrollPane = new JScrollPane(notMembersTable);          
        // Height is set to ten rows of the table's row height, and width to the table's own
        // preferred width.
        notMembersScrollPane.setPreferredSize(
            new Dimension (
                notMembersTable.getPreferredSize().width, 
                notMembersTable.getRowHeight()*10));
        tablesPanel.add(notMembersScrollPane);
        
        // button panel between tables
        JButtonPanel buttonsPanel = new JButtonPanel(true);
        PartitionLayout buttonsLayout 
            = (PartitionLayout)buttonsPanel.getLayout();
        buttonsLayout.setTbEdgeGap(0);
        buttonsLayout.setLrEdgeGap(0);
        tablesPanel.add(buttonsPanel);
        

        // have button drift to center
        buttonsPanel.addRemainder();

        // create add button
        addButton = new JButton(addButtonLabel);
        addButton.setActionCommand(addButtonACS);
        addButton.addActionListener(this);
        // Starts disabled because no row is selected yet; valueChanged and actionPerformed enable
        // it later.
        addButton.setEnabled(false);
        buttonsPanel.add(addButton);
        
        // create remove button
        removeButton = new JButton(removeButtonLabel);
        removeButton.setActionCommand(removeButtonACS);
        removeButton.addActionListener(this);
        removeButton.setEnabled(false);
        buttonsPanel.add(removeButton);

        // have button drift to center
        buttonsPanel.addRemainder();
         
        
        // finally, add members table
        
        TableColumnAdapter[] membersColumns = {
            new TableAttributeMapColumnAdapter(
                AuthenticationDomainUsersPlugin.USER_NAME, 
                ResourceManager.getString(
                    getClass(), 
                    "AuthenticationDomainGroupPropertySheet.UserMembersDialogMembersLabel"), 
                10, 200, 1000)
        };
    
        membersTable = new JRowTable(membersColumns);
        membersTable.getSelectionModel().addListSelectionListener(this);
        
        // add the scroller
        JScrollPane membersScrollPane = new JScrollPane(membersTable);          
        membersScrollPane.setPreferredSize(
            new Dimension (
                membersTable.getPreferredSize().width, 
                membersTable.getRowHeight()*10));
        tablesPanel.add(membersScrollPane);

        // double-click on a row moves it to the other table
        notMembersTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                // A double-click goes through the button's doClick, so the move follows the same
                // actionPerformed path as pressing Add.
                if (event.getClickCount() == 2)
                {
                    addButton.doClick();
                }
            }
        });
        membersTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                if (event.getClickCount() == 2)
                {
                    // Same as above, but it triggers the Remove path for the members table.
                    removeButton.doClick();
                }
            }
        });
                
        return dialogPanel;
    }
    
    /**
    * Override this to provide dialog buttons
    */
    protected JPanel createButtonPanel( Action[] okActions )
    {
        // -- create panel
        
        m_buttonPanel = new JButtonPanel(false);

        // -- prepare for button layout
        
        // invisible spring will make buttons appear close together
        m_buttonPanel.addRemainder();

        // -- create "OK" button
        
        okButton = new JButton(getDefaultOKAction());
        // OK and Cancel take their actions from the base dialog's default actions, placed after a
        // spring so they sit together at one end.
        m_buttonPanel.add(okButton);
                
        // -- create Cancel button
        
        cancelButton = new JButton(getDefaultCancelAction());
        m_buttonPanel.add(cancelButton);
       
        return m_buttonPanel;
    }
    
    /**
    * Init the dialog's tables.
    */
    protected void initTableData()
    {
        // -- load table models
        notMembersTable.getModelListTableModel().clear();
		// The query names only a FROM directory and no filter, so it loads every config element
		// stored under m_location.
		Query query = new Query();
		query.setFrom(new FromDirectory(m_location));
		try {
            if (m_configServer != null)
            {
                Set items = m_configServer.loadConfigElements(query);
                Iterator iter = items.iterator();
                while(iter.hasNext())
                {
                    IConfigBean bean = (IConfigBean)iter.next();
                    // Each loaded bean is wrapped in its own model, so the rows the tables hold
                    // are user models, not the entries in m_memberUsers.
                    ConfigBeanModel user = new ConfigBeanModel(bean, null);
                    // Every loaded user ends up in exactly one table, decided by this check.
                    boolean isMember = findMember(user);
                    if (isMember == false)
                    {
        		        // Rows are inserted in sorted position, so the table stays ordered without
        		        // a separate sort.
        		        notMembersTable.getModelListTableModel().insertRowMaintainSort(
                            user);
                    }
                    else
                    {
        		        membersTable.getModelListTableModel().insertRowMaintainSort(
                            user);
                    }
                }
		        // Both models are refreshed once, after the loop, instead of after each insert.
		        notMembersTable.getModelListTableModel().fireTableDataChanged();
		        membersTable.getModelListTableModel().fireTableDataChanged();
            }
		}
		catch (ConfigServiceException e) 
		{
            // When loading fails, the OK button is disabled so the dialog cannot be confirmed with
            // empty tables, and an error message is shown.
            okButton.setEnabled(false);
            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Unable to load the users.", e, true);
		}
    }
    
    /**
     * Linear scan of m_memberUsers with a case-sensitive equals. For example, user "alice" against
     * members named "bob" then "alice" returns true on the second entry and stops. If no name
     * matches, it returns false.
     */
    public boolean findMember(ConfigBeanModel user)
    {
        boolean isMember = false;
        String userName = (String)user.getData().getAttribute(AuthenticationDomainUsersPlugin.USER_NAME);
        Iterator iter = m_memberUsers.iterator();
        while(iter.hasNext())
        {
            ConfigBeanModel memberUser = (ConfigBeanModel)iter.next();
            String memberName = (String)memberUser.getData().getAttribute(AuthenticationDomainGroupsPlugin.MEMBER_NAME);
            if (userName.equals(memberName))
            {
                isMember = true;
                break;
            }
        }
        return isMember;
    }

    /**
    * Implementation of ActionListener interface. Moves the selected rows
    * between the tables for the "add" and "remove" commands.
    */
    public void actionPerformed(ActionEvent event) 
    {
        // add
        if (event.getActionCommand().equals(addButtonACS))
        {
            try
            {
                // All selected rows are copied into the members table first. Only then are they
                // deleted from the source, so the indices from getSelectedRows stay valid while
                // copying.
                int selectedRows[];
                
                // add selected rows from notmember
                selectedRows = notMembersTable.getSelectedRows();
                for (int i=0; i < selectedRows.length; i++)
                {
    		        membersTable.getModelListTableModel().insertRowMaintainSort(
    		            notMembersTable.getModelListTableModel().getRowModel(selectedRows[i]));
    		    }
    		    
    		    // remove from back so we are removing rows from the same index
    		    for (int i=(selectedRows.length-1); i >= 0; i--)
    		        notMembersTable.getModelListTableModel().deleteRow(selectedRows[i]);

		        notMembersTable.getModelListTableModel().fireTableDataChanged();
		        membersTable.getModelListTableModel().fireTableDataChanged();
            }
            catch (Exception e) 
            {
                // Any failure is only printed. The button states below are refreshed even if the
                // move stopped partway.
                e.printStackTrace();
            }            
            // The deletions change the selections, so both buttons are recomputed from the current
            // selection counts.
            addButton.setEnabled(notMembersTable.getSelectedRowCount() > 0);
            removeButton.setEnabled(membersTable.getSelectedRowCount() > 0);
        }
        else if (event.getActionCommand().equals(removeButtonACS))
        {
            try
            {
                // Mirror of the add path: selected members are copied back into the non-members
                // table in sorted position, then deleted from the members table from the back.
                int selectedRows[];
                
                // add selected rows back to not member
                selectedRows = membersTable.getSelectedRows();
                for (int i=0; i < selectedRows.length; i++)
                {
    		        notMembersTable.getModelListTableModel().insertRowMaintainSort(
    		            membersTable.getModelListTableModel().getRowModel(selectedRows[i]));
    		    }
    		    
    		    // remove from back so we are removing rows from the same index
    		    for (int i=(selectedRows.length-1); i >= 0; i--)
    		        membersTable.getModelListTableModel().deleteRow(selectedRows[i]);

		        notMembersTable.getModelListTableModel().fireTableDataChanged();
		        membersTable.getModelListTableModel().fireTableDataChanged();
            }
            catch (Exception e) 
            {
                e.printStackTrace();
            }            
            addButton.setEnabled(notMembersTable.getSelectedRowCount() > 0);
            removeButton.setEnabled(membersTable.getSelectedRowCount() > 0);
        }
    }
    
    /**
    * Adjust GUI if user changes the row selection 
    * @param event Selection change event
    */
    public void valueChanged(ListSelectionEvent event) 
    {
        // Called for either table. Each button depends only on its own source table: Add on the
        // non-members table, Remove on the members table.
        addButton.setEnabled(notMembersTable.getSelectedRowCount() > 0);
        removeButton.setEnabled(membersTable.getSelectedRowCount() > 0);
    }

    
    /**
    * Use this method to release code-based (non-GUI) resources created by 
    * the dialog. 
    */
    protected void maCleanup()
    {   
    }
    
    /**
    * Query the dialog's result.
    * 
    * @return The command the dialog was closed with.
    */
    public int getResult()
    {
        // m_closeCommand is kept by the base dialog; this method only exposes it.
        return m_closeCommand;
    }
    
    public List getMemberships()
    {
        // Returns the rows of the members table as they are now, including any moved during the
        // dialog. These are the user models built in initTableData, not the original membership
        // entries.
        return membersTable.getModelListTableModel().getContents();
    }
}
