/*
 * Extends Swing's desktop pane so it sits inside a scroll pane's viewport, sizes itself to cover
 * its visible children, arranges internal frames by cascading or tiling, and keeps a Window menu
 * in step with the frames. Adding a child fires componentAdded, which registers listeners, records
 * the frame and adds an open item to the menu. Closing a frame runs InternalFramesWatcher, which
 * removes the frame's menu item and then the frame itself, firing componentRemoved. The menu holds
 * Tile, Cascade, a separator and at most ten frame items. Each frame's check-box item also goes
 * into m_fileList, and frames past ten are reached through an extra entry that opens a list
 * dialog. Cascading and tiling read the viewport size from the scroll pane found in addNotify, so
 * they expect the pane to have been placed inside one first.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.MgmtConsole;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DesktopManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A JDesktopPane that can cascade and tile its internal frames and keeps
 * a Window menu listing them.
 */
public class JMADesktopPane extends JDesktopPane implements ComponentListener, ContainerListener, Scrollable
{
    /** No layout */
    private static final int LAYOUT_NONE = 0;
    /** Cascaded layout */
    private static final int LAYOUT_CASCADE = 1;
    /** Tiled layout */
    private static final int LAYOUT_TILE = 2;

    /** X offset to be used with cascade */
    private static final int    DEFAULT_OFFSETX = 24;
    /** Y offset to be used with cascade */
    private static final int    DEFAULT_OFFSETY = 24;

    /**
     * Scroll pane whose viewport holds this desktop. It is set only by addNotify, when the desktop
     * is that viewport's direct view, and its viewport size is read by cascade, tileAll,
     * recomputeSize and componentResized.
     */
    JScrollPane                 m_scrollpane;

    /** Next X */
    private int                 nextX;
    /** Next Y */
    private int                 nextY;

    /** Current setting */
    private int                 currentLayoutSetting = LAYOUT_NONE;
    
    /** Inhibit recomputeSize */
    private boolean recomputeSizeInhibited = false;
    
    /** Internal frames */
    private ArrayList internalFrames;

    /** Menu used for Windows */
    private JMenu                   m_menuWindow;
    /**
     * Check-box items for frames added to the menu, in the order they were added, including those
     * also shown in the menu. The menu's remove override rebuilds the menu from this list, and
     * WindowFileListDialog uses it as its list data, so it can hold more entries than the menu
     * shows.
     */
    Vector                          m_fileList = new Vector();

    /**
     * Tile and Cascade stay disabled until a child is added, and are disabled again once no
     * internal frames remain.
     */
    private TileAction              m_tileAction;
    private CascadeAction           m_cascadeAction;

    /**
     * One shared listener, attached to each new internal frame by componentAdded; it keeps check
     * marks in step with activation and removes a closed frame.
     */
    private InternalFramesWatcher   internalFramesWatcher;

    /**
     * Cached JScrollPane class, filled lazily by addNotify through classForName.
     */
    static Class scrollPaneClass;

