/*
 * Shows the plugin hierarchy in a single-selection tree whose nodes are IGUIPlugin objects that
 * are also DynamicTreeNodes. In-place edits become renames: the tree listens to its own model, and
 * treeNodesChanged checks the new name, refuses duplicates among configuration siblings, calls the
 * plugin's rename and restores the name on failure. Editing is allowed only where the node's
 * system menu holds an enabled rename action. Expansion events switch the console's busy cursor,
 * and nodes are added or removed through the model so that views are notified.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.RenameFolderAction;
import com.bradetec.ma.gui.action.RenamePluginAction;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.gui.AbstractGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import modelobjects.util.swing.DynamicTreeCellEditor;
import modelobjects.util.swing.DynamicTreeCellRenderer;
import modelobjects.util.swing.DynamicTreeNode;

public class JPluginTree extends JTree implements TreeModelListener, TreeWillExpandListener, TreeExpansionListener
{
	private IGUIPluginContext m_context;
	
	public JPluginTree(IGUIPlugin root)
	{
		// The root must implement both IGUIPlugin and DynamicTreeNode.
		super(new DefaultSortedTreeModel((DynamicTreeNode) root));
	
		m_context = root.getPluginContext();
		initUI();		
    }
	
	protected void initUI()
    {
	    //enable expand/collapse listener for handling cursor while operation is in progress
        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
        
		setCellRenderer(new PluginTreeCellRenderer());
		// The editor is built on the renderer, so PluginTreeCellRenderer must be a
		// DynamicTreeCellRenderer or this cast fails.
		setCellEditor(new DynamicTreeCellEditor(this, (DynamicTreeCellRenderer) getCellRenderer()));
		setEditable(true);

		// Listening to its own model is what turns a committed edit into a rename in
		// treeNodesChanged.
		getModel().addTreeModelListener(this);

		// Single selection lets getSelectedPlugin and getSelectedNode read just one path.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addMouseListener(new PluginTreeMenuShower(this, new JPopupMenu()));
		
		// register with tooltip manager for tree tips
		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	
	public JTree getTree() {
		return this;

	}
	
	/** 
	 * Overrided here to show tool tip on the tree beased on the mouse event 
	 */
	public String getToolTipText(MouseEvent mouseevent) 
	{
		int x = mouseevent.getX();
		int y = mouseevent.getY();
		
		TreePath path = getPathForLocation(x, y);
		if(path == null)
			return null;
			
		Object treeObject = path.getLastPathComponent();
		
		// Every node under the pointer must be an IGUIPlugin. The lines are joined with <br>
		// inside <html>, so ["Name: a", "Type: b"] gives "<html>Name: a<br>Type: b</html>" and an
		// empty list gives "<html></html>".
		List tooltip = ((IGUIPlugin) treeObject).getTooltipList();
        StringBuffer tooltipText = new StringBuffer();
        tooltipText.append("<html>");
        for(int ii = 0; ii < tooltip.size(); ii++)
        {
            if(ii > 0)
            {
                tooltipText.append("<br>");
            }
            tooltipText.append(tooltip.get(ii).toString());
        }
        tooltipText.append("</html>");
        
        return tooltipText.toString();	 
	}
	
	
    
    public IGUIPlugin getSelectedPlugin()
	{
		// must have a selection
		TreePath treePath = getTree().getSelectionPath();
		if ((treePath == null) || (getTree().getSelectionCount() == 0))
			return null;
	
		// get last item in path
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		// A selected node that is not a plugin gives null rather than a failed cast.
		if ( node instanceof IGUIPlugin )
		{
			return (IGUIPlugin)node;
		}
		else
		{
			return null;
		}
	}
    
    
	public DefaultMutableTreeNode getSelectedNode()
	{
		// must have a selection
		TreePath treePath = getTree().getSelectionPath();
		if ((treePath == null) || (getTree().getSelectionCount() == 0))
			return null;
	
		// get last item in path
		return  (DefaultMutableTreeNode) treePath.getLastPathComponent();
		
	}

    
	/**
	 * JTree asks this before it starts an edit. The first rename action found in the system menu
	 * decides, through its enabled state; no menu, or no rename action, means the node is not
	 * editable.
	 */
	public boolean isPathEditable(TreePath treePath)
	{
		// get last item in path
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		// check to see if a rename action is enabled
		JComponent items[] = ((IGUIPlugin) node).getMenuItems(IGUIPlugin.SYSTEM_TYPE);
		
		if (items == null)
			return false;
		
		for (int i=0; i < items.length; i++)
		{
			if (items[i] instanceof JMenuItem)
			{
				Action action = ((JMenuItem) items[i]).getAction();
				if (action instanceof RenameFolderAction)
					return ((RenameFolderAction) action).isEnabled();
				else if (action instanceof RenamePluginAction)
					return ((RenamePluginAction) action).isEnabled();
			}
		}
		return false;
	}

	 /**
	  * Returns the first child whose toString equals name. If none matches, the loop ends with
	  * child holding the last child, and that child is returned; only a root with no children
	  * gives null.
	  */
	 public TreeNode findNodeForName(TreeNode root, String name)
	{
		TreeNode child = null;

		Enumeration treeNodeEnum = root.children();
		while (treeNodeEnum.hasMoreElements())
		{
			child = (TreeNode) treeNodeEnum.nextElement();

			String userObj = ((DefaultMutableTreeNode) child).toString();

			if (name.equals(userObj))
				break;
		}

		return child;
	}
	
	/** selects the treePath, scrolls it into view and awakens this view */
	public void selectTreeNode(TreePath treePath)
	{
	    // scroll folder into view
	    getTree().setSelectionPath(treePath);
	    // Selection is set before scrolling, so the path brought into view is the selected one.
	    getTree().scrollPathToVisible(treePath);
	    
	    // awake tree view container
	    repaint();
	}
	
	

	/**
	 * Add the node to the tree
	 * @param parent
	 * @param child
	 */
	public void addNodeToTree(IGUIPlugin parent, IGUIPlugin child)
	{
		// if we haven't computed this parent's children, e.g. we haven't expanded the folder, just return and won't add the child
		if(((DynamicTreeNode)parent).getHasComputedChildren() == true)
		{
			DefaultTreeModel model = (DefaultTreeModel) getModel();
			DynamicTreeNode tree        = (DynamicTreeNode) parent;
			DynamicTreeNode child_node  = (DynamicTreeNode) child;
			// Index -1 is handed to the sorted model unchanged; it lets the parent place the node
			// and then reports the index the node actually took.
			model.insertNodeInto(child_node, tree, -1);
		}
	}

	/**
	 * Remove the node from the tree
	 * @param child
	 */
	public void removeNodeFromTree(IGUIPlugin child)
	{
		if (child != null)
		{
			DefaultTreeModel model = (DefaultTreeModel) getModel();
			DynamicTreeNode  childNode  = (DynamicTreeNode)  child;
			// The model fires the removal event; the child must be a DynamicTreeNode that already
			// has a parent in this model.
			model.removeNodeFromParent(childNode);
		}
	}
	

	
	public void treeNodesChanged(TreeModelEvent treemodelevent)
    {
        TreePath treeChangedPath = treemodelevent.getTreePath();
        DefaultMutableTreeNode treeChangedNode = (DefaultMutableTreeNode)treeChangedPath.getLastPathComponent();

         try
         {
            // For an event about a child, the changed node is that child. If the event has no
            // child indices, the array access throws, and the path's own last node is kept, as for
            // an edit of the root.
            treeChangedNode = (DefaultMutableTreeNode) treeChangedNode.getChildAt(treemodelevent.getChildIndices()[0]);
         }
         catch(NullPointerException nullpointerexception) { }

        // The edited user object must be a String, and a blank or whitespace-only name is ignored.
        String newUserObject = (String)treeChangedNode.getUserObject();
        if(newUserObject == null || newUserObject.trim().equals(""))
        {
             return;
        }

        IGUIPlugin object = (IGUIPlugin)treeChangedNode;
        // A name that is unchanged after trimming needs no rename; this also stops the nodeChanged
        // call in the failure branch from starting a second rename.
        if(object.getName().trim().equals(newUserObject.trim()))
        {
            return;
        }

        // Only configuration plugins are checked for a sibling with the same name, compared
        // exactly without trimming, and every sibling must be an AbstractGUIPlugin. A clash shows
        // an error and returns before any rename.
        if(object instanceof IConfigPlugin)
        {
	         Enumeration enumeration = treeChangedNode.getParent().children();
	         do
	         {
	             if(!enumeration.hasMoreElements())
	             {
	                 break;
	             }
	             AbstractGUIPlugin entries = (AbstractGUIPlugin)enumeration.nextElement();
	             if(newUserObject.equals(entries.getName()))
	             {
	                 // The message says "folder" for IViewActions nodes and "configuration" for
	                 // all others.
	                 String errorMessage = object instanceof IViewActions ?
	                         "Can't rename folder. There is already an item in the view with the name '" + newUserObject + "'." :
	                         "Can't rename configuration. There is already an item in the view with the name '" + newUserObject + "'.";

	                 MgmtConsole.getMgmtConsole().notifyMessage(
	                         IApplication.MESSAGE_ERROR,
	                         errorMessage,
	                         true);
	                 return;
	             }
	         }
	         while(true);
        }
         try
         {
            // IViewActions nodes are renamed as folders, others as plugins. On failure the user is
            // told and the node gets its old name back.
            if(object instanceof IViewActions)
            {
               ((IViewActions)object).renameFolder(newUserObject);
            }
            else
            {
               // renamePlugin gets the plugin's current name as the old name and the edited text
               // as the new one.
               object.renamePlugin(object.getName(), newUserObject);
            }
         }
         catch(Throwable e)
         {
            e.printStackTrace();
            // nodeChanged repaints the node, and the change event it fires finds the names equal
            // and stops at the unchanged-name check above.
            treeChangedNode.setUserObject(object.getName());
            ((DefaultTreeModel) getModel()).nodeChanged(treeChangedNode);
            MgmtConsole.getMgmtConsole().notifyMessage(
                    IApplication.MESSAGE_ERROR,
                    "Can't rename '" + object.getName() + "' to '" + newUserObject + "'.",
                    true);
         }
    }

    /**
     * Insertions, removals and structure changes need no handling, since only node changes carry
     * renames.
     */
    public void treeNodesInserted(TreeModelEvent e)
    {
    }

    public void treeNodesRemoved(TreeModelEvent e)
    {
    }

    public void treeStructureChanged(TreeModelEvent e)
    {
    }
    
    
    /** @overrides */
    public void treeWillCollapse(TreeExpansionEvent e) {
        // The busy cursor is set before an expand or a collapse and cleared in treeCollapsed or
        // treeExpanded once it is done.
        MgmtConsole.getMgmtConsole().setApplicationCursor(true);
    }
    
    /** @overrides */
    public void treeWillExpand(TreeExpansionEvent e) {
        MgmtConsole.getMgmtConsole().setApplicationCursor(true);
    }
    
    /** @overrides */
    public void treeCollapsed(TreeExpansionEvent e) {
        MgmtConsole.getMgmtConsole().setApplicationCursor(false);
    }
    
    /** @overrides */
    public void treeExpanded(TreeExpansionEvent e) {
        MgmtConsole.getMgmtConsole().setApplicationCursor(false);
    }

	
	/**
	 * Lets the parent node decide where a new child goes: the requested index is passed to insert,
	 * then the node's real index is read back so that the insertion event names the right
	 * position.
	 */
	static class DefaultSortedTreeModel extends DefaultTreeModel
	{
		/**
		 * @param root
		 */
		DefaultSortedTreeModel(TreeNode root)
		{
			super(root);
		}
		
		public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index)
		{
			parent.insert(newChild, index);
			int newIndexs[] = new int[1];
			newIndexs[0] = parent.getIndex(newChild);
			nodesWereInserted(parent, newIndexs);
		}
	}

}
