/*
 * Tabbed property dialog for the activation configuration. It has one "General" tab holding a
 * single name field, which initForm binds to the bean's NAME attribute through a validating name
 * converter.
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

/**
 * Implements a PropSheetDialog
 */
public class ActivationDaemonPropSheet extends JConfigTabbedDialog 
{
    
    /**
     * Created once with the dialog and shared by initUI, which lays it out, and initForm, which
     * binds it to NAME.
     */
    private     JTextField      m_name = new JTextField();
    
    
	public ActivationDaemonPropSheet(JMAFrame owner, IAttributeDescriptionMap ds) 
	{
		// "activation" is the dialog's key passed to the base tabbed dialog; the descriptions
		// supply the attribute metadata for binding and labels.
		super(owner, "activation", ds);
	}
    
    public void initUI() 
    {
        
        addTabPanel("General", JPartitionPanel.wrap(makeGeneralPanel()));
    }
    
    public void initForm() {
        
        createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, new ValidNameFromTextFieldConverter(3));
    }


    private JPanel makeGeneralPanel() {

        JPartitionPanel panel = new JPartitionPanel("Activation Information");
        
        // The label text comes from the resource entry for NAME.
        panel.addRow(getResourceLabel(ConfigBeanModel.NAME), m_name);
    
        return panel;
    }    


}
