/*
 * Drives the domain workspace through the console's own menus and dialogs, as a user would, and
 * checks both the trees shown and the configuration server behind them. Each test connects through
 * the connect dialog, acts with clickMenu, answer and acknowledge, and then waits with waitFor,
 * because many actions finish later on the event thread. The tree helpers look nodes up by display
 * name on the event thread, so they read the same model the console changes. After each test every
 * workspace is closed, so the next test's connect and workspace count start from none.
 */
package com.bradetec.ma.gui;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.domain.JDomainConnectionDialog;
import com.bradetec.ma.gui.domain.JDomainDialog;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.gui.config.ConfigPluginsTest;
import com.bradetec.mf.gui.config.ContainerPropSheet;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPrototype;
import com.bradetec.mx.config.IConfigServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import modelobjects.framework.model.ModelAspectId;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs of the domain workspace (connect, Configure tab), driven through the console that
 * MgmtConsole.main builds, against the stand-in domain in this process.
 */
public class WorkspaceTest
{
    @After
    public void disconnect() throws Exception
    {
        // This runs after every test, even a failing one, so that windows left open cannot shift
        // which workspace connect returns next.
        disconnectAll();
    }

    /**
     * The plugins of the tree under the node, loading every folder on the way.
     */
    static List<IGUIPlugin> plugins(final TreeNode node) throws Exception
    {
        // The whole walk runs on the event thread, where the console changes the tree model.
        return onEdt(() ->
        {
            List<IGUIPlugin> list = new ArrayList<IGUIPlugin>();
            collect(node, list);
            return list;
        });
    }

    /**
     * The walk is pre-order: each child is added before its own children, so a folder comes before
     * its contents. Every node below the root is cast to IGUIPlugin.
     */
    private static void collect(TreeNode node, List<IGUIPlugin> list)
    {
        for (int i = 0; i < node.getChildCount(); i++)
        {
            list.add((IGUIPlugin)node.getChildAt(i));
            collect(node.getChildAt(i), list);
        }
    }

    /**
     * The list keeps the plugins' order and any duplicates, one type per plugin.
     */
    static List<String> types(List<IGUIPlugin> plugins)
    {
        List<String> types = new ArrayList<String>();
        for (IGUIPlugin p : plugins)
        {
            types.add(p.getType());
        }
        return types;
    }

    static DefaultMutableTreeNode root(JPluginTree tree)
    {
        // The root is cast to DefaultMutableTreeNode; tests cast it again to IGUIPlugin when they
        // select it.
        return (DefaultMutableTreeNode)tree.getTree().getModel().getRoot();
    }

    /**
     * The node at the path of names under the tree's root, or null.
     */
    static IGUIPlugin node(final JPluginTree tree, final String... names) throws Exception
    {
        return (IGUIPlugin)node(tree.getTree().getModel(), names);
    }

    /**
     * Each name in turn is matched against toString of the current node's children. If several
     * children share a name, the last one wins, because the inner loop does not stop. With no
     * names the root is returned, and null is returned as soon as one step finds no match. For
     * example, names Done and Inner return the Inner child of the root's child Done.
     */
    static Object node(final TreeModel model, final String... names) throws Exception
    {
        return onEdt(() ->
        {
            Object node = model.getRoot();
            for (String name : names)
            {
                Object next = null;
                for (int i = 0; i < model.getChildCount(node); i++)
                {
                    if (name.equals(model.getChild(node, i).toString()))
                    {
                        next = model.getChild(node, i);
                    }
                }
                if (next == null)
                {
                    return null;
                }
                node = next;
            }
            return node;
        });
    }

    static IGUIPlugin waitForNode(final JPluginTree tree, final String... names) throws Exception
    {
        // The lookup runs once in every poll and once more to return the node, each time on the
        // event thread.
        waitFor(String.join("/", names), () -> node(tree, names) != null);
        return node(tree, names);
    }

    static void waitGone(final JPluginTree tree, final String... names)
    {
        // Actions such as delete or cut update the tree later, so this polls until the lookup
        // finds nothing.
        waitFor("no " + String.join("/", names), () -> node(tree, names) == null);
    }

    static void select(final JPluginTree tree, final IGUIPlugin plugin) throws Exception
    {
        onEdt(() ->
        {
            // The path is taken from the node up to the root, so the plugin must be a
            // DefaultMutableTreeNode inside this tree.
            tree.selectTreeNode(new TreePath(((DefaultMutableTreeNode)plugin).getPath()));
            return null;
        });
    }

