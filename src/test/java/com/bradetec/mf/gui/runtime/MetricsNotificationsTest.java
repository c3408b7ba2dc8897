/*
 * Drives the metrics and notifications windows of the management console against a connected
 * domain, and checks each result through the AGENT MANAGER MBean or through the windows' own
 * tables. The class setup sets the metrics poll interval to one second before connecting, and the
 * class teardown disconnects. Each test opens a sheet through a plug-in menu operation, selects a
 * tree node, and clicks commands wherever they show up. It then waits for a condition: the agent's
 * active metrics or alerts, a table's row count, or a plotter field changing. Conditions built by
 * activeMetric, rows and inline Callables are handed to waitFor, and every test closes its sheet
 * and waits for it to go.
 */
package com.bradetec.mf.gui.runtime;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static com.bradetec.mf.gui.runtime.ManageTabTest.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.IWorkspaceWindow;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.metrics.IAlert;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.gui.runtime.metrics.MetricsSheet;
import com.bradetec.mf.gui.runtime.notifications.NotificationsSheet;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.management.ObjectName;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the metrics and notifications windows, opened through the runtime plug-ins of a
 * workspace on the stand-in domain.
 */
public class MetricsNotificationsTest
{
    /**
     * Used by the support class's invoke, as the ObjectName for direct MBeanServer calls, and as
     * the title suffix that picks out the component-level watch window.
     */
    static final String AGENT_MANAGER = "Domain1.ManagementContainer:ID=AGENT MANAGER";

    @BeforeClass
    public static void connectAndPollEverySecond() throws Exception
    {
        // Set before connecting, so the watch and plot windows get a new value about every second;
        // waitRefreshed and the plot waits rely on that pace.
        PreferenceManager.getInstance().setInt("preferences.metrics", "pollFrequencySecs", 1, true);
        connectToTheStandInDomain();
    }

    @AfterClass
    public static void disconnect() throws Exception
    {
        disconnectAll();
    }

