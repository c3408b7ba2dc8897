/*
 * Button action that lets the user edit a classpath-style text field through a path chooser: the
 * field's text is split into paths, shown preselected, and the chosen paths are joined back into
 * the field.
 */
package com.bradetec.mf.gui.config.action;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JPathChooser;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class ClassEditorAction extends BasicGuiAction
{
	private JTextField m_field;

	public ClassEditorAction(JTextField field)
	{
		super("ClassEditorAction");
		m_field = field;
	}

	public void actionPerformed(ActionEvent ae)
    {
		try
		{
			String[] paths = Helper.stringToArray(m_field.getText());
			JPathChooser jpc = new JPathChooser();
			jpc.setSelectedPaths(paths);
			if ( jpc.showDialog(m_field)== JFileChooser.APPROVE_OPTION)
			{
				String c = Helper.arrayToString(jpc.getSelectedPaths());

				// Setting text only on a change avoids firing document events when nothing
				// differs.
				if (!c.equals(m_field.getText()))
				{
					m_field.setText(c);
				}
			}

		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}	
}
