/*
 * Main management console window, created once and shared through a static instance that dialogs
 * and workers reach through getMgmtConsole. Construction builds the desktop, menus, toolbar,
 * status bar and message log model, then applies the view menu's show flags. Showing the window
 * queues a connection prompt: an edited DomainConnectionModel is saved to preferences and handed
 * to a worker whose context becomes a workspace window on success or an error notification on
 * failure. Every notification goes to the message log model, optionally to the status bar and a
 * modal dialog whose text comes from unwrapping nested exception chains.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.DomainConfigPluginFactory;
import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.domain.DomainRuntimePluginFactory;
import com.bradetec.ma.gui.domain.JDomainConnectionDialog;
import com.bradetec.ma.gui.messagelog.JMessageInternalFrame;
import com.bradetec.ma.gui.messagelog.MessageTableModel;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JMADesktopPane;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JMAStatusBar;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.SwingWorker;
import com.bradetec.ma.plugin.gui.GUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIRuntimePlugin;
import com.bradetec.mf.comm.InvokeTimeoutCommsException;
import com.bradetec.mf.comm.InvokeTimeoutException;
import com.bradetec.mf.common.MFException;
import com.bradetec.mf.common.MFRuntimeException;
import com.bradetec.mf.mgmtapi.runtime.ProxyRuntimeException;
import com.bradetec.mx.config.ConfigServiceException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;

import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.model.ModelValidationException;

/**
 * SonicMX Explorer Console (the main window for the Management Console).
 */
public class MgmtConsole extends JMAFrame implements IApplication
{
    /**
     * True only when the system property "developer" is exactly "true" (default "false"); it skips
     * the exit confirmation, adds the developer menu and prints full traces when a notification
     * carries a cause.
     */
    public static final boolean DEVELOPER_MODE = 
            System.getProperty("developer", "false").equals("true");
    
    /**
     * Get the singleton instance of the Management Console.
     * @return the console
     */
    public static MgmtConsole getMgmtConsole()
    {
        // Created lazily on first call; because the constructor also stores itself here,
        // constructing a console directly replaces the instance later calls return.
        if (m_gui == null)
        {
            m_gui = new MgmtConsole();
        }
        return m_gui;
    }

    /**
     * Construct the console.
     */   
    public MgmtConsole()
    {
        super("console");
        // Stored before any components are built so that a getMgmtConsole call made during
        // construction returns this console instead of constructing a second one.
        m_gui = this;
        setImageIcon((ImageIcon)ResourceManager.getIcon(getClass(), "Application"));
        m_prefManager = PreferenceManager.getInstance();
        // initView must follow initGui, since it reads m_viewMenu, which only initMenuBar assigns.
        initGui();
        initView();
    }


    /**
     * Build/show our GUI components.
     */
    private void initGui()
    {
        // Create components
        m_desktopPane = new JMADesktopPane();
        // The mouse handler and the desktop pane must exist before initMenuBar, which passes the
        // handler to every menu and takes the window menu and tools menu wiring from the desktop
        // pane.
        m_mouseHandler = new MouseHandler(this);
        setJMenuBar(initMenuBar());
        m_toolbar = new ToolBar();
        m_statusbar = new JMAStatusBar(null);
        // The message model must exist before the first notifyMessage call, because every
        // notification is appended to it even while no log window is open.
        m_messageModel = new MessageTableModel();
        
        // Composite components
        getContentPane().add(m_toolbar, BorderLayout.NORTH);
        getContentPane().add(m_statusbar, BorderLayout.SOUTH);
        // The desktop is wrapped in a scroll pane so internal frames moved beyond the visible area
        // can still be reached.
        getContentPane().add(new JScrollPane(m_desktopPane), BorderLayout.CENTER);
    }
    
    /**
     * Applies the show/hide flags held by the view menu to the status bar and toolbar once both
     * exist.
     */
    private void initView()
    {
        //
        // Show/Hide components
        //
        showStatusBar(m_viewMenu.getShowStatus());
        showToolBar(m_viewMenu.getShowToolBar());
    }

