/*
 * Shows a domain connection's settings in a tabbed property dialog that cannot be edited. initUI
 * builds three tabs: general, plugins and advanced. initForm then binds each widget to a named
 * model aspect through the dialog's mediator, and every binding uses EditRule.NEVER. initUI must
 * run before initForm, because createPluginPanel creates m_table and the table adapter reads it in
 * its constructor. The model class is loaded by name on first construction and cached in a static
 * field for later dialogs.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.propsheets.JPropSheetTabbedDialog;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JTableListAspectAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;
import modelobjects.util.swing.TableColumnAdapter;

public class JDomainDialog extends JPropSheetTabbedDialog
{
	protected IGUIPlugin			m_plugin;
	/**
	 * Text fields for the general and advanced tabs; initForm fills them from the model aspect of
	 * matching name.
	 */
	JTextField			 			m_connectionName 	= new JTextField();
	JTextField			 			m_domainName 		= new JTextField();
	JTextField			 			m_url 				= new JTextField();
	JTextField			 			m_user 				= new JTextField();
	JTextField			 			m_timeout 			= new JTextField();
	JTextField			 			m_node 				= new JTextField();
    
	/**
	 * m_useNode shows the usingManagement aspect and m_loadBalancing shows loadBalancing.
	 */
	JCheckBox			 			m_useNode 			= new JCheckBox();
	JCheckBox			 			m_loadBalancing 	= new JCheckBox();
	/**
	 * Null until createPluginPanel runs from initUI.
	 */
	JRowTable						m_table; 
    
	/**
	 * The dialog's only button action; getButtonActions builds it around the dialog's default
	 * cancel action, with the resource key "dialog.close".
	 */
	public static class CloseAction extends BasicGuiAction
	{
		private final JDomainDialog dialog;
		public CloseAction( JDomainDialog alertDialog, Action defaultAction )
		{
			super( "dialog.close", defaultAction );
			dialog = alertDialog;
		}
	}
    
	/**
	 * Binds a list-valued aspect to a JRowTable, replacing the table's rows whenever the aspect
	 * value changes.
	 */
	static class JTableListAdapter extends JTableListAspectAdapter
	{
		private final JDomainDialog dialog;
		public JTableListAdapter( JDomainDialog domainDialog, ModelAspectId modelId, JRowTable table, ModelEditMediator mediator )
		{
			// Calls table.getModelListTableModel() at once, so a null table throws here;
			// EditRule.NEVER keeps the binding one-way from model to view.
			super( modelId, table, table.getModelListTableModel(), null, EditRule.NEVER, mediator );
			dialog = domainDialog;
		}
        
		protected void setViewAspectValue( Object aspectValue ) throws IllegalArgumentException 
		{
			// The whole list replaces the current rows; a value that is not a List fails with
			// ClassCastException.
			tableModel.setContents( (List)aspectValue );			
		}
	}
    
	/**
	 * Table column that picks which IPluginFactory property to show from m_index, fixed at
	 * construction.
	 */
	static class StringTableColumnAdapter extends ObjectColumnAdapter
	{
		private final JDomainDialog dialog;
        
		/**
		 * Values passed as the index argument; only NAME_COLUMN_HEADING and VERSION_COLUMN_HEADING
		 * have a case in getColumnValue.
		 */
		public static final int NAME_COLUMN_HEADING		= 0;
		public static final int TYPE_COLUMN_HEADING		= 1;
		public static final int VERSION_COLUMN_HEADING	= 2;
		protected int 	m_index; 
    
		public StringTableColumnAdapter( JDomainDialog domainDialog, String heading, int index, int minWidth, int prefWidth, int maxWidth )
		{
			super( heading, minWidth, prefWidth, maxWidth );
			dialog 	 = domainDialog;
			m_index = index;
		}
        
		/**
		 * Ignores columnIndex and switches on m_index instead. It returns "" for a null row, a row
		 * that is not an IPluginFactory, or an index with no case such as TYPE_COLUMN_HEADING. For
		 * example, an adapter built with index 2 returns factory.getReleaseVersion().
		 */
		public Object getColumnValue( Object row, int columnIndex )
		{
			String value = "";
            
			if (row != null) 
			{
				if (!(row instanceof IPluginFactory))
					return value;
                
				IPluginFactory factory = (IPluginFactory)row;
                
				switch( m_index )
				{
					case NAME_COLUMN_HEADING:
						value = factory.getDisplayType();
						break;
					case VERSION_COLUMN_HEADING:
						value = factory.getReleaseVersion();
						break;
				}
			}
			return value;
		}
	}    
    
	public JDomainDialog(JMAFrame frame)
	{
		// The first construction loads DomainModel by name and stores it in domainModelClass;
		// later constructions reuse the cached class.
		super(frame, "domain", (domainModelClass == null) ? (domainModelClass = loadClass("com.bradetec.ma.gui.domain.DomainModel")) : domainModelClass);
	}
    
	public Action[] getButtonActions() 
	{
		return new Action[] 
				   {
			new CloseAction(this, getDefaultCancelAction())
				   };
	}
    
	/**
	 * Adds the tabs in display order; createPluginPanel also assigns m_table, which initForm
	 * needs.
	 */
	public void initUI()
	{
		String generalTabTitle 	= ResourceManager.getString(getClass(), "dialog.domain.tab.general.label");
		String pluginTabTitle  	= ResourceManager.getString(getClass(), "dialog.domain.tab.plugins.label");
		String advancedTabTitle = ResourceManager.getString(getClass(), "dialog.domain.tab.advanced.label");
        
		addTabPanel(generalTabTitle, JPartitionPanel.wrap(createGeneralPanel()));
		addTabPanel(pluginTabTitle,  createPluginPanel());
		addTabPanel(advancedTabTitle,  JPartitionPanel.wrap(createAdvancedPanel()));
	}
    
	public void initForm() 
	{
		// All bindings use EditRule.NEVER, so the fields only display model values.
		new JTextFieldAdapter(ModelAspectId.forName("connectionName"), m_connectionName, EditRule.NEVER, null, getMediator() );
		new JTextFieldAdapter(ModelAspectId.forName("domainName"   ),	m_domainName,	 EditRule.NEVER, null, getMediator() );
		new JTextFieldAdapter(ModelAspectId.forName("url"  		   ),   m_url,  		 EditRule.NEVER, null, getMediator() );
		new JTextFieldAdapter(ModelAspectId.forName("userName"	   ),	m_user,	 		 EditRule.NEVER, null, getMediator() );
		// timeout is an integer aspect, so IntToStringConverter turns it into text for the field.
		new JTextFieldAdapter(ModelAspectId.forName("timeout"	   ), 	m_timeout,	 	 EditRule.NEVER, new IntToStringConverter(), getMediator() );
		new JTextFieldAdapter(ModelAspectId.forName("managementNode"), 	m_node, 		 EditRule.NEVER, null, getMediator() );
        
		// Relies on initUI having already set m_table; the table shows the pluginFactories list.
		new JTableListAdapter(this, 
							  ModelAspectId.forName("pluginFactories"), m_table, 		                									getMediator() );
        
		new JCheckBoxAdapter(ModelAspectId.forName("usingManagement"),	m_useNode, EditRule.NEVER, null, getMediator(), false );
		new JCheckBoxAdapter(ModelAspectId.forName("loadBalancing") ,	m_loadBalancing, EditRule.NEVER, null, getMediator(), false );
	}
    
	/**
	 * Adds one labelled row per general field, in the order connection name, domain name, URL,
	 * user name.
	 */
	private JPanel createGeneralPanel()
	{
		String generalLabel = ResourceManager.getString(getClass(), "dialog.domain.general.parameters.label");
		String connNameText = ResourceManager.getString(getClass(), "dialog.domain.general.connection_name.label");
		String domainNameText = ResourceManager.getString(getClass(), "dialog.domain.general.domain_name.label");
		String connURLText = ResourceManager.getString(getClass(), "dialog.domain.general.connection_url.label");
		String userNameText = ResourceManager.getString(getClass(), "dialog.domain.general.user_name.label");
        
		JPartitionPanel panel = new JPartitionPanel(false, "p,r", generalLabel);
        
		panel.addRow(connNameText, m_connectionName);
		panel.addRow(domainNameText, m_domainName);
		panel.addRow(connURLText, m_url);
		panel.addRow(userNameText, m_user);

		return panel;
	}
    
	private JPanel createPluginPanel()
	{
		String pluginNameText = ResourceManager.getString(getClass(), "dialog.domain.plugin.table.column.name.label");
		String pluginVersionText = ResourceManager.getString(getClass(), "dialog.domain.plugin.table.column.version.label");
        
		JPanel panel = new JPartitionPanel(false, "r", null);
        
		// Only two columns are built, name and version, each 10 wide at minimum, 200 preferred and
		// 400 maximum.
		TableColumnAdapter[] columnAdapters = 
							   {
			new StringTableColumnAdapter( this, pluginNameText,    StringTableColumnAdapter.NAME_COLUMN_HEADING, 	10,  200, 400 ),
			new StringTableColumnAdapter( this, pluginVersionText, StringTableColumnAdapter.VERSION_COLUMN_HEADING,10,  200, 400 )
							   };
        
		m_table = new JRowTable( columnAdapters );
        
		// The table goes inside a scroll pane so long plugin lists can scroll.
		panel.add(new JScrollPane( m_table ) );
        
		return panel;
	}   
    
	/**
	 * Groups the timeout and load-balancing settings in one section and the management-node
	 * settings in another.
	 */
	private JPanel createAdvancedPanel()
	{
		String parametersStr = ResourceManager.getString(getClass(), "dialog.domain.advanced.group.parameters.label");
		String domainMgtStr  = ResourceManager.getString(getClass(), "dialog.domain.advanced.group.manage.label");
		String timeoutStr    = ResourceManager.getString(getClass(), "dialog.domain.advanced.timeout.label");
		String useNodeStr    = ResourceManager.getString(getClass(), "dialog.domain.advanced.use_node.label");
		String nodeStr       = ResourceManager.getString(getClass(), "dialog.domain.advanced.node.label");
		String loadBalString = ResourceManager.getString(getClass(), "dialog.domain.advanced.load_balancing.label");
        
		JPartitionPanel panel = new JPartitionPanel( true, "p,p,r", null, 0, 0, 0 );
        
		// Unit label shown after the timeout field; it is looked up with a key array rather than a
		// single key.
		String unitSec = ResourceManager.getString(getClass(), new Object[] {"unit", "seconds"} );
        
		JPartitionPanel parametersPanel = new JPartitionPanel( parametersStr );
		parametersPanel.addRow( timeoutStr, m_timeout, unitSec );
		parametersPanel.addRow( loadBalString, m_loadBalancing );
        
		JPartitionPanel domainMgtPanel = new JPartitionPanel( domainMgtStr );
		domainMgtPanel.addRow( useNodeStr, m_useNode );
		domainMgtPanel.addRow( nodeStr, m_node );
        
		panel.add( parametersPanel );
		panel.add( domainMgtPanel );
        
		return panel;    
	}    
    
    
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError. This lets the call sit
	 * inside the super(...) argument in the constructor, where no try block can wrap it.
	 */
	static Class loadClass(String classname) 
	{
		try 
		{
			return Class.forName(classname);
		} 
		catch (ClassNotFoundException cnfe) 
		{
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}    
    
	/**
	 * Stays null until the first JDomainDialog is built, then holds the loaded DomainModel class.
	 */
	static Class domainModelClass;
}
