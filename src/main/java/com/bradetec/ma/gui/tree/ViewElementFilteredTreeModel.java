package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.IViewElement;

import java.awt.BorderLayout;
import java.util.EventListener;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import modelobjects.util.swing.DynamicTreeCellRenderer;

/**
 * Adapts a ViewElementTreeModel to give a filtered view of View Elements.
 */
public class ViewElementFilteredTreeModel implements TreeModel, TreeModelListener
{

	protected EventListenerList m_listener;
	protected ViewElementTreeModel m_model;
	protected ViewElementFilter m_filter;
	
	
	/**
	 * constructor
	 * @param model tree model to filter
	 * @param filter the filter to be applied.
	 */
	public ViewElementFilteredTreeModel(ViewElementTreeModel model, ViewElementFilter filter) 
	{
		m_listener = new EventListenerList();
		m_model = model;
		m_filter = filter;
		
		// register a listener with the unfiltered model
		m_model.addTreeModelListener( this );
	}

    /**
     * Releases listeners
     */
    public void cleanup()
    {
        // The shared underlying model stops listening to its view manager. After this,
        // getUnfilteredModel returns null and methods that delegate to it cannot be used.
        if ( m_model != null )
        {
            m_model.cleanup();
        }
        m_model = null;
    }

	/**
	 * Gets the model for the unfiltered tree
	 * @return the unfiltered tree
	 */
	public ViewElementTreeModel getUnfilteredModel()
	{
		return m_model;
	}

	/**
	 * Gets the tree path of the specified view path. If the view element contained
	 * in the filtered tree the tree path of the view element is returned, otherwise
	 * the return value is null.
	 * 
	 * @param viewPath The viewPath to use for lookup
	 * @return the tree path to the view element if contained in the filtered tree
	 */
	public TreePath viewPathToTreePath(String viewPath)
	{
		TreePath treePath = null;

		/**
		 * For each token in the viewPath, look for the matching node in the children of
		 * the matched parent. There can never be duplicate children each with the same name
		 * it is an invalid view.
		 */
		StringTokenizer st = new StringTokenizer(viewPath, "/");
		ViewElementTreeNode node = (ViewElementTreeNode)getRoot();
		while ( st.hasMoreTokens() && (node != null) )
		{
			String token = st.nextToken();
			node = (ViewElementTreeNode)node.getChild(token);
		}

		// it node is not null then we have found the leaf node in the view
		if( (node != null) && isPathInModel(getUnfilteredModel().getPathToRoot(node)) )
		{
			// get the tree path in the model
			treePath = new TreePath(getUnfilteredModel().getPathToRoot(node));
		}

		return treePath;
	}

	// --- implements TreeModel ---
	
	public void addTreeModelListener(TreeModelListener l) 
	{
		m_listener.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) 
	{
		m_listener.remove(TreeModelListener.class, l);
	}

	public TreeModelListener[] getTreeModelListeners()
	{
		return m_listener.getListeners(TreeModelListener.class);
	}
	
	public EventListener[] getListeners(Class listenerType)
	{
		return m_listener.getListeners(listenerType);
	}
	
	/**
	 * Walks the underlying children in order, numbering only the visible ones from 0. Folders
	 * always count and only non-folders go through the filter. Example: children [A rejected, F
	 * folder, B accepted] with index 1 gives B. An index past the last visible child returns null.
	 */
	public Object getChild(Object parent, int index)
	{
		Object child = null;
		
		if( m_filter != null )
		{
			// count of the child element to get
			int count = -1;
			
			boolean isDone = false;
			
			ViewElementTreeNode parentNode = (ViewElementTreeNode)parent;
			
			for( int ii=0; ii<parentNode.getChildCount() && !isDone; ii++ )
			{
				ViewElementTreeNode childNode = (ViewElementTreeNode)parentNode.getChildAt(ii);
				IViewElement element = (IViewElement)childNode.getUserObject();
				
				if( !(element instanceof IFolder) )
				{
					if( !m_filter.accept(element) )
					{
						// We don't want to even count elements that we are not going to show
						continue;
					}
				}

				// only folders and elements that didn't get filtered will make it through here.
				count++;
				
				if( count == index )
				{
					isDone = true;
					child = childNode;
				}
			}
		}
		else
		{
			child = m_model.getChild(parent, index);
		}
		
		return child;
	}
	
