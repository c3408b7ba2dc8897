/*
 * Adds a developer menu with two actions that open diagnostic browsers for the currently selected
 * WorkspaceWindow. One shows a filtered tree built from the workspace's ViewManager; the other
 * shows a tree of the connection's DirectoryServiceProxy. Each action works out its enabled state
 * on every isEnabled call from the desktop's selected frame, and rechecks that frame when run.
 * Each run adds a new internal frame to the console desktop. Exceptions are printed to the error
 * stream and not passed on.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.tree.DSElementTreeModel;
import com.bradetec.ma.gui.tree.ViewElementFilteredTreeModel;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.mf.jmx.client.DirectoryServiceProxy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;

import javax.swing.JInternalFrame;

/**
 * MenuItem class.
 * 
 */
final class DeveloperMenu extends JBasicMenu
{

    DeveloperMenu(MouseListener listener)
    {
        super(null);
        // The menu is created with no action, and its "developer" label action is attached
        // afterwards.
        setAction(new DevAction());
        setMouseListener(listener);
        this.add(new DevViewAction(this));
        this.add(new DevDSAction(this));
    }

    static class DevAction extends BasicGuiAction
    {
        public DevAction()
        {
            super("developer");
        }
    }

    static class DevViewAction extends BasicGuiAction
    {

        private final DeveloperMenu menu;

        public DevViewAction(DeveloperMenu menu)
        {
            super("developer.viewbrowser");
            this.menu = menu;
        }

        /**
         * Overridden to answer live instead of from a stored flag: true only while the selected
         * frame is a WorkspaceWindow; any exception while asking yields false.
         */
        public boolean isEnabled()
        {
            boolean enable = false;

            try
            {
                JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();

                if (selectedFrame != null && selectedFrame instanceof WorkspaceWindow)
                {
                    enable = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return enable;
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
                // The selection is checked again because it may have changed since isEnabled was
                // last asked; if it is no longer a WorkspaceWindow, nothing is opened.
                if (selectedFrame != null && selectedFrame instanceof WorkspaceWindow)
                {
                    WorkspaceWindow workspaceFrame = (WorkspaceWindow) selectedFrame;
                    ViewManager vm = workspaceFrame.getContext().getViewManager();
                    // The anonymous subclass gives both hooks empty bodies, so the browser frame
                    // does no extra setup or cleanup of its own.
                    JMAInternalFrame vbf = new JMAInternalFrame("dev.view-browser")
                    {
                        protected void maInitialize()
                        {
                        }

                        protected void maCleanup()
                        {
                        }
                    };
                    // The frame is added to the desktop, then its layout, content, title and
                    // bounds are set, and it is shown last.
                    MgmtConsole.getMgmtConsole().getDesktopPane().add(vbf);
                    vbf.getContentPane().setLayout(new BorderLayout());
                    vbf.getContentPane().add(ViewElementFilteredTreeModel.getPanel(vm));
                    // Adds the domain description to the base title, for example "<title> -
                    // <domain>", so browsers opened for different workspaces can be told apart.
                    vbf.setTitle(vbf.getTitle() + " - "
                            + workspaceFrame.getContext().getConnectionInfo().getDomainDescription());
                    // Every browser opens at the same fixed position and size (10,10, 300x400), so
                    // several opened in turn stack on top of each other.
                    vbf.setBounds(10, 10, 300, 400);
                    vbf.setVisible(true);
                }
            }
            catch (Exception e)
            {
                // On failure the stack trace is printed and no frame appears; the user gets no
                // message.
                e.printStackTrace();
            }

        }
    }

    static class DevDSAction extends BasicGuiAction
    {

        private final DeveloperMenu menu;

        public DevDSAction(DeveloperMenu menu)
        {
            super("developer.dsbrowser");
            this.menu = menu;
        }

        public boolean isEnabled()
        {
            boolean enable = false;

            try
            {
                JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();

                if (selectedFrame != null && selectedFrame instanceof WorkspaceWindow)
                {
                    enable = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return enable;
        }

        public void actionPerformed(ActionEvent event)
        {
            try
            {
                JInternalFrame selectedFrame = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
                if (selectedFrame != null && selectedFrame instanceof WorkspaceWindow)
                {
                    WorkspaceWindow workspaceFrame = (WorkspaceWindow) selectedFrame;
                    // The cast throws ClassCastException if the directory service is some other
                    // type, and the catch below reports it like any other failure.
                    DirectoryServiceProxy dsp = (DirectoryServiceProxy) workspaceFrame.getContext()
                            .getConnectionInfo().getDirectoryService();
                    JMAInternalFrame vbf = new JMAInternalFrame("dev.ds.browser")
                    {
                        protected void maInitialize()
                        {
                        }

                        protected void maCleanup()
                        {
                        }
                    };
                    MgmtConsole.getMgmtConsole().getDesktopPane().add(vbf);
                    vbf.getContentPane().setLayout(new BorderLayout());
                    vbf.getContentPane().add(DSElementTreeModel.getPanel(dsp));
                    vbf.setTitle(vbf.getTitle() + " - "
                            + workspaceFrame.getContext().getConnectionInfo().getDomainDescription());
                    vbf.setBounds(10, 10, 300, 400);
                    vbf.setVisible(true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
