/*
 * Lets the user pick a domain name for a text field: it lists the directories under the domains
 * path in the directory service, maps each to a display path through the view manager, and shows
 * them in a list dialog whose choice replaces the field's text. With no domains, or on any error,
 * a message is shown instead and the field is left as is.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.ListDialog;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.mf.common.dirconfig.IDirIdentity;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DisplayDomainsAction extends BasicGuiAction
{
	private static final String m_path = "/authentication/domains/";
	
	private String[] m_names;
	private String m_title;
	private JTextField m_selectedValue;
	private IPluginContext m_context;
	
	public DisplayDomainsAction (String title, JTextField textField, IPluginContext context)
	{
		super("DisplayDomainsAction.choose");
		m_title = title;
		m_selectedValue = textField;
		m_context = context;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			//get all domains from the directory service
			
			IDirIdentity[] domains = m_context.getConnectionInfo().getDirectoryService().listDirectories(m_path);
			
			if(domains.length != 0)
			{
				m_names = new String[domains.length];
				
				//get names of domains
				for(int counter = 0; counter < domains.length; counter++)
				{
					IDirIdentity diri = domains[counter];
					// The directory name plus a fixed child name is resolved to paths and the
					// first one is kept; when none come back, that slot of m_names stays null.
					String[] diriName = m_context.getViewManager().linkedObjectIDToPath(diri.getName()+ "/"+ "_MFDomainDescriptor");
					if(diriName != null && diriName.length > 0)
						m_names[counter] = diriName[0];
				}
				
				//Allow user to choose name
				String choice = ListDialog.showDialog(null, m_names, m_title, "", m_selectedValue.getText());
				m_selectedValue.setText(choice);
			}
			else
			{
				JOptionPane.showMessageDialog(null,"There are no " + m_title.toLowerCase() + " to choose from.  Create one first.");
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null,"Unable to create a list of " + m_title.toLowerCase() + " to choose from. Create one first.");	
		}
			
	}
}