	/**
	 * Counts folders plus the non-folder elements the filter accepts, so this is never more than
	 * the underlying child count.
	 */
	public int getChildCount(Object parent)
	{
		int childCount = 0;
		
		if( m_filter != null )
		{
			ViewElementTreeNode parentNode = (ViewElementTreeNode)parent;
			
			for( int ii=0; ii<parentNode.getChildCount(); ii++ )
			{
				ViewElementTreeNode childNode = (ViewElementTreeNode)parentNode.getChildAt(ii);
				IViewElement element = (IViewElement)childNode.getUserObject();
				
				if( !(element instanceof IFolder) )
				{
					if( !m_filter.accept(element) )
					{
						// We don't want to even count elements that we are not going to show
						continue;
					}
				}

				// only folders and elements that didn't get filtered will make it through here.
				childCount++;
			}
		}
		else
		{
			childCount = m_model.getChildCount(parent);
		}
		
		return childCount;
	}
	
	/**
	 * Uses the same numbering as getChild, so the index is a position among visible children only.
	 * It returns -1 when the child is rejected by the filter or is not a child of parent.
	 */
	public int getIndexOfChild(Object parent, Object child)
	{
		int index = -1;
		
		if( m_filter != null )
		{
			// count of the child element to get
			int count = -1;
			
			boolean isDone = false;
			
			ViewElementTreeNode parentNode = (ViewElementTreeNode)parent;
			
			for( int ii=0; ii<parentNode.getChildCount() && !isDone; ii++ )
			{
				ViewElementTreeNode childNode = (ViewElementTreeNode)parentNode.getChildAt(ii);
				IViewElement element = (IViewElement)childNode.getUserObject();
				
				if( !(element instanceof IFolder) )
				{
					if( !m_filter.accept(element) )
					{
						// We don't want to even count elements that we are not going to show
						continue;
					}
				}

				// only folders and elements that didn't get filtered will make it through here.
				count++;
				
				if( child == childNode )
				{
					isDone = true;
					index = count;
				}
			}
		}
		else
		{
			index = m_model.getIndexOfChild(parent, child);
		}
		
		return index;
	}
	
	public Object getRoot()
	{
		return m_model.getRoot();
	}
	
	/**
	 * With a filter, a folder whose children are all rejected reports itself as a leaf.
	 */
	public boolean isLeaf(Object node)
	{
		boolean isLeaf = false;
		
		if( m_filter == null )
		{
			isLeaf = m_model.isLeaf(node);
		}
		else
		{
			// no child element will be returned if it does not pass the filter
			isLeaf = (getChildCount(node) == 0);
		}
		
		return isLeaf;
	}
	
	/**
	 * With a filter, only IViewElement values that are folders or pass the filter are applied.
	 * Anything else is ignored and no event is sent. Without a filter the underlying model handles
	 * it, and its event comes back through treeNodesChanged.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) 
	{
		if( m_filter == null )
		{
			m_model.valueForPathChanged(path, newValue);
		}
		else
		{
			// only folders and the view elements that pass the filter are changed
			if( newValue instanceof IViewElement )
			{
				IViewElement element = (IViewElement)newValue;
				
				if( (element instanceof IFolder) || m_filter.accept( element) )
				{
					MutableTreeNode node = (MutableTreeNode)path.getLastPathComponent();
					
					/*
					 * The new value is taken as the node's userObject.
					 */
					
