package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.AgentManagerConnection;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.domain.StateChangeEvent;
import com.bradetec.ma.gui.domain.StateChangeListener;
import com.bradetec.ma.gui.domain.ViewChangeEvent;
import com.bradetec.ma.gui.domain.ViewChangeListener;
import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.table.AbstractTableContentPane;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import modelobjects.util.swing.DynamicTreeNode;

/**
 * Contains a JTree on the left side and a details panel on the 
 * right side.
 */
public class JTreeAndContentPane extends JSplitPane
    implements TreeSelectionListener, ViewChangeListener, StateChangeListener, ListSelectionListener, FocusListener
{
    private JPluginTree m_tree;                             // The tree on the left side
    private IGUIPlugin m_currentPlugin;                     // The plugin shown on the right side
    private IContentPane m_currentPane;                     // The current right side component
    private JComponent m_contentPanel;                      // The panel holding the right side component
    private ViewManager m_viewManager;
    private Component m_lastFocus;
    private AgentManagerConnection m_stateNotify;
    
    /**
     * Initialize the component.
     *
     * The plugin parameter controls the root of the object tree displayed
     * by this component.
     *
     * @param plugin the root plugin of this tree.
     * @param viewManager the ViewManager notifying view changes for this tree.
     */
    public JTreeAndContentPane( IGUIPlugin plugin, ViewManager viewManager, AgentManagerConnection stateNotify )
    {       
        // False turns off continuous layout, so the panes are redrawn only when a divider drag
        // ends.
        super(JSplitPane.HORIZONTAL_SPLIT, false);
        
        m_tree = new JPluginTree(plugin);
        m_contentPanel = createDefaultContentPane();
        m_stateNotify = stateNotify;

        setLeftComponent(new JScrollPane(m_tree));
        setRightComponent(m_contentPanel);
        setOneTouchExpandable(true);
        setFocusable(false);
        
        m_tree.addTreeSelectionListener(this);
        // A row height of zero makes JTree ask the renderer for each row's height.
        m_tree.setRowHeight(0);

        m_viewManager = viewManager;
        m_viewManager.addViewChangeListener(this);
		
		if (m_stateNotify != null)
		{
			m_stateNotify.addStateChangeListener(this);
		}
        m_tree.addFocusListener(this);

    }
    
    private JComponent createDefaultContentPane()
    {
        JLabel pane = new JLabel(ResourceManager.getIcon(getClass(), "logo"));
        pane.setLayout(new BorderLayout());
        pane.setOpaque(true);
        pane.setBackground(Color.white);
        return pane;
    }
    
    public void setDividerLocation( Dimension size )
    {
        // One third of the given width, e.g. a width of 900 puts the divider at 300. A width of
        // zero leaves the divider where it is.
        int propLocation = size.width / 3;
        if ( size.width > propLocation )
        {
            setDividerLocation(propLocation);
        }
    }

    public void cleanup()
    {
        if ( m_tree != null )
        {
            m_tree.removeTreeSelectionListener(this);
            m_tree.removeFocusListener(this);
        }
        
        if ( m_viewManager != null )
        {
            m_viewManager.removeViewChangeListener(this);
        }

        if ( m_stateNotify != null )
        {
            m_stateNotify.removeStateChangeListener(this);
        }

        stopFollowingTable();

        // Listeners are removed before the fields are cleared, so no callback reaches this pane
        // afterwards. Any later call that uses the tree will fail.
        removeAll();
        m_tree = null;
        m_currentPlugin = null;
        m_currentPane = null;
        m_contentPanel = null;
        m_viewManager = null;
        m_lastFocus = null;
        m_stateNotify = null;

    }

    public JPluginTree getTree()
    {
        return m_tree;
    }

    public DefaultTreeModel getTreeModel()
    {
        return (DefaultTreeModel)m_tree.getModel();
    }

    public Component getFocusComponent()
    {
        return m_lastFocus;
    }
    
    /**
    * If the specified content pane is showing then refresh the display
    *
    * @param plugin the plugin whose contents may need refreshed
    */
    public void refreshContentPaneIfShown( IGUIPlugin plugin )
    {
        // The plugin is compared by identity, not by equals.
        if ( m_currentPane != null && m_currentPlugin == plugin )
        {
            m_currentPane.refresh();
        }
    }

    public IContentPane getContentPaneIfShown( IGUIPlugin plugin )
    {
        if ( m_currentPlugin == plugin )
        {
            return m_currentPane;
        }
        
        return null;
    }

    /**
     * Called when the user selects another node in the tree.
     * Display the appropriate properties pane.
     *
     * @param evt the tree event.
     */
    public void valueChanged( TreeSelectionEvent evt )
    {
        // Get the selected tree node
        TreePath selectedTree = m_tree.getSelectionPath();
        DefaultMutableTreeNode selectedNode = null;
        IGUIPlugin selectedPlugin = null;
        
        if ( selectedTree != null )
        {
            // Get the selected tree node
            selectedNode = (DefaultMutableTreeNode)selectedTree.getLastPathComponent();
    
            // A selected node that is not a plugin, or an empty selection, leaves selectedPlugin
            // null. The toolbar is then cleared and the right side shows only the logo panel.
            if ( selectedNode instanceof IGUIPlugin )
            {
                selectedPlugin = (IGUIPlugin)selectedNode;
    
                // Store what component has focus for the Actions menu
                m_lastFocus = (Component)evt.getSource();
            }
        
        }
        
        // Set the Actions menu for the new selection
        MgmtConsole.getMgmtConsole().getToolBar().setActions((DefaultMutableTreeNode)selectedPlugin);
        MgmtConsole.getMgmtConsole().enableEditMenu(selectedPlugin);

        // Show the right side component
        showContentPane(selectedPlugin);
    }

    /**
     * Removes this pane's focus and selection listeners from the current pane's table, if it has
     * one.
     */
    private void stopFollowingTable()
    {
        if (m_currentPane instanceof AbstractTableContentPane)
        {
            JRowTable table = ((AbstractTableContentPane) m_currentPane).getTable();
            if (table != null)
            {
                table.removeFocusListener(this);
                table.getSelectionModel().removeListSelectionListener(this);
            }
        }
    }

    /**
    * Show the content's pane of the given plugin
    */
    private void showContentPane(IGUIPlugin plugin )
    {
        // Identity comparison. Reselecting the same plugin, or going from no plugin to no plugin,
        // leaves the right side untouched.
        if ( plugin == m_currentPlugin )
        {
            // No need to update the right side
            return;
        }
        
        m_currentPlugin = plugin;
        
        // Get the new content pane
        IContentPane newPane = null;
        if ( m_currentPlugin != null )
        {
            newPane = m_currentPlugin.getPluginContentPane(); 
        } 
        
        // Hide the current pane temporarily
        m_contentPanel.setVisible(false);

        // Remove the old display component(s)
        if ( m_currentPane != null )
        {
            // The panel only ever holds the current pane's view, so it is emptied only when such a
            // view exists. The old table's listeners are removed so it no longer drives the
            // toolbar.
            m_contentPanel.removeAll();
            stopFollowingTable();
         }

        m_currentPane = newPane;
        
        // Add the new right side component
        if ( m_currentPane != null )
        {
            JComponent view = m_currentPane.getViewComponent();           
            m_contentPanel.add(view, "Center");
        }
        
        // Redisplay the pane
        m_contentPanel.invalidate();
        // Validating before making the panel visible again means the new layout is shown at once.
        m_contentPanel.validate();
        m_contentPanel.setVisible(true);
        
        // Listeners are attached only to the table of the pane now shown. They are paired with the
        // removal above, so each table is registered at most once.
        if (m_currentPane != null && m_currentPane instanceof AbstractTableContentPane)
        {
            JRowTable table = ((AbstractTableContentPane) m_currentPane).getTable();
            if (table != null)
            {
                table.addFocusListener(this);
                table.getSelectionModel().addListSelectionListener(this);
            }
        }
    }

    public void viewChanged(final ViewChangeEvent evt)
    {
        // View events may arrive on any thread, and the tree model must only be changed on the
        // Swing event thread.
        javax.swing.SwingUtilities.invokeLater( 
           new Runnable()
            {
                    public void run()
                    {
                        doViewChanged(evt);
                    }
            });

        
    }

    private void doViewChanged(final ViewChangeEvent evt)
    {
        // Operation 1: add, 2: delete, 3: rename or move
        if ( evt.getOperation() == 1 )
        {
            // Get the parent plugin to which the object was added
            IGUIPlugin parentPlugin = pathToPlugin(evt.getNewPath());

            // If the parent plugin isn't loaded
            // then that is fine.  It will automatically get refresh
            // if the user selects it in the tree so no need to add anything
            // here
            if ( parentPlugin != null )
            {
                // Need to create new inline plugin
                if ( parentPlugin instanceof IViewActions )
                {
                    List newPlugins = new ArrayList();
                      
                    // Use the factory class to create this plugin since it 
                    // knows which of the AA plugins to instantiate
                    if ( evt.getElement() instanceof IFolder )
                    {
                        newPlugins.add(((IViewActions)parentPlugin).createChildFolder((IFolder)evt.getElement()));
                    }
                    else
                    {
                        // The returned list may be null; addChildPlugins then adds nothing.
                        newPlugins = ((IViewActions)parentPlugin).createChildLinks((ILink)evt.getElement());
                    }
                        
                    // Add it to the window manager tree view
                    addChildPlugins(parentPlugin, newPlugins);
                }
            }
        }
        else if ( evt.getOperation() == 2 )
        {
            // Just remove the selected component
            // shouldn't ever need plugins that are hidden
            // under the selected object
            IGUIPlugin selectedPlugin = pathToPlugin(evt.getOldPath());

            if ( selectedPlugin != null )
            {
                // Get the parent node
                IGUIPlugin parentPlugin = (IGUIPlugin)((DynamicTreeNode)selectedPlugin).getParent();
       
                if ( parentPlugin != null )
                {
                    // Remove this plugin
                    removeChildPlugin(parentPlugin, selectedPlugin);
                    
                    // Perform any needed cleanup for the plugin
                    selectedPlugin.cleanup();
                }
            }
        }
        else if ( evt.getOperation() == 3 )
        {
            // Paths are slash-separated and must contain at least one '/', since lastIndexOf
            // returning -1 would make substring throw. For "/a/b" the parent path is "/a"; for
            // "/a" it is "", which pathToPlugin resolves to the tree root.
            String oldParentPath = evt.getOldPath().substring(0, evt.getOldPath().lastIndexOf('/'));
            String newParentPath = evt.getNewPath().substring(0, evt.getNewPath().lastIndexOf('/'));
            IGUIPlugin oldParentPlugin = pathToPlugin(oldParentPath);
            IGUIPlugin newParentPlugin = pathToPlugin(newParentPath);
            IGUIPlugin plugin = pathToPlugin(evt.getOldPath());

            if (plugin != null)
            {
                // Delegate rename logic to the plugin
                plugin.renamePlugin(evt.getElement());
                
                // Parents are compared by identity. The same parent means a rename in place;
                // otherwise the same plugin instance is moved without cleanup.
                if (oldParentPlugin == newParentPlugin)
                {
                    DynamicTreeNode node = (DynamicTreeNode) plugin;
                    DynamicTreeNode root = (DynamicTreeNode) node.getParent();
                    // Handle re-rendering of the affected tree nodes
                    int oldIndex = root.getIndex(node);
                    // Reinserting after the rename may put the node at a different index.
                    // Comparing old and new indexes tells whether only the label changed or the
                    // order of siblings changed too.
                    root.remove(node);
                    root.insert(node, -1);
                    int newIndex = root.getIndex(node);
                    
                    if (oldIndex == newIndex)
                    {
                        // Index unchanged, simply notify the change not the structure
                        getTreeModel().nodeChanged(root);
                    } else
                    {
                        getTreeModel().nodeStructureChanged(root);
                    }
                    getTreeModel().nodeStructureChanged(node);
                    // Reselecting fires valueChanged, which rebuilds the toolbar and content pane
                    // for the renamed node.
                    m_tree.setSelectionPath(new TreePath(getTreeModel().getPathToRoot(node)));
                } else
                {
                    // handle move here
                    removeChildPlugin(oldParentPlugin, plugin);
                    List p = new ArrayList();
                    p.add(plugin);
                    addChildPlugins(newParentPlugin, p);
                }
            }
        }
    }
    
    /**
     * A null list is ignored. The parent's pane is refreshed once after all children are added,
     * not once per child.
     */
    private void addChildPlugins( IGUIPlugin parent, List pluginsToAdd )
    {
        if ( pluginsToAdd == null )
        {
            return;
        }

        for ( int i = 0; i < pluginsToAdd.size(); i++ )
        {
            m_tree.addNodeToTree(parent, (IGUIPlugin)(pluginsToAdd.get(i)));
        }
        
        refreshContentPaneIfShown(parent);
    }

    private void removeChildPlugin( IGUIPlugin parentPlugin, IGUIPlugin pluginToRemove )
    {
        m_tree.removeNodeFromTree(pluginToRemove);
        refreshContentPaneIfShown(parentPlugin);
    }

    /**
     * Find the plugin of the tree node that matches the path
     * Assumes there aren't any two siblings with the same name
     */
    public IGUIPlugin pathToPlugin( String path )
    {
        IGUIPlugin plugin = null;
        DynamicTreeNode node = null;
        // StringTokenizer drops empty tokens, so leading, trailing and doubled slashes are
        // ignored. An empty path or "/" never enters the loop and returns the root itself.
        StringTokenizer tok = new StringTokenizer(path, "/");
        DynamicTreeNode root = (DynamicTreeNode)(getTreeModel().getRoot());
        String nextParent;

        // Walk down the tree
        while ( tok.hasMoreTokens() )
        {
            node = null;
            nextParent = tok.nextToken();
            List children = root.getchildren();   // children can be null
            // Children that are not yet loaded give null, so a path running into an unexpanded
            // node returns null rather than forcing a load.
            if( children == null)
            {
                return null;
            }
            
            for( Iterator iter = children.iterator(); iter.hasNext(); )
            {                
                    DynamicTreeNode value = (DynamicTreeNode)(iter.next());
                    // Nodes are matched by their toString text, and the first matching sibling
                    // wins.
                    if( nextParent.equals( value.toString() )) 
                    {
                        node = value;
                        break;
                    }
             }
            if( node == null )
            {
                return null;
            }

            root = node;
        }
        
        plugin = (IGUIPlugin)root;
        
        return plugin;
    }

    //**************************************************************************
    // Update the toolbar and the edit menu item
    private void updateToolbarIfRequired(IGUIPlugin plugin)
    {
        // The toolbar follows the tree only while the tree holds the focus and this pane is on
        // screen. Otherwise it belongs to the content pane or another window.
        if ( !(m_tree == m_lastFocus && isShowing()) )
        {
            return;
        }

        // The tree has the focus
        DefaultMutableTreeNode selectedNode = m_tree.getSelectedNode();

        // Nodes are compared by identity with the plugin whose state changed.
        if ( selectedNode != plugin )
        {
            // The state change isn't for the selected node
            // therefore no reason to update the menu / toolbar
            return;
        }

        // Update the menu / toolbar for the selected node
        MgmtConsole.getMgmtConsole().getToolBar().setActions(selectedNode);
        MgmtConsole.getMgmtConsole().enableEditMenu(plugin);
    }

    //**************************************************************************
    // State Change Methods
    //**************************************************************************

    public void stateChanged(final StateChangeEvent evt)
    {
        // State events are moved to the Swing event thread for the same reason as view events.
        javax.swing.SwingUtilities.invokeLater( 
           new Runnable()
            {
                    public void run()
                    {
                        doStateChanged(evt);
                    }
            });
        
    }   

    private void doStateChanged(final StateChangeEvent evt)
    {
         
        //If the component is a service, it is looked up by container configId
        //So, finding container configs from model is necessary
        String[] paths = m_viewManager.linkedObjectIDToPath(evt.getContainerConfigID());
        
        // Objects with no linked path in the view are not in the tree, so the event is dropped.
        if (paths.length == 0)
        {
        	return;
        }
        
        // Only the first path is used
        String pluginPath = paths[0];
               
        DefaultGUIRuntimePlugin plugin = (DefaultGUIRuntimePlugin)pathToPlugin(pluginPath);
        
        if (plugin == null)
        {
            return;
        }
        
        String componentName = evt.getComponentName();
        IState state = evt.getState();
        
        // "AGENT" is the container's own state; any other name is a component under it.
        if (componentName.equals("AGENT"))
        {
            boolean checkChildren = false;

            IState oldState = plugin.getState();

            // A first state, or a change in the state value, also alters what the parent folder
            // shows.
            if (oldState == null || (oldState.getState() != state.getState()))
            {
                checkChildren = true;
            }

            IIdentity id = plugin.getRuntimeID();

            if ((id == null || !(id.getCanonicalName().equals(state.getRuntimeIdentity().getCanonicalName())))
                && state.getState() != 0)
            {
                // Set the new runtime identity unless the state is 0
                plugin.setRuntimeID(state.getRuntimeIdentity());
                checkChildren = true;
            }

            // Set the new state
            plugin.setState(state);
            
            // Now update the tree; operations 5 and 6 change the structure
            if ((evt.getOperation() == 5) ||
                (evt.getOperation() == 6))
            {
                plugin.refresh(getTree(), getTreeModel());
                getTreeModel().nodeStructureChanged(plugin);
            }    
            else
            {
                // Just change this node
                getTreeModel().nodeChanged(plugin);
            }
    
            // Update the properties panel
            refreshContentPaneIfShown(plugin);

            // When the agent state changes, then the description in the parent
            // folder gets updated.  So if the state changes, then it implies that
            // the parent folder also got changed.  So refreshing the parent panel
            if (checkChildren)
            {
                refreshContentPaneIfShown((IGUIPlugin)plugin.getParent());
            }

	        updateToolbarIfRequired(plugin);
	        
        }
        else
        {
            // A component's tree path is the container's path plus its name.
            String path = pluginPath + "/" + componentName;
            IGUIPlugin compPlugin = pathToPlugin(path);

            // An unknown component triggers a single reload of the container's children. If it is
            // still missing, the event is dropped before the container state is touched.
            if (compPlugin == null)
            {
                // A component was just added.  Try refreshing the tree
                plugin.refresh(getTree(), getTreeModel());
                getTreeModel().nodeStructureChanged(plugin);

                // Now search for the added component
                compPlugin = pathToPlugin(path);
                
                // If not found then just return
                if (compPlugin == null)
                {
                    return;
                }
            }

            // Change this node
            ((DefaultGUIRuntimePlugin)compPlugin).setState(evt.getState());
            
            // Just change this node
            getTreeModel().nodeChanged((TreeNode)compPlugin);

            // Update the properties panel
            refreshContentPaneIfShown(plugin);

            //Update the toolbar if required
            updateToolbarIfRequired(compPlugin);
            
            //Get state of ContainerPlugin directly from the DM and refresh
            plugin.setState(m_stateNotify.getContainerStateByRuntimeID(plugin.getRuntimeID().
                                                                          getCanonicalName()));
            getTreeModel().nodeChanged(plugin);
            refreshContentPaneIfShown( (IGUIPlugin) plugin.getParent() );
            updateToolbarIfRequired(plugin);
        }
    
    }        


    /*************************************************************************************
     * Focus Listener Methods
     */
     /**
     * This method is called when a component gains the focus
     * Invoked when a component gains the keyboard focus.
     */
    public void focusGained(FocusEvent e) 
    {
        // Temporary focus changes, such as popups, and refocusing the same component leave the
        // toolbar as it is.
        if (e.isTemporary() || m_lastFocus == e.getSource())
            return;
            
        m_lastFocus = (Component) e.getSource();
        MgmtConsole mgmtConsole = MgmtConsole.getMgmtConsole();
        // The toolbar is cleared first, so it stays empty when no enclosing IContentPane is found.
        mgmtConsole.getToolBar().clearActions();
        if (e.getSource() == m_tree)
        {
            // The tree has the focus
            DefaultMutableTreeNode selectedNode = m_tree.getSelectedNode();

            // Set the Actions menu for the new selection
            mgmtConsole.getToolBar().setActions(selectedNode);
            mgmtConsole.enableEditMenu((IGUIPlugin)selectedNode);

        }
        else
        {
            // The content pane has the focus
            for ( Container comp = (Container)e.getSource(); comp != null; comp = comp.getParent() )
            {
                if ( comp instanceof IContentPane )
                {
                    mgmtConsole.getToolBar().setActions((IContentPane)comp);
                    mgmtConsole.enableEditMenu((IContentPane)comp);
                    break;
                }
            }
        }
    }
    /**
     * This method is called when a component loses the focus
     * Invoked when a component loses the keyboard focus.
     */
    public void focusLost(FocusEvent e) 
    {
    
    }

	public void valueChanged(ListSelectionEvent e)
	{
        // While a selection is being dragged only the final event is handled, so the toolbar is
        // rebuilt once.
        if ( e.getValueIsAdjusting() )
        {
            return;
        }
                       
        MgmtConsole mgmtConsole = null;
		try
		{
            if (m_currentPane instanceof AbstractTableContentPane)
            {
                if ( ( (AbstractTableContentPane) m_currentPane).getTable() != null )
                {
                    mgmtConsole = MgmtConsole.getMgmtConsole();
                    mgmtConsole.getToolBar().setActions(m_currentPane);
                    mgmtConsole.enableEditMenu(m_currentPane);
                }
            }
		}
		catch (Exception ex)
		{
			// Errors are printed and swallowed, so a failing toolbar update never escapes the
			// table's selection handling.
			ex.printStackTrace();
		}
	}

}
