/*
 * An internal frame for one connection, holding two tabs: Configure, with a plugin tree and
 * content pane and no connection, and Manage, whose pane gets the agent manager connection. It
 * finds the focused component of the current tab and walks up its parent chain to supply plugin
 * menu items and the selected plugin. It moves to nodes by slash-separated path, keeps a one-item
 * clipboard with a cut flag, and on each tab change resets the console toolbar and edit menu from
 * the new tab's selection. On close it cleans up both panes, disconnects and destroys the context.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.GUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIRuntimePlugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class WorkspaceWindow extends JMAInternalFrame implements IDomainWorkspaceWindow, ChangeListener
{
	private JTreeAndContentPane m_configSplitter;	
	private JTreeAndContentPane m_runtimeSplitter;	
	private IGUIPluginContext m_context;
	
	private Component 			m_focusOwner;
	private JTabbedPane 		m_tabbedPane;
	
	/**
	 * Tab indexes follow the order of the addTab calls in the constructor; changing that order
	 * means changing these.
	 */
	private static int TAB_CONFIG = 0;
	private static int TAB_MANAGE = 1;
	
	// clipboard stuff
	private Object	m_clipboardObject;	// the saved object
	private String	m_clipboardObjectName;		// name of the saved object
	private boolean m_clipboardIsCut;	// denotes a cut action when true
	
	public WorkspaceWindow(String title, IGUIConfigPlugin configPlugin, IGUIRuntimePlugin runtimePlugin, IGUIPluginContext context)
	{
		super("workspace");
		setTitle(title);
		setFrameIcon(ResourceManager.getIcon(getClass(), "Application18"));

		m_context = context;
		m_configSplitter = new JTreeAndContentPane(configPlugin, m_context.getViewManager(), null);
		m_runtimeSplitter = new JTreeAndContentPane(runtimePlugin, m_context.getViewManager(), m_context.getConnectionInfo().getAgentManagerConnection());
		m_tabbedPane = new JTabbedPane(SwingConstants.TOP);
		m_tabbedPane.addChangeListener(this);
		m_tabbedPane.addTab("Configure", m_configSplitter);
		m_tabbedPane.addTab("Manage", m_runtimeSplitter);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(m_tabbedPane,  BorderLayout.CENTER);
		
		// Set the workspace reference on the context
		((GUIPluginContext)context).setWorkspace(this);
	}
	
	public void setVisible(boolean aFlag)
	{
		super.setVisible(aFlag);

		// Divider positions are set only when showing, after the frame has been made visible.
		if(aFlag)
		{
			m_configSplitter.setDividerLocation(m_configSplitter.getSize());
			m_runtimeSplitter.setDividerLocation(m_runtimeSplitter.getSize());
		}
	}
	
	public boolean canClose()
	{
		String mess = "Are you sure you want to close connection:";
		mess += "\n\t" + this.getTitle();
		int ans = MgmtConsole.getMgmtConsole().showConfirmDialog(mess, "Close Connection", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
	
		// Any answer other than Yes, including closing the dialog, keeps the window open.
		return (ans == JOptionPane.YES_OPTION);
	}
	
	protected void maInitialize()
	{
	}

	protected void maCleanup()
	{
		// If any cleanup step throws, the remaining steps in the try are skipped and an error
		// message is shown instead.
		try
		{	
			// delegate the cleanup to the tree and content containers
			m_configSplitter.cleanup();
			m_runtimeSplitter.cleanup();
			
			// disconnect
			getContext().getConnectionInfo().disconnect();
			
			// remove any actions on the toobar
			MgmtConsole.getMgmtConsole().getToolBar().clearActions();
			MgmtConsole.getMgmtConsole().enableEditMenu((IGUIPlugin) null);
		}
		catch (Exception e)
		{
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to disconnect", e, false);
		}
		finally
		{
			// Runs whether or not disconnecting failed, so the context is always destroyed and the
			// tabs emptied before the fields are cleared.
			if (m_context != null)
			{
				m_context.destroy();
			}
			
			if (m_tabbedPane != null)
			{
				m_tabbedPane.removeAll();
			}

			m_context = null;
			m_configSplitter = null;
			m_runtimeSplitter = null;
			m_focusOwner = null;
			m_tabbedPane = null;
		}
	}
	
	public IGUIPluginContext getContext()
	{ 
		return m_context;
	}
	
	public JPluginTree getConfigTree()
	{
		return m_configSplitter.getTree();
	}

	public JPluginTree getRuntimeTree()
	{
		return m_runtimeSplitter.getTree();
	}
	
	public JTreeAndContentPane getConfigSplitter()
	{
		return m_configSplitter;
	}

	public JTreeAndContentPane getRuntimeSplitter()
	{
		return m_runtimeSplitter;
	}
	
// Helper methods

	protected void setSelectedTab(boolean isConfigTab)
	{
		// True selects Configure and false selects Manage; when Configure is already showing
		// nothing is changed.
		if (isConfigTab && (m_tabbedPane.getSelectedIndex() == TAB_CONFIG))
			return;

		if (isConfigTab)
		{
			m_tabbedPane.getModel().setSelectedIndex(TAB_CONFIG);
		}
		else
		{
			m_tabbedPane.getModel().setSelectedIndex(TAB_MANAGE);
		}
	}
	
	public void goToConfiguration(String path, boolean setFocus)
	{
		setSelectedTab(setFocus);

		// Each name is looked up under the node found for the previous one, e.g. "a/b" finds "a"
		// under the root, then "b" under "a"; an empty path leaves the root selected.
		StringTokenizer st = new StringTokenizer(path, "/");

		JPluginTree configTree = getConfigTree();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel) configTree.getTree().getModel()).getRoot();
		TreeNode node = root;
		
		while(st.hasMoreTokens())
		{
			String name = st.nextToken();
			node = configTree.findNodeForName(node, name);
		}

		if(node == null)
			return;
		// get back to the path for each node...this is how select works.
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node; 

		TreePath tp = new TreePath(dmtn.getPath());

		configTree.selectTreeNode(tp);
	}
	
	public void goToInstance(String path, String comp, boolean setFocus)
	{
		setSelectedTab(setFocus);

		StringTokenizer st = new StringTokenizer(path, "/");

		JPluginTree configTree = getRuntimeTree();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel) configTree.getTree().getModel()).getRoot();
		TreeNode node = root;

		while(st.hasMoreTokens())
		{
			String name = st.nextToken();
			node = configTree.findNodeForName(node, name);
		}

		if(node == null)
			return;

		// With a component string, its ID part is looked up under the found node; if that child is
		// missing, the node itself is selected instead.
		if (comp == null)
		{
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node; 

			TreePath tp = new TreePath(dmtn.getPath());

			configTree.selectTreeNode(tp);
		}
		else
		{
			TreeNode tn = configTree.findNodeForName(node, getComponentName(comp));
			if (tn == null)
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)node; 

				TreePath tp = new TreePath(dmtn.getPath());

				configTree.selectTreeNode(tp);
			}
			else
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tn; 

				TreePath tp = new TreePath(dmtn.getPath());

				configTree.selectTreeNode(tp);
			}
		}
	}

	private String getComponentName(String searchTerm)
	{
		// Takes the text after the first ":ID=", e.g. "x:ID=abc" gives index 1 + 4 = 5 and returns
		// "abc"; without the marker indexOf gives -1, so the result starts at index 3.
		int pos = searchTerm.indexOf(":ID=") + 4;
		String retVal = searchTerm.substring(pos);
		return retVal;
	}	
	
	public JComponent[] getSelectedMenuItems(int menuType)
	{
		Component comp = getComponentWithFocus();

		JComponent[] menuItems = null;
		
		// A tree's items are kept but the walk continues upward, so a content pane further up
		// overrides them; a content pane is returned at once, and null means neither was found.
		while(comp != null)
		{
			if(comp instanceof JPluginTree)
			{
				IGUIPlugin plugin = ((JPluginTree)comp).getSelectedPlugin();					
				if(plugin != null)
				{	
					menuItems = plugin.getMenuItems(menuType);
				}							
			}
			else if(comp instanceof IContentPane)
			{
				return ((IContentPane)comp).getMenuItems(menuType);
			}

			comp = comp.getParent();
		}		

		return menuItems;
	}

	public IGUIPlugin getSelectedPlugin()
	{
		Component comp = getComponentWithFocus();

		IGUIPlugin plugin = null;
		
		// Unlike getSelectedMenuItems, stops at the first tree or content pane found walking up
		// from the focused component.
		while(comp != null)
		{
			if(comp instanceof JPluginTree)
			{
				plugin = ((JPluginTree)comp).getSelectedPlugin();									
				break;
			}
			else if(comp instanceof IContentPane)
			{
				plugin = ((IContentPane)comp).getSelectedPlugin();
				break;
			}

			comp = comp.getParent();
		}		

		return plugin;
	}

	private Component getComponentWithFocus()
	{
		Component focus = null;
		// Returns null when the selected index matches neither tab, e.g. -1 with no tab selected.
		if(m_tabbedPane.getSelectedIndex() == TAB_CONFIG)
		{
			focus = m_configSplitter.getFocusComponent();
		}
		else if(m_tabbedPane.getSelectedIndex() == TAB_MANAGE)
		{
			focus = m_runtimeSplitter.getFocusComponent();
		}	

		return focus;
	}
	
	public void copyToClipboard(String jarName, Object clipboardObject)
	{
		m_clipboardObject = clipboardObject;
		m_clipboardObjectName = jarName;
		m_clipboardIsCut = false;
	}	
	
	/**
	 * Same as copyToClipboard except the cut flag is set to true.
	 */
	public void cutToClipboard(String jarName, Object clipboardObject)
	{
		m_clipboardObject = clipboardObject;
		m_clipboardObjectName = jarName;
		m_clipboardIsCut = true;
	}	
	
	public Object getClipboardObject()
	{
		return m_clipboardObject;
	}
	
	public String getClipboardObjectName()
	{
		return m_clipboardObjectName;
	}
	
	public boolean getClipboardIsCut()
	{
		return m_clipboardIsCut;
	}


	/**
	 * Called when the selected tab changes; toolbar actions and the edit menu are cleared first so
	 * nothing from the old tab stays active when the new tab has no selection.
	 */
	public void stateChanged(ChangeEvent e) 
	{
		// Notify the toolbar and menu that they need to disable/enable
		ToolBar toolBar = MgmtConsole.getMgmtConsole().getToolBar();
		toolBar.clearActions();

		// clear the edit menu so it gets updated when
		// something is selected.
		MgmtConsole.getMgmtConsole().enableEditMenu((IGUIPlugin) null);

		// find component with focus
		Component comp = getComponentWithFocus();
	
		if (comp != null)
		{
			if (comp instanceof JPluginTree)
			{
				JPluginTree tree = null;
				if(m_tabbedPane.getSelectedIndex() == TAB_CONFIG)
				{
					 tree = m_configSplitter.getTree();					
				}
				else if(m_tabbedPane.getSelectedIndex() == TAB_MANAGE)
				{
					 tree = m_runtimeSplitter.getTree();		
				}
	
				if (tree != null)
				{
					TreePath tp = tree.getSelectionPath();
					if (tp != null)
					{
						// The selected tree node is used both as the toolbar's source and as an
						// IGUIPlugin, so tree nodes must implement that interface or the cast
						// throws.
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
						toolBar.setActions(node);
						MgmtConsole.getMgmtConsole().enableEditMenu((IGUIPlugin)node);
					}
				}			
			}
			else if (comp instanceof JRowTable)
			{
				Component 	parent = comp.getParent();
				boolean		stop = false;
				// Walks up from the focused table to the first enclosing content pane and lets it
				// set the toolbar and edit menu; if none is found, both stay cleared.
				while (!stop && parent != null)
				{
					if (parent instanceof IContentPane)
					{
						toolBar.setActions((IContentPane) parent);
						MgmtConsole.getMgmtConsole().enableEditMenu((IContentPane) parent);						
						stop = true;
					}
					else
					{
						parent = parent.getParent();
					}
				}
			}
		}
	}
}
