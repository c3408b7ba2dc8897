/*
 * A tabbed edit dialog for a collection's configuration, titled with the config type's name, with
 * one "General" tab holding a name field. initUI creates the text field. initForm, which needs
 * that field to exist, binds it to the bean's NAME attribute through a name-validating converter.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigType;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class CollectionPropSheet extends JConfigTabbedDialog
{
	protected JTextField  m_name;

	public CollectionPropSheet( JMAFrame frame, IAttributeDescriptionMap model)
	{
		// The cast requires the model passed in to also be an IConfigType; any other model fails
		// here.
		super( frame, ((IConfigType)model).getName(), model);
	}

	public void initUI()
	{
		addTabPanel( "General", JPartitionPanel.wrap( makeGeneralPanel()));
	}

	public void initForm()
	{
		createJTextFieldAdapter( ConfigBeanModel.NAME, m_name,  new ValidNameFromTextFieldConverter(2));
	}


	private JPanel makeGeneralPanel()
    {
		m_name = new JTextField();

		JPartitionPanel panel = new JPartitionPanel( "Collection Information");

        panel.addRow( getResourceLabel( ConfigBeanModel.NAME), m_name);

 		return panel;
	}
}
