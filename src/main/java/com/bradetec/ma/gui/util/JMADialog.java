package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Base class for all dialogs.  Subclass and implement the abstract methods.
 */
public abstract class JMADialog
    extends JDialog
    implements WindowListener, ISizeHelper
{
    
    /**
     * Close results read through getCloseCommand(); only OkAction stores CLOSE_OK.
     */
    public static final int CLOSE_OK = 0;
    public static final int CLOSE_CANCEL = -1;

    /** Default dialog size: 300 pixels wide by 350 pixels tall */
    private static final Dimension DEFAULT_SIZE = new Dimension(300, 350);

    /** Common actions that most dialogs will need. */
    private final BasicAction defaultOKAction =
            new OkAction(this, "dialog.ok");

    private final BasicAction defaultCancelAction =
            new CancelAction(this, "dialog.cancel");

    /**
     * Must stay declared after the two action fields: instance initializers run in source order,
     * so moving it above them would fill the array with nulls. The array order is the button
     * order.
     */
    private final Action[] DEFAULT_BUTTON_ACTIONS = new Action[] {
        defaultOKAction,
        defaultCancelAction
    };

    /**
     * Assigned by createButtonPanel(); the Escape handler looks up the Cancel button in it.
     */
    protected JButtonPanel m_buttonPanel;

    /** Flag that is true once the dialog has been built. */
    private boolean m_initialized = false;

    // Dialog Position and Size settings.
    protected String m_name;
    // 1 = restore the persisted position / size
    private int m_posMethod = POSITION_PERSIST;
    private int m_sizeMethod = SIZE_PERSIST;

    /**
     * Starts as CLOSE_CANCEL, so closing by the window frame or by Escape reports cancel unless OK
     * was pressed.
     */
    protected int m_closeCommand = CLOSE_CANCEL;
    

    /**
     * Standard JMADialog constructor.
     *
     * @param parent the parent Frame of this Dialog.
     * @param name   internal name of the dialog.
     */
    public JMADialog (JMAFrame parent, String name) {
        super(parent);
        // Runs from the constructor, so an overriding internalInitialize() executes before the
        // subclass's own field initializers.
        initDialog(name);
    }

    /**
     * Standard JMADialog constructor.
     *
     * @param parent the parent Dialog of this Dialog.
     * @param name   internal name of the dialog.
     */
    public JMADialog (JMADialog parent, String name) {
        super(parent);
        initDialog(name);
    }

    /**
     * Helper method that performs any common initialization.
     *
     * @param name   internal name of the dialog.
     */
    protected void initDialog(String name) {
        m_name = name;

        // A null or blank name uses the generic title key; otherwise the key is built from the
        // name, e.g. "prefs" gives "dialog.prefs.title".
        if (m_name == null || m_name.trim().length() == 0) {
            setTitle(ResourceManager.getString(getClass(), "JMADialog.unknownTitle"));
        } else {
            setTitle(ResourceManager.getString(getClass(), "dialog." + m_name + ".title"));
        }

        internalInitialize();
        setModal(true);
    }


    /**
     * Return the dialogs title key
     */
    public String getTitleKey() {
        return m_name;
    }   

    /**
     * Set the dialogs title key
     */
    public void setTitleKey(String key) {
        // Only the stored key changes; the title already set in initDialog() stays as it is.
        m_name = key;
    }


    /**
     * Called by the base class to initialize the dialog.  Subclasses should
     * construct their particular UI here.
     */
    protected abstract void maInitialize();
    
    protected abstract void maCleanup();

    /**
     * The first time this method is called the dialog is built: the button panel
     * is added, maInitialize() is invoked and the size and position are set.
     *
     * @param visible if true, show the dialog and focus its first suitable component.
     */
    public void setVisible(boolean visible) {
        // The build runs once per dialog; later show or hide calls skip straight to the key
        // listeners and focus.
        if (!m_initialized) {
            Action[] actions = getButtonActions();
            JPanel buttonPanel = createButtonPanel(actions);

            if (buttonPanel != null) {
                super.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
                
                // detemine which button is the default
                if ( buttonPanel instanceof JButtonPanel ) 
                {
                    // Default button precedence: OK, then Cancel, then the button for the first
                    // action's command. The root pane clicks the default button on Enter.
                    JButton defButton = ((JButtonPanel)buttonPanel).getButton("dialog.ok");
                    if ( defButton == null )
                    {
                        defButton = ((JButtonPanel)buttonPanel).getButton("dialog.cancel");
                    }
                    if ( defButton == null && (actions != null && actions.length > 0))
                    {
                        String actionCommand = (String)actions[0].getValue(Action.ACTION_COMMAND_KEY);
                        defButton = ((JButtonPanel)buttonPanel).getButton(actionCommand);
                    }
                    if ( defButton != null )
                    {
                        getRootPane().setDefaultButton(defButton);
                    }
                }
            }

            // Set before maInitialize() so a setVisible() call made from inside it does not build
            // the dialog a second time.
            m_initialized = true;
            maInitialize();

            Dimension bestSize = null;
            boolean restoreSizeSuccessful = false;
            // Sizing comes after maInitialize() so the preferred and minimum sizes include the
            // subclass's content.
            switch (getSizeMethod()) {
                case SIZE_PREFERRED: // preferred size
                    bestSize = getPreferredSize();
                    break;
                case SIZE_PERSIST: // persisted size
                    restoreSizeSuccessful = SizeHelper.restoreWindowSize(this);
                    if (!restoreSizeSuccessful) {
                        bestSize = getPreferredSize();
                        // If no size was persisted, the preferred size is raised to at least
                        // 300x350. For example, 250x400 becomes 300x400 before insets are added.
                        bestSize.width = Math.max(bestSize.width, DEFAULT_SIZE.width);
                        bestSize.height = Math.max(bestSize.height, DEFAULT_SIZE.height);
                    }
                    break;
                case SIZE_MIN: // minimum size
                    bestSize = getMinimumSize();
                    break;
                default:
                    bestSize = new Dimension(DEFAULT_SIZE);
                    break;
            }
            // bestSize stays null only when a persisted size was restored; that size is kept
            // unchanged.
            if (bestSize != null) {
                // Creates the native peer so getInsets() returns the real decoration sizes rather
                // than zeros.
                addNotify();
                Insets insets = getInsets();
                // Insets are added on top of the content size. For example, 300x400 with left 4,
                // right 4, top 30, bottom 4 gives 308x434.
                bestSize.width += insets.left + insets.right;
                bestSize.height += insets.top + insets.bottom;
                setSize(bestSize);
            }

            // Values other than 0 and 1 leave the location untouched.
            switch (getPositionMethod()) {
                case POSITION_RELATIVE: // center over parent
                    setLocationRelativeTo(getParent());
                    break;

                case POSITION_PERSIST: // persisted position
                    boolean restorePosSuccessful = SizeHelper.restoreWindowPosition(this);
                    if (!restorePosSuccessful) {
                        setLocationRelativeTo(getParent());
                    }
                    break;
            }
        }
        
        // Walks the whole component tree, including content added by maInitialize(), so Escape
        // works from any focused component.
        setKeyListener(this);

        if (visible) {
            // Deferred because super.setVisible(true) blocks on a modal dialog. The queued task
            // runs on the event thread once the dialog is showing.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Component comp = findFocusableComponent(getContentPane().getComponents());
                    if (comp != null) {
                        comp.requestFocus();
                    }
                }
            });
        }
        
        super.setVisible(visible);
    }
    
    /**
     * Depth-first search for the first component worth focusing, in child order; returns null when
     * nothing qualifies. A container with children is searched but never chosen itself, except a
     * JTabbedPane. Heavyweight and non-Swing components are skipped.
     */
    protected Component findFocusableComponent(Component[] components) 
    {
        Component fc = null;
        
        if (components != null) {
            for (int i = 0; i < components.length; i++) {
                Component comp = components[i];
    
                if (!comp.isLightweight()) {
                    continue;
                }
    
                if (!(comp instanceof JComponent)) {
                    continue;
                }
    
                JComponent jcomp = (JComponent) comp;
    
                // These are taken as a whole, without descending into their internal children.
                if (jcomp instanceof JComboBox ||
                    jcomp instanceof JList ||
                    jcomp instanceof JSlider) {
                    if (jcomp.isFocusable() && jcomp.isEnabled()) {
                        fc = comp;
                        break;
                    }
                    continue;
                }
    
                if (jcomp.getComponentCount() > 0) {
                    // Searches the selected tab, or the first tab if none is selected. Falls back
                    // to the tabbed pane itself, and ends the search here either way, so later
                    // siblings are never examined.
                    if (comp instanceof JTabbedPane) {
    
                        // Try to get to currently selected pane, else get to first tab
                        comp = ((JTabbedPane) comp).getSelectedComponent();
                        if (comp == null)
                            comp = ((JTabbedPane) jcomp).getComponentAt(0);
                        if (comp != null) {
                            fc = findFocusableComponent(((JComponent) comp).getComponents());
                        }
                        if (fc == null) {
                            fc = jcomp;
                        }
                        break;
                    }
                    else {
                        fc = findFocusableComponent(jcomp.getComponents());
                        if (fc != null) {
                            break;
                        }
                    }
                    continue;
                }
    
                if (!comp.isFocusable() || !comp.isEnabled()) {
                    continue;
                }
    
                // A read-only text component is passed over.
                if (comp instanceof JTextComponent) {
                    JTextComponent jtc = (JTextComponent) comp;
                    if (jtc.isEditable()) {
                        fc = comp;
                        break;
                    }
                }
    
                else if (comp instanceof AbstractButton ||
                         comp instanceof JTree ||
                         comp instanceof JTable) {
                    fc = comp;
                    break;
                }
            }
        }
        return fc;
    }

    /**
     * Handles Escape only. It clicks the Cancel button in the button panel, so canClose() still
     * applies through CancelAction. If the panel has no button with the cancel command, Escape
     * does nothing.
     */
    static class DefaultsKeyAdapter extends KeyAdapter {

        JMADialog m_dialog;

        public DefaultsKeyAdapter(JMADialog dialog) {
            m_dialog = dialog;

        }

        public void keyPressed(KeyEvent event) {
            BasicAction action = null;

            if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                action = m_dialog.getDefaultCancelAction();
            }

            if (action != null) {
                JButton btn = m_dialog.m_buttonPanel.getButton(getCommandKey(action));
                if (btn != null) {
                    btn.doClick();
                }
            }
        }

        private String getCommandKey(Action action) {
            return (String) action.getValue(Action.ACTION_COMMAND_KEY);
        }
    };

    /**
     * Adds one listener per JComponent that does not have one yet and recurses into every
     * Container, nested ones included.
     */
    public void setKeyListener(Container componentContainer) {

        int count = componentContainer.getComponentCount();

        for (int i = 0; i < count; i++) {

            Component comp = componentContainer.getComponent(i);

            if (comp instanceof JComponent && !hasDefaultsKeyAdapter(comp)) {

                comp.addKeyListener(new DefaultsKeyAdapter(this));
            }

            if (comp instanceof Container) {

                setKeyListener((Container) comp);
            }
        }

    }


    private static boolean hasDefaultsKeyAdapter(Component comp) {
        KeyListener[] listeners = comp.getKeyListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof DefaultsKeyAdapter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the button panel.
     *
     * @return the button panel.
     */
    public JPanel getButtonPanel() {
        return m_buttonPanel;
    }

    /**
     * Subclasses may override to perform any common initialization.  The base class's
     * version sets the dialogs default close behavior to NONE, adds a window listener for
     * which to pick up the windowClosing() event.
     */
    protected void internalInitialize() {
        // Closing from the window frame must go through windowClosing() so canClose() can veto it.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
    }

    /**
     * Return the button actions to be added to this dialog.
     */
    public Action[] getButtonActions() {
        // The same array is returned on every call. Override to change the buttons; the array
        // order is the button order.
        return DEFAULT_BUTTON_ACTIONS;
    }

    /**
     * Select the way the dialog should be positioned.
     *
     * @param  method  0 to center over the parent, 1 to restore the persisted position.
     */
    public void setPositionMethod(int method) {
        m_posMethod = method;
    }

    /**
     * Return the desired position method for this Dialog.
     *
     * @return 0 to center over the parent, 1 to restore the persisted position.
     */
    public int getPositionMethod() {
        return m_posMethod;
    }

    /**
     * Select the way the dialog should be sized.
     *
     * @param  method  0 for the preferred size, 1 for the persisted size,
     *                 2 for the minimum size, anything else for the default size.
     */
    public void setSizeMethod(int method) {
        m_sizeMethod = method;
    }

    /**
     * Return the desired size method for this Dialog.
     *
     * @return 0 for the preferred size, 1 for the persisted size,
     *         2 for the minimum size, anything else for the default size.
     */
    public int getSizeMethod() {
        return m_sizeMethod;
    }

    /**
     * Subclasses may override to return a boolean indicates whether this dialog can be closed.
     * This is invoked when the user attempts to close or cancel the dialog.
     *
     * @return true if the dialog can be closed, false otherwise.
     */
    protected boolean canClose() {
        // Consulted by window closing and by Cancel, never by OK.
        return true;
    }

    /**
     * Create the button panel included in the dialog.  Subclasses can define their a set of
     * buttons by overriding this method, or they can add buttons to the panel, and return the
     * modified panel.
     *
     * @return the button panel.
     */
    protected JPanel createButtonPanel(Action[] actions) {
        
        // The panel is rebuilt on every call and stored in m_buttonPanel. Null entries in actions
        // are skipped.
        m_buttonPanel = new JButtonPanel(false);
        m_buttonPanel.addRemainder();

        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                continue;
            }

            m_buttonPanel.addButton(actions[i]);
        }

        return m_buttonPanel;
    }

    /**
     * Return the default OK action.
     *
     * @return the default OK action.
     */
    public BasicAction getDefaultOKAction() {
        return defaultOKAction;
    }

    /**
     * Return the default Cancel action.
     *
     * @return the default Cancel action.
     */
    public BasicAction getDefaultCancelAction() {
        return defaultCancelAction;
    }

    /**
     * Return the command that closed the dialog.  Typically this is CLOSE_OK or CLOSE_CANCEL.
     *
     * @return the command that caused the dialog to close.
     */
    public int getCloseCommand() {
        return m_closeCommand;
    }

    /**
     * Invoked when the Window is set to be active.
     *
     * @param e the WindowEvent.
     */
    public void windowActivated(WindowEvent e) {
    }

    /**
     * Invoked when a window has been closed as the result of calling dispose on the window.
     * This method typically is used for saving the dialog state data.  Dialogs that overrides
     * this method should call super.windowClosed(e);
     *
     * @param e the WindowEvent.
     */
    public void windowClosed(WindowEvent e) {
        
        // if either the position or the size is persisted
        // then save both
        if (getSizeMethod() == SIZE_PERSIST || getPositionMethod() == POSITION_PERSIST) 
        {
            SizeHelper.saveWindowSize(this);
            SizeHelper.saveWindowPosition(this);
        }

        // A failure in maCleanup() is printed rather than thrown out of the window listener.
        try {
            maCleanup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Invoked when a window is in the process of being closed. The close operation
     * can be overridden at this point. Subclasses that over-ride this method should
     * call super.windowClosing(e) if they wish the dialog to be closed (as a result
     * of being disposed).
     *
     * @param e the WindowEvent.
     */
    public void windowClosing(WindowEvent e) {
        // m_closeCommand is not changed here, so it keeps whatever value it already holds.
        if (canClose()) {
            dispose();
        }
    }

    /**
     * Invoked when a window is changed from the active to inactive state.
     *
     * @param e the WindowEvent.
     */
    public void windowDeactivated(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a minimized to a normal state.
     *
     * @param e the WindowEvent.
     */
    public void windowDeiconified(WindowEvent e) {
    }

    /**
     * Invoked when a window is changed from a normal to a minimized state.
     *
     * @param e the WindowEvent.
     */
    public void windowIconified(WindowEvent e) {
    }

    /**
     * Invoked the first time a window is made visible.
     *
     * @param e the WindowEvent.
     */
    public void windowOpened(WindowEvent e) {
    }
    
    /**
     * Closes the dialog without asking canClose().
     */
    static class OkAction
        extends BasicGuiAction
    {
    
        /** The Dialog to which this action is tied */
        private final JMADialog dialog;
    
        public OkAction(JMADialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }
    
        /**
         * Closes the enclosing dialog with CLOSE_OK.
         */
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            Component comp = (Component) e.getSource();
            // The dialog is found as the JDialog ancestor of the event source, not from the stored
            // field. The source must be a component inside a JMADialog.
            JMADialog dialog = (JMADialog)
                    SwingUtilities.getAncestorOfClass(jDialogClass == null ? jDialogClass = loadClass("javax.swing.JDialog") : jDialogClass, comp);
                    
            dialog.m_closeCommand = JMADialog.CLOSE_OK;
            dialog.dispose();
        }
    }
    
    /**
     * The Class object for JDialog, shared by both actions and loaded on first use.
     */
    static Class jDialogClass;
    
    static Class loadClass(String pName) {
        try {
            return Class.forName(pName);
        } catch (ClassNotFoundException cnfe) {
            // A missing class is rethrown as an Error, which callers do not catch.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    static class CancelAction
        extends BasicGuiAction
    {
    
        /** The Dialog to which this action is tied */
        private final JMADialog dialog;
    
        public CancelAction(JMADialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }
    
        /**
         * Closes the enclosing dialog with CLOSE_CANCEL if it can be closed.
         */
        public void actionPerformed(ActionEvent e) {
            super.actionPerformed(e);
            Component comp = (Component) e.getSource();
            JMADialog dialog = (JMADialog)
                    SwingUtilities.getAncestorOfClass(jDialogClass == null ? jDialogClass = loadClass("javax.swing.JDialog") : jDialogClass, comp);
            // A vetoed cancel leaves the dialog open and m_closeCommand unchanged.
            if (dialog != null && dialog.canClose()) {
                dialog.m_closeCommand = JMADialog.CLOSE_CANCEL;
                dialog.dispose();
            }
        }
    }
    
}
