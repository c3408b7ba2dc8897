package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.gui.propsheets.ITabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * This dialog class is just like {@link JConfigDialog} but its main
 * panel area is subdivided in tabs, each containing an independent panel.
 * 
 */

public abstract class JConfigTabbedDialog extends JConfigDialog implements ITabbedDialog
{
    /**
     * Created in internalInitialize; the tab methods below require that to have run first.
     */
    private JTabbedPane m_tab;

	/**
	 * Dialog constructor for this class.
	 * 
	 * @param parentFrame
	 *            the dialog's parent frame.
	 * @param title
	 *            title for the dialog.
	 * @param metaData
	 *            meta-data that describes the management properties for some instance.
	 */
	public JConfigTabbedDialog(JMAFrame parentFrame, String title, IAttributeDescriptionMap metaData)
	{
		super(parentFrame, title, metaData);
	}

	/**
	 * Dialog constructor for this class. A recursive dialog (and this one derives from this class) may call this
	 * constructor received from a parent dialog.
	 * 
	 * @param parentDialog
	 *            the parent dialog.
	 * @param title
	 *            title for the dialog.
	 * @param desc
	 *            meta-data that describes the management properties for some instance.
	 */
	public JConfigTabbedDialog(JConfigDialog parentDialog, String title, IAttributeDescriptionMap desc)
	{
		super(parentDialog, title, desc);
	}

	protected void internalInitialize()
	{
		// The base setup runs first, then the tab pane is added to the content pane.
		super.internalInitialize();
		
        m_tab = new JTabbedPane(SwingConstants.TOP);
        
        getContentPane().add(m_tab);
	}
	
    public void addTabPanel(String title, JPanel panel)
    {
        m_tab.addTab(title, panel);
    }

    public void insertTabPanel(String title, JPanel panel, int index)
    {
        // No icon or tip is set; the index must be from 0 to the current tab count.
        m_tab.insertTab(title, null, panel, null, index);
    }

    public boolean removeTabPanel(String title)
    {
        // With duplicate titles only the first match is removed.
        int index = m_tab.indexOfTab(title); 
        if (index >= 0)
        {
            m_tab.removeTabAt(index);
        }
        
        // Returns false when no tab has the title, leaving the pane unchanged.
        return index >= 0;
    }

    public void setEnableTabPanel(String title, boolean flag)
    {
    		int index = m_tab.indexOfTab(title);
    		// An unknown title is ignored.
    		if (index >= 0)
    		{
    			m_tab.setEnabledAt(index, flag);
		}
    }
    
    public JTabbedPane getTabbedPane()
    {
        return m_tab;
    }

}
