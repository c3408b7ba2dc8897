/*
 * Tabbed property dialog for a generic component, with one General tab holding text fields for the
 * name, class name and classpath. initUI lays out the panel and initForm binds each field to its
 * config attribute; both refer to the same three field objects, so a field added to one must also
 * be added to the other.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class GenericComponentPropSheet extends JConfigTabbedDialog
{
	private JTextField			m_name = new JTextField();
	private JTextField			m_classPath = new JTextField();
	private JTextField			m_classname = new JTextField();

	public GenericComponentPropSheet(JMAFrame parent, String usage, IAttributeDescriptionMap typeMeta)
	{
		super(parent, usage, typeMeta);
	}

	
	public void initUI()
	{
		addTabPanel("General", JPartitionPanel.wrap(makeGeneralPanel()));
	}

	public void initForm()
	{
		// Only the name gets a converter, built with the argument 3; the class name and classpath
		// are bound with null in its place.
		createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, new ValidNameFromTextFieldConverter(3));
		createJTextFieldAdapter(GenericComponentPlugin.CLASSNAME, m_classname, null);
		createJTextFieldAdapter(GenericComponentPlugin.CLASSPATH, m_classPath, null);
	}

	
	private JPanel makeGeneralPanel()
	{
		JPartitionPanel genPanel = new JPartitionPanel("Generic Information");
		genPanel.addRow(getResourceLabel(ConfigBeanModel.NAME), m_name);
		genPanel.addRow(getResourceLabel(GenericComponentPlugin.CLASSNAME), m_classname);
		genPanel.addRow(getResourceLabel(GenericComponentPlugin.CLASSPATH), m_classPath);
		return genPanel;
	}

}