    static IGUIPlugin selected(final JPluginTree tree) throws Exception
    {
        return onEdt(() -> tree.getSelectedPlugin());
    }

    /**
     * Clicks the menu item at the path after checking that its action is enabled (the menus list
     * disabled items too).
     */
    static void clickEnabled(String... path) throws Exception
    {
        JMenuItem item = menuItem(path);
        // The menus list disabled items, so clicking one would do nothing. Checking first makes,
        // for example, a disabled paste fail here instead of at a later wait for a node.
        assertTrue(path[path.length - 1] + " enabled", item.isEnabled());
        clickMenu(path);
    }

    static IConfigServer configServer(WorkspaceWindow workspace)
    {
        // This is the server the tests query to see what a tree action actually stored or removed.
        return workspace.getContext().getConfigContext().getConfigServer();
    }

    @Test
    public void connectShowsConfigurationsAndContainersAndIsOfferedAgain() throws Exception
    {
        // a connection name may hold slashes and end in a dot
        startConsole();
        // The dialog is opened before connect(), so submitConnect finds it showing and fills only
        // the URL and domain, keeping the connection name set here.
        clickMenu("file", "file.connect", "file.connect.new");
        final JDomainConnectionDialog dialog = findWindow(JDomainConnectionDialog.class);
        onEdt(() ->
        {
            // The connection name holds slashes and ends in a dot. It is later read back unchanged
            // from the stored recent connections.
            field(dialog, "m_connectionName", JTextField.class).setText("tcp://localhost:2506.");
            return null;
        });
        WorkspaceWindow workspace = connect();
        assertTrue(workspace.getTitle().contains("Domain1"));

        // The types are collected over the whole configuration tree, so a type found at any depth
        // counts.
        List<String> configTypes = types(plugins(root(workspace.getConfigTree())));
        assertTrue(configTypes.toString(), configTypes.contains("Folder"));
        assertTrue(configTypes.toString(), configTypes.contains("MF_CONTAINER"));
        assertTrue(configTypes.toString(), configTypes.contains("MF_DIRECTORY_SERVICE"));
        List<String> runtimeTypes = types(plugins(root(workspace.getRuntimeTree())));
        assertTrue(runtimeTypes.toString(), runtimeTypes.contains("MF_CONTAINER"));

        // A successful connect is offered again in the Previous submenu, labelled by domain and
        // URL.
        JMenuItem recent = menuItem("file", "file.connect", "file.connect.previous");
        assertTrue(recent.getText(), recent.getText().contains("Domain1 @ tcp://localhost:2506"));
        // The first stored connection is the name typed above, trailing dot included.
        assertEquals("tcp://localhost:2506.", DomainConnectionModel.getFirstN(PreferenceManager.getInstance()).get(0));
    }

    @Test
    public void aWrongDomainOrAnotherHostFailsWithTheConsolesMessage() throws Exception
    {
        // submitConnect returns once the connect dialog has closed. The failure then shows as a
        // message dialog titled Attention, which acknowledge closes and reads.
        submitConnect("tcp://localhost:2506", "NoSuchDomain");
        assertTrue(acknowledge("Attention").contains("Directory Service for Domain 'NoSuchDomain'"));
        submitConnect("tcp://otherhost.invalid:2506", "Domain1");
        assertTrue(acknowledge("Attention").startsWith("Failed to connect to"));
        // Neither failed attempt leaves a workspace open.
        assertEquals(0, workspaces().length);
    }

