/*
 * Lists groups in a one-column table, loaded by querying the plugin's groups directory. Names
 * starting with "$" are hidden unless the plugin is set to view system entries. Selection is
 * limited to one row. The context menu offers Delete only in a non-external domain and for names
 * that aren't reserved, and offers Properties for any selected row.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.util.swing.TableColumnAdapter;

public class AuthenticationDomainGroupsContentPane extends ObjectListContentPane
{
	/**
	 * Aspect names returned by getPluginAspects.
	 */
	static public String[]	DEFAULT_ASPECTS = { "name" };

	//==================================================================================
	static class LocalTableColumnAdapter extends ObjectColumnAdapter
	{
		public static final int	COL_NAME = 0;
		private int m_id;
		private final AuthenticationDomainGroupsContentPane m_contentPane;

		public LocalTableColumnAdapter(AuthenticationDomainGroupsContentPane contentPane, String name, int id)
		{
			super( name, 10, 200, 1280 );
			m_contentPane = contentPane;
			m_id = id;
		}
		
		/**
		 * Shows the row's GROUP_NAME whatever colIndex is. A null row, or one that isn't a
		 * ConfigBeanModel, shows an empty string.
		 */
		public Object getColumnValue( Object rowModel, int colIndex )
		{
			String	strValue = "";
			
			if( rowModel != null )
			{
				if( !(rowModel instanceof ConfigBeanModel) )
					return(strValue);
				
				ConfigBeanModel	cbModel = (ConfigBeanModel) rowModel;
				IAttributeMap attrMap = cbModel.getData();
				strValue = (String) attrMap.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME );
			}
			
			return(strValue);
		}
	}
	
	//==================================================================================
	class IConfigBeanTableListener implements ListSelectionListener
	{
		public void valueChanged( ListSelectionEvent event )
		{
			ListSelectionModel	lsm = (ListSelectionModel) event.getSource();

			// Skips intermediate events while a selection is still being adjusted.
			if( lsm.getValueIsAdjusting() )
				return;

			JRowTable table = getTable();
			if( table.getRowCount() > 0 && table.getSelectedRowCount() > 0 )
			{
				lsm.getLeadSelectionIndex();
			}
		}
	}

	//==================================================================================
	public AuthenticationDomainGroupsContentPane( IGUIPlugin plugin )
	{
		super( plugin );
	}

	protected void initUI()
	{	
		super.initUI();

		m_table.getSelectionModel();
		// With single selection, getMenuItems can take set[0] as the only selected row.
		m_table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		m_table.getSelectionModel().addListSelectionListener( new IConfigBeanTableListener() );
	}

	public TableColumnAdapter[] getTableColumnAdapters()
	{
		TableColumnAdapter[] tcs =
		{
			new LocalTableColumnAdapter( this, "Name", LocalTableColumnAdapter.COL_NAME )
		};

		return( tcs );
	}

	public String[] getPluginAspects()
	{
		return DEFAULT_ASPECTS;
	}
	
	protected List getRowModel( IGUIPlugin plugin )
	{
		List resultList = new ArrayList();
		
		Query query = new Query();
		
        query.setFrom( new FromDirectory( ((AuthenticationDomainGroupsPlugin)plugin).getGroupsLocation() ) );

		Set queryResult;
		try
		{
			// Every loaded bean is wrapped as a ConfigBeanModel row before filtering.
			queryResult = plugin.getPluginContext().getConfigContext().getConfigServer().loadConfigElements( query );

			for( Iterator itacm = queryResult.iterator(); itacm.hasNext(); )
			{
				IConfigBean acm = (IConfigBean)itacm.next();
				ConfigBeanModel element = new ConfigBeanModel( acm, null );
				
				boolean addRow = true;
				// When system groups are not being viewed, names starting with "$" are left out of
				// the list.
				if( !((AuthenticationDomainGroupsPlugin)this.getPlugin()).isViewSystem() )
					addRow = !((String)acm.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME )).startsWith( "$" );
				
				if( addRow )
					resultList.add( element );
			}
		}
		catch( ConfigServiceException cse )
		{
			// On a load failure an error dialog is shown, and the rows gathered so far are still
			// returned.
			JOptionPane.showMessageDialog( null, "The group list could not be loaded completely: " + cse.getMessage(),
				"Groups", JOptionPane.ERROR_MESSAGE );
		};
		
		return(resultList);
	}

	public JComponent[] getMenuItems( int nMenuType )
	{
		JComponent[] Comps = null;

		// getSelectedRow returns -1 when nothing is selected, and both menu types then return no
		// items.
		int nRow = m_table.getSelectedRow();

		switch( nMenuType )
		{
			case IGUIPlugin.SYSTEM_TYPE:
				// Delete is offered only for non-external domains with a selected row, and never
				// for "$" names, "Administrators", "TxnAdministrators" or "PUBLIC".
				if( !((AuthenticationDomainGroupsPlugin)this.getPlugin()).isExternal() && nRow != -1 )
				{
					Object set[] = getSelectedRowModels();
                    ConfigBeanModel cbm = (ConfigBeanModel)set[0];
					String groupName = (String) cbm.getData().getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME );
                    if( !groupName.startsWith( "$" )
						&&  !groupName.equals( "Administrators" )
						&&  !groupName.equals( "TxnAdministrators" )
						&&  !groupName.equals( "PUBLIC" ) )
                    {
						DeletePluginAction delAction = new DeletePluginAction( getPlugin() );
						// The plugin-level delete action wraps a DeleteConfigBeanAction aimed at
						// the selected bean.
						delAction.setTargetAction( new DeleteConfigBeanAction( "edit.delete", getPlugin(), cbm ) );
						Comps = new JComponent[] {
							new JBasicMenuItem( delAction ) };
					}
				}
				break;

			case IGUIPlugin.PROPERTIES_TYPE:
				if( nRow != -1 )
				{
					Object[] set = getSelectedRowModels();
                    ConfigBeanModel cbm = (ConfigBeanModel)set[0];
					// Properties reuses NewGroupAction, given the existing bean to edit.
					NewGroupAction	action = new NewGroupAction( "edit.properties", getPlugin(), cbm );
					Comps = new JComponent[] {
						new JBasicMenuItem( action ) };
				}
				break;

			default:
				break;
		}

		// Returns null when no menu item applies.
		return Comps;
	}
}
