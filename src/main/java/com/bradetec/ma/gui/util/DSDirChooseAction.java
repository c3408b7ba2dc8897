/*
 * Action that lists the directory entries under a fixed path from the plugin context's directory
 * service, shows their names in a ListDialog, and writes the chosen name into a text field. An
 * empty listing, or any exception while listing or showing the dialog, ends in a message dialog
 * instead.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.mf.common.dirconfig.IDirIdentity;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DSDirChooseAction extends BasicGuiAction 
{
	private String m_path;
	private JTextField m_selectedValue;
	private JConfigDialog m_ps;
	private String m_title;
	private String [] m_names;
	public DSDirChooseAction(JConfigDialog ps,String path, String title, JTextField selectedValue)
	{
		super("DSDirChooseAction.choose");
		m_path = path;
		m_title = title;
		m_selectedValue = selectedValue;
		m_ps=ps;
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		try {
			IDirIdentity[] nodes =
					m_ps.getPluginContext().getConnectionInfo().getDirectoryService().listDirectories(m_path);
			// No entries means nothing to choose, so the user is told to create one first.
			if(nodes.length==0)
			{
				String msg = "There are no "+m_title.toLowerCase()+" to choose from.  Create one first.";
				JOptionPane.showMessageDialog(null, msg);
				return;
			}
			m_names=new String[nodes.length];
			for(int i=0;i<nodes.length;i++)
			{
				IDirIdentity me=nodes[i];
				m_names[i]=me.getName();
			}
			ListDialog.initialize(null,m_names,m_title,"");
			// The field's current text is passed as the initial choice, and the dialog's result
			// overwrites the field.
			String selectedName=ListDialog.showDialog(null,m_selectedValue.getText());
			m_selectedValue.setText(selectedName);
		} catch (Exception ex) {
			String msg = "Unable to create a list of "+m_title.toLowerCase()+" to choose from. Create one first.";
			JOptionPane.showMessageDialog(null, msg);

		}
	}
}
