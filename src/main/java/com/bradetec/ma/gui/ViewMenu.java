/*
 * Builds the View menu: toolbar and status bar check items whose state is loaded from and saved to
 * preferences, plus a message log item whose selection lives in its own action. Each time the menu
 * opens it is rebuilt, and items from the selected workspace window's plugin are appended after a
 * separator. The toolbar and status bar actions read their check item's selection and pass it both
 * to the console and to the preference store, so the menu, the window and the saved setting change
 * together.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicCheckBoxMenuItem;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JSeparator;
import javax.swing.event.MenuEvent;

final class ViewMenu extends JBasicMenu
{
	/**
	 * Preference group and keys for the toolbar and status bar visibility; both read as true when
	 * no value is stored.
	 */
	public static String VIEW = "view";

	public static String SHOW_TOOLBAR = "showToolBar";
	public static String SHOW_STATUSBAR = "showStatusBar";

	private PreferenceManager 		m_preferences;
	
	private JBasicCheckBoxMenuItem	m_statusBarMenuItem;
	private JBasicCheckBoxMenuItem	m_messageLogMenuItem;
	
	private JBasicCheckBoxMenuItem	m_toolBarMenuItem;				
	
	private boolean m_messageLog = false;
	
	ViewMenu(PreferenceManager preferenceMgr, MouseListener ml)
	{
		// Pass in an action for the menu state management.
		super(new ViewAction());

		// Must be set before setMenuItemStates runs below, which reads from it.
		m_preferences 	= preferenceMgr;
					
		m_statusBarMenuItem = new JBasicCheckBoxMenuItem(new StatusBarAction(this));
		m_messageLogMenuItem = new JBasicCheckBoxMenuItem(new MessageLogAction(this));
		
		m_toolBarMenuItem = new JBasicCheckBoxMenuItem(new ToolBarAction(this));

		setMouseListener(ml);

		// Starts with only the fixed items; plugin items are added only when the menu is opened.
		buildMenu(null);
		setMenuItemStates();
	}

	/**
	 * Loads the saved toolbar and status bar choices into the check items, defaulting each to
	 * shown; the message log item is not restored here.
	 */
	protected void setMenuItemStates()
	{
		m_toolBarMenuItem.setSelected(m_preferences.getBoolean(VIEW, SHOW_TOOLBAR, true) );
		m_statusBarMenuItem.setSelected(m_preferences.getBoolean(VIEW, SHOW_STATUSBAR, true) );
	}		
		
	/**
	 * Asks the active internal frame, if it is a workspace window, for view-type items from
	 * whatever has focus, then rebuilds before the normal selection handling runs.
	 */
	public void menuSelected(MenuEvent e)
	{
		JComponent menuItems[] = null;
		JInternalFrame wkspWindow = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
		if(wkspWindow != null && wkspWindow instanceof IWorkspaceWindow)
		{
			menuItems = ((IWorkspaceWindow)wkspWindow).getSelectedMenuItems(IGUIPlugin.VIEW_TYPE);
		}
		buildMenu(menuItems);
		super.menuSelected(e);
	}	
	
	boolean getShowStatus()
	{
		return m_statusBarMenuItem.isSelected();
	}

	boolean getShowMessageLog()
	{
	    // Reads the action's stored "selected" value, not the menu item's own state, because the
	    // message log action keeps its selection itself.
	    return ((MessageLogAction)m_messageLogMenuItem.getAction()).isSelected();
	}

	void setShowMessageLog(boolean value)
	{
	    // Fires the message log action with a null event; that action does not read the event and
	    // acts on its stored selection instead.
	    m_messageLogMenuItem.getAction().actionPerformed((ActionEvent)null);
	}

	public Action getMessageLogAction()
	{
		return m_messageLogMenuItem.getAction();
	}
    
	boolean getShowToolBar()
	{
		return m_toolBarMenuItem.isSelected();				
	}
	
	private void buildMenu(JComponent menuItems[])
	{
		// Clearing first is required because this runs on every menu open; without it the fixed
		// items and plugin items would pile up.
		this.removeAll();

		this.add(m_toolBarMenuItem);
		this.add(m_statusBarMenuItem);
		this.addSeparator();
		this.add(m_messageLogMenuItem);
        
		// A null or empty array adds nothing, so no trailing separator appears.
		if(menuItems != null && menuItems.length > 0)
		{
			// Build menu
			JSeparator sep = new JSeparator();
			this.add(sep);
			for(int i = 0; i < menuItems.length; i++)
			{
				this.add(menuItems[i]);
			}
		}
	}

    // ---------------------------------------------------------------------
    // MENU ACTION CLASS

    static class ViewAction extends BasicGuiAction
	{
		public ViewAction()
		{
			super("view");
		}
	}

    static class ViewWorkspaceAction extends BasicGuiAction
	{
		public ViewWorkspaceAction()
		{
			super("view.workspace");
		}
	}

	static class ViewConsoleAction extends BasicGuiAction
	{
		private final ViewMenu viewMenu;

		public ViewConsoleAction(ViewMenu viewMenu)
		{
			super("view.console");
			this.viewMenu = viewMenu;
		}
 	}

	static class ToolBarAction extends BasicGuiAction
	{
		private final ViewMenu viewMenu;
	
		public ToolBarAction(ViewMenu viewMenu)
		{
			super("view.toolbar");
			this.viewMenu = viewMenu;
		}

		/**
		 * Reads the check item's selection as it stands when the action fires, shows or hides the
		 * toolbar, then saves the same value under the toolbar key.
		 */
		public void actionPerformed(ActionEvent e)
		{
			MgmtConsole.getMgmtConsole().showToolBar( viewMenu.m_toolBarMenuItem.isSelected() );
			viewMenu.m_preferences.setBoolean(VIEW, SHOW_TOOLBAR, viewMenu.m_toolBarMenuItem.isSelected(), true);
		}
	}

	static class StatusBarAction extends BasicGuiAction
	{
		private final ViewMenu viewMenu;
	
		public StatusBarAction(ViewMenu viewMenu)
		{
			super("view.statusbar");
			this.viewMenu = viewMenu;
		}

		public void actionPerformed(ActionEvent e)
		{
			MgmtConsole.getMgmtConsole().showStatusBar( viewMenu.m_statusBarMenuItem.isSelected() );
			// Saves the status bar choice so setMenuItemStates restores it next time.
			viewMenu.m_preferences.setBoolean(VIEW, SHOW_STATUSBAR, viewMenu.m_statusBarMenuItem.isSelected(), true);
		}
		
	}

	static class MessageLogAction extends BasicGuiAction
	{
		private final ViewMenu viewMenu;
	
		public MessageLogAction(ViewMenu viewMenu)
		{
			super("view.messagelog");
			this.viewMenu = viewMenu; 	
		}

		/**
		 * Flips the stored selection itself, e.g. a missing value (false) becomes true, then
		 * reports the change and shows the log when true or hides it when false.
		 */
		public void actionPerformed(ActionEvent e)
		{
		    boolean oldValue = isSelected();
		    boolean newValue = !oldValue;
		    setSelected(newValue);
		    firePropertyChange("selected", new Boolean(oldValue), 
									new Boolean(isSelected()));
			
			MgmtConsole.getMgmtConsole().showMessageLog(isSelected());
		}
		
		/**
		 * Returns false when no "selected" value has been put yet, so the log counts as hidden
		 * until the first toggle.
		 */
		public boolean isSelected() {
		    Boolean v = (Boolean)getValue("selected");
		    return v != null ? v.booleanValue() : false;
		}
		
		public void setSelected(boolean selected) {
		    putValue("selected", new Boolean(selected));
		}
		
	}
	
	
}