					node.setUserObject(newValue);
					nodeChanged(node);
				}
			}
		}
	}	
	
	// --- implements TreeModelListener ---
	
	public void treeNodesChanged(TreeModelEvent e) 
	{
		// Paths, indices and children are forwarded exactly as the unfiltered model sent them.
		// They are not renumbered to the visible positions getChild uses.
		if( isPathInModel(e.getPath()) )
		{
			// To remain consistent we send the unfiltered event source info.
			fireTreeNodesChanged(e.getSource(), e.getPath(), e.getChildIndices(), e.getChildren());
		}
	}

	public void treeNodesInserted(TreeModelEvent e) 
	{
		if( isPathInModel(e.getPath()) )
		{
			// To remain consistent we send the unfiltered event source info.
			if( m_filter != null )
			{
				// Unfiltered indices do not match visible positions, so the parent is reloaded.
				fireTreeStructureChanged(e.getSource(), e.getPath(), null, null);
			}
			else
			{
				fireTreeNodesInserted(e.getSource(), e.getPath(), e.getChildIndices(), e.getChildren());
			}
		}
	}

	public void treeNodesRemoved(TreeModelEvent e) 
	{
		if( isPathInModel(e.getPath()) )
		{
			// To remain consistent we send the unfiltered event source info.
			if( m_filter != null )
			{
				// Unfiltered indices do not match visible positions, so the parent is reloaded.
				fireTreeStructureChanged(e.getSource(), e.getPath(), null, null);
			}
			else
			{
				fireTreeNodesRemoved(e.getSource(), e.getPath(), e.getChildIndices(), e.getChildren());
			}
		}
	}

	public void treeStructureChanged(TreeModelEvent e) 
	{
		if( isPathInModel(e.getPath()) )
		{
			// To remain consistent we send the unfiltered event source info.
			fireTreeStructureChanged(e.getSource(), e.getPath(), e.getChildIndices(), e.getChildren());
		}
	}

	// --- Implementation ---
	
	/*
	* Checks whether every element of the given path, starting at the root,
	* is a visible child of its predecessor in this filtered model.
	*
	* @param path the path to check
	* @return true if the whole path is contained in this model
	*/
	protected boolean isPathInModel(Object[] path)
	{
		boolean isInModel = false;
		
		ViewElementTreeNode currNode = null;
		boolean found = true;
		
		if( path != null )
		{
			for( int ii=0; ii < path.length; ii++ )
			{
				if( (currNode == null) && (path[ii].equals(getRoot())) )
				{
					currNode = (ViewElementTreeNode)getRoot();
				}
				else if( getIndexOfChild( currNode, path[ii]) > -1 )
				{
					currNode = (ViewElementTreeNode)path[ii];
				}
				else
				{
					//
					// This path is not in the model
					//
					found = false;
					break;
				}
			}

			if( found )
			{
				// we only get here if all elements of the path are in the model
				isInModel = true;
			}
		}
		
		return isInModel;
	}
	
	/*
	* Notifies listeners that <code>aNode</code> has changed, using its
	* index within its parent in this filtered model.
	*/
	protected void nodeChanged(TreeNode aNode) 
	{
		if (m_listener != null && aNode != null) 
		{
			TreeNode parent = aNode.getParent();
			
			if (parent != null) 
			{
				int anIndex = getIndexOfChild(parent, aNode);
				
				if( anIndex != -1 ) 
				{
					int[] cIndexs = new int[1];
					
					cIndexs[0] = anIndex;
					nodesChanged(parent, cIndexs);
				}
			}
			else if( aNode == getRoot() ) 
			{
				nodesChanged(aNode, null);
			}
		}
	}

	/**
	 * Notifies listeners that the children of parent at the given
	 * indices have changed.
	 */
	protected void nodesChanged(TreeNode parent, int[] anIndex)
	{
		// Children are looked up through this filtered model, so the indices must be visible
		// positions. A zero-length index array sends nothing.
		if( (parent != null) )
		{
			if( anIndex != null )
			{
				if( (anIndex.length > 0) )
				{
					int          cCount = anIndex.length;
					Object[]      cChildren = new Object[cCount];
					
					for(int counter = 0; counter < cCount; counter++)
					{
						cChildren[counter] = getChild(parent, anIndex[counter]);
					}
					
					fireTreeNodesChanged(this, m_model.getPathToRoot(parent),
							anIndex, cChildren);
					
				}
			}
			else if( parent == getRoot() ) 
			{
				fireTreeNodesChanged(this, m_model.getPathToRoot(parent), null, null);
			}
		}
	}

	protected void fireTreeNodesChanged( Object source, Object[] path, int[] childIndices, Object[] children )
	{
		// Notify all listeners.
		Object[] listeners = m_listener.getListenerList();
		TreeModelEvent e = null;
		
		// The list stores pairs of (class, listener), so the walk steps by two from the end. The
		// most recently added listener is notified first, and the event is built only once, when a
		// listener exists.
		for( int i=listeners.length-2; i>=0; i-=2 ) 
		{
			if (listeners[i] == TreeModelListener.class) 
			{
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children );
				
				((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
			}
		}
	}
	
	protected void fireTreeNodesInserted( Object source, Object[] path, int[] childIndices, Object[] children )
	{
		// Guaranteed to return a non-null array
		Object[] listeners = m_listener.getListenerList();
		TreeModelEvent e = null;
		
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		for( int i=listeners.length-2; i>=0; i-=2 ) 
		{
			if( listeners[i]==TreeModelListener.class ) 
			{
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children );
				
				((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
			}
		}
	}
	
	protected void fireTreeNodesRemoved( Object source, Object[] path, int[] childIndices, Object[] children )
	{
		// Guaranteed to return a non-null array
		Object[] listeners = m_listener.getListenerList();
		TreeModelEvent e = null;
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		
		for( int i = listeners.length-2; i >= 0; i -= 2 ) 
		{
			if( listeners[i] == TreeModelListener.class ) 
			{
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children );
				
				((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
			}
		}
	}
	
	protected void fireTreeStructureChanged( Object source, Object[] path, int[] childIndices, Object[] children )
	{
		// Guaranteed to return a non-null array
		Object[] listeners = m_listener.getListenerList();
		TreeModelEvent e = null;
		
		// Process the listeners last to first, notifying
		// those that are interested in this event.
		for( int i=listeners.length-2; i>=0; i-=2 ) 
		{
			if( listeners[i]==TreeModelListener.class ) 
			{
				
				// Lazily create the event:
				if (e == null)
					e = new TreeModelEvent(source, path, childIndices, children );
				
				((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
			}
		}
	}

	
	/**
	 * A null selection model makes JTree install an empty selection model, so nodes in this panel
	 * cannot be selected.
	 */
	public static final JPanel getPanel( ViewManager vm)
	{
		JPanel panel = new JPanel(new BorderLayout());
		ViewElementTreeModel m = new ViewElementTreeModel(vm);
		ViewElementFilteredTreeModel fm = new ViewElementFilteredTreeModel(m, new TestViewElementFilter() );
		JTree tree = new JTree(fm);
		ViewElementTreeModel.releaseWhileHidden(tree, vm, new TestViewElementFilter());
		tree.setSelectionModel(null);
		tree.setCellRenderer( new DynamicTreeCellRenderer() );
		
		panel.add( new JScrollPane(tree) );
		return panel;
	}

	/**
	 * Rejects elements whose PARENT_TYPE attribute equals the literal below. If the attribute is
	 * missing, the resulting exception is caught and the element is accepted.
	 */
	static class TestViewElementFilter implements ViewElementFilter
	{
		/**
		 *  Determines if the specified view element is acceptable to this filter
		 */
		public boolean accept(IViewElement e)
		{
			boolean accept = true;
			
			try
			{
				String parentType = (String)e.getAttributes().getAttribute("PARENT_TYPE");
				accept = !(parentType.equals("SonicMQ"));
				
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
			
			return accept;
		}
		
		/**
		 * Get the description for this filter.
		 * @return The description of the filter.
		 */
		public String getDescription()
		{
			return "TestViewElementFilter";
		}
		
	}
	
}