    public JMADesktopPane()
    {
        // Registering as our own container listener first means every child added later, including
        // through addCascaded, passes through componentAdded.
        addContainerListener(this);

        internalFrames = new ArrayList();

        Color backgroundColor = (Color)Toolkit.getDefaultToolkit().getDesktopProperty("win.mdi.backgroundColor"); 
        this.setBackground(backgroundColor);
        
        // The anonymous menu overrides add and remove to cap the visible frame items. Tile and
        // Cascade are added first, so an item count of 2 marks the first frame item and gets a
        // separator before it; frame items then fill counts 3 to 12, which allows ten of them.
        m_menuWindow = new JMenu("Window")
        {
            public JMenuItem add(final JMenuItem menuItem)
            {
                // JMenu.add(Action) builds a plain JMenuItem for the action and passes it here. A
                // frame entry therefore arrives carrying an OpenInternalFrameAction and is
                // rewrapped as a JBasicCheckBoxMenuItem whose user object is the frame.
                if(getItemCount() < 13)
                {
                    if(getItemCount() == 2) this.addSeparator();
                    if(menuItem.getAction() != null)
                    {
                        if(menuItem.getAction() instanceof OpenInternalFrameAction)
                        {
                            OpenInternalFrameAction a = (OpenInternalFrameAction)menuItem.getAction();
                        
                            JBasicCheckBoxMenuItem jcb = new JBasicCheckBoxMenuItem(a);
                            jcb.setUserObject(a.getInternalFrame());
                            m_fileList.add(jcb);

                            return super.add(jcb);                            
                        }
                        else return super.add(menuItem);
                    }
                    else return super.add(menuItem);
                }
                else // menu is full: the item is only kept in the window file list
                {
                    // From the eleventh frame item on, the wrapped item goes only into m_fileList.
                    // At count 13 a single WindowFileList entry is appended, making 14 components,
                    // so later overflow adds see 14 and return null without touching the menu.
                    OpenInternalFrameAction a = (OpenInternalFrameAction)menuItem.getAction();

                    JBasicCheckBoxMenuItem jcb = new JBasicCheckBoxMenuItem(a);
                    jcb.setUserObject(a.getInternalFrame());
                    m_fileList.add(jcb);
                    if(getItemCount() == 13)
                    {
                        return super.add(new JBasicMenuItem(new WindowFileListAction(JMADesktopPane.this)));
                    }
                    return null;
                }
            }

            // Removes the item from the menu if it is shown, and always from m_fileList. When the
            // list drops to ten entries or fewer than 14 menu components remain, everything after
            // Tile and Cascade is stripped and the menu is rebuilt by re-adding each list entry.
            // Example: with twelve frames the menu has 14 components; closing a shown frame leaves
            // 13, so the rebuild shows ten frames plus the overflow entry for the eleventh.
            public void remove(JMenuItem menuItem)
            {
                if(this.isMenuComponent(menuItem))
                    super.remove(menuItem);
                m_fileList.remove(menuItem);
                if(m_fileList.size() == 10 || this.getMenuComponents().length < 14)
                {
                    // Separators, check-box frame items and the entry whose action command key
                    // equals "JMADesktopPane.WindowFileList" are removed here, leaving the other
                    // items in place for the rebuild.
                    Component[] tmp = this.getMenuComponents();
                    for(int ii = 0; ii < tmp.length; ii++)
                    {
                        if(tmp[ii] instanceof javax.swing.JPopupMenu.Separator
                          || tmp[ii] instanceof JBasicCheckBoxMenuItem)
                        {
                            super.remove(tmp[ii]);
                        }
                        else
                        {
                            javax.swing.Action a = ((JMenuItem)tmp[ii]).getAction();
                            if(a != null)
                            {
                                String ack = (String)a.getValue(javax.swing.Action.ACTION_COMMAND_KEY);
                                if(ack != null && ack.equals("JMADesktopPane.WindowFileList"))
                                {
                                    super.remove(tmp[ii]);
                                }
                            }
                            
                        }
                    }
                    // The list is copied and cleared before re-adding because add appends each
                    // wrapped item to m_fileList again. Each pass creates a new check-box item
                    // from the old item's action.
                    Vector v = (Vector)m_fileList.clone();
                    m_fileList.removeAllElements();
                    for(int ii = 0; ii < v.size(); ii++)
                    {
                        this.add((JCheckBoxMenuItem)v.elementAt(ii));
                    }
                }
                else if(this.getItemCount() == 3)
                {
                    Component[] tmp = this.getMenuComponents();
                    for(int ii = (tmp.length - 1); ii >= 0; ii--)
                    {
                        if(tmp[ii] instanceof javax.swing.JPopupMenu.Separator)
                            super.remove(tmp[ii]);
                    }
                }
            }
        };

        m_tileAction = new TileAction(this);
        m_tileAction.setEnabled(false);
        m_menuWindow.add(new JBasicMenuItem(m_tileAction));
        m_cascadeAction = new CascadeAction(this);
        m_cascadeAction.setEnabled(false);
        m_menuWindow.add(new JBasicMenuItem(m_cascadeAction));

        internalFramesWatcher = new InternalFramesWatcher(this);

        setDoubleBuffered(true);

        maInitialize();

        this.setDesktopManager(new JMADesktopManager(this));
    }
    
    public void updateWindowMenuFileList()
    {
        
    }

    /**
     * Hook called from the constructor after the menu and actions exist, but before the desktop
     * manager is installed.
     */
    public void maInitialize()
    {
    }

    /**
     * Calls internalFrameClosed with a null event on every JMAInternalFrame among getAllFrames;
     * frames of other types are skipped.
     */
    public void maCleanup()
    {
        // notify internal windows that we are closing 
        JInternalFrame[] frames = this.getAllFrames();
        for(int i = 0; i < frames.length; i++)
            if(frames[i] instanceof JMAInternalFrame)
            {
                ((JMAInternalFrame) frames[i]).internalFrameClosed(null);
            }
    }

