package com.bradetec.ma.gui.tree;

import com.bradetec.mf.common.config.ConfigException;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.common.config.IIdentity;
import com.bradetec.mf.jmx.client.DirectoryServiceProxy;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree model of the directory's folders and elements, rooted at "/", that registers itself for
 * directory element change callbacks.
 */
public class DSElementTreeModel extends DefaultTreeModel implements IElementChangeHandler
{
    private DirectoryServiceProxy m_proxy;

    public DSElementTreeModel(DirectoryServiceProxy p) throws ConfigException
    {
        super(null); // the root is read from the directory below
        m_proxy = p;
        setRoot(createNode("/"));
        // Each instance registers its own handler, so every getPanel call adds another one until
        // its tree is hidden.
        p.registerElementChangeHandler(this);
    }
    
    /**
     * A node for the folder, holding its sub-folders and then its elements as leaves.
     */
    private DefaultMutableTreeNode createNode(String dir) throws ConfigException
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(lastPart(dir));
        IIdentity[] folders = m_proxy.listDirectories(dir);
        for (int i = 0; i < folders.length; i++)
        {
            node.add(createNode(folders[i].getName()));
        }
        IIdentity[] elements = m_proxy.listElements(dir);
        for (int i = 0; i < elements.length; i++)
        {
            node.add(new DefaultMutableTreeNode(lastPart(elements[i].getName()), false));
        }
        return node;
    }

    private static String lastPart(String name)
    {
        return name.equals("/") ? name : name.substring(name.lastIndexOf('/') + 1);
    }

    public static final JPanel getPanel(DirectoryServiceProxy p) throws ConfigException
    {
        JPanel panel = new JPanel(new BorderLayout());
        
        final DSElementTreeModel model = new DSElementTreeModel(p);
        final JTree tree = new JTree(model);
        // The model listens to the directory only while the tree is displayable. Shown again, it
        // registers anew and reads the tree again.
        tree.addHierarchyListener(new HierarchyListener()
        {
            private boolean m_released;

            public void hierarchyChanged(HierarchyEvent e)
            {
                if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0)
                {
                    return;
                }
                if (!tree.isDisplayable())
                {
                    p.unregisterElementChangeHandler(model);
                    m_released = true;
                }
                else if (m_released)
                {
                    p.registerElementChangeHandler(model);
                    model.handleElementChange(null);
                    m_released = false;
                }
            }
        });
        
        panel.add(new JScrollPane(tree));
        
        return panel;
    }

    /**
     * Each element change builds the tree again from the directory.
     */
    public void handleElementChange(IElementChange change)
    {
        try
        {
            final DefaultMutableTreeNode root = createNode("/");
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setRoot(root);
                }
            });
        }
        catch (ConfigException e)
        {
            e.printStackTrace();
        }
    }
    
    public static void main(String [] args)
    {

    }


} // end, DSElementTreeModel
