package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.domain.ViewChangeEvent;
import com.bradetec.ma.gui.domain.ViewChangeListener;
import com.bradetec.ma.gui.domain.ViewManager;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import modelobjects.util.swing.DynamicTreeCellRenderer;

public class ViewElementTreeModel extends DefaultTreeModel implements
		ViewChangeListener
{
	protected ViewManager	m_viewManager;

	public ViewElementTreeModel(ViewManager viewManager)
	{
		super(new ViewElementTreeNode(viewManager.getRootFolder()));

		m_viewManager = viewManager;

		// The model stays registered with the view manager until cleanup is called.
		m_viewManager.addViewChangeListener(this);
	}

    /**
     * Releases listeners.
     */
    public void cleanup()
    {
        if ( m_viewManager != null )
        {
            m_viewManager.removeViewChangeListener( this );
        }
        m_viewManager = null;
    }

	public static final JPanel getPanel(ViewManager vm)
	{
		JPanel panel = new JPanel(new BorderLayout());
		ViewElementTreeModel m = new ViewElementTreeModel(vm);
		JTree tree = new JTree(m);
		releaseWhileHidden(tree, vm, null);
		// Selection is disabled here, while getTree keeps the default selection model.
		tree.setSelectionModel(null);
		tree.setCellRenderer(new DynamicTreeCellRenderer());

		panel.add(new JScrollPane(tree));
		return panel;
	}

	/**
	 * Unregisters the tree's model from the view manager while the tree is not displayable, and
	 * gives the tree a new model, filtered when a filter is given, once it is displayable again.
	 */
	static void releaseWhileHidden(final JTree tree, final ViewManager vm, final ViewElementFilter filter)
	{
		tree.addHierarchyListener(new HierarchyListener()
		{
			public void hierarchyChanged(HierarchyEvent e)
			{
				if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0)
				{
					return;
				}
				ViewElementTreeModel current = (filter == null) ? (ViewElementTreeModel)tree.getModel()
						: ((ViewElementFilteredTreeModel)tree.getModel()).getUnfilteredModel();
				if (tree.isDisplayable())
				{
					if (current.getViewManager() == null)
					{
						ViewElementTreeModel m = new ViewElementTreeModel(vm);
						tree.setModel((filter == null) ? (TreeModel)m : new ViewElementFilteredTreeModel(m, filter));
					}
				}
				else
				{
					current.cleanup();
				}
			}
		});
	}

	public static final JTree getTree(ViewManager vm)
	{
		ViewElementTreeModel m = new ViewElementTreeModel(vm);
		JTree tree = new JTree(m);
		tree.setCellRenderer(new DynamicTreeCellRenderer());
		return tree;
	}

	/**
	 * Tokens are matched against display names, so a token "Domain" matches an element whose name
	 * starts with "_MF". Empty tokens from repeated or leading slashes are skipped, and an empty
	 * path yields the root. It returns null once a token has no match.
	 */
	protected ViewElementTreeNode pathToNode(String path)
	{
		ViewElementTreeNode node = (ViewElementTreeNode)getRoot();
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens() && (node != null))
		{
			String token = st.nextToken();
			node = (ViewElementTreeNode)node.getChild(token);
		}

		return node;
	}

	public ViewManager getViewManager()
	{
		return m_viewManager;
	}

	public TreePath viewPathToTreePath(String viewPath)
	{
		TreePath tp = null;

		/**
		 * For each token in the viewPath, look for the matching node in the
		 * children of the matched parent. There can never be duplicate children
		 * each with the same name it is an invalid view.
		 */

		StringTokenizer st = new StringTokenizer(viewPath, "/");
		ViewElementTreeNode node = (ViewElementTreeNode)getRoot();
		while (st.hasMoreTokens() && (node != null))
		{
			String token = st.nextToken();
			node = (ViewElementTreeNode)node.getChild(token);
		}

		// it node is not null then we have found the leaf node in the view
		if (node != null)
		{
			// get the tree path
			tp = new TreePath(getPathToRoot(node));
		}

		return tp;
	}

	/**
	 * Operation 1 inserts a new node at index 0 under the node found at the new path. Operation 2
	 * removes the node found at the old path. Other operation codes, and paths that resolve to no
	 * node, are ignored.
	 */
	public void viewChanged(ViewChangeEvent details)
	{
		// operation 1: element added
		if (details.getOperation() == 1)
		{
			ViewElementTreeNode node = pathToNode(details.getNewPath());
			if (node != null)
			{
				ViewElementTreeNode newNode = new ViewElementTreeNode(details.getElement());
				// always insert at begining.
				insertNodeInto(newNode, node, 0);
			}
		}
		// operation 2: element removed
		else if (details.getOperation() == 2)
		{
			ViewElementTreeNode node = pathToNode(details.getOldPath());
			if (node != null)
			{
				removeNodeFromParent(node);
			}
		}
	}
}
