/*
 * Describes one launchable tool: a display name that may carry an '&' mnemonic marker, a
 * description, and the class name to load. getMenuItem wraps it in a ToolAction. The action is
 * enabled only while that class can be loaded, and when fired it loads and instantiates the class
 * on the event thread. An IConfigurableTool is asked for its frame, with a connection settings map
 * when configuring is requested and a plugin context is present. Any other class is shown only if
 * the instance is itself a JInternalFrame. Load or launch failures are reported through the
 * management console.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.IConfigurableTool;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class ToolInfo
{
    /**
     * Supplies the connection model when configuring is requested; it is null for tools built with
     * the three-argument constructor.
     */
    IGUIPluginContext   m_context;
    private String      m_name;
    /**
     * Stays null when the name has no '&', so the action then gets a null mnemonic.
     */
    private Integer     m_mnemonic;
    private String      m_description;
    String              m_classname;
    /**
     * Asks for the connection settings map on launch; only honoured when m_context is also
     * non-null.
     */
    boolean             m_configure;
	
	public ToolInfo(String name, String description, String classname)
	{
        // A tool built this way never receives connection settings, because it has no context and
        // configure is false.
        this(null, name, description, classname, false);
    }
	
    public ToolInfo(IGUIPluginContext context, String name, String description, String classname, boolean configure)
	{
        m_context = context;
        m_name = name;
        m_description = description;
        m_classname = classname;
        m_configure = configure;
        
        // Only the first '&' is treated as the mnemonic marker; any later '&' stays in the display
        // name.
        int ampersandIdx = m_name.indexOf('&');
 
        if (ampersandIdx >= 0)
        {
            // Removes the marker from the display name. For example, "&Monitor" becomes "Monitor"
            // and the mnemonic is the code of 'M', which is 77. The character is read from the
            // constructor argument, which still holds the '&'.
            m_name = m_name.substring(0, ampersandIdx) + m_name.substring(ampersandIdx + 1);
            // the mnemonic is the character following the '&' in the original name
            m_mnemonic = new Integer(name.charAt(ampersandIdx + 1));
        }
    }
	
	/**
	 * @return the key identifying this tool (its display name).
	 */
	public Object getKey()
	{
		// Returns the name with the '&' removed, so "&Monitor" and "Monitor" give the same key.
		return m_name;
	}
	
	public JMenuItem getMenuItem()
	{
		return new JBasicMenuItem(new ToolAction(this));
	}
    
    /**
     * Swing action that carries the name, description and mnemonic into its menu item and launches
     * the tool when fired.
     */
    static class ToolAction extends BasicGuiAction
    {
        final ToolInfo      toolInfo;
        
        public ToolAction(ToolInfo toolInfo)
        {
            super(null);
            
            this.toolInfo = toolInfo;
            
    		putValue(Action.NAME, toolInfo.m_name);
    		putValue(Action.SHORT_DESCRIPTION, toolInfo.m_description);
    		putValue(Action.LONG_DESCRIPTION, toolInfo.m_description);
    		// Uses the character code taken from the name as the mnemonic key value, or null when
    		// the name has no marker.
    		putValue(Action.MNEMONIC_KEY, toolInfo.m_mnemonic);
        
        }
        
   		/**
   		 * Re-checks on every call whether the tool class can be loaded, without initialising it. A
   		 * missing class disables the menu item instead of failing at launch.
   		 */
   		public boolean isEnabled()
		{
			boolean classFound;
			
			try
			{
				Class.forName(this.toolInfo.m_classname, false, getClass().getClassLoader());
				classFound = true;
			}
			catch (Exception e)
			{
				classFound = false;
			}
			
			return classFound;
		}
        
        /**
         * Builds the settings map passed to IConfigurableTool.create. DOMAIN, URL, TIMEOUT,
         * USE_DRA and LOAD_BALANCING are always present. USER, PASSWORD and MANAGEMENT_NODE are
         * added only when they are non-null and non-empty, so a tool must treat a missing key as
         * "not set".
         */
        final HashMap buildConfiguration(DomainConnectionModel connModel)
        {
            HashMap config = new HashMap();
            
            config.put("DOMAIN", connModel.getDomainName());
            config.put("URL", connModel.getUrl());
            
            String userName = connModel.getUserName();
            if (userName != null && userName.length() > 0)
            {
                config.put("USER", userName);
            }
            
            String password = connModel.getPassword();
            if (password != null && password.length() > 0)
            {
                config.put("PASSWORD", password);
            }
            
            // Boxes the primitive timeout and flag values, because the map holds only objects.
            config.put("TIMEOUT", new Integer(connModel.getTimeout()));
            
            config.put("USE_DRA", new Boolean(connModel.isUseDRA()));
            
            String managementNode = connModel.getManagementNode();
            if (managementNode != null && managementNode.length() > 0)
            {
                config.put("MANAGEMENT_NODE", managementNode);
            }
                
            config.put("LOAD_BALANCING", new Boolean(connModel.isLoadBalancing()));
             
            return config;
        }
        
        /**
         * Defers the launch with invokeLater, so loading and creating the frame run on the event
         * thread after the current event has been handled.
         */
        public void actionPerformed(ActionEvent e)
		{
			Runnable r = new Runnable()
			{
				public void run()
				{
					try
					{
						Class toolClass = Class.forName(toolInfo.m_classname, false, getClass().getClassLoader());
						// Looks up the interface by name through the same class loader and tests
						// with isAssignableFrom, so the creation path is chosen before any
						// instance exists.
						Class configurabletoolClass = Class.forName("com.bradetec.ma.gui.IConfigurableTool", false, getClass().getClassLoader());
                        
                        if (configurabletoolClass.isAssignableFrom(toolClass))
                        {
                            IConfigurableTool  cfgTool = (IConfigurableTool)toolClass.newInstance();
                            JInternalFrame  frame = null;
                            
                            // test if this plugin wants the connection model
                            if (toolInfo.m_configure && toolInfo.m_context != null)
                            {
                                DomainConnectionModel connModel = toolInfo.m_context.getConnectionInfo();
                                
                                HashMap config = buildConfiguration(connModel);
                                
                                frame = cfgTool.create(config);
                            }
                            else
                            {
                                frame = cfgTool.create();
                            }
                            
                            // A frame that create returns already visible is restored from its
                            // icon and raised. Only a frame that is not visible is handed to the
                            // console to be shown.
                            if (frame.isVisible())
                            {
                                if (frame.isIcon() == true)
                                {
                                    frame.setIcon(false);
                                }
                                frame.moveToFront();
                            }
                            else
                            {
                                MgmtConsole.getMgmtConsole().showInternalFrame(frame, true);
                            }
                        }
                        else
                        {
                            // A class that is neither a configurable tool nor a JInternalFrame is
                            // still instantiated, but nothing is shown.
                            Object  obj = toolClass.newInstance();
                            
                            if (obj instanceof JInternalFrame)
                            {
                                JInternalFrame  frame = (JInternalFrame) obj;
                                
                                MgmtConsole.getMgmtConsole().showInternalFrame(frame, true);
                            }
                        }
					}
					catch (Exception exc)
					{
						// Any failure, including a missing class or a failing constructor, ends up
						// here and is shown as an error naming the class.
						MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
							"Failed to launch tool " + toolInfo.m_classname, exc, true);
					}
				}
			};

			SwingUtilities.invokeLater(r);
		}
    }
}
