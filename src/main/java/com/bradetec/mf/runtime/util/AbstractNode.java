/*
 * Swing tree node with a display name, an enabled flag and a description. setParentEnabled walks
 * upward so that each ancestor's flag ends up true only when all of its children are enabled.
 */
package com.bradetec.mf.runtime.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractNode extends DefaultMutableTreeNode
{
    private String  m_name;
    
    boolean      m_isEnabled = false;

    protected AbstractNode( Object p_userObject, final boolean isLeaf, final String name )
    {
        super( p_userObject, isLeaf );
        m_name = name;
    }

    public String toString()
    {
        return m_name;
    }
    
    public boolean isEnabled()
    {
        return m_isEnabled;
    }

    public void setEnabled( boolean p_bEnabled )
    {
        m_isEnabled = p_bEnabled;
    }
    
    /**
     * Recomputes the parent's flag from all of its children, then repeats from the parent and
     * stops where the parent is null. For example, one disabled child among three makes the parent
     * disabled.
     */
    public void setParentEnabled()
    {
        if( parent == null )
        {
            return;
        }
        
        Enumeration childNodes = parent.children();
        
        while( childNodes.hasMoreElements() )
        {
            if( !((AbstractNode)(childNodes.nextElement())).isEnabled() )
            {
                // found a disabled child node
                ((AbstractNode)parent).m_isEnabled = false;
                ((AbstractNode)parent).setParentEnabled();
                return;
            }

        }
        // all child nodes are enabled
        ((AbstractNode)parent).m_isEnabled = true;
        ((AbstractNode)parent).setParentEnabled();
    }

    public abstract String getDescription();
}
