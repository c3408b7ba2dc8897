/*
 * Builds the console's File menu from scratch each time it is opened. It starts with a Connect
 * submenu holding a "new connection" item and numbered entries for earlier domain connections read
 * from preferences. When the selected desktop frame is an IWorkspaceWindow, it adds a Disconnect
 * item and that window's items for four menu types. Every build ends with Exit. The constructor
 * builds once with no window, then menuSelected rebuilds for the current frame, and every action
 * delegates to the MgmtConsole singleton.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.event.MenuEvent;

final class ActionMenu extends JBasicMenu
{
	private PreferenceManager m_preferences;

	private JBasicMenu m_connectMenu;
	private JBasicMenuItem m_newConnectionMenuItem;
	private JBasicMenuItem m_disconnectMenuItem;
	private JBasicMenuItem m_exitMenuItem;
	
	/*
	 *  Initializes for an action menu
	 *
	 */
	ActionMenu(PreferenceManager preferences, MouseListener listener)
	{		
		// The menu's own label comes from the action keyed "file"; the items added below are
		// separate.
		super(new FileAction());
		m_preferences = preferences;
		
		// These four components are created once and re-added on every rebuild, so the same item
		// instances are reused after removeAll.
		m_connectMenu = new JBasicMenu(new FileConnectAction(this));
        m_newConnectionMenuItem = new JBasicMenuItem(new NewConnectionAction(this));
        m_exitMenuItem = new JBasicMenuItem(new ExitAction(this));
		m_disconnectMenuItem = new JBasicMenuItem(new DisconnectAction(this));
		
		setMouseListener(listener);
		
		// This must run after the fields above are set, because buildMenu calls getConnectMenu,
		// which reads m_preferences and m_connectMenu; it gives the window-less layout before the
		// menu is ever opened.
		buildMenu(null);
	}
		
	/**
	 * Rebuilds the contents for whichever internal frame is selected when the menu opens, and only
	 * then hands the event to the superclass.
	 */
	public void menuSelected(MenuEvent event)
	{
		// default menu
		IWorkspaceWindow window = null;
		
		// the selected workspace window supplies its own menu items
		JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
																		
		// No selected frame, or a frame that is not an IWorkspaceWindow, falls back to the default
		// layout with no Disconnect item.
		if(selectedFrame != null && selectedFrame instanceof IWorkspaceWindow)
		{
			window = (IWorkspaceWindow) selectedFrame;
			buildMenu(window);
		}
		else
		{
			buildMenu(null);
		}						
							
		super.menuSelected(event);		
	}
			
	/**
	 *	Builds the menu structure
	 */
	private void buildMenu(IWorkspaceWindow window)
	{
		// Clearing first keeps repeated openings from piling up duplicate items and separators.
		removeAll();
		
		add(getConnectMenu());

		if (window != null)
        {
			// add a disconnect separator
			add(m_disconnectMenuItem);
			addSeparator();
		
			// Four groups are asked for in a fixed order (NEW, PLUGIN, SYSTEM, PROPERTIES) and
			// added in that same order below.
			JComponent[] selectedMenuItems = window.getSelectedMenuItems(IGUIPlugin.NEW_TYPE);
			JComponent[] checkMenuItems = window.getSelectedMenuItems(IGUIPlugin.PLUGIN_TYPE);
			JComponent[] configMenuItems = window.getSelectedMenuItems(IGUIPlugin.SYSTEM_TYPE);
			JComponent[] pluginMenuItems = window.getSelectedMenuItems(IGUIPlugin.PROPERTIES_TYPE);
		
			//specific menu items
			if (selectedMenuItems != null && selectedMenuItems.length > 0)
			{
				for (int i = 0; i < selectedMenuItems.length; i++)
				{
					add(selectedMenuItems[i]);
				}

				addSeparator();
			}
		
			if (checkMenuItems != null && checkMenuItems.length > 0)
			{
				for (int i = 0; i < checkMenuItems.length; i++)
				{
					add(checkMenuItems[i]);
				}

				addSeparator();
			}
		
			if (configMenuItems != null && configMenuItems.length > 0)
			{
				for (int i = 0; i < configMenuItems.length; i++)
				{
					add(configMenuItems[i]);
				}

				addSeparator();
			}
		
			if (pluginMenuItems != null && pluginMenuItems.length > 0)
			{
				for (int i = 0; i < pluginMenuItems.length; i++)
				{
					add(pluginMenuItems[i]);
				}

				addSeparator();
			}
        }
        else
        {
			// Without a workspace window the menu is just Connect, a separator, and Exit.
			addSeparator();
        }

		// finally add the exit menu item
		add(m_exitMenuItem);
	}
	
	/**
	 * Refills the Connect submenu. The new-connection item comes first. If getFirstN returns any
	 * connection names, a separator follows, then one fresh ConnectAction item per name, numbered
	 * from 1 in list order.
	 */
	private JComponent getConnectMenu()
	{
        m_connectMenu.removeAll();
		m_connectMenu.add(m_newConnectionMenuItem);

		// build the previous domain connections menu
		m_preferences.getChildrenNames("connections");
		ArrayList actions = DomainConnectionModel.getFirstN(m_preferences);

		if(actions.size() > 0)
		{
			m_connectMenu.addSeparator();
		}

		for(int i = 0; i < actions.size(); i++)
		{
			DomainConnectionModel connectionInfo = new DomainConnectionModel(m_preferences, (String)actions.get(i));
			JBasicMenuItem item = new JBasicMenuItem(new ConnectAction(this, i + 1, connectionInfo));

			m_connectMenu.add(item);
		}

		return m_connectMenu;
	}


	Action getExitAction()
	{
		return m_exitMenuItem.getAction();
	}


	Action getDisconnectAction()
	{
		return m_disconnectMenuItem.getAction();
	}

	static class FileAction extends BasicGuiAction
	{
		public FileAction()
		{
			super("file");
		}
	}
	
	static class FileConnectAction extends BasicGuiAction
	{
		private final ActionMenu menu;
		
		public FileConnectAction(ActionMenu menu)
		{
			super("file.connect");
			this.menu = menu;
		}
	}
	
	private static final class NewConnectionAction extends BasicGuiAction
	{
		private final ActionMenu menu;
		public NewConnectionAction(ActionMenu menu)
		{
			super("file.connect.new");
			this.menu = menu;
		}
		
		/**
		 * Unlike ConnectAction, this passes no saved connection model to connectToDomain.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// launch domain connection dialog
			MgmtConsole.getMgmtConsole().connectToDomain(null);
		}
	}
	
	private static final class ConnectAction extends BasicGuiAction
	{
		private DomainConnectionModel connectionModel;
		private final ActionMenu menu;
		public ConnectAction(ActionMenu menu, int i, DomainConnectionModel connectionModel)			
		{
			// All earlier-connection entries share this key, but the NAME set below replaces the
			// label so each entry shows its own domain.
			super("file.connect.previous");
			this.menu = menu;
			
			this.connectionModel = connectionModel;
			// The label is the 1-based position, " - ", then the domain description, so the second
			// saved connection reads "2 - " followed by its description.
			putValue(Action.NAME, new StringBuffer().append(i)
				.append(" - ")
				.append(connectionModel.getDomainDescription()).toString());
		}
		
		public void actionPerformed(ActionEvent event)
		{
			MgmtConsole.getMgmtConsole().connectToDomain(connectionModel);
		}
	}
	
	private static final class ExitAction extends BasicGuiAction
	{
		private final ActionMenu menu;
		
		public ExitAction(ActionMenu menu)
		{
			super("file.exit");
			this.menu = menu;
		}
		
		/**
		 * Calls the console's windowClosing handler with a null event rather than exiting
		 * directly.
		 */
		public void actionPerformed(ActionEvent event)
		{
			// attempt to close the management console
			MgmtConsole.getMgmtConsole().windowClosing(null);
		}
	}
		
	private static final class DisconnectAction extends BasicGuiAction
	{
		private final ActionMenu menu;
		
		public DisconnectAction(ActionMenu menu)
		{
			super("file.disconnect");
			this.menu = menu;
		}
		
		public void actionPerformed(ActionEvent event)
		{
			MgmtConsole.getMgmtConsole().disconnect();
		}
	}	
}
