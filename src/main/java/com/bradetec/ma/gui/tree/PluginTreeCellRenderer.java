/*
 * Renders plugin tree nodes with per-kind styling: runtime plugins that report a state get their
 * icon drawn over a fill of the state's color, template config plugins use a bold italic font, and
 * all other nodes use a plain font. getTreeCellRendererComponent records the node's state in
 * fields that paintComponent reads later, so painting reflects whichever node was configured last.
 * Fonts are derived once from the tree's font and reused for every later cell.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.util.StateHelper;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.mf.common.runtime.IState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;

import modelobjects.util.swing.DynamicTreeCellRenderer;
import modelobjects.util.swing.DynamicTreeNode;

public class PluginTreeCellRenderer extends DynamicTreeCellRenderer {
    
    /** This renderer currently displays state only for runtime instances */
    protected boolean m_hasState = false;
    
    /** state of last rendered node */
    protected IState m_state = null;
    
    /** Plain font */
    protected Font plainFont;
    
    /** Bold italic font */
    protected Font italicFont;
    
    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------
    
    public PluginTreeCellRenderer() {
        super();
        // Adds one pixel of space above each cell.
        setBorder( BorderFactory.createEmptyBorder( 1, 0, 0, 0 ) );
    }

    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean selected,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {

        Component comp = super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
        // Fonts are derived lazily from the first tree rendered and cached, so a later change to
        // the tree's font is not picked up.
        if( plainFont == null ) 
        {
            plainFont = tree.getFont().deriveFont( Font.PLAIN );
        }
        if( italicFont == null ) 
        {
            italicFont = tree.getFont().deriveFont( Font.BOLD | Font.ITALIC );
        }
        
         // reset so no state is carried over from the previously rendered node
       m_hasState = false;
      // Reset for each cell so a stateless node never paints with the previous node's state.
      m_state = null;
        
        DynamicTreeNode node = (DynamicTreeNode)value;
        if( node instanceof IRuntimePlugin) 
        {
            // The state is fetched only when the plugin reports it has one.
            m_hasState = ((IRuntimePlugin)node).hasState();
            if( m_hasState ) 
            {
                m_state = ((IRuntimePlugin)node).getState();
            }
            // Runtime plugins always use the plain font, including templates.
            comp.setFont(plainFont);
        }
        else if( node instanceof IConfigPlugin) 
        {
            // if node is a config plug-in and is a template,   
            if( ((IConfigPlugin)node).isTemplate() ) 
            {
                // set font to bold italic
                comp.setFont(italicFont);
            }
            else 
            {
                // Non-template config plugins get the plain font.
                comp.setFont(plainFont);
            }
        }
        else 
        {
            // Any other node gets the plain font.
            comp.setFont(plainFont);
        }
        return comp;
    }
    
    /**
     * Override paintComponent to draw in state.
     */
    public void paintComponent(Graphics g) {
        
        if( m_hasState ) 
        {
            Icon icon = getIcon();
            
            // Only an ImageIcon exposes an Image that can be redrawn; other icon types paint
            // unchanged.
            if( icon != null && icon instanceof ImageIcon)
            {
                ImageIcon imageIcon = (ImageIcon)icon;
                Image iconImage = imageIcon.getImage();
                

                // Blue is the fallback when a plugin reports a state but getState returned null.
                Color fcolor = java.awt.Color.blue;
                  if( m_state != null ) 
                  {
                      fcolor = StateHelper.componentStateToColor(m_state);
                  }
                // Off-screen ARGB image the same size as the icon.
                BufferedImage b = new BufferedImage( imageIcon.getIconWidth(), 
                                                     imageIcon.getIconHeight(),
                                                     BufferedImage.TYPE_INT_ARGB );
              
                Graphics gb = b.createGraphics();
                
                // paint with off-screen graphics
                    Color savedColor = gb.getColor();
                    gb.setColor( fcolor );
                    // Fills the whole image with the state color first, so the icon drawn on top
                    // shows that color through its transparent pixels.
                    gb.fillRect( 0, 0, b.getWidth(), b.getHeight() );
                    gb.setColor( savedColor );
                gb.drawImage( iconImage, 0, 0, b.getWidth(), b.getHeight(), this);
                gb.dispose();
                // replace cellIcon with new buffered image
                setIcon( new ImageIcon(b ) );
            }           
        }
        // Paints the label with the state-colored icon just set.
        super.paintComponent(g);
    }
}
