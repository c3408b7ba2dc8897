package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Base class for all internal frames.  Subclass and implement the abstract methods.
 */
public abstract class JMAInternalFrame
    extends JInternalFrame
    implements InternalFrameListener
{ 
    
    /**
     * Created on the first added dependant and set back to null when it becomes empty.
     */
    private ArrayList m_dependList = null;
    private JMAInternalFrame m_dependFrame = null;
    private Rectangle m_restoreBounds = null;
    
    /** Flag that is true once the frame has been built. */
    private boolean m_initialized = false;
    private boolean m_isInit = false;
    
    /**
     * Internal name of the frame, used as the title key.
     */
    private String m_name;

    /**
     * Constructor for the JMAInternalFrame object
     *
     */
    public JMAInternalFrame(String name)
        throws IllegalArgumentException
    {
        // No title yet; the frame is resizable, closable, maximizable and iconifiable.
        super(null, true, true, true, true);
        // The close button must go through internalFrameClosing(), then dispose(), then
        // canClose().
        setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        addInternalFrameListener(this);

        m_name = name;

        if (m_name == null || m_name.trim().length() == 0) {
            super.setTitle(ResourceManager.getString(getClass(), "JMADialog.unknownTitle"));
        } else {
            // The key is "iframe.<name>.title"; a blank name uses the same generic key as
            // JMADialog.
            super.setTitle(ResourceManager.getString(getClass(), "iframe." + m_name + ".title"));
        }
    }

    /**
     * Called by the base class to initialize the frame.  Subclasses should
     * construct their particular UI here.
     */
    protected abstract void maInitialize();
    
    protected abstract void maCleanup();

    /**
     * Return the frames title key
     */
    public String getTitleKey() {
        return m_name;
    }   
    
    public Object getId() {
        return null;
    }
    
    /**
     * Maximizes or restores the frame, remembering the bounds to restore to.
     */
    public void setMaximum(boolean maximum)
        throws java.beans.PropertyVetoException {
        // Returning when the state is unchanged keeps an already maximized frame from overwriting
        // its saved restore bounds with maximized bounds.
        if (isMaximum == maximum) {
            return;
        }

        if (maximum) {
            m_restoreBounds = getBounds();
        }
        
        Boolean fire = (isMaximum ? Boolean.TRUE : Boolean.FALSE);
        Boolean newMax = (maximum ? Boolean.TRUE : Boolean.FALSE);
        // Vetoable listeners run before the state changes. A veto throws PropertyVetoException and
        // leaves isMaximum as it was.
        fireVetoableChange(IS_MAXIMUM_PROPERTY, fire, newMax);
        isMaximum = maximum;
        firePropertyChange(IS_MAXIMUM_PROPERTY, fire, newMax);
    }

    /**
     * Returns the restoreBounds.
     */
    public Rectangle getRestoreBounds() {
        // Falls back to the normal bounds when the frame was never maximized through setMaximum().
        if (m_restoreBounds == null) {
            return getNormalBounds();
        } else {
            return m_restoreBounds;
        }
    }
    
    /**
     * The first time the frame is made visible, maInitialize() is invoked and the
     * size, position and maximized state are set.
     *
     * @param visible if true, make the frame visible.
     */
    public void setVisible(boolean visible) {
        // Builds only on the first call that shows the frame; hiding first does not trigger it.
        if (!m_initialized && visible) {
            maInitialize();
            
            JMADesktopPane desktop = MgmtConsole.getMgmtConsole().getDesktopPane();
            boolean restoredSize =
                SizeHelper.restoreWindowSize(this);
            boolean restoredPosition =
                SizeHelper.restoreWindowPosition(this);

            // With a full restore, the frame copies the maximized state of the selected frame.
            // Otherwise it is cascaded, and maximized when the desktop holds exactly one frame or
            // the selected frame is maximized.
            if (restoredPosition && restoredSize) {
                JInternalFrame selectedFrame = desktop.getSelectedFrame();
                if (selectedFrame != null) {
                    try {
                        // A vetoed maximize is ignored and the frame keeps its restored bounds.
                        setMaximum(selectedFrame.isMaximum());
                    } catch (Exception e) { }
                }
            }
            else {

                JInternalFrame selectedFrame = desktop.getSelectedFrame();
                if (desktop.getAllFrames().length == 1 ||
                    (selectedFrame != null && selectedFrame.isMaximum())) {

                    // maximize when this is the only frame or the selected one is maximized
                    desktop.cascade(this);

                    try {
                        setMaximum(true);
                    } catch (Exception e) { }
                } else {
                    desktop.cascade(this);
                }
                
            }
            
            m_initialized = true;
        }
        
        super.setVisible(visible);
    }
    
    /**
     * Subclasses may override to return a boolean indicates whether this frame can be closed.
     * This is invoked when the user attempts to close the frame via calling dispose().
     *
     * @return true if the frame can be closed, false otherwise.
     */
    protected boolean canClose() {
        return true;
    }
    
    /**
     * Close this internal frame. This method propagates the <code>dispose</code>
     * method calling the <code>dispose(boolean)</code> method with 
     * <code>true</code>.
     */
    public void dispose() {
        dispose(true);
    }
    
    /**
     * Close this internal frame. If a confirmation check is requested, the 
     * <code>canClose()</code> method will be called before closing the 
     * internal frame. If <code>true</code> returned, closing will be
     * performed.
     *
     * @param requestConfirmation a boolean describing if a confirmation 
     * check is requested.
     *
     */
    
    public void dispose(boolean requestConfirmation) {
        // Passing false closes without asking canClose(); this is how dependants are closed.
        if (requestConfirmation == false ||
           (requestConfirmation == true && canClose())) {
            super.dispose();
        }
    }
    
    public void addDependantFrame(JMAInternalFrame frame) {
        // A frame that already depends on some frame is ignored. A frame is never added twice.
        if (!frame.isDependant()) {
            frame.setDependeeFrame(this);

            if (m_dependList == null || !m_dependList.contains(frame)) {
                if (m_dependList == null) {
                    m_dependList = new ArrayList();
                    
                }
                m_dependList.add(frame);
            }
        }
    }
    
    
    public void removeDependantFrame(JMAInternalFrame frame) {
        frame.setDependeeFrame(null);

        if (m_dependList != null) {
            m_dependList.remove(frame);

            if (m_dependList.isEmpty()) {
                m_dependList = null;
            }
        }
    }
    
    
    /**
     * Returns true if the frame is a dependent frame.
     */
    public boolean isDependant() {
        return (m_dependFrame != null);
    }
    
    
    /**
     * Sets the dependee frame.
     * @param dependee The dependee frame to set
     */
    public void setDependeeFrame(JMAInternalFrame dependee) {
        m_dependFrame = dependee;
    }
    
    
    /**
     * Gets the dependee frame.
     */
    public JMAInternalFrame getDependeeFrame() {
        return m_dependFrame;
    }
    
    
    public void internalFrameOpened(InternalFrameEvent e) { }


    public void internalFrameClosing(InternalFrameEvent e) { 
        dispose();
    }


    /** 
     * Saves the size and position, cleans up and closes all dependant frames.
     *
     * @param  e  the InternalFrameEvent.
     */
    public void internalFrameClosed(InternalFrameEvent e) { 
        
        SizeHelper.saveWindowSize(this);
        SizeHelper.saveWindowPosition(this);

        try {
            maCleanup();
            if (getDependeeFrame() != null) {
                getDependeeFrame().removeDependantFrame(this);
            }

            if (m_dependList != null) {
                while(m_dependList != null && !m_dependList.isEmpty()) {
                    // Each child is removed before it is disposed, so the loop always shrinks the
                    // list. A failing child does not stop the others, and dependants are closed
                    // without their canClose().
                    JMAInternalFrame child = (JMAInternalFrame)m_dependList.remove(0);
                    try {
                        child.dispose(false);
                    } catch (Exception e1) { }
                }
                m_dependList = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
    }

    public void internalFrameIconified(InternalFrameEvent e) { }


    public void internalFrameDeiconified(InternalFrameEvent e) { }


    /**
     * Updates the console's tool bar and edit menu for the activated frame.
     *
     * @param  e  the InternalFrameEvent.
     */
    public void internalFrameActivated(InternalFrameEvent e) {
        MgmtConsole console = MgmtConsole.getMgmtConsole();

        // A WorkspaceWindow refreshes its own tool bar state. Other frames clear the tool bar
        // actions and the edit menu.
        if ( this instanceof WorkspaceWindow) {
           ((WorkspaceWindow)this).stateChanged(null);
        } else {
            console.getToolBar().clearActions();
            console.enableEditMenu((IGUIPlugin) null);
        }
    }


    public void internalFrameDeactivated(InternalFrameEvent e) { 
    }
 
}
