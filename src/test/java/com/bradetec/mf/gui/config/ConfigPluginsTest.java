/*
 * Tests that drive the console's configuration plug-ins end to end: each test connects a
 * workspace, opens property sheets through the tree, menus and dialogs, and fills fields on the
 * event thread. Each test then reads back the attributes stored in the directory service to check
 * what the sheets saved. The static helpers chain together: select moves the Configure tree and
 * waits for the node, clickItem finds a popup item by action command, and newConfiguration and
 * fillAndOk wrap a dialog round trip. stored, deployed and daemonEntry turn a view path into its
 * stored attribute set. disconnect drops every connection after each test, so no workspace is
 * shared between tests.
 */
package com.bradetec.mf.gui.config;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.NewConfigurationDialog;
import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.ITableContentPane;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.Reference;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs of the configuration plug-ins for the domain's own types, driven through the console that
 * MgmtConsole.main builds, against the stand-in domain in this process.
 */
public class ConfigPluginsTest
{
    /**
     * Runs after every test, so each test's connect starts with no open connection or window left
     * over.
     */
    @After
    public void disconnect() throws Exception
    {
        disconnectAll();
    }

    /**
     * Selects the folder, opens File > New > Configuration, picks the type and returns the
     * property sheet that opens.
     */
    public static <T extends Window> T newConfiguration(final WorkspaceWindow workspace, final String folder, final String type,
        Class<T> sheet) throws Exception
    {
        // Selecting the folder first puts the new configuration under it; the tests later find it
        // as a child of that path, such as /Containers/Container2.
        select(workspace, folder);
        clickMenu("file", "file.new", "file.new.configuration");
        NewConfigurationDialog dialog = findWindow(NewConfigurationDialog.class);
        pickType(dialog, type);
        clickButton(dialog, "dialog.ok");
        // The caller names the sheet class it expects for the type, such as ContainerPropSheet for
        // MF_CONTAINER, and gets the open window of that class.
        return findWindow(sheet);
    }

    /**
     * Selects the node of the view path in the Configure tree and returns its plug-in.
     */
    public static IGUIPlugin select(final WorkspaceWindow workspace, final String path) throws Exception
    {
        // The tree may show a configuration a moment after its view link is stored.
        final String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // waitFor repeats the check; each try asks the workspace to go to the untrimmed path and
        // passes once the selected plug-in's string form is the last path segment. For
        // "/Containers/" the trimmed text "/Containers" ends with "/" plus a plug-in named
        // Containers.
        waitFor("node " + path, () -> onEdt(() ->
        {
            workspace.goToConfiguration(path, true);
            return workspace.getSelectedPlugin() != null
                && trimmed.endsWith("/" + workspace.getSelectedPlugin());
        }));
        // Read once more on the event thread, after the wait, so the caller gets the plug-in that
        // the check accepted.
        return onEdt(() -> workspace.getSelectedPlugin());
    }

    /**
     * Clicks, later on the event thread, the menu item with the action command among the items
     * that the plug-in or content pane offers its popup menu.
     */
    public static void clickItem(final Object owner, final String command) throws Exception
    {
        final JMenuItem item = onEdt(() ->
        {
            // Menu item types 1 through 6 are scanned in order, and the first match in any of them
            // wins.
            for (int type = 1; type <= 6; type++)
            {
                // Any owner that is not an IGUIPlugin is cast to IContentPane, so other kinds of
                // object fail here with a ClassCastException.
                JComponent[] items = owner instanceof IGUIPlugin ? ((IGUIPlugin)owner).getMenuItems(type)
                    : ((IContentPane)owner).getMenuItems(type);
                for (int i = 0; items != null && i < items.length; i++)
                {
                    // Only JMenuItems backed by an Action count; separators and items without an
                    // action are skipped, as are null item arrays.
                    if (items[i] instanceof JMenuItem && ((JMenuItem)items[i]).getAction() != null
                        && command.equals(((JMenuItem)items[i]).getAction().getValue(Action.ACTION_COMMAND_KEY)))
                    {
                        return (JMenuItem)items[i];
                    }
                }
            }
            return null;
        });
        // The lookup returns null when no type offers the command, which fails the test with the
        // command in the message.
        assertNotNull("no menu item " + command, item);
        // The click is queued with later rather than run inside onEdt, so this method returns and
        // the caller can then wait for the dialog that the click opens.
        later(() -> item.doClick(0));
    }