    /**
     * Returns the first frame in getAllFrames order whose title equals the argument, or null when
     * none matches.
     */
    public JInternalFrame getFrameWithTitle(String title)
    {
        JInternalFrame[] frames = this.getAllFrames();
        for(int i = 0; i < frames.length; i++)
        {
            if(frames[i].getTitle().equals(title))
                return frames[i];
        }
        return null;
    }

    public JMenu getInternalFramesMenu() 
    {
        return m_menuWindow;
    }

    /**
     * Sets the check state of the items bound to the given frame. The visible menu loop stops at
     * the first match, while m_fileList is scanned fully. Because shown items are also in that
     * list, the same item may be set twice, and frames past the ten shown ones are updated only
     * through the list, which the dialog's renderer reads.
     */
    public void setActive(boolean b, JInternalFrame jinternalframe)
    {
        for(int i = 0; i < m_menuWindow.getItemCount(); i++)
        {
            if(m_menuWindow.getItem(i) instanceof JBasicCheckBoxMenuItem)
            {
                JBasicCheckBoxMenuItem m = (JBasicCheckBoxMenuItem)m_menuWindow.getItem(i);
                JInternalFrame jif = (JInternalFrame)m.getUserObject();
                if(jif != null)
                {
                    if(jif == jinternalframe)
                    {
                        m.setSelected(b);
                        break;    
                    }
                }
            }
        }
        for(int i = 0; i < m_fileList.size(); i++)
        {
            if(m_fileList.get(i) instanceof JBasicCheckBoxMenuItem)
            {
                JBasicCheckBoxMenuItem m = (JBasicCheckBoxMenuItem)m_fileList.get(i);
                JInternalFrame jif = (JInternalFrame)m.getUserObject();
                if(jif != null)
                {
                    if(jif == jinternalframe)
                    {
                        m.setSelected(b);
                    }
                }
            }
        }
    }

    // Adds the component and cascades it when it is an internal frame.
    public void addCascaded(Component component)
    {
        // cascade continues from the nextX and nextY left by earlier calls, so successive frames
        // step down and to the right.
        super.add(component);
        if(component instanceof javax.swing.JInternalFrame)
        {
            cascade(component);
        }
        this.moveToFront(component);
    }

    /**
     * Restarts the cascade at the top left and walks children from the highest index down. In a
     * layered pane lower indexes are nearer the front, so the front-most frame is placed last, at
     * the largest offset. Visible frames are first taken out of maximised and iconified state,
     * since cascade only sets bounds; a veto skips cascading that frame.
     */
    public void cascadeAll()
    {
        Component[] a = this.getComponents();
        int i = a.length;

        nextX = 0; 
        nextY = 0;

        for(i--; i >= 0; i--)
        {
            Component component = a[i]; 
            if(component instanceof JInternalFrame && component.isVisible())
            {
                try
                {
                    if(((JInternalFrame)component).isMaximum()) ((JInternalFrame)component).setMaximum(false);
                    if(((JInternalFrame)component).isIcon()) ((JInternalFrame)component).setIcon(false);
                    cascade(component);
                }
                catch(PropertyVetoException e)
                {
                    e.printStackTrace();
                }
            }
        }
        this.setCurrentLayoutSetting(LAYOUT_CASCADE);
    }

