/*
 * Tests of the Manage tab: runtime plug-ins are found in the runtime tree model by name, operated
 * through their menu items by action command, and checked by polling plug-in states and MBean
 * attributes with waitFor. A single workspace is connected before the first test and shared by all
 * of them until disconnect runs after the last one. The tests share the runtime state that it
 * shows, so a test that stops or launches something starts or stops it again and waits for the
 * state it needs. Dialog contents are read as text gathered from their labels and text components.
 */
package com.bradetec.mf.gui.runtime;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.domain.AgentManagerConnection;
import com.bradetec.ma.gui.domain.StateChangeEvent;
import com.bradetec.ma.gui.domain.StateChangeListener;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.IIdentity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the Manage tab, driven through the runtime plug-ins of a workspace on the stand-in
 * domain.
 */
public class ManageTabTest
{
    /**
     * MBean object name of the activation daemon, read and invoked directly through the MBean
     * server.
     */
    static final String DAEMON = "Domain1.ManagementContainer:ID=ActivationDaemon1";

    /**
     * Set once in connectToTheStandInDomain and used by every helper and test.
     */
    static WorkspaceWindow s_workspace;

    @BeforeClass
    public static void connectToTheStandInDomain() throws Exception
    {
        s_workspace = connect();
    }

    @AfterClass
    public static void disconnect() throws Exception
    {
        disconnectAll();
    }

    /**
     * The plug-in of the Manage tab's tree with the given name, children computed on the way.
     */
    static IGUIPlugin plugin(final String name) throws Exception
    {
        // The search runs on the event thread because it walks the live tree model.
        return onEdt(new Callable<IGUIPlugin>()
        {
            public IGUIPlugin call()
            {
                TreeModel model = s_workspace.getRuntimeTree().getModel();
                return findPlugin(model, model.getRoot(), name);
            }
        });
    }

