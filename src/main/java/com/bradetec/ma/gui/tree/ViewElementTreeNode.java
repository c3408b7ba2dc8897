/*
 * Wraps a view element as a tree node whose children are loaded on request: computeChildren lists
 * the folder's names and wraps each element in a new node. Until those children exist, isLeaf asks
 * the folder's name list instead of building nodes. An icon key is picked once in the constructor
 * and turned into an icon by getNodeIcon, and toString supplies the display name that getChild
 * matches against.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.TreeNode;

import modelobjects.util.swing.DynamicTreeNode;

public class ViewElementTreeNode extends DynamicTreeNode
{
	private String m_iconName = null;

	public ViewElementTreeNode(IViewElement element)
	{
		super(element, (element instanceof IFolder));
		// Any failure while reading the name or attributes is swallowed, leaving m_iconName null.
		try
		{
			if( element instanceof IFolder)
			{
				if( element.getName().startsWith("_MFRoot") )
				{
					m_iconName = "Domain";
				}
				else
				{
					m_iconName = "folder";
				}
			}
			else if( element instanceof ILink)
			{
				// Links take their icon key from the ELEMENT_TYPE attribute; other non-folder
				// elements keep a null key.
				m_iconName =
						(String)element.getAttributes().getAttribute("ELEMENT_TYPE");
			}
		}
		catch( Exception e )
		{
		}
	}

	public Icon getNodeIcon(boolean expanded, boolean leaf, boolean selected,
			boolean hasFocus)
	{
		Icon icon = null;
		// Only the "folder" key uses the look-and-feel open or closed icon; every other key, null
		// included, goes to ResourceManager.
		if( "folder".equals(m_iconName) )
		{
			icon = UIManager.getIcon((expanded
					? "Tree.openIcon" : "Tree.closedIcon"));
		}
		else
		{
		    icon = ResourceManager.getTypeIcon( m_iconName );
		}
		return icon;
	}

	public List getCurrentChildren()
	{
		// make sure the children are allocated and get them
		getChildCount();
		return getchildren();
	}

	protected List computeChildren()
	{
		List childList = new ArrayList();
		try
		{
			IFolder folder = (IFolder)getUserObject();
			String[] children = folder.list();
			for (int ii = 0; ii < children.length; ii++)
			{
				IViewElement e = folder.getViewElement(children[ii]);
				childList.add(new ViewElementTreeNode(e));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Clearing on failure means a partly built list is never returned, so the node shows
			// no children rather than some.
			childList.clear();
		}
		return childList;
	}

	protected boolean hasChildren()
	{
		boolean hasChildren = false;
		if( getAllowsChildren() )
		{
			String[] names = ((IFolder)getUserObject()).list();
			if( (names != null) && (names.length > 0) )
			{
				hasChildren = true;
			}
		}
		return hasChildren;
	}

	/**
	 * If the children have not been allocated yet, the IFolder is asked
	 * whether there are actually children.
	 */
	public boolean isLeaf()
	{
		if( children != null )
		{
			return super.isLeaf();
		}
		else
		{
			if( !getAllowsChildren() )
			{
				return true;
			}
			else
			{
				return !hasChildren();
			}
		}
	}

	/**
	 * Returns the first child with the specified name.
	 */
	public TreeNode getChild(String name)
	{
		TreeNode match = null;
		boolean found = false;
		// Matching uses toString, so a child named "_MFRoot1" is found by "Domain", not its real
		// name; with duplicate names the first wins.
		for (int ii = 0; ((ii < getChildCount()) && !found); ii++)
		{
			TreeNode node = getChildAt(ii);
			if (name.equals(node.toString()))
			{
				match = node;
				found = true;
			}
		}
		return match;
	}

	public String toString()
	{
		String name = null;
		try
		{
			name = ((IViewElement)getUserObject()).getName();
			if (name.startsWith("_MF"))
			{
				name = "Domain";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A null user object or name also lands here and shows "<unknown>".
			name = "<unknown>";
		}
		return name;
	}

}