    /**
     * Restores visible frames to normal state and counts them, then lays them out in columns. rows
     * is the integer square root of the count and columns the count divided by rows. The first
     * columns-extra columns hold rows frames each; every later column holds rows+1 frames at the
     * shorter height limitY/(rows+1).
     */
    public void tileAll()
    {
        DesktopManager desktopManager = this.getDesktopManager();

        // Without a desktop manager nothing is moved and the recorded layout setting is left
        // unchanged.
        if(desktopManager == null)
        {
            return;
        }

        // go to normal mode
        Component[] allFrames = this.getComponents();
        int     frameCount = 0;
        for(int ii = 0; ii < allFrames.length; ii++)
        {
            Component frame = allFrames[ii];     
            if(frame instanceof JInternalFrame && frame.isVisible())
            {
                // do from top to bottom
                try
                {
                    if(((JInternalFrame)frame).isMaximum()) ((JInternalFrame)frame).setMaximum(false);
                    if(((JInternalFrame)frame).isIcon()) ((JInternalFrame)frame).setIcon(false);
                }
                catch(PropertyVetoException e)
                {
                    e.printStackTrace();
                }
                frameCount++;
            }
        }

        // With no visible frames the setting is still recorded, and the later division by rows,
        // which would be zero, is never reached.
        if(frameCount == 0) // nothing more to do here
        {
            this.setCurrentLayoutSetting(LAYOUT_TILE);
            return;
        }
        
        // apply the compute to tile the available windows
        int rows        = (int)Math.sqrt(frameCount);
        int columns     = frameCount / rows;
        int extra       = frameCount - (columns * rows); 

        // assign sufficient space to tiled windows
        final Dimension viewport = m_scrollpane.getViewport().getSize();
        final int limitX = viewport.width;
        final int limitY = viewport.height;
        int frameWidth  = limitX / columns;
        int frameHeight = limitY / rows;

        // repaint windows to fit in the space
        int x = 0;
        int y = 0;

        int horizontalRemaining = rows;
        int verticalRemaining   = columns - extra;
        
        final int offsetY       = (limitY/(rows + 1));

        // Frames are placed from the highest child index down, filling each column top to bottom,
        // so the front-most frame lands last.
        for(int ii = allFrames.length - 1; ii >= 0; ii--)
        {
            Component frame = allFrames[ii];     
            if(frame instanceof JInternalFrame && frame.isVisible())
            {
                desktopManager.setBoundsForFrame((JComponent)frame, x, y, frameWidth, frameHeight); 
                // for the rest of the apps
                y += frameHeight;
                horizontalRemaining--;

                // After a column is full, x moves right by one frame width and y returns to the
                // top.
                if(horizontalRemaining == 0) // new column
                {
                    y = 0;
                    x += frameWidth;
                    verticalRemaining--;

                    // Once the last full-height column is done, each further column takes one more
                    // frame, at the reduced height offsetY.
                    if(verticalRemaining <= 0)
                    {
                        horizontalRemaining = rows + 1;
                        frameHeight = offsetY;
                    }
                    else
                    {
                        horizontalRemaining = rows;
                    }
                }
            }
        }
        this.setCurrentLayoutSetting(LAYOUT_TILE);
    }

    /**
     * Sizes the frame to three quarters of the viewport and places it at nextX, nextY. Both
     * offsets go back to zero when the frame would cross the viewport's right or bottom edge, and
     * both then advance by 24. Example in an 800x600 viewport: frames are 600x450; y offsets 0 to
     * 144 fit, but at 168 the bottom edge passes 600, so the eighth frame goes back to 0,0.
     */
    public void cascade(Component component)
    {
        final Dimension viewport = m_scrollpane.getViewport().getSize();
        final int limitX = viewport.width;
        final int limitY = viewport.height;
        
        // frames take three quarters of the visible space
        int frameWidth  = 3 * limitX / 4;
        int frameHeight = 3 * limitY / 4;

        DesktopManager desktopManager = this.getDesktopManager();

        // Without a desktop manager the frame is just placed at the origin, and the offsets are
        // left as they are.
        if(desktopManager == null)
        {
            component.setBounds(0, 0, frameWidth, frameHeight);
            return; 
        }

        // reset the postion if the item will go outside of visible space
        if(nextX + frameWidth > limitX || nextY + frameHeight > limitY)
        {
            nextX = 0;
            nextY = 0;
        }

        desktopManager.setBoundsForFrame((JComponent)component, nextX, nextY, frameWidth, frameHeight);

        // compute next value
        nextX += DEFAULT_OFFSETX;
        nextY += DEFAULT_OFFSETY;
    }

