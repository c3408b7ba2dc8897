/*
 * Dialog for editing one authentication-domain group, with a General tab for the group name and a
 * Members tab listing member entries as ConfigBeanModel rows. When the UI is built,
 * populateMembersPanel copies the group's members map into both the table and m_membersList. The
 * Add and Delete buttons keep those two in step and tell the edit mediator the form changed. The
 * propagator later reads getGroupName and getAttributeMap to write the edits back. Groups whose
 * stored name starts with "$", and groups of an external domain, have their editing controls
 * disabled.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.JTableAttributeMapAspectAdapter;
import com.bradetec.ma.gui.util.TableAttributeMapColumnAdapter;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.swing.JTextFieldAdapter;
import modelobjects.util.swing.TableColumnAdapter;

public class AuthenticationDomainGroupPropertySheet extends JConfigTabbedDialog implements ActionListener,
																ListSelectionListener
{
	/**
	 * actionPerformed compares these action commands to tell the Add button from the Delete
	 * button.
	 */
	protected static String addButtonACS = "add";
	protected static String deleteButtonACS = "delete";
	
	protected JTextField groupNameTextField = new JTextField();
	protected JRowTable membersTable;
	protected JButton addButton, deleteButton;
	/**
	 * Set from the plugin in editInstance and read in maInitialize to lock every editing control.
	 */
	protected boolean m_externalDomain;
    private JTextFieldAdapter   m_groupNameAdapter;
	/**
	 * Row models kept in step with membersTable. getAttributeMap builds the saved members map from
	 * this list, not from the table, and the list is also passed to UserMembersDialog.
	 */
	private List m_membersList = new ArrayList();

	public AuthenticationDomainGroupPropertySheet( JMAFrame owner, IAttributeDescriptionMap attributeDescriptions )
	{
		super( owner, "authentication.domain.group", attributeDescriptions );
	}
	
	public AuthenticationDomainGroupPropertySheet( JConfigDialog owner, IAttributeDescriptionMap attributeDescriptions )
	{
		super( owner, "authentication.domain.group", attributeDescriptions );
	}

	public void editInstance( IGUIPlugin plugin, Object modelObject, boolean initialize ) throws Exception
	{
		// Invoke superclass method.
		super.editInstance( plugin, modelObject, initialize );
		
		// The cast assumes the plugin is an AuthenticationDomainGroupsPlugin; any other plugin
		// type throws ClassCastException here.
		m_externalDomain = ((AuthenticationDomainGroupsPlugin)plugin).isExternal();
	}

	public void initUI()
	{
		addTabPanel( getResourceString( "AuthenticationDomainGroupPropertySheet.GeneralTabTitle" ), JPartitionPanel.wrap(createGeneralTab()) );
		addTabPanel( getResourceString( "AuthenticationDomainGroupPropertySheet.GroupMembersTabTitle" ), createGroupMembersTab() );
		
		// Must run after createGroupMembersTab, because it fills membersTable, which that method
		// creates.
		populateMembersPanel();
	}
	
	private void populateMembersPanel(){
		IAttributeDescriptionMap membersAttr = null;

		// Get the attributes value map
		ConfigBeanModel cbModel = (ConfigBeanModel)this.getModel();
		IAttributeMap attrMap = cbModel.getData();
		// Get the attributes description map of a member
		membersAttr = ((IConfigBean)attrMap).getConfigType().getAttributeDescription( AuthenticationDomainGroupsPlugin.member ).getAttributeDescriptions();
		
		//Need an iterator to get the users name from each user attribute map
		IAttributeMap users = (IAttributeMap) attrMap.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS ); 
		// With no members map the group is treated as empty, and both the table and the list stay
		// empty.
		if( users != null){
			// Each attribute name in the members map keys one member's own attribute map. Each
			// member is wrapped with the member attribute descriptions so the table column can
			// read it.
			for( Iterator it = users.getAttributeNames().iterator(); it.hasNext();)
			{
				String userName = (String) it.next();
				IAttributeMap user = (IAttributeMap) users.getAttribute(userName);

				ConfigBeanModel member = new ConfigBeanModel( user, membersAttr, null );
				
				// The table keeps its rows sorted, while m_membersList keeps insertion order, so
				// row indexes and list positions can differ.
				membersTable.getModelListTableModel().insertRowMaintainSort( member );
				m_membersList.add( member );
			}
		}
	}
	

	protected JPanel createGeneralTab()
	{
		JPartitionPanel partitionPanel = new JPartitionPanel( false, "p,r", "" );
		
		//Group Name label and text area
		partitionPanel.addRow( getResourceLabel( AuthenticationDomainGroupsPlugin.GROUP_NAME ), groupNameTextField );
		return partitionPanel;
	}
	
	protected JPanel createGroupMembersTab()
	{
		JPartitionPanel partitionPanel = new JPartitionPanel( false, "r", "" );
				
		TableColumnAdapter[] tcs =
		{
        new TableAttributeMapColumnAdapter( AuthenticationDomainGroupsPlugin.MEMBER_NAME, getResourceString("AuthenticationDomainGroupPropertySheet.MemberLabel"), 10, 200, 1000 )
		};
    	membersTable = new JRowTable( tcs );
	
    	// Selection changes go to valueChanged, which decides whether Delete is enabled.
    	membersTable.getSelectionModel().addListSelectionListener( this );
    	
    	JScrollPane memberScroll = new JScrollPane( membersTable );
    	// The scroll pane is sized to show ten rows at the table's preferred width.
    	memberScroll.setPreferredSize( new Dimension( membersTable.getPreferredSize().width, membersTable.getRowHeight() * 10 ));
		
		addButton = new   JButton( getResourceString("AuthenticationDomainGroupPropertySheet.AddButtonLabel") );
		addButton.setActionCommand( addButtonACS );
		addButton.addActionListener( this );
		
		deleteButton = new JButton( getResourceString("AuthenticationDomainGroupPropertySheet.DeleteButtonLabel") );
		
		deleteButton.setActionCommand( deleteButtonACS );
		deleteButton.addActionListener( this );
		// Delete starts disabled until valueChanged sees a selected row.
		deleteButton.setEnabled( false );
		
		JPartitionPanel buttonPanel = JPartitionPanel.merge( "p,p,r", true, new JComponent[]{ addButton, deleteButton, null});
		
		partitionPanel.add( JPartitionPanel.merge( "r,p", false, new JComponent[]{ memberScroll, buttonPanel }));
		
		return partitionPanel;
	}
		
	public void initForm()
	{
		initGeneralTabAdapters();
        
        // Do not allow the user to modify details of internal MF groups
		IAttributeMap attrMap = ((ConfigBeanModel)this.getModel()).getData();
		
        	// A new group has no stored name yet, so the check applies only to existing groups. An
        	// existing name starting with "$" locks the name field, Add and Delete.
        	if( !isNew() )
		{
			String groupName = (String) attrMap.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME );
			if( groupName.startsWith( "$" ) )
			{
				groupNameTextField.setEnabled( false );
				addButton.setEnabled( false );
				deleteButton.setEnabled( false );
			}
		}
	}
	
	protected void initGeneralTabAdapters()
    {
        // Binds the name field to GROUP_NAME through a ValidNameFromTextFieldConverter.
        m_groupNameAdapter = createJTextFieldAdapter( 
                AuthenticationDomainGroupsPlugin.GROUP_NAME,  
                groupNameTextField, new ValidNameFromTextFieldConverter( 7 ));
    }
	
	protected void initMembersTabAdapters()
    {
		((IConfigType) this.getModelMetaData()).getAttributeDescription( ConfigFactory.createConfigPath( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS ).append("member") ).getAttributeDescriptions();
		
        // Members can be edited only at initialisation when the field is marked edit-on-init;
        // otherwise they can always be edited.
        new JTableAttributeMapAspectAdapter(
                getModelAspectId( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS ), membersTable,              
                ( isFieldEditOnInit( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS ) ) ? EditRule.FOR_INIT : EditRule.ALWAYS,
                this.getEditForm().getModelEditMediator() );
    }
	
	protected void maInitialize()
	{
		super.maInitialize();
		
		// Runs after the base initialisation, so these disables override any state the base set.
		// For an external domain the table itself is disabled too.
		if( m_externalDomain )
		{
			groupNameTextField.setEnabled( false );
			membersTable.setEnabled( false );
			addButton.setEnabled( false );
			deleteButton.setEnabled( false );
		}
	}
	
	public void actionPerformed( ActionEvent e ){
		if( e.getActionCommand().equals( addButtonACS ) ){
				
				// The Add work is queued on the Swing event thread with invokeLater rather than
				// run inside this handler.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run() 
					{ 
						MgmtConsole c = MgmtConsole.getMgmtConsole();
						String	strLocation = ((AuthenticationDomainGroupsPlugin)getPlugin()).getGroupsLocation();
						// The users directory comes from the groups location: "a/_MFGroups/" gives
						// i = 1 and "a" + "/_MFUsers/" = "a/_MFUsers/". If the location lacks
						// "/_MFGroups/", i is -1 and substring throws.
						int	i = strLocation.indexOf( "/_MFGroups/" );
						String strUsersLocation = strLocation.substring( 0, i ) + "/_MFUsers/";
						IConfigServer	configServer = getPlugin().getPluginContext().getConfigContext().getConfigServer();
						UserMembersDialog	dialog = new UserMembersDialog(c, strUsersLocation, configServer, (ConfigBeanModel)getModel(), m_membersList);
						
						dialog.setVisible( true );
						// Only a result of 0 rebuilds the members; any other result leaves the
						// table and list unchanged.
						if (dialog.getResult() == 0)
						{
							IAttributeDescriptionMap attrDescriptions;
							attrDescriptions = ((IConfigBean)((ConfigBeanModel)getModel()).getData()).getConfigType().getAttributeDescription( AuthenticationDomainGroupsPlugin.member ).getAttributeDescriptions();
							
							//clear all members from the internal list first
							membersTable.getModelListTableModel().clear();
							// Both the table and the list are cleared and rebuilt from the
							// dialog's memberships, so the chosen set replaces the old membership
							// instead of adding to it.
							m_membersList.clear();
							
							Iterator it = dialog.getMemberships().iterator();
							IAttributeMap groupData = ((ConfigBeanModel) getModel()).getData();
							//
							//Get the members map
							//
							IAttributeMap mbrMap = (IAttributeMap)groupData.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS);
							try{
								// A group without a members map gets one created on its data
								// before members are added.
								if( mbrMap == null)
									mbrMap = groupData.createAttributeMap( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS.toString());
								
								while( it.hasNext() ){
									ConfigBeanModel cbm = (ConfigBeanModel)it.next();
									
									String user = (String) cbm.getData().getAttribute( AuthenticationDomainUsersPlugin.USER_NAME );
									
									IAttributeMap memberAttrs;
									
									IAttributeMap rec = mbrMap;
									
									// Each selected user gets a new member map holding its name
									// and the type "user", wrapped as a row with the member
									// descriptions.
									memberAttrs = rec.createAttributeMap( AuthenticationDomainGroupsPlugin.memberAttrName.toString());
									
									memberAttrs.setAttribute( AuthenticationDomainGroupsPlugin.MEMBER_NAME, user );
									memberAttrs.setAttribute( AuthenticationDomainGroupsPlugin.MEMBER_TYPE, "user" );
									
									ConfigBeanModel member = new ConfigBeanModel( memberAttrs, attrDescriptions, null );
								
									membersTable.getModelListTableModel().insertRowMaintainSort(member);
									
									//add the member model to the local list
									m_membersList.add( member);
								}
							}catch( ConfigServiceException cse){};

							membersTable.getModelListTableModel().fireTableDataChanged();
							// Sends a change event, with the name adapter as its source, to the
							// edit mediator so that the membership change is reported as a form
							// edit.
							getEditForm().getModelEditMediator().stateChanged( new ChangeEvent( m_groupNameAdapter ));
						}
					}
				});
		}else if( e.getActionCommand().equals( deleteButtonACS ) ){
			try{
				IAttributeMap attrMap = ((ConfigBeanModel)this.getModel()).getData();
				Object member;
				IAttributeMap groupAttrs;
				
				//
				//Get the members map
				//
				groupAttrs = (IAttributeMap)attrMap.getAttribute(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS);
				
				int[] rows = membersTable.getSelectedRows();
				
				// For an existing group named "Administrators", selecting every row is refused
				// with a message, so the group keeps at least one member.
				if(!this.isNew() && attrMap.getAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME).equals("Administrators")) {
					if (rows.length == membersTable.getRowCount()) {
						getPluginContext().getMgmtConsole().notifyMessage(
							IApplication.MESSAGE_INFO,
							"Can't delete!" + "\n\n" +
								"There must always be at least one user in the Administrators group.",
							true);
						return;
					}
				}
				
				// Rows are deleted from the highest selected index down, so the lower indexes stay
				// valid. With rows {1,3}, row 3 goes first, then row 1; in forward order row 3
				// would have shifted to 2.
				for( int i = rows.length-1; i >= 0; i-- ){
					member = membersTable.getModelListTableModel().getRowModel(rows[i]);
					
					//remove this member from the members list;
					m_membersList.remove(member);
					
					membersTable.getModelListTableModel().deleteRow(rows[i]);
				}
				
				membersTable.getModelListTableModel().fireTableDataChanged();
				getEditForm().getModelEditMediator().stateChanged( new ChangeEvent( m_groupNameAdapter ));
			}catch( Exception ex ){
				ex.printStackTrace();
			}
			// After a delete, Delete stays enabled only if some rows are still selected.
			deleteButton.setEnabled( membersTable.getSelectedRowCount() > 0 );
		}
	}

	/**
	 * Does a linear scan of the table rows, comparing the given user's USER_NAME with each row's
	 * MEMBER_NAME, and stops at the first match.
	 */
	public boolean findMember( ConfigBeanModel cbModel ){
		boolean userFound = false;
		IAttributeMap userAttr = cbModel.getData();
		String user = (String) userAttr.getAttribute( AuthenticationDomainUsersPlugin.USER_NAME );
		String member;
		
		List rowModels = membersTable.getModelListTableModel().getContents();
		
		for( Iterator it = rowModels.iterator(); it.hasNext(); ){
			member = (String)((ConfigBeanModel)it.next()).getData().getAttribute( AuthenticationDomainGroupsPlugin.MEMBER_NAME );
			if( user.equals( member ) ){
				userFound = true;
				break;
			}
		}
		return(userFound);
	}
	
	public void valueChanged( ListSelectionEvent e )
	{
		IAttributeMap attrMap = ((ConfigBeanModel)this.getModel()).getData();
		String groupName = (String) attrMap.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME );
		
		// A group with no stored name enables Delete even with nothing selected. Otherwise Delete
		// needs a selection and a name that doesn't start with "$". For example, a group "ops"
		// with one row selected is enabled, and "$x" is disabled.
		deleteButton.setEnabled( groupName == null || ( membersTable.getSelectedRowCount() > 0 && !groupName.startsWith( "$" ) ) );
	}

	/**
	 * Returns the raw field text, not the converter's value.
	 */
	public String getGroupName(){
		return groupNameTextField.getText();
	}
	
	/**
	 * Builds a new members map on the group data from m_membersList, keyed by each member's
	 * MEMBER_NAME. If two entries share a name, the later one replaces the earlier under that key.
	 */
	public IAttributeMap getAttributeMap() throws Exception
	{
		IAttributeMap memberMap, memberAttributes = null;
		IAttributeMap rawData = null;
		
		//Got to manually create the attribute map for this bean
		memberMap = ((ConfigBeanModel)getModel()).getData().createAttributeMap( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS.toString());
		
		for (Iterator it = m_membersList.iterator(); it.hasNext();)
		{
			ConfigBeanModel cbm = (ConfigBeanModel)it.next();
			rawData = cbm.getData();
			String userName = (String) rawData.getAttribute( AuthenticationDomainGroupsPlugin.MEMBER_NAME );
			memberAttributes = rawData;
			memberMap.setAttribute(userName , memberAttributes);
		}
		
		return memberMap;
	}
}
