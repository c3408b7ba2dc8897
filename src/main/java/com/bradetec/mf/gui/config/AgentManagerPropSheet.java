/*
 * A one-tab property dialog for the agent manager whose General tab holds only the name field.
 * initUI places that field in a titled panel, and initForm binds it to the model's NAME aspect.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class AgentManagerPropSheet extends JConfigTabbedDialog {

    private JTextField 	m_name          = new JTextField();

    public AgentManagerPropSheet(JMAFrame frame, IAttributeDescriptionMap metaData) {
    	
        super(frame, "agent-manager", metaData);
    }

    public void initUI() {

        addTabPanel("General", JPartitionPanel.wrap(makeGeneralPanel()));
    }

    public void initForm() {
        
    	// A null converter binds the name text directly, with no conversion.
    	createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, null);
    }

    private JPanel makeGeneralPanel() {
        // create the agent manager info panel
        JPartitionPanel managerPanel = new JPartitionPanel("Agent Manager Information");
        // The label text is looked up from a resource key built from the NAME aspect and "label".
        managerPanel.addRow(getResourceString(new Object[] { ConfigBeanModel.NAME, "label" }), m_name);
       
        return managerPanel;
    }

}