    /**
     * Recomputes the size of the desktop from the viewport size and the
     * bounds of the visible children.
     */
    protected void recomputeSize()
    {
        // Stops re-entry: setSize below calls the overridden setBounds, which would call
        // recomputeSize again.
        if(recomputeSizeInhibited) return;

        recomputeSizeInhibited = true;

        // The total starts at the viewport size and children only raise it, so the computed size
        // is never smaller than the visible area.
        Dimension portDim = m_scrollpane == null ? new Dimension(0,0) : m_scrollpane.getViewport().getSize();

        int totalX = portDim.width;
        int totalY = portDim.height;

        Component[] a = this.getComponents();
        boolean adjustmentInvoked = false;
        for(int i = 0; i < a.length; i++)
        {
            Component component = a[i];
            if(component.isVisible())
            {
                if(component instanceof JInternalFrame)
                {
                    JInternalFrame iframe = (JInternalFrame)component;
                    // A visible maximised frame fixes the size to the viewport and ends the scan,
                    // whatever the other children's bounds are.
                    if(iframe.isMaximum())
                    {
                        // follow maximum dimensions
                        totalX = portDim.width;
                        totalY = portDim.height;
                        adjustmentInvoked = true;
                        break;
                    }
                }

                // Each child extends the total by how far it sticks out past the desktop's bounds
                // on either side, or otherwise raises it to the child's far edge. Example: desktop
                // bounds 0,0,800,600 with a viewport of the same size and a frame at 700,500 sized
                // 300x200 give totalX 800+200 = 1000 and totalY 600+100 = 700.
                Rectangle rect = component.getBounds();
                int rectX = rect.x + rect.width;
                int rectY = rect.y + rect.height;

                Rectangle drect = this.getBounds();
                int drectX = drect.x + drect.width;
                int drectY = drect.y + drect.height;

                // inside current frame, should have sufficient scrollbars around
                if(drect.contains(rect) && drect.width != this.getSize().width && drect.height != this.getSize().height)
                {
                    adjustmentInvoked = true;
                }
                else
                {
                    // need to adjust size relative to bounds
                    if(rectX > drectX)
                    {
                        totalX += rectX - drectX;
                    }
                    else if(rect.x < drect.x)
                    {
                        totalX += drect.x - rect.x;
                    }
                    else totalX = Math.max(totalX, rect.x + rect.width);

                    if(rectY > drectY)
                    {
                        totalY += rectY - drectY;
                    }
                    else if(rect.y < drect.y)
                    {
                        totalY += drect.y - rect.y;
                    }
                    else totalY = Math.max(totalY, rect.y + rect.height);
                }
            }
        }

        Dimension dimension = this.getSize();
        
        // Both size and preferred size are set because a viewport sizes its view from the
        // preferred size. adjustmentInvoked forces the update even when the numbers are unchanged.
        if(adjustmentInvoked || totalX != dimension.width || totalY != dimension.height)
        {
            Dimension newSize = new Dimension(totalX, totalY);

            this.setSize(newSize);
            this.setPreferredSize(newSize);
        }

        recomputeSizeInhibited = false;
    }

    //--------------------------------------------------------------
    // ContainerListener and ComponentListener
    //--------------------------------------------------------------

    public void componentAdded(ContainerEvent e) 
    {
        // Every child gets this pane as a component listener, although componentResized only
        // reacts to frames and viewports. The internalFrames check keeps a re-added frame from
        // getting a second menu item or a second watcher. Tile and Cascade are enabled after any
        // child is added, frame or not.
        final Component child = e.getChild();

        // automatically add ourselves
        child.addComponentListener(this);

        if(child instanceof JInternalFrame && !internalFrames.contains(child))
        {
            final JInternalFrame internalFrame = (JInternalFrame)child;

            internalFrames.add(internalFrame);

            // JMenu.add(Action) creates an item for the action and hands it to the overridden add,
            // which wraps it as a check-box item.
            m_menuWindow.add(new OpenInternalFrameAction(this, internalFrame));

            internalFrame.addInternalFrameListener(internalFramesWatcher);
        }

        recomputeSize();

        m_tileAction.setEnabled(true);
        m_cascadeAction.setEnabled(true);
    }

    /**
     * Only the listener and the size are updated here. The frame's menu item and its
     * internalFrames entry are removed by InternalFramesWatcher before it calls remove.
     */
    public void componentRemoved(ContainerEvent e) 
    {
        final Component child = e.getChild();

        // automatically remove ourselves
        child.removeComponentListener(this);

        recomputeSize();

        if(this.getAllFrames().length < 1) 
        {
            m_tileAction.setEnabled(false);
            m_cascadeAction.setEnabled(false);
        }
    }

    /**
     * Viewport resizes, reported through the listener added in addNotify, recompute the desktop
     * size. A maximised frame larger than the viewport gets the viewport size as its maximum size;
     * its current size is not changed here.
     */
    public void componentResized(ComponentEvent e)
    {
        final Component component = e.getComponent();

        if(component instanceof JViewport)
        {
             recomputeSize();
        }
        if(component instanceof JInternalFrame)
        {
            if(((JInternalFrame)component).isMaximum() && m_scrollpane != null)
            {
                // ensure does not draw off the screen
                Dimension dim = m_scrollpane.getViewport().getSize();
                Dimension size = component.getSize();

                if(size.width > dim.width || size.height > dim.height)
                {
                    ((JInternalFrame)component).setMaximumSize(dim);
                }
            }
       }
    }

