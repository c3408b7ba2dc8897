package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A pane that displays only a message to the user.
 * 
 * <para>
 * Use this to show a temporary or status message about the node
 * (i.e., "Loading routes..." or "Disconnecting from nodes, please wait..."
 * 
 */
public class MessageContentPane extends JLabel implements IContentPane
{
    private IGUIPlugin m_plugin;
    
    private String m_message;
    
    /**
     * A pane that displays a message for a plugin.
     * @param data the plugin being shown
     * @param message the message to display
     */
    public MessageContentPane(IGUIPlugin data, String message)
    {
        // The message is shown as given; null shows the icon alone.
        m_plugin = data;
        m_message = message;
        initUI();
    }
    
    /**
     * @return the pluging being shown by this ContentPane
     */
    public IGUIPlugin getPlugin()
    {
        return m_plugin;
    }
    
    /**
     * @return null since we don't nest content panes
     */
    public IGUIPlugin getSelectedPlugin()
    {
        return null;
    }
    
    /**
     * This pane can't be refreshed.
     */
    public void refresh()
    {
    }

	
	public JComponent getViewComponent()
	{
		return this;
	}

	
	public AbstractButton[] getToolbarItems()
	{
		return null;
	}

	
	public JComponent[] getMenuItems(int menuLocation)
	{
		// we don't support menu's
		return null;
	}
    
    /**
     * Initialize the UI
     */
    protected void initUI()
    {
        setLayout(new BorderLayout());
        // A JLabel is not opaque by default, and the white background is painted only when it is.
        setOpaque(true);
        setBackground(Color.white);
        setHorizontalAlignment(SwingConstants.CENTER);
        // Text sits below the icon, and both are centred in the pane.
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        setFont(getFont().deriveFont(Font.BOLD));
        
        // The "logo" icon is looked up relative to this class, so subclasses look it up relative
        // to their own class.
        setIcon(ResourceManager.getIcon(getClass(), "logo"));
        
        setText(m_message);
    }    
}