    /**
     * Selects the node of the dialog's tree shown with the label, expanding the tree first.
     */
    static void selectNode(Container dialog, final String label) throws Exception
    {
        // The tree is looked up here, but it is only read and changed inside onEdt.
        final JTree tree = (JTree)find(dialog, JTree.class);
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // getRowCount is re-read on each pass, so the children of a row expanded here
                // become later rows and are expanded in the same loop, which opens the whole tree.
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    tree.expandRow(i);
                }
                // The first row whose last path component's toString equals the label is selected;
                // if none matches, an AssertionError is thrown from inside onEdt.
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    TreePath path = tree.getPathForRow(i);
                    if (label.equals(path.getLastPathComponent().toString()))
                    {
                        tree.setSelectionPath(path);
                        return null;
                    }
                }
                throw new AssertionError("no node " + label);
            }
        });
    }

    /**
     * Clicks the enabled button or menu item with the command in any showing window (popup menus
     * too).
     */
    static void clickAnywhere(final String command)
    {
        // The condition reports FALSE until a matching button is found, so the click happens once,
        // and only after some window offers the command.
        waitFor(command, new Callable<Boolean>()
        {
            public Boolean call()
            {
                // Both the window and the button must be showing and the button must be enabled; a
                // hidden or disabled item makes this pass report FALSE so it is tried again.
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                {
                    AbstractButton b = windows[i].isShowing() ? button(windows[i], command) : null;
                    if (b != null && b.isShowing() && b.isEnabled())
                    {
                        // clickButton looks the button up again by its command in the same window.
                        clickButton(windows[i], command);
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        });
    }

    /**
     * Passes a single null IMetricIdentity[] argument, with that signature, through the
     * workspace's MBeanServer; callers cast the result to the array type the operation returns.
     */
    static Object invokeAgentManager(String operation) throws Exception
    {
        return s_workspace.getContext().getRuntimeContext().getMBeanServer().invoke(new ObjectName(AGENT_MANAGER),
            operation, new Object[] { null }, new String[] { IMetricIdentity[].class.getName() });
    }

    /**
     * True when the name's presence in the active list equals active, so with false the wait lasts
     * until the metric is gone.
     */
    static Callable<Boolean> activeMetric(final String name, final boolean active)
    {
        return new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                IMetricIdentity[] ids = (IMetricIdentity[])invokeAgentManager("getActiveMetrics");
                boolean found = false;
                for (int i = 0; i < ids.length; i++)
                {
                    // The whole array is scanned with an exact name match, so
                    // "system.operations.Total" does not match
                    // "system.operations.Count.clearError".
                    found |= ids[i].getName().equals(name);
                }
                return Boolean.valueOf(found == active);
            }
        };
    }

    /**
     * Depth-first gathering in component order into the given list, which is returned; callers
     * index into it, so fields.get(0) is the first text field met, and a JTextField's own children
     * are not searched.
     */
    static List<JTextField> textFields(Container container, List<JTextField> fields)
    {
        for (int i = 0; i < container.getComponentCount(); i++)
        {
            if (container.getComponent(i) instanceof JTextField)
            {
                fields.add((JTextField)container.getComponent(i));
            }
            else if (container.getComponent(i) instanceof Container)
            {
                textFields((Container)container.getComponent(i), fields);
            }
        }
        return fields;
    }

    @Test
    public void metricsSheetEnablesMetricsInstancesAndAlerts() throws Exception
    {
        // clearError is invoked on the agent before the sheet opens; later the Pick Instance table
        // is searched for a clearError row.
        invoke(AGENT_MANAGER, "clearError");
        operation(plugin("AGENT MANAGER").getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.metrics");
        MetricsSheet sheet = findWindow(MetricsSheet.class);
        selectNode(sheet, "Total");
        // Each click is followed by a wait on the agent's list of active metrics rather than on
        // the GUI.
        clickAnywhere("MetricsSheet.enable");
        waitFor("enabled", activeMetric("system.operations.Total", true));
        clickAnywhere("MetricsSheet.disable");
        waitFor("disabled", activeMetric("system.operations.Total", false));

        selectNode(sheet, "Count");
        clickAnywhere("MetricsSheet.instances");
        Dialog instances = findDialog("Metric Instances");
        clickAnywhere("InstanceEnablementSheet.pick");
        Dialog pick = findDialog("Pick Instance");
        final JTable names = (JTable)find(pick, JTable.class);
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // Every row whose first cell is clearError is selected; setRowSelectionInterval
                // replaces the selection, so the last match stays selected, and with no match
                // nothing is selected.
                for (int i = 0; i < names.getRowCount(); i++)
                {
                    if ("clearError".equals(names.getValueAt(i, 0)))
                    {
                        names.setRowSelectionInterval(i, i);
                    }
                }
                return null;
            }
        });
        clickButton(pick, "dialog.ok");
        clickAnywhere("InstanceEnablementSheet.add");
        clickButton(instances, "dialog.ok");
        // The enabled instance shows up as the metric name followed by the picked instance,
        // "system.operations.Count.clearError".
        waitFor("instance enabled", activeMetric("system.operations.Count.clearError", true));

        // a threshold the validator rejects is refused; a high and a low alert are set
        selectNode(sheet, "CurrentUsage");
        clickAnywhere("MetricsSheet.alerts");
        Dialog alerts = findDialog("Alerts - CurrentUsage");
        List<JTextField> fields = textFields(alerts, new ArrayList<JTextField>());
        // "high" is not a whole number, so OK brings up the Attention dialog whose text is
        // checked.
        type(fields.get(0), "high");
        clickButton(alerts, "dialog.ok");
        assertTrue(acknowledge("Attention").contains("Alert thresholds must be whole numbers >= 0"));
        // Read straight from the agent: zero alerts means the refused entry set nothing.
        assertEquals(0, ((IAlert[])invokeAgentManager("getEnabledAlerts")).length);
        // The first field gets 999999999 and the second gets 1; the wait below needs exactly two
        // enabled alerts.
        type(fields.get(0), "999999999");
        type(fields.get(1), "1");
        clickButton(alerts, "dialog.ok");
        waitFor("alerts set", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return Boolean.valueOf(((IAlert[])invokeAgentManager("getEnabledAlerts")).length == 2);
            }
        });
        clickButton(sheet, "dialog.close");
        waitClosed(sheet.getClass());
    }

    /**
     * The shown internal frame whose class has the simple name and whose title ends with the text.
     */
    static JInternalFrame frame(final String simpleName, final String title)
    {
        // The one-element array lets the Callable store the frame; the loop keeps the last
        // matching frame, and once set, found stays set on later polls.
        final JInternalFrame[] found = new JInternalFrame[1];
        waitFor(simpleName + " " + title, new Callable<Boolean>()
        {
            public Boolean call()
            {
                JInternalFrame[] frames = MgmtConsole.getMgmtConsole().getDesktopPane().getAllFrames();
                for (int i = 0; i < frames.length; i++)
                {
                    // Matching on the class's simple name and a title suffix, for example
                    // AGENT_MANAGER for the component watch or " - Domain1" for the domain watch.
                    if (frames[i].isShowing() && frames[i].getClass().getSimpleName().equals(simpleName)
                        && frames[i].getTitle().endsWith(title))
                    {
                        found[0] = frames[i];
                    }
                }
                return Boolean.valueOf(found[0] != null);
            }
        });
        return found[0];
    }

    /**
     * Waits until the watch window shows a value for the metric and then a newer one.
     */
    static void waitRefreshed(JInternalFrame window) throws Exception
    {
        final JTable table = (JTable)find(window, JTable.class);
        // The Value column is found by its header name; getColumnIndex throws
        // IllegalArgumentException if no column has that identifier.
        final int column = table.getColumnModel().getColumnIndex("Value");
        final Object[] first = new Object[1];
        waitFor("a value", new Callable<Boolean>()
        {
            public Boolean call()
            {
                // Row 0's Value must be non-null and a positive Long, or the cast fails; first[0]
                // keeps the last value read, which the second wait compares against.
                first[0] = table.getRowCount() > 0 ? table.getValueAt(0, column) : null;
                return Boolean.valueOf(first[0] != null && ((Long)first[0]).longValue() > 0);
            }
        });
        waitFor("a newer value", new Callable<Boolean>()
        {
            public Boolean call()
            {
                // Any change ends this wait, not only an increase; row 0 must still exist when it
                // is read.
                return Boolean.valueOf(!first[0].equals(table.getValueAt(0, column)));
            }
        });
    }

    @Test
    public void watchAndPlotMetrics() throws Exception
    {
        operation(plugin("AGENT MANAGER").getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.metrics");
        MetricsSheet sheet = findWindow(MetricsSheet.class);
        // Uptime is enabled first so the watch and plot windows have a value to show.
        selectNode(sheet, "Uptime");
        clickAnywhere("MetricsSheet.enable");
        waitFor("enabled", activeMetric("system.Uptime", true));
        // The watch command is clicked, then its component choice, each in whichever window is
        // showing it.
        clickAnywhere("MetricsSheet.watch");
        clickAnywhere("MetricsSheet.watch.component");
        JInternalFrame watch = frame("MetricsWatchWindow", AGENT_MANAGER);
        waitRefreshed(watch);
        final JTable table = (JTable)find(watch, JTable.class);
        // Row 0 is selected, and after a further refresh the selection must still be row 0.
        rowItems(watch, table);
        waitRefreshed(watch);
        assertEquals("selected row after an update", 0, onEdt(() -> table.getSelectedRow()).intValue());
        clickAnywhere("MetricsSheet.watch");
        clickAnywhere("MetricsSheet.watch.domain");
        waitRefreshed(frame("MetricsWatchWindow", " - Domain1"));

        clickAnywhere("MetricsSheet.plot");
        final JInternalFrame plot = frame("MetricPlotWindow", "(system.Uptime)");
        // The plot's checks go through the plotter's internal members: m_newestValueIndex,
        // m_values and m_plotArea.
        final Object plotter = field(plot, "m_plotter", Object.class);
        waitFor("plotted", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // Waits until the newest-value index reaches at least 1.
                return Boolean.valueOf(field(plotter, "m_newestValueIndex", Integer.class).intValue() >= 1);
            }
        });
        operation(((IWorkspaceWindow)plot).getSelectedMenuItems(IGUIPlugin.PROPERTIES_TYPE), "MetricPlotter.properties");
        Dialog properties = findDialog("Plotter Properties");
        List<JTextField> fields = textFields(properties, new ArrayList<JTextField>());
        // The fields get 50 and 5; only the first is checked, through the length of m_values
        // becoming 50.
        type(fields.get(0), "50");
        type(fields.get(1), "5");
        clickButton(properties, "dialog.ok");
        waitFor("resized", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return Boolean.valueOf(field(plotter, "m_values", long[].class).length == 50);
            }
        });
        onEdt(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                JComponent area = field(plotter, "m_plotArea", JComponent.class);
                // Paints the plot area into an offscreen 400 by 300 image on the EDT, so the paint
                // code runs after the resize.
                area.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
                return null;
            }
        });
        // The index is captured after the paint; the wait below needs it to grow, which shows
        // plotting carries on.
        final int newest = field(plotter, "m_newestValueIndex", Integer.class).intValue();
        waitFor("plotting on", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return Boolean.valueOf(field(plotter, "m_newestValueIndex", Integer.class).intValue() > newest);
            }
        });
        clickButton(sheet, "dialog.close");
        waitClosed(sheet.getClass());
    }

    static Callable<Boolean> rows(final JTable table, final int count)
    {
        return new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(table.getRowCount() == count);
            }
        };
    }

    /**
     * Selects the first row of the watch window's table and returns the window's menu items.
     */
    static JComponent[] rowItems(final JInternalFrame window, final JTable table) throws Exception
    {
        // Row 0 is selected on the EDT before the menu items are asked for, so the items belong to
        // that row; an empty table makes setRowSelectionInterval throw IllegalArgumentException.
        return onEdt(new Callable<JComponent[]>()
        {
            public JComponent[] call()
            {
                table.setRowSelectionInterval(0, 0);
                return ((IWorkspaceWindow)window).getSelectedMenuItems(IGUIPlugin.PLUGIN_TYPE);
            }
        });
    }

    @Test
    public void watchNotifications() throws Exception
    {
        // DAEMON comes from ManageTabTest; the daemon's state node is watched at component level.
        operation(plugin("ActivationDaemon1").getMenuItems(IGUIPlugin.PLUGIN_TYPE), "ComponentPlugin.notifications");
        NotificationsSheet sheet = findWindow(NotificationsSheet.class);
        selectNode(sheet, "state");
        clickAnywhere("NotificationsSheet.watch");
        clickAnywhere("NotificationsSheet.watch.component");
        JInternalFrame window = frame("NotificationsWatchWindow", DAEMON);
        JTable table = (JTable)find(window, JTable.class);
        // Stopping and starting the daemon should bring two rows, the offline and the online
        // notification.
        invoke(DAEMON, "stop");
        invoke(DAEMON, "start");
        waitFor("offline and online", rows(table, 2));

        operation(rowItems(window, table), "NotificationsWatchWindow.properties");
        Dialog properties = findDialog("Notification Properties");
        assertTrue(text(properties).contains(DAEMON));
        clickButton(properties, "dialog.close");

        operation(rowItems(window, table), "NotificationsWatchWindow.options");
        Dialog options = findDialog("Notifications Watch Options");
        // The maximum is set to 1, so the two rows are trimmed to one.
        type((JTextField)find(options, JTextField.class), "1");
        clickButton(options, "dialog.ok");
        waitFor("trimmed to the maximum", rows(table, 1));

        // the newest (Online) row's watch is removed: only Offline notifications come in then
        operation(rowItems(window, table), "NotificationsWatchWindow.remove");
        operation(rowItems(window, table), "NotificationsWatchWindow.clearAll");
        waitFor("cleared", rows(table, 0));
        // After the clear, a stop and start should add just one row, because only the Offline
        // watch is left.
        invoke(DAEMON, "stop");
        invoke(DAEMON, "start");
        waitFor("offline", rows(table, 1));
        // The pause gives a late notification time to arrive before the first cell is read; with
        // the maximum still 1, the single row must be the Offline state.
        Thread.sleep(500);
        assertEquals("system.state.Offline", table.getValueAt(0, 0));
        clickButton(sheet, "dialog.close");
        waitClosed(sheet.getClass());
    }
}
