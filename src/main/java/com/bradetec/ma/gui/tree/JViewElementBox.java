/*
 * Displays a combo-box-like picker: a label showing the chosen element's text and icon, plus an
 * arrow button. Pressing the label or clicking the button toggles a popup scroll pane that holds a
 * single-selection JTree. Selecting a leaf builds a slash-separated path from the tree path,
 * stores it as the current path, updates the label and closes the popup. The box listens to the
 * inner tree for selection and focus, so it and the pane share state through the owner reference.
 * The popup also closes when focus leaves to anything but the tree, when the box is disabled, and
 * when the JDialog found by setModel moves or resizes.
 */
package com.bradetec.ma.gui.tree;

import com.bradetec.ma.gui.util.ArrowIcon;
import com.bradetec.ma.gui.util.Helper;

import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;

public class JViewElementBox extends JComponent implements ActionListener, FocusListener, TreeSelectionListener, MouseListener
{

    /**
     * Scroll pane that is never added to a container but shown through a javax.swing.Popup, so
     * "visible" here means a Popup currently exists. A Popup cannot be moved or resized, so each
     * change of location or size while shown hides the old one and builds a new one at the stored
     * desired location.
     */
    static class JPopupScrollPane extends javax.swing.JScrollPane
    {
        // Popup to manage showing and hiding a Component
        transient javax.swing.Popup popup;

        // Component to position the popup relative to
        transient java.awt.Component invoker;

        // Parent frame
        transient java.awt.Frame frame;
        
        /** desired location x value for upcoming Popup */
        private int desiredLocationX;
        
        /** desired location y value for upcoming Popup */
        private int desiredLocationY;
        
        /**
         * Created once in the constructor and never replaced; the owner's listeners stay attached
         * to this tree's selection model for the pane's whole life.
         */
        private JTree tree;
        
        /**
         * Supplies the popup width and receives the tree's selection and focus events.
         */
        private final JViewElementBox owner;
                
        public JTree getTree()
        {
            return tree;
        }
        
        public JPopupScrollPane( JViewElementBox owner )
        {
            super();
            
            this.owner = owner;
            
            this.tree = new JTree();
            tree.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );
            // Routes every selection change into the owner's valueChanged, which commits leaf
            // selections.
            tree.getSelectionModel().addTreeSelectionListener( owner );
            tree.setCellRenderer( new modelobjects.util.swing.DynamicTreeCellRenderer() );
            // When the tree loses focus to anything other than itself, the owner's focusLost hides
            // the popup.
            tree.addFocusListener( owner );
            
            setViewportView( tree );
        }

        /**
         * Sets the Popup size based on the preferred size of the child component
         * if the preferred size is different from current size the Popup is hidden and shown again
         */
        public void pack()
        {
            if( popup != null )
            {
                java.awt.Dimension d = getPreferredSize();
                // Rebuilds only on a real size mismatch, for example preferred 200x120 against a
                // current 180x120 after the owner widened.
                if( d == null || d.width != getWidth() || d.height != getHeight() )
                {
                    popup = getPopup();
                }
            }
        }
        
        public java.awt.Dimension getPreferredSize()
        {
            java.awt.Dimension d = super.getPreferredSize();
            
            // Width always follows the owner's current width so the popup lines up under the box;
            // only the height comes from the tree's content.
            return new java.awt.Dimension( owner.getWidth(), d.height );
        }

        private javax.swing.Popup getPopup()
        {
            // hide the popup in case it was already shown
            // this will remove the popup from public view
            if( popup != null )
            {
                popup.hide();
            }

            // now get the shared PopupFactory
            javax.swing.PopupFactory popupFactory = javax.swing.PopupFactory.getSharedInstance();

            // The adjust hook currently returns false, so the stored location is used as is.
            java.awt.Point p = new java.awt.Point( desiredLocationX, desiredLocationY );
            
            // try to fit everything on the screen
            if( adjustPopuLocationToFitScreen( p ) )
            {
                desiredLocationX = p.x;
                desiredLocationY = p.y;
            }
            // get the popup with the shared factory
            javax.swing.Popup newPopup = popupFactory.getPopup( getInvoker(), this, desiredLocationX, desiredLocationY );

            // make the popup show itself
            newPopup.show();

            // all done, return the new popup
            return newPopup;
            
        }

