package com.bradetec.ma.gui.tree;

import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.jmx.client.DirectoryServiceProxy;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model with a null root that registers itself for directory element change callbacks.
 */
public class DSElementTreeModel extends DefaultTreeModel implements IElementChangeHandler
{
    public DSElementTreeModel(DirectoryServiceProxy p)
    {
        super(null); // null root node
        // Each instance registers its own handler, so every getPanel call adds another one.
        p.registerElementChangeHandler(this);
    }
    
    public static final JPanel getPanel(DirectoryServiceProxy p)
    {
        JPanel panel = new JPanel(new BorderLayout());
        
        JTree tree = new JTree(new DSElementTreeModel(p));
        
        panel.add(new JScrollPane(tree));
        
        return panel;
    }

    /**
     * Element changes are received here but not applied to the tree.
     */
    public void handleElementChange(IElementChange change)
    {
    }
    
    public static void main(String [] args)
    {

    }


} // end, DSElementTreeModel