    /**
     * The content pane shown for the selected node, with the row whose column starts with the text
     * selected.
     */
    public static ITableContentPane selectRow(final WorkspaceWindow workspace, final int column, final String text) throws Exception
    {
        return onEdt(() ->
        {
            // The pane shown for the selected plug-in must be a table pane, or the cast fails.
            ITableContentPane pane = (ITableContentPane)workspace.getConfigSplitter().getContentPaneIfShown(workspace.getSelectedPlugin());
            JTable table = pane.getTable();
            for (int row = 0; row < table.getRowCount(); row++)
            {
                // A prefix match: the first row that starts with the text is taken, so "Generic2"
                // would also match a row "Generic20". String.valueOf turns a null cell into
                // "null".
                if (String.valueOf(table.getValueAt(row, column)).startsWith(text))
                {
                    table.setRowSelectionInterval(row, row);
                    return pane;
                }
            }
            // There is no retry here, so the row must already be in the table when this runs.
            throw new AssertionError("no row " + text);
        });
    }

    /**
     * The attributes stored in the stand-in's directory for the element that the view path links
     * to.
     */
    public static IAttributeSet stored(final WorkspaceWindow workspace, final String path) throws Exception
    {
        return onEdt(() ->
        {
            // The view path is first turned into the ID of the object it links to, and that ID is
            // then fetched from the directory service.
            String id = workspace.getContext().getViewManager().pathToLinkedObjectID(path);
            return workspace.getContext().getConnectionInfo().getDirectoryService().getElement(id, false).getAttributes();
        });
    }

    /**
     * Waits until the view path links to a configuration.
     */
    public static void waitForLink(final WorkspaceWindow workspace, final String path)
    {
        // Polls the view manager, without the event thread, until the path resolves to a linked
        // ID.
        waitFor("link " + path, () -> workspace.getContext().getViewManager().pathToLinkedObjectID(path) != null);
    }

    /**
     * Waits for the dialog of the class, lets the code fill it, clicks OK and waits until it
     * closes.
     */
    public static <T extends Window> void fillAndOk(Class<T> cls, final Fill<T> fill) throws Exception
    {
        final T dialog = findWindow(cls);
        // The fill code runs on the event thread; it returns null only because onEdt needs a
        // value.
        onEdt(() ->
        {
            fill.fill(dialog);
            return null;
        });
        clickButton(dialog, "dialog.ok");
        // Waiting for the close ensures the sheet accepted the values; a refused OK would leave it
        // open and the wait would not pass.
        waitClosed(cls);
    }

    /**
     * Callback for fillAndOk; because fill declares Exception, its lambdas may call helpers that
     * throw checked exceptions.
     */
    public interface Fill<T>
    {
        void fill(T dialog) throws Exception;
    }

    @Test
    public void containerIsCreatedAndEditedInItsFourTabs() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        final ContainerPropSheet created = newConfiguration(workspace, "/Containers", "MF_CONTAINER", ContainerPropSheet.class);
        type(created.m_name, "Container.2");
        clickButton(created, "dialog.ok");
        // A name with a dot is refused with a message containing "not valid", and the sheet stays
        // open, so the name is typed again.
        assertTrue(acknowledge("Attention").contains("not valid"));
        type(created.m_name, "Container2");
        clickButton(created, "dialog.ok");
        waitClosed(ContainerPropSheet.class);
        waitForLink(workspace, "/Containers/Container2");
        assertEquals("Container2", stored(workspace, "/Containers/Container2").getAttribute("CONTAINER_NAME"));
        // DOMAIN_NAME is not typed into the sheet but is still stored with the connected domain's
        // name.
        assertEquals("Domain1", stored(workspace, "/Containers/Container2").getAttribute("DOMAIN_NAME"));

        clickItem(select(workspace, "/Containers/Container2"), "edit.properties");
        final ContainerPropSheet sheet = findWindow(ContainerPropSheet.class);
        onEdt(() ->
        {
            sheet.m_commandline.setSelected(true);
            // "often" is not a number; OK is refused with a message quoting it, and only the ping
            // interval is then retyped.
            sheet.m_dsPingInterval.setText("often");
            sheet.m_logFile.setText("c2.log");
            sheet.m_maxThreads.setText("32");
            return null;
        });
        clickButton(sheet, "dialog.ok");
        assertTrue(acknowledge("Attention").contains("often"));
        type(sheet.m_dsPingInterval, "45");
        clickButton(sheet, "dialog.ok");
        waitClosed(ContainerPropSheet.class);

