/*
 * Lists a component's notification types as a tree built from a NotificationsModel and lets the
 * user watch the selected type or group. The watch button is enabled only while a node is
 * selected. Pressing it pops up a menu of three scopes (component 2, container 1, domain 0), and
 * the chosen item calls watch with that scope. watch finds the watch window for that scope and
 * component and shows it if it is hidden. It then adds one watch per notification info under the
 * node, and only after that subscribes the node in the model.
 */
package com.bradetec.mf.gui.runtime.notifications;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.ArrowIcon;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.mf.runtime.notifications.NotificationsModel;
import com.bradetec.mf.runtime.util.AbstractNode;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.management.MBeanNotificationInfo;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog showing the notification types of a component; the selected type, or every type below
 * the selected group, is watched in a component, container or domain watch window.
 */
public final class NotificationsSheet extends JMADialog
{
    /**
     * Created among the field initializers so the action can refer back to this sheet;
     * maInitialize disables it until a node is selected.
     */
    private JButton m_watchButton = new JButton(new WatchButtonAction(this));
    private JTree m_tree;
    private JMAInternalFrame m_parentInternal;
    /**
     * Package-visible model whose nodes fill the tree and whose component name picks the watch
     * window.
     */
    NotificationsModel m_model;

    public NotificationsSheet(JMAFrame parent, JMAInternalFrame parentInternal, NotificationsModel model)
    {
        super(parent, "notifications");

        setTitle(getTitle() + " - " + model.getComponentName().toString());

        m_parentInternal = parentInternal;
        m_model = model;
    }

    public void maInitialize()
    {
        m_tree = new JTree(m_model);
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_tree.setVisibleRowCount(10);
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // With single selection the path is null exactly when the selection is cleared, so
                // the button tracks whether anything is selected.
                m_watchButton.setEnabled(m_tree.getSelectionPath() != null);
            }
        });
        // getRowCount is re-read on each pass, and expanding row i inserts its children right
        // after it, so the loop also reaches and expands every deeper row, leaving the whole tree
        // open.
        for (int i = 0; i < m_tree.getRowCount(); i++)
        {
            m_tree.expandRow(i);
        }

        JButtonPanel buttonPanel = new JButtonPanel(true);
        // Putting the text before the icon places the south arrow to the right of the label.
        m_watchButton.setHorizontalTextPosition(SwingConstants.LEADING);
        m_watchButton.setEnabled(false);
        buttonPanel.add(m_watchButton);
        buttonPanel.addRemainder();

        JPanel panel = new JPartitionPanel(false, "r,p", "");
        panel.add(new JScrollPane(m_tree));
        panel.add(buttonPanel);
        getContentPane().add(panel);
    }

    public void maCleanup()
    {
    }

    public Action[] getButtonActions()
    {
        return new Action[] { new BasicGuiAction("dialog.close", getDefaultCancelAction()) };
    }

    /**
     * Subscribes the selected node's types and adds a watch for each of them to the window of the
     * given scope, showing that window first if it is hidden.
     */
    void watch(short scope)
    {
        // The watch button is enabled only while a node is selected, so the path is non-null here.
        AbstractNode node = (AbstractNode) m_tree.getSelectionPath().getLastPathComponent();
        NotificationsWatchWindow window = NotificationsWatchWindow.getWatchWindow(scope, m_model.getComponentName());
        // A hidden window is registered as dependant on the parent internal frame and shown before
        // watches are added; an already visible one is reused as it is.
        if (!window.isVisible())
        {
            m_parentInternal.addDependantFrame(window);
            MgmtConsole.getMgmtConsole().showInternalFrame(window, true);
        }
        try
        {
            // Watches are added before the subscription, so if evaluation or any addWatch throws,
            // subscribeNotification is skipped, though watches already added stay in the window.
            ArrayList infos = m_model.evaluateChildNotifications(node);
            for (int i = 0; i < infos.size(); i++)
            {
                window.addWatch((MBeanNotificationInfo) infos.get(i), m_model);
            }
            m_model.subscribeNotification(node);
        }
        catch (Throwable t)
        {
            // Catching Throwable turns any failure, errors included, into a warning message
            // instead of letting it escape the menu action.
            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_WARNING, "Failed to watch notifications", t, true);
        }
    }

    private static class WatchButtonAction extends BasicGuiAction
    {
        private final NotificationsSheet m_sheet;

        public WatchButtonAction(NotificationsSheet sheet)
        {
            super("NotificationsSheet.watch");
            m_sheet = sheet;
            putValue(Action.SMALL_ICON, ArrowIcon.ARROW_SOUTH);
        }

        public void actionPerformed(ActionEvent event)
        {
            // A new menu is built on each press, each item holding this sheet and its own scope.
            JPopupMenu popupMenu = new JPopupMenu("-");
            popupMenu.add(new JBasicMenuItem(new WatchAction(m_sheet, "NotificationsSheet.watch.component", (short) 2)));
            popupMenu.add(new JBasicMenuItem(new WatchAction(m_sheet, "NotificationsSheet.watch.container", (short) 1)));
            popupMenu.add(new JBasicMenuItem(new WatchAction(m_sheet, "NotificationsSheet.watch.domain", (short) 0)));

            // The source is cast to JButton because this action is attached only to the sheet's
            // watch button.
            JButton button = (JButton) event.getSource();
            // Helper computes where the menu goes relative to the button, and show takes that
            // point in the button's coordinates.
            Point menuOrigin = Helper.getPopupMenuOrigin(button, popupMenu);
            popupMenu.show(button, menuOrigin.x, menuOrigin.y);
        }
    }

    /**
     * One popup item: it keeps a scope and passes it to watch on the sheet when chosen.
     */
    private static class WatchAction extends BasicGuiAction
    {
        private final NotificationsSheet m_sheet;
        private final short m_scope;

        public WatchAction(NotificationsSheet sheet, String key, short scope)
        {
            super(key);
            m_sheet = sheet;
            m_scope = scope;
        }

        public void actionPerformed(ActionEvent event)
        {
            m_sheet.watch(m_scope);
        }
    }
}