    /**
     * Check whether the Management Console can be closed; confirm with the user whether or not
     * to exit the Management Console.
     * @return boolean true if user confirms
     */
    public boolean canClose()
    {        
        // Placeholder only; both branches below overwrite it.
        int selection = Integer.MIN_VALUE;
        
        if (DEVELOPER_MODE)
        {
            selection = JOptionPane.YES_OPTION; // bypass confirmation in development mode
        }
        else
        {
            // Dismissing the dialog yields CLOSED_OPTION and "No" yields NO_OPTION, so only an
            // explicit "Yes" lets the console close.
            selection = showConfirmDialog(
                    "Are you sure you want to exit the Sonic Management Console?",
                    "Exit Application", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
        }

        return selection == JOptionPane.YES_OPTION;
    }

    /**
     * Initiate a connection to the default management domain.
     */
    public void connectToDefaultDomain()
    {
        // The model is built from the stored preferences, so the dialog opens pre-filled with the
        // last saved connection.
        connectToDomain(new DomainConnectionModel(m_prefManager));
    }

    /**
     * Initiate a domain connection with the specified domain connection data.
     * @param model the domain connection data
     */
    public void connectToDomain(DomainConnectionModel model)
    {
        // A null model falls back to the preference-based defaults, the same as
        // connectToDefaultDomain.
        if (model == null)
        {
            model = new DomainConnectionModel(m_prefManager);
        }

        JDomainConnectionDialog dlg = new JDomainConnectionDialog(this);
        DomainConnectionModel connectionInfo = null;
        
        try
        {
            // Any exception while preparing or showing the dialog is printed and the flow still
            // reaches the close-command check below.
            dlg.editInstance((IGUIPlugin)null, model, true);
            dlg.setVisible(true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // A close command of -1 ends the attempt with nothing saved; any other value saves the
        // edited model to preferences and starts the connection.
        if (dlg.getCloseCommand() != -1)
        {
            connectionInfo = (DomainConnectionModel)dlg.getModel();
            connectionInfo.saveToPrefs(m_prefManager);
            
            String desc = connectionInfo.getDomainDescription();
            // The connecting dialog is modal, so setVisible below blocks until
            // ConnectWorker.finished or a cancel hides it.
            JConnectingDialog connectingDialog = new JConnectingDialog(this, this, desc);
            ConnectWorker connector = new ConnectWorker(this, connectionInfo, connectingDialog);
            // The worker must be set before setVisible, because JConnectingDialog.setVisible(true)
            // starts it and would otherwise fail on a null worker.
            connectingDialog.setWorker(connector);
            connectingDialog.setVisible(true);
        }
        
        // Runs only after the modal connecting dialog has closed, or straight away when the edit
        // dialog was dismissed.
        dlg.dispose();
    }
    
    /**
     * A simple dialog to inform the user that a connection attempt is in progress,
     * with a 'Cancel' button.
     */
    static class JConnectingDialog extends JDialog
    {
        /**
         * Modal dialog that starts its worker when shown and cancels it when closed; the
         * constructor also posts the "Connecting to ..." text as a status message, which logs it
         * and shows it in the status bar.
         */
        public JConnectingDialog(MgmtConsole console, JMAFrame parent, String domainDescription)
        {
            super(parent, "Connecting...", true);
            
            // We handle frame close requests ourselves
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            // Closing the window goes through doCancel, so the worker is always interrupted
            // instead of being left running behind a vanished dialog.
            addWindowListener(new WindowAdapter()
                    {
                        public void windowClosing(WindowEvent e)
                        {
                            doCancel();
                        }
                    });

            setResizable(false);
            
            // Build up the GUI components            
            JButton cancel = new JButton("Cancel");
            cancel.setDefaultCapable(true);
            cancel.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            doCancel();
                        }
                    });
            
            String msg = "Connecting to " + domainDescription;
            MgmtConsole.getMgmtConsole().notifyMessage(MESSAGE_STATUS, msg, false);
            JLabel label = new JLabel(msg, ResourceManager.getIcon(getClass(), "Connect"), SwingConstants.CENTER);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
            getContentPane().add(label, BorderLayout.CENTER);

            // The cancel button sits between two empty panels in the merged partition panel.
            JPanel buttonPanel = JPartitionPanel.merge("r,p,r", false, new Component[]
                {
                    new JPanel(),
                    cancel,
                    new JPanel()
                });
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            // The location is computed from the preferred size that pack has just applied.
            setLocation(getCenteredLocation());
        }
        
        public void setWorker(SwingWorker worker)
        {
            m_worker = worker;
        }
        
        /**
         * The worker is started before the superclass call because a modal dialog's
         * setVisible(true) blocks; starting it afterwards would delay the connection until the
         * dialog closed.
         */
        public void setVisible(boolean show)
        {
            if (show)
            {
                m_worker.start();
            }
            super.setVisible(show);
        }
        
        /**
         * Interrupts the worker, which marks it cancelled, then hides and disposes the dialog; any
         * exception along the way is printed, not rethrown.
         */
        final void doCancel()
        {
            try
            {
                if (m_worker != null)
                {
                    m_worker.interrupt();
                }
                setVisible(false);
                dispose();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Centers over the parent; for a parent at (100,50) sized 800x600 and a dialog preferring
         * 300x120, the result is (100+250, 50+240) = (350,290), and a dialog larger than its
         * parent gets a negative offset.
         */
        private Point getCenteredLocation()
        {
            Point parentLoc = getParent().getLocation();
            Dimension parentDim = getParent().getSize();
            Dimension dlgDim = getPreferredSize();
            
            return new Point(parentLoc.x + (parentDim.width - dlgDim.width)/2,
                             parentLoc.y + (parentDim.height - dlgDim.height)/2);
        }

        private SwingWorker m_worker;
    }
    
    /**
     * Asychronous domain connector.
     */
    static class ConnectWorker extends SwingWorker
    {
        /**
         * Carries the connection request to the console: construct builds and opens the plugin
         * context, finished reports the outcome or launches the workspace, and interrupt marks the
         * attempt cancelled.
         */
        public ConnectWorker(MgmtConsole owner, DomainConnectionModel model,
                                JDialog dialog)
        {
            this.m_owner = owner;
            this.m_model = model;
            this.m_dialog = dialog;
            this.m_cancelled = false;
        }
        
    
        public Object construct()
        {
            Object returnVal = null;
            
            // The context is stored in the field before create is attempted so that interrupt and
            // finished can read its connection info even when create fails.
            m_context = new GUIPluginContext(m_model);
            
            try
            {
                m_context.create();
                returnVal = m_context;
            }
            catch(Throwable e)
            {
                // Any Throwable, errors included, is returned as the value instead of thrown, so
                // finished tells success from failure by the value's type.
                returnVal = e;
            }
            return returnVal;
        }
        
        public void finished()
        {
            // A cancelled attempt only disconnects the model; doCancel has already disposed the
            // dialog and logged the cancellation, so nothing else is shown.
            if (m_cancelled == true)
            {
                try
                {
                    m_model.disconnect();
                }
                catch (Exception ex)
                {
                    System.err.println(ex.getMessage());
                }
                return;
            }
            
            // construct itself never returns null (it returns the context or the caught
            // Throwable), so a null value means no result was recorded and nothing is done.
            if (getValue() == null)
            {
                return;
            }
            
            // hide connecting dialog
            if (m_dialog != null)
            {
                // Hiding the modal connecting dialog also releases the blocked setVisible call in
                // connectToDomain, which then disposes the edit dialog.
                m_dialog.setVisible(false);
                m_dialog.dispose();
            }
            
            // failure; notify our owner
            if (getValue() instanceof Throwable)
            {
                // Shown to the user as an error dialog, with text built from the caught Throwable
                // by getNotifyMessage.
                MgmtConsole.getMgmtConsole().notifyMessage(MESSAGE_ERROR,
                        "Failed to connect to " + m_context.getConnectionInfo().getDomainDescription(),
                        (Throwable)getValue(), true);
            }
            else if (!m_cancelled)
            {
                // The read-only warning is shown before the success status and before the
                // workspace window opens.
                if (m_model.getDirectoryService().getOnlineBackupEnabled())
                {
                    MgmtConsole.getMgmtConsole().notifyMessage(MESSAGE_WARNING,
                        "Directory Service is in backup mode and therefore is read-only", true);
                }
                
                // success, notify our owner
                MgmtConsole.getMgmtConsole().notifyMessage(MESSAGE_STATUS,
                        "Successfully connected to " + m_context.getConnectionInfo().getDomainDescription(), false);
                // Runs on success only; the workspace window takes ownership of the connected
                // context.
                m_owner.launchWorkspaceWindow(m_context);
            }
        }
        
        public void interrupt()
        {
            // The flag is set first so that finished, whenever it runs, takes the cancelled branch
            // and disconnects instead of opening a workspace.
            m_cancelled = true;
            m_context.destroy();
            // Logged as an info message without a dialog.
            MgmtConsole.getMgmtConsole().notifyMessage(MESSAGE_INFO,
                    "Connection attempt to " + m_context.getConnectionInfo().getDomainDescription() + " cancelled by user", 
                    false);
            super.interrupt();
        }
    
        
        JDialog                 m_dialog;   // connecting dialog box
        DomainConnectionModel   m_model;    // connection requester
        IGUIPluginContext       m_context;  // connection result
        /**
         * Written by interrupt and read by finished to choose between disconnecting and reporting.
         */
        boolean                 m_cancelled;// connection interrupted
        /**
         * Used only to open the workspace window after a successful connection.
         */
        private final MgmtConsole m_owner;  // console that launches the workspace
    }
    
    /**
     * Template method for any additional initialization. Subclasses should override
     * this method to perform any additional initialization tasks.
     */
    protected void maInitialize()
    {
    }
    
    /**
     * Template method for any additional cleanup. Subclasses should override
     * this method to perform any additional cleanup tasks.
     */
    protected void maCleanup()
    {
        // Guards against cleanup being requested before initGui created the desktop pane.
        if (m_desktopPane != null)
        {
            m_desktopPane.maCleanup();
        }
    }
    
    /**
     * Activate a workspace window for the specified domain connection.
     * @param context the domain connection details
     */
    public void launchWorkspaceWindow(IGUIPluginContext context)
    {
        try
        {
            DomainConfigPluginFactory configPluginFactory = new DomainConfigPluginFactory();
            DomainRuntimePluginFactory runtimePluginFactory = new DomainRuntimePluginFactory();
            
            // Both plugins are built on the same context. If either factory throws, the error is
            // reported, the connection is closed and no window opens.
            IGUIConfigPlugin configPlugin = (IGUIConfigPlugin)configPluginFactory.createPlugin(context, null);
            IGUIRuntimePlugin runtimePlugin = (IGUIRuntimePlugin)runtimePluginFactory.createPlugin(context);
            // The domain description becomes the window title and is reused in the failure message
            // below.
            String title = context.getConnectionInfo().getDomainDescription();
            
            WorkspaceWindow window = new WorkspaceWindow(title, configPlugin, runtimePlugin, context);
            // Passing true adds the window to the desktop already visible.
            showInternalFrame(window, true);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // A failed disconnect is only printed, so the context is still destroyed and the user
            // still told.
            try
            {
                context.getConnectionInfo().disconnect();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            context.destroy();
            // The connection info is read again after destroy to build the domain description for
            // the error.
            notifyMessage(MESSAGE_ERROR, "Failed to open workspace for " + context.getConnectionInfo().getDomainDescription(),
                    ex, true);
        }
    }
    
    /**
     * Disconnect from the current Workspace window.
     */
    public void disconnect()
    {
        // dispose of current workspace
        JInternalFrame current = m_desktopPane.getSelectedFrame();
        // Only a selected workspace window is disposed; with no selection, or with another frame
        // such as the message log selected, nothing happens.
        if (current != null && current instanceof WorkspaceWindow)
        {
            current.dispose();
        }
    }
    
    /**
     * Add the specified internal frame to the desktop.
     * @param frame internal frame to show
     * @param select true to make the frame visible; false otherwise
     */
    public void showInternalFrame(JInternalFrame frame, boolean select)
    {
        // The frame is always added to the desktop; select only decides whether it starts visible.
        getDesktopPane().add(frame);
        frame.setVisible(select);
    }
    
    public ToolBar getToolBar()
    {
        return m_toolbar;
    }
    
    /**
     * Menus appear in this order: action, edit, view, tools, developer (developer mode only),
     * window, help; the edit and view menus are kept in fields because later calls update them.
     */
    private JMenuBar initMenuBar()
    {
        JMenuBar menu = new JMenuBar();
        menu.add(new ActionMenu(m_prefManager, m_mouseHandler));
        m_editMenu = new EditMenu(m_mouseHandler);
        menu.add(m_editMenu);
        m_viewMenu = new ViewMenu(m_prefManager, m_mouseHandler);
        menu.add(m_viewMenu);
        menu.add(new ToolsMenu(m_prefManager, m_mouseHandler, m_desktopPane));
        if (DEVELOPER_MODE)
        {
            menu.add(new DeveloperMenu(m_mouseHandler));
        }
        // The window menu comes from the desktop pane rather than being built here, and gets the W
        // mnemonic.
        JMenu windowMenu = m_desktopPane.getInternalFramesMenu();
        windowMenu.setMnemonic('W');
        menu.add(windowMenu);
        menu.add(new HelpMenu(m_mouseHandler));
        return menu;
    }
    
    public ViewMenu getViewMenu()
    {
        return m_viewMenu;
    }
    
    /**
     * Delegates to the edit menu so its items follow the given plugin.
     */
    public void enableEditMenu(IGUIPlugin guiPlugin)
    {
        m_editMenu.enableEditMenu(guiPlugin);
    }
    
    /**
     * Delegates to the edit menu so its items follow the given content pane.
     */
    public void enableEditMenu(IContentPane cont)
    {
        m_editMenu.enableEditMenu(cont);
    }
    
    /**
     * Button for cancelling the current thread.
     */
    static class JCancelThreadButton extends JButton
    {
        /**
         * The given cancel action is wrapped in a StatusStopAction and a one-pixel margin keeps
         * the button compact.
         */
        public JCancelThreadButton(MgmtConsole console, Action cancel)
        {
            super(new StatusStopAction(cancel));
            setMargin(new Insets(1,1,1,1));
        }
        
        /**
         * Always returns null so the button shows only its icon, whatever name the action carries.
         */
        public String getText()
        {
            return null;
        }
    }
    
    /**
     * Action to perform stop operation.
     */
    static class StatusStopAction extends BasicGuiAction
    {
        public StatusStopAction(Action cancel)
        {
            // The action is built from the "statusbar.stop" key together with the given cancel
            // action.
            super("statusbar.stop", cancel);
        }
    }
    
    /**
     * Return the desktop on which internal frames exist.
     * @return the desktop
     */
    public JMADesktopPane getDesktopPane()
    {
        return m_desktopPane;
    }
    
    
    /**
     * Return the JMA status bar component.
     * @return the statusbar component
     */
    protected JMAStatusBar getStatusBar()
    {
        return m_statusbar;
    }
    
    /**
     * invalidate plus validate re-runs the BorderLayout so the center desktop takes or gives back
     * the status bar's space.
     */
    public void showStatusBar(boolean show)
    {
        getStatusBar().setVisible(show);
        invalidate();
        validate();
    }
    
    /**
     * The same relayout as for the status bar, applied to the toolbar in the north region.
     */
    public void showToolBar(boolean show)
    {
        getToolBar().setVisible(show);
        invalidate();
        validate();
    }
    
    /**
     * The log window is created on first show and reused; hiding disposes it and drops the
     * reference, while every message stays in m_messageModel and reappears in the next window.
     */
    public void showMessageLog(boolean show)
    {
        if (show)
        {
            if (m_messageWindow == null)
            {
                m_messageWindow = new JMessageInternalFrame(m_messageModel);
                // The watcher clears the reference when the user closes the window, keeping
                // m_messageWindow and the view menu in step.
                m_messageWindow.addInternalFrameListener(new InternalFrameWatcher(this));
            }
            showInternalFrame(m_messageWindow, show);
        }
        else
        {
            if (m_messageWindow != null)
            {
                m_messageWindow.dispose();
                m_messageWindow = null;
            }
        }
    }
    
    /**
     * Returns null whenever the log is hidden or has been closed.
     */
    public JMessageInternalFrame getMessageLog()
    {
        return m_messageWindow;
    }
    
    /**
     * Internal frame listener; used to detect when the message log internal frame
     * is closed.
     */
    static class InternalFrameWatcher extends InternalFrameAdapter
    {
        InternalFrameWatcher(MgmtConsole parent)
        {
            m_parent = parent;
        }
        
        /**
         * Compares by identity with the current log window; on a match the reference is cleared
         * and the view menu unticked, so the next showMessageLog(true) builds a fresh frame.
         */
        public void internalFrameClosing(InternalFrameEvent ev)
        {
            if (ev.getSource() == m_parent.m_messageWindow)
            {
                m_parent.m_messageWindow = null;
                m_parent.m_viewMenu.setShowMessageLog(false);
            }
        }

        private MgmtConsole m_parent;
    }
    
    /**
     * Adapter to handle mouse events on menu items (displays the action's
     * long description in the status bar).
     */
    static class MouseHandler extends MouseAdapter
    {
        MouseHandler(MgmtConsole parent)
        {
            m_parent = parent;
        }

        /**
         * Only buttons that carry an action and are not menus update the status bar; the text is
         * the action's long description under the standard "LongDescription" key.
         */
        public void mouseEntered(MouseEvent ev)
        {
            if (ev.getSource() instanceof AbstractButton)
            {
                AbstractButton menu = (AbstractButton)ev.getSource();
                Action action = menu.getAction();
                if (action != null && !(menu instanceof JMenu))
                {
                    String status = (String)action.getValue("LongDescription");
                    m_parent.getStatusBar().showStatusMessage(status);
                }
            }
        }

        private MgmtConsole m_parent;
    }
    

    /**
     * Returns null when the user cancels or closes the dialog, per JOptionPane.
     */
    public String showInputDialog(String msg, String dialogTitle)
    {
        return JOptionPane.showInputDialog(this, msg, dialogTitle, JOptionPane.QUESTION_MESSAGE);
    }

    public int showConfirmDialog(String message, String title, int messageType, int optionType)
    {
        return showConfirmDialog(this, message, title, messageType, optionType);
    }
    
    /**
     * Shows a modal option pane, sized up by the steps below, and returns the chosen option index,
     * or CLOSED_OPTION when the dialog is closed without a choice.
     */
    public int showConfirmDialog(Component parent, String message, String title, int messageType, int optionType)
    {
        JOptionPane pane = new JMAOptionPane(message, messageType, optionType);
        JDialog dialog = pane.createDialog(parent, title);
        // A default cursor is set so a wait cursor set through setApplicationCursor does not carry
        // over onto the dialog.
        dialog.setCursor(Cursor.getDefaultCursor());
        pane.selectInitialValue();

        // JOptionPane's preferred size calculation is not quite right; at least make
        // it a little bigger if it picks a weird value
        Dimension dlgSize = dialog.getPreferredSize();
        // A preferred size under 50 pixels in either direction is replaced by a 400x100 fallback
        // before layout.
        if (dlgSize.width < 50 || dlgSize.height < 50)
            dialog.setSize(400, 100);

        // Ensure that the sized dialog is properly laid out
        dialog.validate();

        // JOptionPane tends to be just a little too small; grow it a little bit more
        Dimension prefSize = dialog.getPreferredSize();
        // Final size is the laid-out preferred size plus 8 in each direction; a preferred 312x140
        // becomes 320x148.
        dialog.setSize(prefSize.width + 8, prefSize.height + 8);

        // Blocks until the user chooses or closes, since the pane's dialog is modal.
        dialog.show();
        
        int retVal = JOptionPane.CLOSED_OPTION;
        Object ret = pane.getValue();
        dialog.dispose();
        // A null value (closed) and any non-Integer value both map to CLOSED_OPTION; an Integer is
        // the chosen option index.
        if (ret == null)
        {
            retVal = JOptionPane.CLOSED_OPTION;
        }
        else if (ret instanceof Integer)
        {
            retVal = ((Integer)ret).intValue();
        }
        return retVal;
    }
    
    private static class JMAOptionPane extends JOptionPane
    {
        public JMAOptionPane(String message, int messageType, int optionType)
        {
            super(message, messageType, optionType);
        }
        
        /**
         * JOptionPane breaks message strings longer than this many characters at spaces, so long
         * notifications wrap at about 60 characters per line.
         */
        public int getMaxCharactersPerLineCount()
        {
            return 60;
        }
    }
    
    public void setApplicationCursor(Cursor cursor)
    {
        setWindowCursor(this, cursor);
    }
    
    /**
     * true selects the predefined wait cursor and false the default cursor.
     */
    public void setApplicationCursor(boolean busy)
    {
        if (busy)
        {
            setApplicationCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            setApplicationCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * The glass pane is shown with the cursor so it shows over the whole window; the cursor is
     * then set on every component below it and the toolkit synced so it shows straight away. A
     * null window is ignored.
     */
    public static void setWindowCursor(JFrame window, Cursor cursor)
    {
        if (window == null)
        {
            return;
        }
        
        Component c = window.getGlassPane();
        c.setCursor(cursor);
        c.setVisible(true);
        setCursorRecursive(window, cursor);
        window.getToolkit().sync();
    }
    
    /**
     * Depth-first walk that sets the cursor on every descendant; Swing components are all
     * Containers, so nested children inside panels are reached too.
     */
    static void setCursorRecursive(Container parent, Cursor cursor)
    {
        int nchildren = parent.getComponentCount();
        
        // set the cursor for each child component
        for (int i = 0; i < nchildren; i++)
        {
            Component comp = parent.getComponent(i);
            comp.setCursor(cursor);
            
            // recursively set the cursor for each container child
            if (comp instanceof Container)
            {
                setCursorRecursive((Container)comp, cursor);
            }
        }
    }
    
    public void notifyMessage(int type, String message, boolean showToUser)
    {
        notifyMessage(type, message, null, showToUser);
    }
    
    public void notifyMessage(int type, String message, Throwable cause, boolean showToUser)
    {
        notifyMessage(this, type, message, cause, showToUser);
    }
    
    /**
     * Converts the message type to a JOptionPane message type, with unknown types kept as
     * PLAIN_MESSAGE; always logs the message, shows STATUS messages in the status bar, and when
     * showToUser is set blocks on an OK-only dialog and then clears the status bar.
     */
    public void notifyMessage(Component parent, int type, String message, Throwable cause, boolean showToUser)
    {
        // convert application message type to dialog type value
        int dialogType = JOptionPane.PLAIN_MESSAGE;
        switch (type)
        {
        case MESSAGE_STATUS:
            dialogType = JOptionPane.PLAIN_MESSAGE;
            break;
        case MESSAGE_INFO:
            dialogType = JOptionPane.INFORMATION_MESSAGE;
            break;
        case MESSAGE_WARNING:
            dialogType = JOptionPane.WARNING_MESSAGE;
            break;
        case MESSAGE_ERROR:
            dialogType = JOptionPane.ERROR_MESSAGE;
            break;
        }
        
        // put message in log
        m_messageModel.addMessage(type, null, message, cause);
        
        // update status
        if (type == MESSAGE_STATUS)
        {
            getStatusBar().showStatusMessage(message);
        }
            
        // need to distribute message?
        if (showToUser)
        {
            // send message to user
            showConfirmDialog(parent, getNotifyMessage(message, cause), "Attention", dialogType, JOptionPane.DEFAULT_OPTION);
            
            // clear status message
            getStatusBar().showStatusMessage("");
        }
    }
    
    /**
     * Builds dialog text from a message and an optional cause. With no cause, msg is returned
     * unchanged, even if null. Otherwise the cause's own text, a fixed text for timeouts, or a
     * message unwrapped from nested exceptions is used; if that is null, msg alone is returned,
     * and if both are present and differ they are joined by a newline. Example: msg "Failed to
     * connect to X" with cause text "Connection refused" gives "Failed to connect to X\nConnection
     * refused".
     */
    private String getNotifyMessage(String msg, Throwable cause)
    {
        String causeMsg = null;
        
        if (cause == null)
        {
            causeMsg = msg;
        }
        else
        {
            if (DEVELOPER_MODE)
            {
                System.err.println((msg == null ? "(no message)" : msg) + ", trace follows...");
                printExceptionInfo(cause);
            }

            causeMsg = cause.getMessage();

            // InvokeTimeoutCommsException is tested before InvokeTimeoutException, so it always
            // gets the "Not currently connected" text.
            if (cause instanceof InvokeTimeoutCommsException)
            {
                causeMsg = "Not currently connected";
            }
            else if (cause instanceof InvokeTimeoutException)
            {
                causeMsg = "Timeout waiting for response (check message viewer for subsequent success or failure)";
            }
            else if (cause instanceof ModelValidationException)
            {
                // Validation errors always use the unwrapped message, even when the exception has
                // a message of its own.
                causeMsg = getLinkedExceptionMessage(cause);
            }
            else if (cause instanceof ViewValueConversionException)
            {
                causeMsg = null; // only the caller's message is shown for conversion errors
            }
            else if (causeMsg == null)
            {
                causeMsg = getLinkedExceptionMessage(cause);
            }

            if (causeMsg == null)
            {
                causeMsg = msg;
            }
            else if (msg != null && !msg.equals("") && !msg.equals(causeMsg))
            {
                causeMsg = msg + '\n' + causeMsg;
            }
        }
        
        return causeMsg;
    }
    
    /**
     * Walks a chain of wrapped exceptions and returns a message, or null for a null or
     * IllegalArgumentException input. The model validation, model propagation and config service
     * wrappers are followed before their own message is looked at, so a ConfigServiceException
     * saying "config error" that links one saying "disk full" gives "disk full". Other types
     * return their own message when present; only when it is null are MF linked exceptions and the
     * JMX and reflection target exceptions followed. A null target ends the walk with null.
     */
    private static String getLinkedExceptionMessage(Throwable ex)
    {
        String message = null;
        
        if (ex != null && !(ex instanceof IllegalArgumentException))
        {
            if (ex instanceof modelobjects.framework.model.ModelValidationException &&
                    ((modelobjects.framework.model.ModelValidationException)ex).getNestedException() != null)
            {
                message = getLinkedExceptionMessage(((modelobjects.framework.model.ModelValidationException)ex).getNestedException());
            }
            else if (ex instanceof modelobjects.framework.model.ModelPropagationException &&
                    ((modelobjects.framework.model.ModelPropagationException)ex).getNestedException() != null)
            {
                message = getLinkedExceptionMessage(((modelobjects.framework.model.ModelPropagationException)ex).getNestedException());
            }
            else if (ex instanceof ConfigServiceException &&
                    ((ConfigServiceException)ex).getLinkedException() != null)
            {
                message = getLinkedExceptionMessage(((ConfigServiceException)ex).getLinkedException());
            }
            else if (ex.getMessage() != null)
            {
                message = ex.getMessage();
            }
            else if (ex instanceof MFException &&
                    ((MFException)ex).getLinkedException() != null)
            {
                message = getLinkedExceptionMessage(((MFException)ex).getLinkedException());
            }
            else if (ex instanceof MFRuntimeException &&
                    ((MFRuntimeException)ex).getLinkedException() != null)
            {
                message = getLinkedExceptionMessage(((MFRuntimeException)ex).getLinkedException());
            }
            else if (ex instanceof ReflectionException)
            {
                message = getLinkedExceptionMessage(((ReflectionException)ex).getTargetException());
            }
            else if (ex instanceof MBeanException)
            {
                message = getLinkedExceptionMessage(((MBeanException)ex).getTargetException());
            }
            else if (ex instanceof InvocationTargetException)
            {
                message = getLinkedExceptionMessage(((InvocationTargetException)ex).getTargetException());
            }
            else if (ex instanceof RuntimeOperationsException)
            {
                message = getLinkedExceptionMessage(((RuntimeOperationsException)ex).getTargetException());
            }
            else if (ex instanceof RuntimeMBeanException)
            {
                message = getLinkedExceptionMessage(((RuntimeMBeanException)ex).getTargetException());
            }
            else if (ex instanceof RuntimeErrorException)
            {
                message = getLinkedExceptionMessage(((RuntimeErrorException)ex).getTargetError());
            }
            else if (ex instanceof ProxyRuntimeException)
            {
                message = getLinkedExceptionMessage(((ProxyRuntimeException)ex).getTargetException());
            }
            else if (ex.getMessage() != null)
            {
                message = ex.getMessage();
            }
            else
            {
                message = null;
            }
        }

        return message;
    }
    
    /**
     * Wraps System.err without closing it; the flush inside the three-argument overload makes the
     * output appear.
     */
    public static void printExceptionInfo(Throwable ex)
    {
        PrintWriter out = new PrintWriter(System.err);
        printExceptionInfo(ex, out);
    }
    
    public static void printExceptionInfo(Throwable ex, PrintWriter out)
    {
        printExceptionInfo(ex, out, false);
    }
    
    /**
     * Prints the stack trace of ex, then follows at most one linked or target exception per level
     * through the same types that getLinkedExceptionMessage handles, printing each nested level
     * with a "Caused by..." header; the chain is walked until a level has no recognised link.
     */
    public static void printExceptionInfo(Throwable ex, PrintWriter out, boolean traceCauseOnly)
    {
        if (traceCauseOnly)
        {
            out.println("Caused by...");
        }
        
        ex.printStackTrace(out);
        out.flush();
        
        if (ex instanceof modelobjects.framework.model.ModelValidationException &&
                ((modelobjects.framework.model.ModelValidationException)ex).getNestedException() != null)
        {
            printExceptionInfo(((modelobjects.framework.model.ModelValidationException)ex).getNestedException(), out, true);
        }
        else if (ex instanceof modelobjects.framework.model.ModelPropagationException &&
                ((modelobjects.framework.model.ModelPropagationException)ex).getNestedException() != null)
        {
            printExceptionInfo(((modelobjects.framework.model.ModelPropagationException)ex).getNestedException(), out, true);
        }
        else if (ex instanceof ConfigServiceException &&
                ((ConfigServiceException)ex).getLinkedException() != null)
        {
            printExceptionInfo(((ConfigServiceException)ex).getLinkedException(), out, true);
        }
        else if (ex instanceof MFException &&
                ((MFException)ex).getLinkedException() != null)
        {
            printExceptionInfo(((MFException)ex).getLinkedException(), out, true);
        }
        else if (ex instanceof MFRuntimeException &&
                ((MFRuntimeException)ex).getLinkedException() != null)
        {
            printExceptionInfo(((MFRuntimeException)ex).getLinkedException(), out, true);
        }
        else if (ex instanceof ReflectionException)
        {
            printExceptionInfo(((ReflectionException)ex).getTargetException(), out, true);
        }
        else if (ex instanceof MBeanException)
        {
            printExceptionInfo(((MBeanException)ex).getTargetException(), out, true);
        }
        else if (ex instanceof InvocationTargetException)
        {
            printExceptionInfo(((InvocationTargetException)ex).getTargetException(), out, true);
        }
        else if (ex instanceof RuntimeOperationsException)
        {
            printExceptionInfo(((RuntimeOperationsException)ex).getTargetException(), out, true);
        }
        else if (ex instanceof RuntimeMBeanException)
        {
            printExceptionInfo(((RuntimeMBeanException)ex).getTargetException(), out, true);
        }
        else if (ex instanceof RuntimeErrorException)
        {
            printExceptionInfo(((RuntimeErrorException)ex).getTargetError(), out, true);
        }
        else if (ex instanceof ProxyRuntimeException)
        {
            printExceptionInfo(((ProxyRuntimeException)ex).getTargetException(), out, true);
        }
    }

    /**
     * Register an application listener so that the application can notify when
     * it is shutting down.
     * @param listener an application listener
     */
    public void addApplicationListener(ApplicationListener listener)
    {
        m_appListenerSupport.addApplicationListener(listener);
    }

    
    /**
     * Unregister an application listener.
     * @param listener an application listener
     */
    public void removeApplicationListener(ApplicationListener listener)
    {
        m_appListenerSupport.removeApplicationListener(listener);
    }

    /**
     * Gracefully shut application down.
     * @exception ShutDownCancelledException shutdown cancelled by user
     */
    public void shutDown() throws ShutDownCancelledException
    {
        // Listeners are told first; if firing throws ShutDownCancelledException, it propagates
        // before the window is hidden, so the console stays open.
        m_appListenerSupport.fireApplicationShuttingDown(this);
        
        setVisible(false);
        dispose();
    }
    
    
    public void lowOnMemory()
    {
        // Only forwards the low-memory event to the registered listeners.
        m_appListenerSupport.fireApplicationLowOnMemory(this);
    }

    /**
     * Each call with true shows the frame and queues one more connection prompt.
     */
    public void setVisible(boolean isVisible)
    {
        super.setVisible(isVisible);
        
        if (isVisible)
        {
            // once our GUI is visible, queue the 'connect to default domain'
            // dialog on the event dispatch thread
            SwingUtilities.invokeLater(new Runnable()
                                       {
                                           public void run()
                                           {
                                               MgmtConsole.this.connectToDefaultDomain();
                                           }
                                       });
        }
    }
    
    public static void main(String[] args)
    {
        try
        {
            // Any failure while setting the look and feel or the UI defaults is printed and
            // start-up goes on with whatever settings did apply.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            
            // Use same font for labels as text fields and areas
            Object labelFont = UIManager.get("Label.font");
            // Text fields and text areas take the label font so all three render alike.
            UIManager.put("TextField.font", labelFont);
            UIManager.put("TextArea.font", labelFont);
            
            // Use custom UI delegates for text fields and areas
            UIManager.put("TextFieldUI", "com.bradetec.ma.gui.plaf.EditTextFieldUI");
            UIManager.put("TextAreaUI", "com.bradetec.ma.gui.plaf.EditTextAreaUI");
            
            // increase tooltip display time
            ToolTipManager manager = ToolTipManager.sharedInstance();
            // The dismiss delay is in milliseconds.
            manager.setDismissDelay(20000); // tooltips stick around for 20 seconds
        }
        catch (Exception ex)
        {
            // LAF crashed, hope it can still roll
            ex.printStackTrace();
        }
        
        MgmtConsole mgmtConsole = getMgmtConsole();
        if (mgmtConsole != null)
        {
            // Showing the console also queues the default-domain connection prompt.
            mgmtConsole.setVisible(true);
        }
    }

    
    private JMADesktopPane      m_desktopPane;
    private ToolBar             m_toolbar;
    private JMAStatusBar        m_statusbar;
    /**
     * Holds every notified message for the whole session; it outlives any message log window.
     */
    private MessageTableModel   m_messageModel;
    /**
     * Null whenever the message log window is hidden or closed.
     */
    private JMessageInternalFrame m_messageWindow;
    private MouseHandler        m_mouseHandler;
    /**
     * Source of the show/hide flags for the status bar, toolbar and message log.
     */
    private ViewMenu            m_viewMenu;
    private EditMenu            m_editMenu;
    private PreferenceManager   m_prefManager;
    
    /** SonicMX Explorer Console singleton */
    private static MgmtConsole m_gui = null;
    
    /** Provide application listener services */
    private ApplicationListenerSupport m_appListenerSupport = new ApplicationListenerSupport();
}