        IAttributeSet attributes = stored(workspace, "/Containers/Container2");
        // The stored values are typed: the check box is kept as a Boolean and the numeric fields
        // as Integers, not as the typed text.
        assertEquals(Boolean.TRUE, attributes.getAttribute("COMMAND_LINE"));
        assertEquals(Integer.valueOf(45), attributes.getAttribute("DIRECTORY_SERVICE_PING_INTERVAL"));
        assertEquals("c2.log", attributes.getAttribute("LOG_FILE"));
        assertEquals(Integer.valueOf(32), attributes.getAttribute("MAX_THREADS"));

        // Renames the tree's selected node, which is still Container2 from the select above.
        renameSelected(workspace.getConfigTree(), "edit.rename", "Container3");
        answer("Rename Configuration", null, "Yes");
        waitForLink(workspace, "/Containers/Container3");
        assertEquals("Container3", stored(workspace, "/Containers/Container3").getAttribute("CONTAINER_NAME"));

        File boot = File.createTempFile("boot", ".xml");
        clickItem(select(workspace, "/Containers/Container3"), "container.bootfile");
        saveAs(boot);
        // The temp file is created empty, so a nonzero length shows that the export has written
        // it.
        waitFor("boot file", () -> boot.length() > 0);
        String xml = new String(Files.readAllBytes(boot.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("Container3") && xml.contains("c2.log"));

        // Connecting again shows that the saved log file is read back from storage and not from
        // the old session's sheet.
        disconnectAll();
        final WorkspaceWindow again = connect();
        clickItem(select(again, "/Containers/Container3"), "edit.properties");
        final ContainerPropSheet reopened = findWindow(ContainerPropSheet.class);
        assertEquals("c2.log", onEdt(() -> reopened.m_logFile.getText()));
        clickButton(reopened, "dialog.cancel");
        waitClosed(ContainerPropSheet.class);
    }

    /**
     * Chooses the file in the save dialog that opens.
     */
    public static void saveAs(final File file) throws Exception
    {
        // Polls until a showing dialog holds a JFileChooser, since the chooser opens after the
        // queued menu click.
        waitFor("file chooser", () -> showingWindow(Dialog.class, null) != null
            && find(showingWindow(Dialog.class, null), JFileChooser.class) != null);
        onEdt(() ->
        {
            JFileChooser chooser = (JFileChooser)find(showingWindow(Dialog.class, null), JFileChooser.class);
            chooser.setSelectedFile(file);
            // approveSelection acts as if the user confirmed the chosen file.
            chooser.approveSelection();
            return null;
        });
    }

    @Test
    public void directoryServiceStorageIsEditedAndItsBootFileExported() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        clickItem(select(workspace, "/Management/DIRECTORY SERVICE"), "edit.properties");
        fillAndOk(DirectoryServicePropSheet.class, sheet -> sheet.m_hostDirectory.setText("/var/ds"));
        // The stored attribute is polled because the value may reach the directory only after the
        // sheet has closed.
        waitFor("stored", () -> "/var/ds".equals(stored(workspace, "/Management/DIRECTORY SERVICE").getAttribute("HOST_DIRECTORY")));

        File boot = File.createTempFile("dsboot", ".xml");
        clickItem(select(workspace, "/Management/DIRECTORY SERVICE"), "container.bootfile");
        saveAs(boot);
        waitFor("boot file", () -> boot.length() > 0);
        // The exported boot file carries the host directory just saved, so the export reads the
        // updated attributes.
        assertTrue(new String(Files.readAllBytes(boot.toPath()), "UTF-8").contains("/var/ds"));

