/*
 * Edits a URL as three text fields for scheme, host and port, laid out in one row with fixed "://"
 * and ":" separators. setText parses a string with java.net.URI and spreads its parts over the
 * fields. getText joins the current field texts, so edits in any field show up in its result. A
 * bit mask chooses which fields are editable; non-editable fields lose their border and column
 * width, so they look like plain labels sized to their text.
 */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * <P>JURLField contains the widgets to edit a URL. 
 * URLs come in the form <code>scheme://host:port</code>.</P>The three separate editable components
 * are the <code>scheme</code>, the <code>host</code> and the <code>port</code>. 
 * The JURLField can be edited to disallow changes for certain components. 
 */public class JURLField extends JComponent{
	/**
	 * Bits of the edit mask, combined with |: EDIT_SCHEME | EDIT_PORT is 5.
	 */
	public static final int EDIT_SCHEME = 0x0001;
	public static final int EDIT_HOST = 0x0002;
	public static final int EDIT_PORT = 0x0004;

	protected JTextField m_scheme;
	protected JTextField m_host;
	protected JTextField m_port;
	
	/**
	 * Last string passed to setText, kept even when it fails to parse; getText builds its result
	 * from the fields instead.
	 */
	protected String m_text;
	
	public JURLField(String txt, int mask){		m_scheme = new JInnerTextField(this);
		m_host = new JInnerTextField(this);
		m_port = new JInnerTextField(this, 6);		m_text = null;
		
		// The mask is applied before layout so each field already has its border and column width;
		// setText runs last, once the fields are in place.
		setEditMask(mask);
		
		setLayout(new GridBagLayout());		
		Insets inset = new Insets(2,2,2,2);		GridBagConstraints gc = new GridBagConstraints(
			0, 0, 1, 1, 0, 0, 
			GridBagConstraints.CENTER, GridBagConstraints.NONE, 
			inset, 0 ,0);		
		add(m_scheme, gc);
		
		++gc.gridx;
		{
			// no text field alignment.
			JLabel l = new JLabel("://");
			// A minimum equal to the preferred size stops GridBagLayout from shrinking the
			// separator when space is short.
			l.setMinimumSize(l.getPreferredSize());
			add(l, gc);
		}
		
		++gc.gridx;
		add(m_host, gc);		

		++gc.gridx;
		{
			// no text field alignment.
			JLabel l = new JLabel(":");
			l.setMinimumSize(l.getPreferredSize());
			add(l, gc);
		}

		++gc.gridx;
		add(m_port, gc);

		++gc.gridx;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		// A filler panel in the last cell takes all the spare width, so the URL parts stay packed
		// at the left at their preferred widths.
		add(new JPanel(), gc);

		setText(txt);
	}
		
	public boolean isEnabled()
	{
		return super.isEnabled();
	}
		
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
	}	
	
	/**
	 * true if any of the components is editable
	 */
	public boolean isEditable() 
	{
		return 	getEditMask() > 0;
	}	
	
	public void setEditable(boolean edit)
	{
		// True sets all three bits, giving 7; false sets 0.
		setEditMask(edit ? (EDIT_SCHEME | EDIT_HOST | EDIT_PORT) : 0);
	}

	public int getEditMask()
	{
		// The mask is rebuilt from the fields' editable flags, and mask++ adds 1, the value of
		// EDIT_SCHEME. Example: only host and port editable gives 2 + 4 = 6.
		int mask = 0;
		if(m_scheme.isEditable())
		{
			mask++;
		}
		if(m_host.isEditable())
		{
			mask+=EDIT_HOST;
		}
		if(m_port.isEditable())
		{
			mask+=EDIT_PORT;
		}
		return mask;
	}

	public void setEditMask(int mask)
	{
		// Editable fields get the look-and-feel text field border and 6, 16 or 6 columns. The
		// others get no border and zero columns, so their preferred width comes from their text.
		setFieldEditable(m_scheme, (mask & EDIT_SCHEME) == EDIT_SCHEME, 6);
		setFieldEditable(m_host, (mask & EDIT_HOST) == EDIT_HOST, 16);
		setFieldEditable(m_port, (mask & EDIT_PORT) == EDIT_PORT, 6);
	}
		
	public String getText() 
	{
		Object ret = null;
		StringBuffer sb = new StringBuffer();

		if(m_scheme.getText() != null)
		{
			sb.append(m_scheme.getText()).append("://");
		}
		if(m_host.getText() != null)
		{
			sb.append(m_host.getText());
		}
		if(m_port.getText() != null && m_port.getText().length() > 0)
		{
			sb.append(":").append(m_port.getText());
		}

		return sb.toString();
	}
	
	public void setText(String txt)
	{		m_text = txt;
		try
		{
			URI uri = new URI(m_text);
			setSchemeText(uri.getScheme());
			setHostText(uri.getHost());
			
			int i = uri.getPort();
			if(i != -1)
			{
				m_port.setText(Integer.toString(i));
			}		
		}
		catch(Exception ex)
		{			// Invalid URI string; the fields are left unchanged.
		}
	}
	
	public void setSchemeText(String txt)
	{
		if(txt != null)
		{			m_scheme.setText(txt);
			// Caret position 0 shows the start of long text; revalidate lets the layout resize the
			// field, which matters when its width comes from its text.
			m_scheme.setCaretPosition(0);			revalidate();
		}
	}
	
	public void setHostText(String txt)
	{
		if(txt != null)
		{			m_host.setText(txt);
			m_host.setCaretPosition(0);			revalidate();
		}
	}
	
	public void setBackground(Color bg)
	{
		// Only the three fields take the colour, and getBackground reports the scheme field's
		// colour.
		m_scheme.setBackground(bg);
		m_host.setBackground(bg);
		m_port.setBackground(bg);
	}

	public Color getBackground()
	{
		return m_scheme.getBackground();
	}

	public Document getSchemeDocument()
	{
		// The field documents let callers listen for edits to each part.
		return m_scheme.getDocument();
	}

	public Document getHostDocument()
	{
		return m_host.getDocument();
	}

	public Document getPortDocument()
	{
		return m_port.getDocument();
	}
	
	private void setFieldEditable(JTextField f, boolean editable, int columns)
	{
		f.setEditable(editable);
		f.setBorder(editable ? UIManager.getBorder("TextField.border") : null);
		f.setColumns(editable ? columns : 0);
	}

	static class JInnerTextField extends JTextField 
	{
		private final JURLField field;
		public JInnerTextField(JURLField field)
		{
			this(field, 0);
		}

		public JInnerTextField(JURLField field, int cols)
		{
			super(cols);
			this.field = field;
		}
		public void setText(String txt)
		{
			// Each text change raises the minimum size to the preferred size, so the layout cannot
			// squeeze the field below its text.
			super.setText(txt);
			setMinimumSize(getPreferredSize());
		}
	}

	/**
	 * Demo state shared by the toggle button. It starts at 0, so the first click shows "ssl".
	 */
	static int schemeIndex = 0;
	static String[] SCHEME = { "tcp", "ssl", "http", "https" };
	public static void main(String[] args)
	{
		final JFrame frm = new JFrame("JURLField Text");
		final JURLField url = new JURLField("http://localhost", JURLField.EDIT_PORT);		final JPartitionPanel part = new JPartitionPanel(true, "p,r", null);		final JButton btn1 = new JButton("Scheme Toggle");
		final JButton btn2 = new JButton("getText");
		
		part.add(url);		
		btn1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The index wraps at the end of the array: from index 3 the next click gives 0,
				// "tcp".
				schemeIndex = ++schemeIndex % SCHEME.length;
				url.setSchemeText(SCHEME[schemeIndex]);
			}			
		});
		
		btn2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				JOptionPane.showMessageDialog(frm, url.getText());
			}			
		});
		
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);		frm.getContentPane().add(part, BorderLayout.CENTER);
		frm.getContentPane().add(btn1, BorderLayout.NORTH);
		frm.getContentPane().add(btn2, BorderLayout.SOUTH);
		frm.setVisible(true);
	}	
}