    @Test
    public void fileModeOpensTheDirectoryFile() throws Exception
    {
        File seed = File.createTempFile("seed", ".xml");
        // The seed directory is copied from the class path into a real temp file. Connecting with
        // a null domain leaves the dialog's domain field as it was.
        Files.copy(getClass().getClassLoader().getResourceAsStream("standin/seed.xml"), seed.toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
        // A file path given in place of a URL opens that directory file, and the workspace title
        // shows the path.
        WorkspaceWindow workspace = connect(seed.getPath(), null);
        assertTrue(workspace.getTitle().contains(seed.getPath()));
        assertNotNull(waitForNode(workspace.getConfigTree(), "Containers", "Container1"));
        seed.delete();
    }

    @Test
    public void disconnectClosesTheWorkspaceAndItsConnection() throws Exception
    {
        WorkspaceWindow workspace = connect();
        clickMenu("file", "file.disconnect");
        answer("Close Connection", null, "Yes");
        // The workspace list is read on the event thread inside each poll, because the frames
        // close there.
        waitFor("workspace closed", () -> onEdt(() -> workspaces().length == 0));
        // Once the workspace is disconnected, its context is gone.
        assertNull(workspace.getContext());
    }

    @Test
    public void domainPropertiesShowTheConnectionAndPlugins() throws Exception
    {
        WorkspaceWindow workspace = connect();
        // With the root node selected, Properties opens the domain dialog rather than the dialog
        // of a configuration.
        select(workspace.getConfigTree(), (IGUIPlugin)root(workspace.getConfigTree()));
        clickMenu("file", "edit.properties");
        JDomainDialog dialog = findWindow(JDomainDialog.class);
        assertEquals("Domain1", field(dialog, "m_domainName", JTextField.class).getText());
        assertEquals("tcp://localhost:2506", field(dialog, "m_url", JTextField.class).getText());
        // The plugin table is only checked for having rows, not for any particular plugin.
        assertTrue(field(dialog, "m_table", JRowTable.class).getRowCount() > 0);
        clickButton(dialog, "dialog.close");
        waitClosed(JDomainDialog.class);
    }

    @Test
    public void foldersAreCreatedRenamedAndDeletedWhenEmpty() throws Exception
    {
        WorkspaceWindow workspace = connect();
        JPluginTree tree = workspace.getConfigTree();
        select(tree, (IGUIPlugin)root(tree));
        clickMenu("file", "file.new", "file.new.folder");
        // answer types the folder name into the prompt's input field and clicks its first button.
        answer("New Folder", "Work");
        select(tree, waitForNode(tree, "Work"));
        // A new folder appears in the runtime tree as well, after its own delay.
        waitForNode(workspace.getRuntimeTree(), "Work");

        // renameSelected starts the in-place editor through the menu and commits the name later on
        // the event thread.
        renameSelected(tree, "folder.rename", "Done");
        IGUIPlugin folder = waitForNode(tree, "Done");
        waitForNode(workspace.getRuntimeTree(), "Done");
        // The rename replaced the node's name; no node named Work remains.
        assertNull(node(tree, "Work"));

        select(tree, folder);
        clickMenu("file", "file.new", "file.new.folder");
        answer("New Folder", "Inner");
        waitForNode(tree, "Done", "Inner");
        select(tree, folder);
        clickMenu("file", "file.new", "file.new.folder");
        // A slash in a folder name is rejected when the folder is created, with a message instead
        // of a new node.
        answer("New Folder", "a/b");
        assertTrue(acknowledge("Attention").contains("not a valid name"));
        select(tree, folder);
        renameSelected(tree, "folder.rename", "a/b");
        // The same name is refused by rename too.
        assertTrue(acknowledge("Attention").contains("Can't rename 'Done' to 'a/b'."));
        // The node's user object still holds the old name after the refused rename.
        assertEquals("Done", onEdt(() -> ((DefaultMutableTreeNode)folder).getUserObject()));
        select(tree, folder);
        clickMenu("file", "folder.delete");
        answer("Delete Folder", null, "Yes");
        // Done still holds Inner, so deleting it is refused after the confirmation.
        assertTrue(acknowledge("Attention").contains("Can't delete a folder that isn't empty."));

        // Inner is deleted first, which leaves Done empty so that its own delete succeeds.
        select(tree, node(tree, "Done", "Inner"));
        clickMenu("file", "folder.delete");
        answer("Delete Folder", null, "Yes");
        waitGone(tree, "Done", "Inner");
        select(tree, folder);
        clickMenu("file", "folder.delete");
        answer("Delete Folder", null, "Yes");
        waitGone(tree, "Done");
        // Deleting the folder removes it from the runtime tree as well.
        waitGone(workspace.getRuntimeTree(), "Done");
    }

    /**
     * Creates a container collection in the folder through File > New > Configuration, as a
     * template when asked, or from the template of the Configure tab when one is named.
     */
    static IGUIConfigPlugin newCollection(WorkspaceWindow workspace, IGUIPlugin folder, String name, final boolean template,
                                          final String... fromTemplate) throws Exception
    {
        // The selected folder is where File > New > Configuration puts the new item. The final
        // lookup uses folder.getName() under the root, so the folder must sit directly below the
        // root.
        select(workspace.getConfigTree(), folder);
        clickMenu("file", "file.new", "file.new.configuration");
        final NewConfigurationDialog dialog = findWindow(NewConfigurationDialog.class);
        pickType(dialog, "MF_CONTAINER_COLLECTION");
        onEdt(() ->
        {
            // The radio button chosen decides whether a plain configuration or a template is
            // created.
            field(dialog, template ? "m_templateRadioButton" : "m_configRadioButton", JRadioButton.class).setSelected(true);
            if (fromTemplate.length > 0)
            {
                // Tab index 1 holds the template tree. The path is built by matching child names;
                // an element with no match is skipped, so the selection stops at the last match.
                field(dialog, "m_tabbedPane", JTabbedPane.class).setSelectedIndex(1);
                JTree tree = field(dialog, "m_tree", JTree.class);
                TreePath path = new TreePath(tree.getModel().getRoot());
                for (String element : fromTemplate)
                {
                    for (int i = 0; i < tree.getModel().getChildCount(path.getLastPathComponent()); i++)
                    {
                        Object child = tree.getModel().getChild(path.getLastPathComponent(), i);
                        if (element.equals(child.toString()))
                        {
                            path = path.pathByAddingChild(child);
                            break;
                        }
                    }
                }
                tree.setSelectionPath(path);
            }
            return null;
        });
        clickButton(dialog, "dialog.ok");
        final JPropSheetDialog sheet = findWindow(JPropSheetDialog.class);
        // The name goes into the text field that the sheet's mediator shows for the _VIEW_NAME
        // aspect.
        onEdt(() ->
        {
            ((JTextField)sheet.getMediator().getViewAspectAdapter(ModelAspectId.forName("_VIEW_NAME")).getViewComponent()).setText(name);
            return null;
        });
        clickButton(sheet, "dialog.ok");
        waitClosed(JPropSheetDialog.class);
        // Waiting for the node covers the delay before the tree shows the new item.
        return (IGUIConfigPlugin)waitForNode(workspace.getConfigTree(), folder.getName(), name);
    }

    @Test
    public void newConfigurationAndTemplateAreLinkedAndStored() throws Exception
    {
        WorkspaceWindow workspace = connect();
        IGUIPlugin folder = waitForNode(workspace.getConfigTree(), "Collections");
        IGUIConfigPlugin config = newCollection(workspace, folder, "New Collection", false);
        IGUIConfigPlugin template = newCollection(workspace, folder, "New Template", true);

        assertFalse(config.isTemplate());
        assertTrue(template.isTemplate());
        // The server stores both items, and the template is stored as an IConfigPrototype.
        assertNotNull(configServer(workspace).loadConfigElement(config.getConfigID()));
        assertTrue(configServer(workspace).loadConfigElement(template.getConfigID()) instanceof IConfigPrototype);
        // The view manager maps the tree path of the new configuration to the same ID as the
        // plugin.
        assertEquals(config.getConfigID(), workspace.getContext().getViewManager().pathToLinkedObjectID("/Collections/New Collection"));

        // Selecting Collections/New Template in the dialog's template tree makes the new
        // configuration an instance linked to that template.
        IGUIConfigPlugin instance = newCollection(workspace, folder, "From Template", false, "Collections", "New Template");
        assertFalse(instance.isTemplate());
        assertTrue(instance.isLinked());
    }

    @Test
    public void configurationsAreRenamedMovedCopiedPastedSpeciallyAndDeleted() throws Exception
    {
        WorkspaceWindow workspace = connect();
        JPluginTree tree = workspace.getConfigTree();
        IGUIConfigPlugin config = newCollection(workspace, waitForNode(tree, "Collections"), "Edited", false);
        String id = config.getConfigID();

        select(tree, config);
        // This rename goes through Edit > Rename rather than the folder action, with the same
        // in-place editor.
        renameSelected(tree, "edit.rename", "Renamed");
        select(tree, waitForNode(tree, "Collections", "Renamed"));

        clickMenu("edit", "edit.cut");
        select(tree, waitForNode(tree, "Components"));
        clickEnabled("edit", "edit.paste");
        // Cut and paste moves the configuration and keeps its ID.
        IGUIConfigPlugin moved = (IGUIConfigPlugin)waitForNode(tree, "Components", "Renamed");
        waitGone(tree, "Collections", "Renamed");
        assertEquals(id, moved.getConfigID());

        select(tree, moved);
        clickMenu("edit", "edit.copy");
        select(tree, node(tree, "Components"));
        clickEnabled("edit", "edit.paste");
        // A pasted copy is named Copy of plus the original name and gets an ID of its own, stored
        // on the server.
        IGUIConfigPlugin copy = (IGUIConfigPlugin)waitForNode(tree, "Components", "Copy of Renamed");
        assertNotEquals(id, copy.getConfigID());
        assertNotNull(configServer(workspace).loadConfigElement(copy.getConfigID()));

        select(tree, node(tree, "Components"));
        // Paste Special of a plain configuration makes a template named Template of plus the
        // original name.
        clickEnabled("edit", "edit.paste.special");
        IGUIConfigPlugin template = (IGUIConfigPlugin)waitForNode(tree, "Components", "Template of Renamed");
        assertTrue(template.isTemplate());
        select(tree, template);
        clickMenu("edit", "edit.copy");
        select(tree, node(tree, "Components"));
        // Paste Special of a template makes a linked instance named Instance of plus the
        // template's name.
        clickEnabled("edit", "edit.paste.special");
        IGUIConfigPlugin instance = (IGUIConfigPlugin)waitForNode(tree, "Components", "Instance of Template of Renamed");
        assertFalse(instance.isTemplate());
        assertTrue(instance.isLinked());

        delete(tree, copy);
        waitGone(tree, "Components", "Copy of Renamed");
        // The server may drop the element later than the tree does, so the check polls.
        waitFor("copy removed", () -> configServer(workspace).loadConfigElement(copy.getConfigID()) == null);

        // a template is kept while it has an instance
        delete(tree, template);
        assertTrue(acknowledge("Attention").contains("still has instances"));
        // The refused delete leaves the very same node object in place and the element still
        // stored.
        assertSame(template, node(tree, "Components", "Template of Renamed"));
        assertNotNull(configServer(workspace).loadConfigElement(template.getConfigID()));
        delete(tree, instance);
        waitGone(tree, "Components", "Instance of Template of Renamed");
        // With its instance deleted first, the template can now be removed.
        delete(tree, template);
        waitGone(tree, "Components", "Template of Renamed");
    }

    /**
     * Selects the configuration and deletes it through the File menu, confirming.
     */
    static void delete(JPluginTree tree, IGUIPlugin configuration) throws Exception
    {
        select(tree, configuration);
        clickMenu("file", "edit.delete");
        answer("Delete Configuration", null, "Yes");
    }

    @Test
    public void goToConfigurationInstanceAndTemplateSelectTheirNodesAndRefreshReloads() throws Exception
    {
        WorkspaceWindow workspace = connect();
        JPluginTree tree = workspace.getConfigTree();
        JPluginTree runtime = workspace.getRuntimeTree();

        select(tree, waitForNode(tree, "Containers", "ManagementContainer"));
        // Go to Instance selects the runtime node that has the configuration's name.
        clickEnabled("view", "view.gotoinstance");
        waitFor("instance selected", () -> selected(runtime) != null
                && "ManagementContainer".equals(selected(runtime).getName()));

        // The node is selected again through the runtime tree before Go to Configuration, which
        // must lead back to the same configuration node.
        select(runtime, selected(runtime));
        clickEnabled("view", "view.gotoconfiguration");
        waitFor("configuration selected", () -> selected(tree) == node(tree, "Containers", "ManagementContainer"));

        IGUIPlugin folder = node(tree, "Collections");
        IGUIConfigPlugin template = newCollection(workspace, folder, "Base", true);
        select(tree, template);
        clickMenu("edit", "edit.copy");
        select(tree, folder);
        clickEnabled("edit", "edit.paste.special");
        select(tree, waitForNode(tree, "Collections", "Instance of Base"));
        // Go to Template from the linked instance selects the template it was pasted from.
        clickEnabled("view", "view.gototemplate");
        waitFor("template selected", () -> selected(tree) == node(tree, "Collections", "Base"));

        IGUIConfigPlugin container = (IGUIConfigPlugin)node(tree, "Containers", "Container1");
        IConfigBean bean = (IConfigBean)configServer(workspace).loadConfigElement(container.getConfigID());
        // The attribute is changed only on the loaded bean and is never saved. Refresh must reload
        // the element and drop the value.
        bean.setAttribute("LOG_FILE", "unsaved.log");
        select(tree, container);
        clickEnabled("view", "view.refresh");
        waitFor("unsaved value dropped", () -> !"unsaved.log".equals(bean.getAttribute("LOG_FILE")));
    }

    @Test
    public void exportWritesTheDirectoryToAFile() throws Exception
    {
        connect();
        final File file = File.createTempFile("export", ".xml");
        // The file is deleted, so only the export can create it, and a length above zero shows
        // that the export wrote it.
        file.delete();
        clickMenu("tool", "tool.exportDS");
        final JFileChooser chooser = (JFileChooser)find(findDialog("Export Directory Service Configuration"), JFileChooser.class);
        onEdt(() ->
        {
            chooser.setSelectedFile(file);
            // approveSelection acts like the chooser's approve button and starts the export.
            chooser.approveSelection();
            return null;
        });
        waitFor("export written", () -> file.length() > 0);
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml.contains("/containers/ManagementContainer"));
        file.delete();
    }