        clickItem(select(workspace, "/Management/AGENT MANAGER"), "edit.properties");
        final AgentManagerPropSheet manager = findWindow(AgentManagerPropSheet.class);
        // The m_name field is read through the field helper by its name, not through a direct
        // member access.
        assertEquals("AGENT MANAGER", onEdt(() -> field(manager, "m_name", JTextField.class).getText()));
        clickButton(manager, "dialog.cancel");
        waitClosed(AgentManagerPropSheet.class);
    }

    @Test
    public void componentIsDeployedEditedFoundAndUndeployed() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        clickItem(select(workspace, "/Containers/Container1"), "container.deploy");
        final ContainerDeployComponentPropSheet sheet = findWindow(ContainerDeployComponentPropSheet.class);
        // Without a chosen component the instance name is refused with this validation message.
        type(sheet.m_name, "Generic2");
        clickButton(sheet, "dialog.ok");
        assertTrue(acknowledge("Attention").contains("Failed to validate instance name Generic2"));
        clickButton(sheet, "container.deploy.choose");
        choose("Components", "GenericComponent1");
        waitFor("chosen component", () -> sheet.m_compView.getText().startsWith("GenericComponent1"));
        // With a component chosen, AGENT is still refused as a protected name, and nothing is
        // stored under it.
        type(sheet.m_name, "AGENT");
        clickButton(sheet, "dialog.ok");
        assertTrue(acknowledge("Attention").contains("AGENT is a protected name!"));
        assertNull(deployed(workspace, "AGENT"));
        // The same sheet is still open after the refusals, so fillAndOk finds it and completes the
        // deploy.
        fillAndOk(ContainerDeployComponentPropSheet.class, deploy -> deploy.m_name.setText("Generic2"));
        waitFor("deployed", () -> deployed(workspace, "Generic2") != null);
        // CONFIG_REF points to the chosen component's element, /components/GenericComponent1.
        assertEquals("/components/GenericComponent1", ((Reference)deployed(workspace, "Generic2").getAttribute("CONFIG_REF")).getElementName());

        // Column 1 of Container1's deployed-components table holds the instance name.
        clickItem(selectRow(workspace, 1, "Generic2"), "container.deploy.properties");
        fillAndOk(ContainerDeployComponentPropSheet.class, edit -> edit.m_autoStart.setSelected(false));
        waitFor("edited", () -> Boolean.FALSE.equals(deployed(workspace, "Generic2").getAttribute("AUTO_START")));

        clickItem(selectRow(workspace, 1, "Generic2"), "view.gotoconfiguration");
        waitFor("component selected", () -> "GenericComponent1".equals(onEdt(() -> workspace.getSelectedPlugin().toString())));

        // Going to the configuration moved the selection to the component, so Container1 is
        // selected again before its table is used.
        select(workspace, "/Containers/Container1");
        clickItem(selectRow(workspace, 1, "Generic2"), "container.deploy.remove");
        answer("Remove Component", null, "Yes");
        waitFor("undeployed", () -> deployed(workspace, "Generic2") == null);
    }

    /**
     * Picks the leaf under the folder in the chooser that is open and clicks OK.
     */
    static void choose(final String folder, final String leaf) throws Exception
    {
        // The loop reads getRowCount on each pass, so the rows that expanding the folder adds
        // after it are visited later in the same loop, where the leaf is found and selected.
        fillAndOk(ComponentChooserDialog.class, chooser ->
        {
            JTree tree = chooser.m_tree;
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(folder))
                {
                    tree.expandRow(row);
                }
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(leaf))
                {
                    tree.setSelectionRow(row);
                }
            }
        });
    }

    @Test
    public void activationDaemonGetsAContainerEntryWithSchedulesThatIsEditedAndRemoved() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        final ActivationDaemonPropSheet created = newConfiguration(workspace, "/Activation Daemons", "MF_ACTIVATION_DAEMON",
            ActivationDaemonPropSheet.class);
        // The new daemon sheet is the one returned by newConfiguration, completed with its name
        // through fillAndOk.
        fillAndOk(ActivationDaemonPropSheet.class, sheet -> field(sheet, "m_name", JTextField.class).setText("Daemon2"));
        waitForLink(workspace, "/Activation Daemons/Daemon2");

        clickItem(select(workspace, "/Activation Daemons/Daemon2"), "ActivationDaemonPlugin.add");
        final ActivationSchedulePropSheet entry = findWindow(ActivationSchedulePropSheet.class);
        // OK with no container chosen is refused with exactly this message.
        clickButton(entry, "dialog.ok");
        assertEquals("You must enter a value for the Container field.", acknowledge("Attention"));
        clickButton(entry, "activation_daemon.schedule.choose");
        choose("Containers", "Container1");
        waitFor("chosen container", () -> entry.m_container.getText().startsWith("Container1"));
        clickButton(entry, "activation_daemon.schedule.add");
        // The first schedule starts the container daily at 8:30.
        fillAndOk(ActivationEntryPropSheet.class, schedule ->
        {
            schedule.m_action.setSelectedItem("start");
            schedule.m_reoccurence.setSelectedItem("daily");
            schedule.m_time.setText("8:30");
        });
        clickButton(entry, "activation_daemon.schedule.add");
        fillAndOk(ActivationEntryPropSheet.class, schedule ->
        {
            schedule.m_action.setSelectedItem("stop");
            schedule.m_reoccurence.setSelectedItem("weekly");
            // A weekly stop at 18:0 on day index 2, stored below as OCCURS_VALUE "18:0;02", the
            // time and the two-digit day joined by a semicolon.
            schedule.m_time.setText("18:0");
            schedule.m_day.setSelectedIndex(2);
        });
        // The entry sheet's OK stores the schedules added so far together with the retry count.
        fillAndOk(ActivationSchedulePropSheet.class, sheet -> sheet.m_retryTimes.setText("4"));
        waitFor("stored entry", () -> daemonEntry(workspace) != null);
        List schedules = (List)daemonEntry(workspace).getAttribute("SCHEDULES");
        assertEquals(2, schedules.size());
        // The stored order of the schedules is not assumed; the start schedule is picked by its
        // ACTION_TYPE.
        IAttributeSet start = (IAttributeSet)schedules.get("start".equals(((IAttributeSet)schedules.get(0)).getAttribute("ACTION_TYPE")) ? 0 : 1);
        // The stop schedule is whichever index the start schedule does not hold.
        IAttributeSet stop = (IAttributeSet)schedules.get(schedules.indexOf(start) == 0 ? 1 : 0);
        assertEquals("8:30", start.getAttribute("OCCURS_VALUE"));
        assertEquals("weekly", stop.getAttribute("OCCURS_TYPE"));
        assertEquals("18:0;02", stop.getAttribute("OCCURS_VALUE"));

        // In the daemon's table the container's name is in column 0.
        clickItem(selectRow(workspace, 0, "Container1"), "ActivationDaemonPlugin.properties");
        fillAndOk(ActivationSchedulePropSheet.class, sheet -> sheet.m_retryTimes.setText("5"));
        waitFor("edited entry", () -> Integer.valueOf(5).equals(daemonEntry(workspace).getAttribute("RETRY_TIMES")));

        clickItem(selectRow(workspace, 0, "Container1"), "ActivationDaemonPlugin.remove");
        answer("Remove Container", null, "Yes");
        waitFor("removed entry", () -> daemonEntry(workspace) == null);
    }

    /**
     * Entries are kept under the daemon's CONTAINERS set, keyed by the container element name;
     * null is returned when Daemon2 has no CONTAINERS set.
     */
    static IAttributeSet daemonEntry(WorkspaceWindow workspace) throws Exception
    {
        IAttributeSet containers = (IAttributeSet)stored(workspace, "/Activation Daemons/Daemon2").getAttribute("CONTAINERS");
        return containers == null ? null : (IAttributeSet)containers.getAttribute("/containers/Container1");
    }

    /**
     * Adds the leaf of the chooser tree to the selected collection through its Add item.
     */
    static void addMember(IGUIPlugin collection, final String leaf) throws Exception
    {
        clickItem(collection, "collection.add");
        final CollectionAddPropSheet sheet = findWindow(CollectionAddPropSheet.class);
        // Every row is expanded as it is reached, so nested levels show up later in the same loop;
        // the last row whose text equals the leaf stays selected.
        onEdt(() ->
        {
            JTree tree = field(sheet, "m_tree", JTree.class);
            for (int row = 0; row < tree.getRowCount(); row++)
            {
                tree.expandRow(row);
                if (tree.getPathForRow(row).getLastPathComponent().toString().equals(leaf))
                {
                    tree.setSelectionRow(row);
                }
            }
            return null;
        });
        // The sheet's own button uses the same collection.add command as the menu item that opened
        // it.
        clickButton(sheet, "collection.add");
        waitClosed(CollectionAddPropSheet.class);
    }

    @Test
    public void collectionsGetMembersThatAreRefusedTwiceRemovedAndFound() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        newConfiguration(workspace, "/Collections", "MF_CONTAINER_COLLECTION", CollectionPropSheet.class);
        fillAndOk(CollectionPropSheet.class, sheet -> sheet.m_name.setText("Hosts"));
        waitForLink(workspace, "/Collections/Hosts");
        addMember(select(workspace, "/Collections/Hosts"), "ManagementContainer");
        addMember(select(workspace, "/Collections/Hosts"), "Container1");
        // CONTAINERS holds the members as domain-qualified names, as the checks below show.
        waitFor("members", () -> ((List)stored(workspace, "/Collections/Hosts").getAttribute("CONTAINERS")).size() == 2);
        // A second add of the same container is refused, and the collection keeps two members.
        addMember(select(workspace, "/Collections/Hosts"), "Container1");
        assertTrue(acknowledge("Attention").contains("Container Domain1.Container1 is already in this collection"));

        // Container1 has never run
        clickItem(selectRow(workspace, 0, "Domain1.Container1"), "view.gotoconfiguration");
        waitFor("container selected", () -> "Container1".equals(onEdt(() -> workspace.getSelectedPlugin().toString())));
        select(workspace, "/Collections/Hosts");
        clickItem(selectRow(workspace, 0, "Domain1.Container1"), "CollectionContentPane.delete");
        // After the delete only the management container is left in the stored list.
        waitFor("removed", () -> ((List)stored(workspace, "/Collections/Hosts").getAttribute("CONTAINERS"))
            .equals(Arrays.asList("Domain1.ManagementContainer")));
        clickItem(selectRow(workspace, 0, "Domain1.ManagementContainer"), "view.gotoconfiguration");
        waitFor("container selected", () -> "ManagementContainer".equals(onEdt(() -> workspace.getSelectedPlugin().toString())));

        newConfiguration(workspace, "/Collections", "MF_COMPONENT_COLLECTION", CollectionPropSheet.class);
        fillAndOk(CollectionPropSheet.class, sheet -> sheet.m_name.setText("Managers"));
        waitForLink(workspace, "/Collections/Managers");
        addMember(select(workspace, "/Collections/Managers"), "AGENT MANAGER");
        // Component members are stored as the container's qualified name followed by ":ID=" and
        // the component name.
        waitFor("component member", () -> ((List)stored(workspace, "/Collections/Managers").getAttribute("COMPONENTS"))
            .equals(Arrays.asList("Domain1.ManagementContainer:ID=AGENT MANAGER")));
    }

    /**
     * Needs -Dbradetec.ma.genericComponent=true, as the build's test run sets it.
     */
    @Test
    public void genericComponentIsCreatedAndEdited() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        newConfiguration(workspace, "/Components", "MF_GENERIC_COMPONENT", GenericComponentPropSheet.class);
        fillAndOk(GenericComponentPropSheet.class, sheet ->
        {
            field(sheet, "m_name", JTextField.class).setText("Generic3");
            field(sheet, "m_classname", JTextField.class).setText("com.example.Three");
        });
        waitForLink(workspace, "/Components/Generic3");
        // CLASSNAME is checked without waiting because waitForLink has already passed.
        assertEquals("com.example.Three", stored(workspace, "/Components/Generic3").getAttribute("CLASSNAME"));

        clickItem(select(workspace, "/Components/Generic3"), "edit.properties");
        fillAndOk(GenericComponentPropSheet.class, sheet ->
        {
            field(sheet, "m_classname", JTextField.class).setText("com.example.Four");
            field(sheet, "m_classPath", JTextField.class).setText("lib/four.jar");
        });
        // Once CLASSPATH shows the edit, CLASSNAME from the same save is checked directly.
        waitFor("edited", () -> "lib/four.jar".equals(stored(workspace, "/Components/Generic3").getAttribute("CLASSPATH")));
        assertEquals("com.example.Four", stored(workspace, "/Components/Generic3").getAttribute("CLASSNAME"));
    }

    /**
     * Container1's COMPONENTS set is keyed by instance name; the result is null when no instance
     * has that name.
     */
    static IAttributeSet deployed(WorkspaceWindow workspace, String name) throws Exception
    {
        return (IAttributeSet)((IAttributeSet)stored(workspace, "/Containers/Container1").getAttribute("COMPONENTS")).getAttribute(name);
    }
}
