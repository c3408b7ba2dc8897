/*
 * Replaces how the tree delegate measures node sizes when the tree's renderer is a
 * PluginTreeCellRenderer. createNodeDimensions gives the layout cache a NodeSizeHandler, which
 * reads the delegate's protected state: editing row, current renderer, tree, model, renderer pane
 * and indent values. For plugin renderers, the handler renders each node with a separate
 * PluginTreeCellRenderer held in copy and takes that component's preferred size. In every other
 * case it falls back to the inherited measurement.
 */
package com.bradetec.ma.gui.plaf;

import com.bradetec.ma.gui.tree.PluginTreeCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.AbstractLayoutCache;

public class FixedBasicTreeUI extends BasicTreeUI
{
    public static ComponentUI createUI(final JComponent c)
    {
        return new FixedBasicTreeUI();
    }
    
    /**
     * Created lazily on first measurement and then reused for every later row this delegate
     * measures.
     */
    private PluginTreeCellRenderer copy = null;
    
    @Override
    protected AbstractLayoutCache.NodeDimensions createNodeDimensions()
    {
        return new NodeSizeHandler(this);
    }

    static class NodeSizeHandler extends BasicTreeUI.NodeDimensionsHandler
    {
        private final FixedBasicTreeUI ui;

        NodeSizeHandler(final FixedBasicTreeUI ui)
        {
            // A qualified superclass constructor call is required because NodeDimensionsHandler is
            // an inner class of BasicTreeUI and needs an enclosing delegate instance.
            ui.super();
            this.ui = ui;
        }
        
        public Rectangle getNodeDimensions(final Object value, final int row, final int depth, final boolean expanded, final Rectangle size)
        {
            Rectangle bounds = null;

            // The row currently being edited is measured by the inherited code, so it is sized by
            // the editor.
            if (this.ui.editingComponent != null && this.ui.editingRow == row)
            {
                return super.getNodeDimensions(value, row, depth, expanded, size);
            }

            if (this.ui.currentCellRenderer != null)
            {
                if (!(this.ui.currentCellRenderer instanceof PluginTreeCellRenderer))
                    return super.getNodeDimensions(value, row, depth, expanded, size);

                if (ui.copy == null)
                    ui.copy = new PluginTreeCellRenderer();
                
                final Object aValue = value;

                // The node is rendered unfocused, with selection taken from the tree and leaf
                // status taken from the model.
                final Component rendererComponent = this.ui.copy.getTreeCellRendererComponent(this.ui.tree, aValue, this.ui.tree
                        .isRowSelected(row), expanded, this.ui.treeModel.isLeaf(aValue), row, false);

                // Adding the component to rendererPane gives it a parent, so validate can lay it
                // out before its preferred size is read.
                if (this.ui.tree != null)
                {
                    this.ui.rendererPane.add(rendererComponent);
                    rendererComponent.validate();
                }

                final Dimension prefSize = rendererComponent.getPreferredSize();

                // When the caller supplies a rectangle it is reused and its y is left unchanged;
                // otherwise a new rectangle with y 0 is built.
                if (size != null)
                {
                    bounds = size;
                    bounds.x = getRowX(row, depth);
                    bounds.width = prefSize.width;
                    bounds.height = prefSize.height;
                }
                else
                {
                    bounds = new Rectangle(getRowX(row, depth), 0, prefSize.width, prefSize.height);
                }

                return bounds;
            }

            return super.getNodeDimensions(value, row, depth, expanded, size);
        }

        protected int getRowX(final int row, final int depth)
        {
            // Indents by whole child-indent steps: for example, totalChildIndent 20, depth 2 and
            // depthOffset 0 give x = 20 * 2 = 40.
            return this.ui.totalChildIndent * (depth + this.ui.depthOffset);
        }
    }
}