    @Test
    public void developerBrowsersOpenForTheWorkspace() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        // The menu is built on the event thread just to reach its first two items; each round
        // selects the workspace first, since the browser from the last round took the selection.
        final DeveloperMenu menu = onEdt(() -> new DeveloperMenu(null));
        for (final int item : new int[] { 0, 1 })
        {
            final JInternalFrame browser = onEdt(() ->
            {
                workspace.setSelected(true);
                ((JMenuItem)menu.getMenuComponent(item)).doClick(0);
                // The browser's frame is the one selected right after the click.
                return MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
            });
            assertTrue(browser.getTitle(), browser.getTitle().startsWith(item == 0 ? "View Browser" : "Directory Browser"));
            JTree tree = (JTree)find(browser.getContentPane(), JTree.class);
            assertTrue(onEdt(() -> tree.getModel().getChildCount(tree.getModel().getRoot())) > 0);
            if (item == 1)
            {
                // The directory browser uses lowercase directory names such as containers, not the
                // Configure tab's folder names.
                assertNotNull(node(tree.getModel(), "containers", "Container1"));
                // A container created through the Configure tab shows up in the open directory
                // browser.
                waitForContainerNode(tree, createContainer(workspace, "Browsed"));

                // iconified, the browser stops following the directory; restored, it reads it again
                onEdt(() ->
                {
                    browser.setIcon(true);
                    return null;
                });
                String hidden = createContainer(workspace, "Hidden");
                final Object root = onEdt(() -> tree.getModel().getRoot());
                createContainer(workspace, "Later");
                // Creating a container while the browser is iconified leaves its model's root as
                // the same object, so the browser has not reread the directory.
                assertSame(root, onEdt(() -> tree.getModel().getRoot()));
                onEdt(() ->
                {
                    browser.setIcon(false);
                    return null;
                });
                // After the browser is restored, the container created while it was iconified
                // appears.
                waitForContainerNode(tree, hidden);
            }
            onEdt(() ->
            {
                // Each browser is disposed so the next round starts with only the workspace frame
                // selected.
                browser.dispose();
                return null;
            });
        }
    }

    /**
     * Creates the container in /Containers through File > New > Configuration and returns its
     * configuration ID.
     */
    static String createContainer(final WorkspaceWindow workspace, final String name) throws Exception
    {
        onEdt(() ->
        {
            // The workspace is selected first so that the new configuration is created in it.
            workspace.setSelected(true);
            return null;
        });
        ConfigPluginsTest.newConfiguration(workspace, "/Containers", "MF_CONTAINER", ContainerPropSheet.class);
        ConfigPluginsTest.fillAndOk(ContainerPropSheet.class, sheet -> ((JTextField)sheet.getMediator()
            .getViewAspectAdapter(ModelAspectId.forName("_VIEW_NAME")).getViewComponent()).setText(name));
        ConfigPluginsTest.waitForLink(workspace, "/Containers/" + name);
        // The ID is looked up through the view manager's link for the new path, which waitForLink
        // has waited for.
        return workspace.getContext().getViewManager().pathToLinkedObjectID("/Containers/" + name);
    }

    static void waitForContainerNode(final JTree tree, final String id)
    {
        // The leading character is dropped and the rest is split on slashes, so an ID such as /a/b
        // is looked up as names a and b.
        waitFor(id, () -> node(tree.getModel(), id.substring(1).split("/")) != null);
    }
}
