/*
 * Wraps a directory IElement in a tree node that never computes children of its own.
 * computeChildren gives an empty list and hasChildren gives false, so the node reports itself a
 * leaf until a children list exists. It can also find a child by the child's displayed name.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.mf.common.config.IElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

import modelobjects.util.swing.DynamicTreeNode;

/** a tree node that is backed by IElement */
public class DSElementTreeNode extends DynamicTreeNode
{
    public DSElementTreeNode(IElement element)
    {
        super(element, false);
    }
    
    public List getCurrentChildren()
    {
        // getChildCount is called only for its effect before the children list is read, and its
        // count is discarded.
        getChildCount();
        return getchildren();
    }

    protected List computeChildren() { return new ArrayList(); }

    protected boolean hasChildren()  { return false; }
    
    /**
     * Once a children list exists the base rule decides; before that, hasChildren is false here,
     * so the node is always a leaf.
     */
    public boolean isLeaf()
    {
        if (children != null)
            return super.isLeaf();
        
        if (!getAllowsChildren())
            return true;
            
        return !hasChildren();
    }
    
    /** @return the child of the specified name or null */
    public TreeNode getChild(String childName)
    {
        // Linear search comparing childName with each child's toString, so childName must not be
        // null. Children of this class return null from toString and never match.
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++)
        {
            TreeNode child = getChildAt(childIndex);
            if (childName.equals(child.toString()))
                return child;
        }
        
        return null;
    }
    
    /** @overiddes */
    public String toString() { return null; }
    
} // end, DSElementTreeNode