        /* 
         * Hook for moving the popup location so that it fits on the screen.
         * Currently leaves the location unchanged.
         */
        boolean adjustPopuLocationToFitScreen( java.awt.Point location )
        {
            return false;
        }

        /**
         * Sets Popup size and determines visible scrollbars based on this size.
         * @param newSize Dimension specifying the preferred size of this child component
         */
        public void setPopupSize( java.awt.Dimension newSize )
        {
            // Because getPreferredSize forces the owner's width, only a height change can trigger
            // a rebuild; setPopupSize(50, 100) with an owner 200 wide yields 200x100.
            java.awt.Dimension oldSize = getPreferredSize();
            setPreferredSize( newSize );

            // if the preferred size really changed
            // hide and show the Popup
            if( popup != null )
            {
                if( !oldSize.equals( getPreferredSize() ) )
                {
                    popup = getPopup();
                }
            }
        }

        /**
         * Set Popup size and determines visible scrollbars based on this size.
         * @param width preferred width of the child component
         * @param height preferred height of the child component
         */
        public void setPopupSize( int width, int height )
        {
            setPopupSize( new java.awt.Dimension( width, height ) );
        }

        /**
         * Display the Popup
         * @param invoker the Component realtive to which the popup should be displayed
         * @param x x position
         * @param y y position
         */
        public void show( java.awt.Component invoker, int x, int y )
        {
            setInvoker( invoker );
            // Finds the enclosing Frame, loading the Frame class once into the shared static
            // field.
            java.awt.Frame newFrame = (java.awt.Frame) javax.swing.SwingUtilities.getAncestorOfClass( ( frameClass == null ) ? ( frameClass = classForName( "java.awt.Frame" ) ) : frameClass, invoker );
            // A new frame forces the current popup down so the setVisible(true) below builds one
            // under the new frame.
            if( newFrame != frame && newFrame != null )
            {
                // Our frame has changed. If we have a Popup remove it
                // so that the proper Popup gets created.
                frame = newFrame;
                if( popup != null )
                {
                    setVisible( false );
                }
            }

            if( invoker != null )
            {
                // The x and y arguments are relative to the invoker and become screen coordinates
                // here; getLocationOnScreen needs the invoker to be showing on screen.
                java.awt.Point point = invoker.getLocationOnScreen();
                setLocation( point.x + x, point.y + y );
            }
            else
            {
                setLocation( x, y );
            }
            // If the popup was already up and the frame unchanged, this returns early, but
            // setLocation above has already rebuilt it when the position moved.
            setVisible( true );
        }

        /*
         * Stores the desired screen location of the popup.
         */
        public void setLocation( int x, int y )
        {
            // Overrides Component.setLocation: it does not move the pane, it only records the
            // screen position used by the next getPopup.
            int oldX = desiredLocationX;
            int oldY = desiredLocationY;
            this.desiredLocationX = x;
            this.desiredLocationY = y;
            // if the location changed
            // hide and show Popup
            if( popup != null )
            {
                if( ( x != oldX ) || ( y != oldY ) )
                {
                    popup = getPopup();
                }
            }
        }

        public java.awt.Component getInvoker()
        {
            return invoker;
        }

        public void setInvoker( java.awt.Component invoker )
        {
            java.awt.Component oldInvoker = this.invoker;
            this.invoker = invoker;
            // Reinstalls the UI only when the invoker actually changes, so the look and feel is
            // set up afresh for the new invoker.
            if( oldInvoker != this.invoker && ui != null )
            {
                ui.uninstallUI( this );
                ui.installUI( this );
            }
            invalidate();
        }

        /**
         * If visible is true it displays the Popup
         */
        public void setVisible( boolean visible )
        {
            // The early return keeps a second Popup from being created over one that is already
            // shown.
            if( visible == isVisible() )
            {
                return;
            }
            if( visible )
            {
                popup = getPopup();
            }
            else
            {
                if( popup != null )
                {
                    popup.hide();
                    popup = null;
                }
            }
        }