    /**
     * Moves and shows route to componentHidden, so they recompute the size only when the source is
     * the viewport.
     */
    public void componentMoved(ComponentEvent e)
    {
        componentHidden(e);
    }

    public void componentShown(ComponentEvent e)
    {
        componentHidden(e);
    }

    public void componentHidden(ComponentEvent e)
    {
        if(e.getComponent() instanceof JViewport)
        {
            recomputeSize();
        }
    }

    //--------------------------------------------------------------
    // Scrollable
    //--------------------------------------------------------------

    public Dimension getPreferredScrollableViewportSize()
    {
    	// The preferred viewport size is a fixed 700x500, whatever frames are open.
    	Dimension rv = new Dimension(700,500);
        return rv;
    }
    
    /**
     * Unit scroll steps are fixed: 25 pixels vertically and 40 horizontally.
     */
    public int getScrollableUnitIncrement(Rectangle rectangle, int orientation, int direction)
    {
        boolean flagVertical = orientation == SwingConstants.VERTICAL; 
        int rv = flagVertical ? 25 : 40;
        
        return rv;
    }

    /**
     * The block step is 90% of the visible extent along the scroll axis, at least 10 pixels; a
     * 300-pixel-high visible area scrolls by 270.
     */
    public int getScrollableBlockIncrement(Rectangle rectangle, int orientation, int direction)
    {
        boolean flagVertical = orientation == SwingConstants.VERTICAL; 
        return Math.max(10, (int)((flagVertical?rectangle.height:rectangle.width)*.9));
    }

    /**
     * Not tracking the viewport lets the desktop grow larger than the viewport, as recomputeSize
     * makes it.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    public boolean getScrollableTracksViewportHeight()
    {
    	return false;
    }        

    /**
     * Only a real change of bounds reaches super.setBounds and recomputeSize, so layout passes
     * with equal bounds do no work. The setSize inside recomputeSize also comes through here and
     * is stopped by the inhibit flag.
     */
    public void setBounds(int x, int y, int width, int height)
    {
        boolean changed =   (x != getX()) || (y != getY()) ||
                            (width != getWidth()) || (height != getHeight());
        if(changed) 
        {
            super.setBounds(x, y, width, height);
            recomputeSize();
        }
    }

    /**
     * Reapplies the current layout setting (cascading or tiling).
     */
    private void refreshSettings()
    {
        // LAYOUT_NONE, the starting value, matches no case, so nothing is rearranged until
        // cascadeAll or tileAll has run once.
        switch(getCurrentLayoutSetting())
        {
        case LAYOUT_CASCADE: cascadeAll(); break;
        case LAYOUT_TILE: tileAll(); break;
        }
    }

    private void setCurrentLayoutSetting(int i)
    {
        currentLayoutSetting = i;
    }

    private int getCurrentLayoutSetting()
    {
        return currentLayoutSetting;
    }

