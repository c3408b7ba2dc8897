package com.bradetec.mf.runtime.util;

import java.util.Enumeration;

/**
 * Grouping node that can hold children.
 */
public abstract class AbstractParentNode extends AbstractNode
{
    protected AbstractParentNode( Object p_userObject, final String label )
    {
        // true means this node may hold children.
        super( p_userObject, true, label );
    }

    /**
     * Searches for a child AbstractNode with the provided String.
     *
     * @param   p_String Label of desired child.
     * @return  The corresponding child or null if not found.
     */
    public AbstractNode getChild( final String p_String )
    {
        final int cCount = super.getChildCount();

        for( int i = 0; i < cCount; i++ )
        {
            final AbstractNode node = (AbstractNode)super.getChildAt( i );

            if( node.toString().equals( p_String ) )
            {
                return node;
            }
        }
        
        return null;
    }

    /**
     * Cascades to all descendants, because child parent nodes cascade in turn, and then sets this
     * node's own flag.
     */
    public void setEnabled( boolean p_bEnabled )
    {
        final Enumeration children = super.children();
        
        while( children.hasMoreElements() )
        {
           ((AbstractNode)(children.nextElement())).setEnabled( p_bEnabled );
        }
        
        super.setEnabled( p_bEnabled );
    }

    /**
     * True if any descendant at any depth is enabled. This node's own flag is not checked, and a
     * node with no children returns false.
     */
    public boolean isAncestorEnabled()
    {
        return isAncestorEnabled( this );
    }
    
    private boolean isAncestorEnabled( AbstractParentNode branchRoot )
    {
        Enumeration children = branchRoot.children();
        
        while( children.hasMoreElements() )
        {
            AbstractNode child = (AbstractNode)children.nextElement();
            
            // if the child node is enabled, return true
            // else if the child node is a parent node, use recursion to check descendents
            if( child.isEnabled() || ((child instanceof AbstractParentNode) && 
                                      isAncestorEnabled( (AbstractParentNode)child )) )
            {
                return true;
            }
        }
        
        return false;
    }
}
