/*
 * Tabbed property dialog for editing a domain connection, with a general tab for name, domain,
 * URL, user, password and default flag and an advanced tab for timeout, load balancing and
 * management node settings. initUI lays out the controls under labels fetched from
 * ResourceManager, and initForm binds each control to a model aspect named by string through
 * adapters that share the dialog's mediator. The model class is loaded by name when the dialog is
 * constructed. The management node field is editable only while the useDRA aspect equals
 * Boolean.TRUE.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.propsheets.JPropSheetTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ResourceManager;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import modelobjects.framework.DependentFieldEditRule;
import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

public class JDomainConnectionDialog extends JPropSheetTabbedDialog 
{

	/*==========================================================================*/
	/*= Constructors                                                           =*/
	/*==========================================================================*/
	public JDomainConnectionDialog(JMAFrame owner)
	{
		// The model class is passed as a Class; classForName turns a missing class into
		// NoClassDefFoundError, so construction fails at once.
		super(owner, "domain.connection", classForName("com.bradetec.ma.gui.domain.DomainConnectionModel"));
        
        // The dialog keeps the size its layout prefers and cannot be resized by the user.
        setResizable(false);
		setSizeMethod(SIZE_PREFERRED);
		setPositionMethod(POSITION_RELATIVE);
	}

    
	/*==========================================================================*/
	/*= Methods                                                                =*/
	/*==========================================================================*/
	protected void initUI()
	{
		// Tab labels are looked up by key against this class's resources.
		String labelGeneral   = ResourceManager.getString(getClass(), "dialog.domain.tab.general.label");
		String labelAdvanced  = ResourceManager.getString(getClass(), "dialog.domain.tab.advanced.label"); 

		
		// Tabs appear in the order added, so General comes first.
		addTabPanel(labelGeneral, createGeneralPanel());        
		addTabPanel(labelAdvanced, createAdvancedPanel());
	}

	protected void initForm()
	{
        // Editability of the field that uses this rule follows the useDRA aspect, which is itself
        // bound to the m_useDRA check box below.
        DependentFieldEditRule ruleUseNode = new DependentFieldEditRule(getMediator(), ModelAspectId.forName("useDRA"), Boolean.TRUE);        
        
		createJTextFieldAdapter("connectionName", m_connectionName, EditRule.ALWAYS);
		createJTextFieldAdapter("domainName", m_domainName, EditRule.ALWAYS);
		createJTextFieldAdapter("url", m_url, EditRule.ALWAYS);
		// Timeout is the only field with a converter, translating between the model's int value
		// and the field's text; the others pass null.
		createJTextFieldAdapter("timeout", m_timeout, EditRule.ALWAYS, new IntToStringConverter());
		createJTextFieldAdapter("userName", m_userName, EditRule.ALWAYS);
		// The password field is a JPasswordField, which is a JTextField, so the same adapter binds
		// it.
		createJTextFieldAdapter("password", m_password, EditRule.ALWAYS);
		createJTextFieldAdapter("managementNode", m_managementNode, ruleUseNode);     
        
		// Check boxes are always editable.
		createJCheckBoxAdapter("useDRA", m_useDRA, EditRule.ALWAYS);
		createJCheckBoxAdapter("default", m_default, EditRule.ALWAYS);
		createJCheckBoxAdapter("loadBalancing", m_loadBalancing, EditRule.ALWAYS);
	}


    
	/*==========================================================================*/
	/*= Implementation Methods                                                  =*/
	/*==========================================================================*/
	private JPanel createGeneralPanel()
	{
		String labelGroup = ResourceManager.getString(getClass(), "dialog.domain.general.parameters.label");
		String labelConnectionName = ResourceManager.getString(getClass(), "dialog.domain.general.connection_name.label");
        String labelDomainName = ResourceManager.getString(getClass(), "dialog.domain.general.domain_name.label");
        String labelURL = ResourceManager.getString(getClass(), "dialog.domain.general.connection_url.label");
		String labelUserName = ResourceManager.getString(getClass(), "dialog.domain.general.user_name.label");
		String labelPassword = ResourceManager.getString(getClass(), "dialog.domain.general.password.label");
		String labelDefault = ResourceManager.getString(getClass(), "dialog.domain.general.default.label");

		// The default check box carries its label as its own text because it is added below as a
		// row with no separate label.
		m_default.setText(labelDefault);

		
		JPartitionPanel panel = new JPartitionPanel(false, "p,r", labelGroup);

		panel.addRow(labelConnectionName, m_connectionName);
        panel.addRow(labelDomainName, m_domainName);
		panel.addRow(labelURL, m_url);
		panel.addRow(labelUserName, m_userName);
		panel.addRow(labelPassword, m_password);
		panel.addRow(m_default);

		return panel;
	}

	private JPanel createAdvancedPanel()
	{
		String labelGroup = ResourceManager.getString(getClass(), "dialog.domain.advanced.group.parameters.label");
		String labelGroupSSM = ResourceManager.getString(getClass(), "dialog.domain.advanced.group.manage.label");
        String labelTimeout = ResourceManager.getString(getClass(), "dialog.domain.advanced.timeout.label");
  		String labelUseNode = ResourceManager.getString(getClass(), "dialog.domain.advanced.use_node.label");
		String labelNode = ResourceManager.getString(getClass(), "dialog.domain.advanced.node.label");
		String labelLoadBalancing = ResourceManager.getString(getClass(), "dialog.domain.advanced.load_balancing.label");

		JPartitionPanel panel = new JPartitionPanel(true, "p,p,r", null, 0, 0, 0);
		// The unit key is given as a two-part array; the resulting text is shown after the timeout
		// field.
		String unitSeconds = ResourceManager.getString(getClass(), new Object[] { "unit", "seconds" });
        
		// Timeout and load balancing form one group and the node settings another, stacked in the
		// outer panel.
		JPartitionPanel grpParameters = new JPartitionPanel(labelGroup);
		grpParameters.addRow(labelTimeout, m_timeout, unitSeconds);
		grpParameters.addRow(labelLoadBalancing, m_loadBalancing);
		              
		JPartitionPanel grpSDM = new JPartitionPanel(labelGroupSSM);
		grpSDM.addRow(labelUseNode, m_useDRA);
		grpSDM.addRow(labelNode, m_managementNode);
		              
 		panel.add(grpParameters);
		panel.add(grpSDM);
		              
		return panel;
	}

    
	/*==========================================================================*/
	/*= Protected Helper Methods                                                =*/
	/*==========================================================================*/
	protected JTextFieldAdapter createJTextFieldAdapter(String aspectName, JTextField textField, EditRule editRule)
	{
		// Convenience overload for fields that need no value conversion.
		return createJTextFieldAdapter(aspectName, textField, editRule, null);
	}

	protected JTextFieldAdapter createJTextFieldAdapter(String aspectName, JTextField textField, EditRule editRule, ViewValueConverter viewValueConverter)
	{
		// Each adapter receives the aspect id resolved from its name, the control, the edit rule,
		// an optional converter and the dialog's mediator.
		return new JTextFieldAdapter(ModelAspectId.forName(aspectName), textField, editRule, viewValueConverter, getMediator());
	}

	protected JCheckBoxAdapter createJCheckBoxAdapter(String aspectName, JCheckBox checkBox, EditRule editRule)
	{
		// Check boxes are bound without a converter.
		return new JCheckBoxAdapter(ModelAspectId.forName(aspectName), checkBox, editRule, null, getMediator());
	}

   	/*==================================================================*/
	/*= Static Methods                                                 =*/
	/*==================================================================*/
	static Class classForName(String className)
	{
		// Kept in a static helper because an argument to super() cannot be wrapped in try/catch;
		// the checked ClassNotFoundException becomes an unchecked error carrying the same message.
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
    /*==========================================================================*/
	/*= Controls                                                                =*/
	/*==========================================================================*/
	private JTextField m_connectionName = new JTextField(25);
    private JTextField m_domainName = new JTextField();
	private JTextField m_userName = new JTextField();
	private JPasswordField m_password = new JPasswordField();
	private JTextField m_url = new JTextField();
	private JTextField m_timeout = new JTextField();
	private JCheckBox m_default = new JCheckBox();
	private JCheckBox m_loadBalancing= new JCheckBox();
	private JCheckBox m_useDRA = new JCheckBox();
	private JTextField m_managementNode = new JTextField();


}