    /**
     * Looks for an enclosing JScrollPane and uses it only when the desktop is the direct view of
     * that pane's viewport, that is, its parent is the viewport and its grandparent the scroll
     * pane. It then listens to the viewport so viewport resizes reach recomputeSize, and turns
     * both scroll bars off.
     */
    public void addNotify()
    {
        super.addNotify();
        JScrollPane panel = (JScrollPane)SwingUtilities.getAncestorOfClass(
            (scrollPaneClass == null ? scrollPaneClass = classForName("javax.swing.JScrollPane") : scrollPaneClass), this
        );

        if(panel != null && this.getParent().getParent() == panel)
        {
            m_scrollpane = panel;
            m_scrollpane.getViewport().addComponentListener(this);
            m_scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            m_scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
    }

    /**
     * Looks first in the visible menu and then in m_fileList for the check-box item whose user
     * object is the frame. Either way removal goes through the menu's remove override, which drops
     * the item from m_fileList and may rebuild the visible items.
     */
    private void removeMenuItemFor(JInternalFrame internalFrame)
    {
        boolean found = false;
        for(int i = 0; i < m_menuWindow.getItemCount(); i++)
        {
            if(m_menuWindow.getItem(i) instanceof JBasicCheckBoxMenuItem)
            {
                JBasicCheckBoxMenuItem m = (JBasicCheckBoxMenuItem)m_menuWindow.getItem(i);
                JInternalFrame jif = (JInternalFrame)m.getUserObject();
                if(jif != null)
                {
                    if(jif == internalFrame)
                    {
                        m_menuWindow.remove(m);
                        found = true;
                        break;
                    }
                }
            }
        }

        if(!found)
        {
            for(int i = 0; i < m_fileList.size(); i++)
            {
                if(m_fileList.get(i) instanceof JBasicCheckBoxMenuItem)
                {
                    JBasicCheckBoxMenuItem m = (JBasicCheckBoxMenuItem)m_fileList.get(i);
                    JInternalFrame jif = (JInternalFrame)m.getUserObject();
                    if(jif != null)
                    {
                        if(jif == internalFrame)
                        {
                            m_menuWindow.remove(m);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so the lookup can be used inline
     * inside an expression.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //---------------------------------------------------------
    // Actions
    //---------------------------------------------------------

    static class CascadeAction extends BasicGuiAction
    {
        private final JMADesktopPane desktopPane;

        public CascadeAction(JMADesktopPane desktopPane)
        {
            super("JMADesktopPane.cascade");
            this.desktopPane = desktopPane;
        }

        /**
         * Rearranges all visible frames; the same action object backs the Cascade menu item.
         */
        public void actionPerformed(ActionEvent e)
        {
            desktopPane.cascadeAll();
        }
    }

    static class TileAction extends BasicGuiAction
    {
        private final JMADesktopPane desktopPane;

        public TileAction(JMADesktopPane desktopPane)
        {
            super("JMADesktopPane.tile");
            this.desktopPane = desktopPane;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Rearranges all visible frames into columns; the same action object backs the Tile
            // menu item.
            desktopPane.tileAll();
        }
    }

    static class OpenInternalFrameAction extends BasicGuiAction
    {
        private JInternalFrame internalFrame;
        private final JMADesktopPane desktopPane;

        /**
         * The menu label is the frame's title at the time the action is built; nothing here
         * updates it later.
         */
        OpenInternalFrameAction(JMADesktopPane desktopPane, JInternalFrame iframe) 
        {
            super("JMADesktopPane.open");
            this.desktopPane = desktopPane;
            this.putValue(Action.NAME, iframe.getTitle());
            internalFrame = iframe;
        }

        public void actionPerformed(ActionEvent e) 
        {
            // Restores the frame from its icon, shows it and selects it. A veto is ignored,
            // leaving the frame in whatever state the steps before it reached.
            try
            {
                internalFrame.setIcon(false);
                internalFrame.show();
                internalFrame.setSelected(true);
            }
            catch(PropertyVetoException ve) {}
        }
        
        public JInternalFrame getInternalFrame() { return internalFrame; }
    }

    static class InternalFramesWatcher extends InternalFrameAdapter
    {
        private final JMADesktopPane desktopPane;

        InternalFramesWatcher(JMADesktopPane desktopPane)
        {
            this.desktopPane = desktopPane;
        }

        /**
         * Activation and deactivation set the frame's check mark to true or false on the desktop
         * pane returned by MgmtConsole.
         */
        public void internalFrameActivated(InternalFrameEvent e)
        {
            MgmtConsole.getMgmtConsole().getDesktopPane().setActive(true, e.getInternalFrame());
        }

        public void internalFrameDeactivated(InternalFrameEvent e)
        {
            MgmtConsole.getMgmtConsole().getDesktopPane().setActive(false, e.getInternalFrame());
        }

        /**
         * The frame leaves internalFrames and loses its menu item before it is removed from the
         * desktop; that removal fires componentRemoved, which may disable Tile and Cascade.
         */
        public void internalFrameClosed(InternalFrameEvent e)
        {
            JInternalFrame internalFrame = e.getInternalFrame();
            desktopPane.internalFrames.remove(internalFrame);
            desktopPane.removeMenuItemFor(internalFrame);
            desktopPane.remove(internalFrame);
        }
    }
    
    static class FileNameRenderer extends DefaultListCellRenderer
    {
        private final JMADesktopPane desktopPane;

        FileNameRenderer(JMADesktopPane desktopPane)
        {
            this.desktopPane = desktopPane;
        }
        
        /**
         * Shows each m_fileList item by its text, with a check mark when the item is selected.
         * Unselected items get a blank image the size of the mark, filled with the background
         * colour, so the texts line up. When the desktop has no selected frame, no icon is set at
         * all.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            if(isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            Icon mark = ResourceManager.getIcon(getClass(), "CheckMark");
            JBasicCheckBoxMenuItem menuItem = (JBasicCheckBoxMenuItem)value;
            if(desktopPane.getSelectedFrame() == null) // no internal windows opened
            {
                setIcon(null);
            }
            else
            {
                if(menuItem.isSelected())
                {
                    setIcon(mark);
                }
                else 
                {
                    BufferedImage bi = new BufferedImage(mark.getIconWidth(), mark.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                    Graphics graphics = bi.createGraphics();
                    graphics.setColor(getBackground());
                    graphics.fillRect(0, 0, bi.getWidth(), bi.getHeight() -1);
                    graphics.dispose();
                    setIcon(new ImageIcon(bi));
                }
            }
            setText(menuItem.getText());
            return this;
        }
    }
    
    public static class WindowFileListDialog extends JMADialog implements ListSelectionListener
    {
        protected JList m_list;
        private final JMADesktopPane desktopPane;

        public WindowFileListDialog(JMADesktopPane desktopPane, JMAFrame parent, String title)
        {
            super(parent, title);
            this.desktopPane = desktopPane;
        }

        public WindowFileListDialog(JMADesktopPane desktopPane, JMADialog parent, String title)
        {
            super(parent, title);
            this.desktopPane = desktopPane;
        }

        /**
         * The list panel is built before the button panel because createButtonPanel returns null
         * while m_list is unset.
         */
        protected void maInitialize()
        {
            this.getContentPane().add(createListPanel(), BorderLayout.CENTER);            
            JPanel buttonPanel = createButtonPanel(getButtonActions());
            super.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        }

        protected JPanel createListPanel()
        {
            JPartitionPanel panel = new JPartitionPanel(true, "p,r", "");
            panel.add(new JLabel("Select a window to activate:"));

            // The list shows m_fileList's check-box items, so it covers every listed frame,
            // whether shown in the menu or not. The OK action stays disabled until a row is
            // selected, and a double-click fires it.
            m_list = new JList(desktopPane.m_fileList);
            m_list.setBorder(BorderFactory.createLoweredBevelBorder());
            m_list.setCellRenderer(new FileNameRenderer(desktopPane));
            m_list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            m_list.addListSelectionListener(this);
            m_list.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    if(e.getClickCount()  == 2)
                        getDefaultOKAction().actionPerformed(new ActionEvent(m_list, ActionEvent.ACTION_PERFORMED, "doubleClick"));
                }
            });

            panel.add(new JScrollPane(m_list));
            getDefaultOKAction().setEnabled(false);
            return panel;
        }

        protected JPanel createButtonPanel(Action[] actions)
        {
            return (m_list != null) ? super.createButtonPanel(actions) : null;
        }

        /**
         * Only selection changes coming from m_list update the OK action.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            if(e.getSource() == m_list)
                enableButtons();
        }

        protected void enableButtons()
        {
            getDefaultOKAction().setEnabled(!m_list.isSelectionEmpty());
        }

        protected void maCleanup()
        {
        }
        
        public JList getWindowFileList()
        {
            return m_list;
        }
    }
    
    static class WindowFileListAction extends BasicGuiAction
    {
        private final JMADesktopPane desktopPane;

        public WindowFileListAction(JMADesktopPane desktopPane)
        {
            super("JMADesktopPane.WindowFileList");
            this.desktopPane = desktopPane;
        }

        /**
         * Shows the dialog and, once setVisible returns, acts only when getCloseCommand() is 0 and
         * a row is selected. Clicking the chosen check-box item runs its OpenInternalFrameAction,
         * which restores, shows and selects that frame.
         */
        public void actionPerformed(ActionEvent e) 
        {
            WindowFileListDialog d = new WindowFileListDialog(desktopPane, MgmtConsole.getMgmtConsole(), "WindowFileListDialog");
            d.setVisible(true);
            if(d.getCloseCommand() == 0)
            {
                JList list = d.getWindowFileList();
                if(list != null && list.getSelectedValue() != null)
                {
                    ((JBasicCheckBoxMenuItem)list.getSelectedValue()).doClick();
                }
            }
        }
    }
}