        /**
         * Reports whether a Popup exists instead of the component's own visibility flag.
         */
        public boolean isVisible()
        {
            return popup != null;
        }

    }

    /**
     * Shows the selected element; is given a text-field border and tree background so it looks
     * like an input field.
     */
    JLabel              m_label;
    JButton             m_button;
    JPopupScrollPane    m_sp;

    /**
     * Last path passed to setPath, returned by getPath, and kept even when the model cannot
     * resolve it.
     */
    String              m_selected;

    /**
     * Listener and dialog kept together so a later setModel can detach the listener from the old
     * dialog.
     */
    java.awt.event.ComponentListener m_dialogListener;
    javax.swing.JDialog              m_dialog;
    
    /**
     * Class objects loaded lazily on first use and shared by all instances.
     */
    static Class jDialogClass;
    static Class frameClass;

    public JViewElementBox()
    {

        // The label sits in column 0 with weightx 1 and fill BOTH, so it takes all extra width;
        // the button sits in column 1 at its preferred size.
        setLayout( new java.awt.GridBagLayout() );

        java.awt.GridBagConstraints gc = new java.awt.GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.insets = new java.awt.Insets( 1, 1, 1, 1 );
        gc.anchor = java.awt.GridBagConstraints.WEST;

        m_label  = new JLabel("");
        m_button = new JButton( ArrowIcon.ARROW_SOUTH );
        
        m_sp     = new JPopupScrollPane( this );

        m_label.setBorder( javax.swing.UIManager.getBorder( "TextField.border" ) );
        m_label.setOpaque( true );
        m_label.setBackground(  javax.swing.UIManager.getColor( "Tree.textBackground" ) );
        
        m_button.setMargin( new java.awt.Insets( 1, 1, 1, 1 ) );
        m_button.addActionListener( this );
        
        m_button.addFocusListener( this );
        m_label.addFocusListener( this );
        
        // Lets a mouse press on the label open the popup just like the button.
        m_label.addMouseListener( this );

        gc.weightx = 1.0;
        gc.fill = java.awt.GridBagConstraints.BOTH;
        add( m_label, gc );
        
        gc.gridx = 1;
        gc.weightx = 0.0;
        gc.fill = java.awt.GridBagConstraints.WEST;
        gc.anchor = java.awt.GridBagConstraints.EAST; 
        add( m_button, gc );
    }

    /**
     * Listeners go straight to the inner tree, so they also hear non-leaf selections that do not
     * change the stored path.
     */
    public void addTreeSelectionListener( javax.swing.event.TreeSelectionListener l )
    {
        m_sp.getTree().getSelectionModel().addTreeSelectionListener( l );
    }
    
    public void removeTreeSelectionListener( javax.swing.event.TreeSelectionListener l )
    {
        m_sp.getTree().getSelectionModel().removeTreeSelectionListener( l );
    }
    
    public boolean isEnabled()
    {
        return super.isEnabled();
    }
    
    public void setEnabled(boolean enabled)
    {
        super.setEnabled( enabled );
        
        m_label.setEnabled( enabled );
        m_button.setEnabled( enabled );
        
        // always remove mouse listener even if enabled is not set to false
        // added again only if not disabled
        m_label.removeMouseListener( this );
        
        // The removal just before this makes the re-add idempotent; a doubled listener would run
        // mousePressed twice per press, opening and at once closing the popup.
        if( isEnabled() )
        {
            m_label.addMouseListener( this );
        }
        
        // Disabling the box closes an open popup.
        if( m_sp.isVisible() && !enabled )
        {
            m_sp.setVisible( false );
        }
    }
    
    public ViewElementFilteredTreeModel getModel()
    {
        // Throws ClassCastException if the tree still holds a model of another type, such as the
        // one a new JTree starts with.
        return (ViewElementFilteredTreeModel) m_sp.getTree().getModel();
    }
    
    public void setModel( ViewElementFilteredTreeModel model )
    {
         m_sp.getTree().setModel( model );      
         
         try
         {
             // Looks up the enclosing JDialog, loading its class once into the shared static
             // field.
             final javax.swing.JDialog jdialog = (javax.swing.JDialog) javax.swing.SwingUtilities.getAncestorOfClass( ( jDialogClass == null ) ? ( jDialogClass = classForName( "javax.swing.JDialog" ) ) : jDialogClass, this );
             // Detaches from the dialog of an earlier setModel call so that dialog no longer
             // closes this popup.
             if( m_dialog != null )
             {
                 m_dialog.removeComponentListener( m_dialogListener );
             }
             // The popup sits at fixed screen coordinates and would not follow the dialog, so any
             // move or resize closes it.
             m_dialogListener = new java.awt.event.ComponentAdapter() {
                 
                 public void componentMoved(ComponentEvent e)
                 {
                     if( m_sp.isVisible() )
                     {
                         m_sp.setVisible( false );
                     }
                 }
                 
                 public void componentResized(ComponentEvent e)
                 {
                     // Resizing is handled exactly like a move; the event argument is not used.
                     componentMoved( null );
                 }
                 
             };
             jdialog.addComponentListener( m_dialogListener );
             m_dialog = jdialog;
         }
         catch( Exception e )
         {
             // Any failure here is printed and swallowed; the tree model has already been replaced
             // by then.
             e.printStackTrace();
         }

    }
    
    public void setPath( String path )
    {
        try
        {
            ViewElementFilteredTreeModel model = (ViewElementFilteredTreeModel) m_sp.getTree().getModel();
            // The model maps the view path to a TreePath; a null result leaves the label showing
            // its previous text and icon.
            javax.swing.tree.TreePath tp = model.viewPathToTreePath( path );
            if( tp != null )
            {
                ViewElementTreeNode tn    = (ViewElementTreeNode) tp.getLastPathComponent();
                m_label.setText( tn.getNodeString( false, true, true, true ) );
                m_label.setIcon( tn.getNodeIcon( false, true, true, true ) );
                
                // Expands the path so the chosen node can be seen when the popup opens.
                if( !m_sp.getTree().isVisible( tp ) )
                {
                    m_sp.getTree().expandPath( tp );
                }
            }
            // Stored even when the path did not resolve, so getPath returns exactly what was last
            // set.
            m_selected = path;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
    
    public String getPath()
    {
        return m_selected;
    }
    
    public String convertTreeToViewPath( javax.swing.tree.TreePath tp )
    {
        StringBuffer path = new StringBuffer();
        
        // Starts at index 1 to skip the root; nodes root, "A", "B" give "/A/B", using each node's
        // toString.
        for( int i = 1; i < tp.getPathCount(); ++i )
        {            
            path.append( '/' ).append( tp.getPathComponent( i ).toString() );
        }
        
        return path.toString();
    }
    
    public javax.swing.tree.TreePath convertViewToTreePath( String path )
    {
        return null;
    }
    
    public void mouseClicked( MouseEvent e )
    {
    }

    public void mouseEntered( MouseEvent e )
    {
    }

    public void mouseExited( MouseEvent e )
    {
    }

    public void mousePressed( MouseEvent e )
    {
        // A press on the label behaves like a click on the arrow button.
        actionPerformed( null );
    }

    public void mouseReleased( MouseEvent e )
    {
    }

    public void actionPerformed( java.awt.event.ActionEvent e )
    {
        // Origin from Helper for placing the pane relative to this box.
        java.awt.Point p = Helper.getPopupMenuOrigin( this, m_sp );
        if( m_sp.isVisible() )
        {
            m_sp.setVisible( false );
        }
        else
        {
            // Coordinates are relative to this box, which becomes the popup's invoker.
            m_sp.show( this, p.x, p.y );
            // Moving focus into the tree means a later focus loss from the tree closes the popup
            // through focusLost.
            m_sp.getTree().grabFocus();
        }      
    }

    public void focusGained( java.awt.event.FocusEvent e )
    {
    }

    public void focusLost( java.awt.event.FocusEvent e )
    {
        // Shared by label, button and tree; focus moving into the tree keeps the popup open.
        // Clicking the button opens it and grabs tree focus, and the button's focus loss then
        // returns here.
        if( e.getOppositeComponent() == m_sp.getTree() )
        {
            return;
        }
        
        if( m_sp.isVisible() )
        {
            m_sp.setVisible( false );
        }        
    }

    public void valueChanged( javax.swing.event.TreeSelectionEvent e )
    {
        javax.swing.tree.TreePath tp = e.getNewLeadSelectionPath();
        // Null when the selection has been cleared; nothing to commit.
        if( tp == null )
        {
            return;
        }

        ViewElementTreeNode tn = (ViewElementTreeNode) tp.getLastPathComponent();
        
        // Only a leaf commits; selecting an inner node leaves the popup open so the user can go on
        // browsing.
        if( tn.isLeaf() )
        {
            // Converts the tree path to a view path, then back through setPath, which refreshes
            // the label and stores the path.
            setPath( convertTreeToViewPath( tp ) );
            m_sp.setVisible( false );
        }
        
    }
    
    static Class classForName( String classname )
    {
        try
        {
            // A missing class is rethrown as NoClassDefFoundError, so callers need no
            // checked-exception handling.
            return Class.forName( classname );
        }
        catch (ClassNotFoundException e) 
        {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