    private static IGUIPlugin findPlugin(TreeModel model, Object node, String name)
    {
        // Each visited node is cast to IGUIPlugin, so every node in the runtime tree must be a
        // plug-in.
        if (name.equals(((IGUIPlugin)node).getName()))
        {
            return (IGUIPlugin)node;
        }
        // Depth first: a node's whole subtree is searched before its next sibling, and the first
        // match wins.
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            IGUIPlugin found = findPlugin(model, model.getChild(node, i), name);
            if (found != null)
            {
                return found;
            }
        }
        // Null when no node in this subtree has the name.
        return null;
    }

    static void waitState(final String name, final int state)
    {
        waitFor(name + " in state " + state, new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // The tests wait for state 3 after a start, launch or activation and for state 1
                // after a stop, shutdown or deactivation.
                return Boolean.valueOf(((IRuntimePlugin)plugin(name)).getState().getState() == state);
            }
        });
    }

    /**
     * Clicks the menu item with the command among the items (or in their submenus).
     */
    static void operation(JComponent[] items, String command)
    {
        // The items are placed in a throwaway panel only so that clickButton can search them as
        // one container.
        JPanel holder = new JPanel();
        for (int i = 0; i < items.length; i++)
        {
            holder.add(items[i]);
        }
        clickButton(holder, command);
    }

    static String text(final Container container) throws Exception
    {
        // Gathered on the event thread, one line per label or text component, in depth-first
        // order.
        return onEdt(new Callable<String>()
        {
            public String call()
            {
                StringBuffer buf = new StringBuffer();
                appendText(container, buf);
                return buf.toString();
            }
        });
    }

    private static void appendText(Container container, StringBuffer buf)
    {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            // JLabel and JTextComponent are Containers too, so they are tested first and their
            // children are never walked.
            if (components[i] instanceof JLabel)
            {
                buf.append(((JLabel)components[i]).getText()).append('\n');
            }
            else if (components[i] instanceof JTextComponent)
            {
                buf.append(((JTextComponent)components[i]).getText()).append('\n');
            }
            else if (components[i] instanceof Container)
            {
                appendText((Container)components[i], buf);
            }
        }
    }

    /**
     * Selects the plug-in in the Manage tab, then the row of its content pane whose first column
     * ends with the text, and returns the content pane's menu items of the given type.
     */
    static JComponent[] rowMenu(final IGUIPlugin plugin, final String row, final int type) throws Exception
    {
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // The plug-in is cast to DefaultMutableTreeNode to build the path that selects it
                // in the runtime tree.
                s_workspace.getRuntimeTree().setSelectionPath(new TreePath(((DefaultMutableTreeNode)plugin).getPath()));
                return null;
            }
        });
        // The content pane may fill its rows after the selection, so the row search is repeated
        // until a row matches and is selected.
        waitFor("row " + row, new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return onEdt(new Callable<Boolean>()
                {
                    public Boolean call()
                    {
                        JTable table = ((ObjectListContentPane)s_workspace.getRuntimeSplitter().getContentPaneIfShown(plugin)).getTable();
                        for (int i = 0; i < table.getRowCount(); i++)
                        {
                            Object value = table.getValueAt(i, 0);
                            if (value instanceof IIdentity)
                            {
                                // Identities are compared by canonical name, so
                                // "ManagementContainer" matches the row
                                // "Domain1.ManagementContainer".
                                value = ((IIdentity)value).getCanonicalName();
                            }
                            if (String.valueOf(value).endsWith(row))
                            {
                                table.setRowSelectionInterval(i, i);
                                return Boolean.TRUE;
                            }
                        }
                        return Boolean.FALSE;
                    }
                });
            }
        });
        return onEdt(new Callable<JComponent[]>()
        {
            public JComponent[] call()
            {
                // Fetched after the row is selected, so the items are built for that row.
                return s_workspace.getRuntimeSplitter().getContentPaneIfShown(plugin).getMenuItems(type);
            }
        });
    }

    static Object attribute(String objectName, String attribute) throws Exception
    {
        // Reads the MBean directly from the runtime context's server to check what a menu
        // operation did, without going through the GUI.
        MBeanServer server = s_workspace.getContext().getRuntimeContext().getMBeanServer();
        return server.getAttribute(new ObjectName(objectName), attribute);
    }

    static void invoke(String objectName, String operation) throws Exception
    {
        MBeanServer server = s_workspace.getContext().getRuntimeContext().getMBeanServer();
        // Only operations that take no parameters can be invoked this way.
        server.invoke(new ObjectName(objectName), operation, new Object[0], new String[0]);
    }

    static Callable<Boolean> attributeBelow(final String objectName, final String attribute, final long value)
    {
        return new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // Strictly below: for LogFileSize with value 1 it passes only at 0, and for Uptime
                // it passes once the value drops below the earlier reading, as after a restart.
                return Boolean.valueOf(((Number)attribute(objectName, attribute)).longValue() < value);
            }
        };
    }

    @Test
    public void treeStatesFollowChangesWithoutRefresh() throws Exception
    {
        assertNotNull(plugin("AGENT MANAGER"));
        // The daemon is running, in state 3, before it is stopped.
        waitState("ActivationDaemon1", 3);
        // a listener that removes itself while states are sent stops neither the others nor later states
        final AgentManagerConnection connection = s_workspace.getContext().getConnectionInfo().getAgentManagerConnection();
        // Removes itself on the first state event it gets; the waits below then show that the tree
        // still receives later states.
        connection.addStateChangeListener(new StateChangeListener()
        {
            public void stateChanged(StateChangeEvent e)
            {
                connection.removeStateChangeListener(this);
            }
        });
        // Stopped through the MBean rather than the menu, so the tree can only learn of it from
        // state change events.
        invoke(DAEMON, "stop");
        waitState("ActivationDaemon1", 1);
        invoke(DAEMON, "start");
        waitState("ActivationDaemon1", 3);
    }

    @Test
    public void componentOperationsAndProperties() throws Exception
    {
        IGUIPlugin daemon = plugin("ActivationDaemon1");
        operation(daemon.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.stop");
        // Stop asks for confirmation, but start does not, so no answer follows it.
        answer("Perform operation", null, "Yes");
        waitState("ActivationDaemon1", 1);
        operation(daemon.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.start");
        waitState("ActivationDaemon1", 3);
        long uptime = ((Long)attribute(DAEMON, "Uptime")).longValue();
        // Waiting 20 ms lets the uptime grow, so an uptime that restarts after the reload is read
        // below the value recorded first.
        Thread.sleep(20);
        operation(daemon.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.reload");
        answer("Perform operation", null, "Yes");
        waitFor("reload", attributeBelow(DAEMON, "Uptime", uptime));
        operation(daemon.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.clearError");
        operation(daemon.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.resetMetrics");
        // This confirms resetMetrics; clearError was clicked without a question.
        answer("Perform operation", null, "Yes");

        // the properties sheet shows the attributes; a changed trace mask is applied
        operation(daemon.getMenuItems(IGUIPlugin.PROPERTIES_TYPE), "edit.properties");
        final Dialog sheet = findWindow(ComponentPropSheet.class);
        assertTrue(text(sheet).contains("/activation/ActivationDaemon1"));
        // The mask is read before the sheet is changed, so the XOR below can be checked against
        // it.
        int mask = ((Integer)attribute(DAEMON, "TraceMask")).intValue();
        // a click on a row not selected keeps its check mark; a double click toggles it
        final JList list = (JList)find(sheet, JList.class);
        ComponentPropSheet.TraceItem traced = (ComponentPropSheet.TraceItem)list.getModel().getElementAt(1);
        boolean marked = traced.isSelected();
        // Clearing the selection makes row 1 an unselected row for the single click.
        onEdt(() -> { list.clearSelection(); return null; });
        click(list, 1, 1);
        assertEquals(marked, traced.isSelected());
        // click with count 2 sends a single click and then a double click; only the double click
        // flips the mark.
        click(list, 1, 2);
        assertEquals(!marked, traced.isSelected());
        // A second double click flips it back, so row 1 ends up as it began and only row 0 changes
        // the mask.
        click(list, 1, 2);
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                DefaultListModel model = (DefaultListModel)((JList)find(sheet, JList.class)).getModel();
                ComponentPropSheet.TraceItem item = (ComponentPropSheet.TraceItem)model.getElementAt(0);
                // Row 0 is flipped in its model directly, and set puts it back so the list
                // registers the change.
                item.setSelected(!item.isSelected());
                model.set(0, item);
                return null;
            }
        });
        clickButton(sheet, "dialog.ok");
        waitClosed(ComponentPropSheet.class);
        // Only row 0 changed, and it maps to bit 1 of the mask: a mask of 5 would be saved as 4.
        assertEquals(mask ^ 1, ((Integer)attribute(DAEMON, "TraceMask")).intValue());
    }

    /**
     * Clicks the row of the list on the event thread as a mouse does, count clicks in a row.
     */
    static void click(final JList list, final int row, final int count) throws Exception
    {
        onEdt(() ->
        {
            // Each click lands 5 pixels in from the cell's left edge at its vertical middle.
            Rectangle cell = list.getCellBounds(row, row);
            for (int n = 1; n <= count; n++)
            {
                // Each round sends press, release and click with click count n, so a count of 2
                // ends with a double click.
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
                {
                    list.dispatchEvent(new MouseEvent(list, id, System.currentTimeMillis(), 0,
                        cell.x + 5, cell.y + cell.height / 2, n, false, MouseEvent.BUTTON1));
                }
            }
            return null;
        });
    }

    @Test
    public void containerLaunchLogsShutdownAndProperties() throws Exception
    {
        IGUIPlugin container = plugin("Container1");
        operation(container.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ContainerPlugin.launchContainer");
        final Dialog launch = findDialog("Launch Container Container1");
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                ((JTable)find(launch, JTable.class)).setRowSelectionInterval(0, 0);
                return null;
            }
        });
        clickButton(launch, "ContainerPlugin.launch");
        waitState("Container1", 3);
        // GenericComponent1 shows up in the tree once the launched container is running.
        assertNotNull(plugin("GenericComponent1"));

        final File log = File.createTempFile("container", ".log");
        // The temp file is removed so that a nonzero length can only come from the saved log; a
        // missing file has length 0.
        log.delete();
        operation(container.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ContainerPlugin.saveLogFile");
        final Dialog save = findDialog("Save Container Log");
        type((JTextField)find(save, JTextField.class), log.getPath());
        clickButton(save, "dialog.ok");
        waitFor("saved log", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(log.length() > 0);
            }
        });
        log.delete();
        operation(container.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ContainerPlugin.clearLogFile");
        answer("Perform operation", null, "Yes");
        // Clearing empties the log held by Container1's AGENT MBean, whose LogFileSize drops to 0.
        waitFor("cleared log", attributeBelow("Domain1.Container1:ID=AGENT", "LogFileSize", 1));

        operation(container.getMenuItems(IGUIPlugin.PROPERTIES_TYPE), "edit.properties");
        Dialog sheet = findWindow(ContainerPropSheet.class);
        assertTrue(text(sheet).contains("/containers/Container1"));
        clickButton(sheet, "dialog.cancel");
        waitClosed(ContainerPropSheet.class);

        operation(container.getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ContainerPlugin.shutdown");
        answer("Perform operation", null, "Yes");
        waitState("Container1", 1);
    }

    @Test
    public void collectionOperationsAndGoTo() throws Exception
    {
        String am = "Domain1.ManagementContainer:ID=AGENT MANAGER";
        String ds = "Domain1.ManagementContainer:ID=DIRECTORY SERVICE";
        long amUptime = ((Long)attribute(am, "Uptime")).longValue();
        long dsUptime = ((Long)attribute(ds, "Uptime")).longValue();
        // The 20 ms pause lets both uptimes grow before the collective reload restarts them.
        Thread.sleep(20);
        operation(plugin("ManagementComponents").getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.reload");
        answer("Perform operation", null, "Yes");
        waitFor("collective reload", attributeBelow(am, "Uptime", amUptime));
        waitFor("collective reload", attributeBelow(ds, "Uptime", dsUptime));

        IGUIPlugin containers = plugin("AllContainers");
        // Row items use their own commands, here clearLogFile, not the ContainerPlugin-prefixed
        // ones of a plug-in's own menu.
        operation(rowMenu(containers, "ManagementContainer", IGUIPlugin.PLUGIN_TYPE), "clearLogFile");
        answer("Perform operation", null, "Yes");
        waitFor("member log cleared", attributeBelow("Domain1.ManagementContainer:ID=AGENT", "LogFileSize", 1));

        // Going to the configuration selects the container's node in the Configure tree, which the
        // poll below checks.
        operation(rowMenu(containers, "ManagementContainer", IGUIPlugin.VIEW_TYPE), "view.gotoconfiguration");
        waitFor("configuration selected", new Callable<Boolean>()
        {
            public Boolean call()
            {
                IGUIPlugin selected = s_workspace.getConfigTree().getSelectedPlugin();
                return Boolean.valueOf(selected != null && "ManagementContainer".equals(selected.getName()));
            }
        });
        // Going to the instance selects a ContainerPlugin in the Manage tree.
        operation(rowMenu(containers, "ManagementContainer", IGUIPlugin.VIEW_TYPE), "view.gotoinstance");
        waitFor("instance selected", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(s_workspace.getRuntimeTree().getSelectedPlugin() instanceof ContainerPlugin);
            }
        });
        operation(rowMenu(plugin("ManagementComponents"), "AGENT MANAGER", IGUIPlugin.VIEW_TYPE), "view.gotoinstance");
        waitFor("component instance selected", new Callable<Boolean>()
        {
            public Boolean call()
            {
                IGUIPlugin selected = s_workspace.getRuntimeTree().getSelectedPlugin();
                return Boolean.valueOf(selected != null && "AGENT MANAGER".equals(selected.getName()));
            }
        });
    }

    @Test
    public void activationDaemonActivatesItsContainers() throws Exception
    {
        final IGUIPlugin daemon = plugin("ActivationDaemon1");
        // Activating the daemon's entry for Container1 starts that container.
        operation(rowMenu(daemon, "Container1", IGUIPlugin.PLUGIN_TYPE), "runtime.activation_daemon.activate");
        waitState("Container1", 3);
        operation(rowMenu(daemon, "Container1", IGUIPlugin.PROPERTIES_TYPE), "edit.properties");
        Dialog entry = findDialog("Activation Daemon Entry");
        assertTrue(text(entry).contains("Container1"));
        clickButton(entry, "dialog.close");
        operation(rowMenu(daemon, "Container1", IGUIPlugin.PLUGIN_TYPE), "runtime.activation_daemon.deactivate");
        waitState("Container1", 1);

        // with no row selected, both are disabled
        final JPanel items = new JPanel();
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                ObjectListContentPane pane = (ObjectListContentPane)s_workspace.getRuntimeSplitter().getContentPaneIfShown(daemon);
                pane.getTable().clearSelection();
                // Only the first item is added, and both commands are then found inside it.
                items.add(pane.getMenuItems(IGUIPlugin.PLUGIN_TYPE)[0]);
                return null;
            }
        });
        assertFalse(button(items, "runtime.activation_daemon.activate").isEnabled());
        assertFalse(button(items, "runtime.activation_daemon.deactivate").isEnabled());
    }

    @Test
    public void operationOnStoppedContainerShowsTheError() throws Exception
    {
        // Waits until Container1 is stopped, so the shutdown below runs against a container that
        // is not running.
        waitState("Container1", 1);
        operation(rowMenu(plugin("AllContainers"), "Container1", IGUIPlugin.PLUGIN_TYPE), "shutdown");
        answer("Perform operation", null, "Yes");
        // The failed shutdown is reported in an Attention dialog that names the action.
        assertTrue(acknowledge("Attention").contains("Failed to perform action shutdown"));
    }
}
