package modelobjects.util.swing;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/** *
A tree node whose children are computed by computeChildren() the first time
they are asked for.  Until then getchildren() is null.  Inserting a child at
index -1 puts it in order of the children's names (their toString(), without
regard to case).
*/
public abstract class DynamicTreeNode extends DefaultMutableTreeNode
{
	private boolean hasComputedChildren;

	public DynamicTreeNode(Object userObject, boolean allowsChildren)
	{
		super(userObject, allowsChildren);
	}

	/** *
	Return the child nodes of this node, in the order they are shown.
	*/
	protected abstract List computeChildren();

	/** *
	Return the children computed so far, or null if they have not been computed.
	*/
	public List getchildren()
	{
		return children;
	}

	public boolean getHasComputedChildren()
	{
		return hasComputedChildren;
	}

	/** *
	Drop the children, so that they are computed again when next asked for.
	*/
	public void releaseChildren()
	{
		if (children != null)
		{
			for (Iterator i = children.iterator(); i.hasNext();)
			{
				((MutableTreeNode)i.next()).setParent(null);
			}
			children = null;
		}
		hasComputedChildren = false;
	}

	/** *
	Compute the children again if they had been computed, and tell the tree model.
	*/
	public void refresh(JTree tree, DefaultTreeModel treeModel)
	{
		boolean computed = hasComputedChildren;
		releaseChildren();
		if (computed)
		{
			ensureChildren();
		}
		treeModel.nodeStructureChanged(this);
	}

	private void ensureChildren()
	{
		if (!hasComputedChildren && getAllowsChildren())
		{
			hasComputedChildren = true;
			List computed = computeChildren();
			for (int i = 0; i < computed.size(); i++)
			{
				super.insert((MutableTreeNode)computed.get(i), i);
			}
		}
	}

	public int getChildCount()
	{
		ensureChildren();
		return super.getChildCount();
	}

	public TreeNode getChildAt(int index)
	{
		ensureChildren();
		return super.getChildAt(index);
	}

	public int getIndex(TreeNode child)
	{
		ensureChildren();
		return super.getIndex(child);
	}

	public Enumeration children()
	{
		ensureChildren();
		return super.children();
	}

	public void insert(MutableTreeNode child, int index)
	{
		ensureChildren();
		if (index == -1)
		{
			String name = String.valueOf(child.toString());
			index = 0;
			while (index < super.getChildCount()
					&& String.valueOf(super.getChildAt(index).toString()).compareToIgnoreCase(name) <= 0)
			{
				index++;
			}
			// a child moved within this node is first taken out, which shifts the later ones
			if (child.getParent() == this && super.getIndex(child) < index)
			{
				index--;
			}
		}
		super.insert(child, index);
	}

	public Object clone()
	{
		DynamicTreeNode node = (DynamicTreeNode)super.clone();
		node.hasComputedChildren = false;
		return node;
	}

	public Icon getNodeIcon(boolean expanded, boolean leaf, boolean selected, boolean hasFocus)
	{
		return UIManager.getIcon(leaf ? "Tree.leafIcon" : expanded ? "Tree.openIcon" : "Tree.closedIcon");
	}

	public String getNodeString(boolean expanded, boolean leaf, boolean selected, boolean hasFocus)
	{
		return toString();
	}
}
