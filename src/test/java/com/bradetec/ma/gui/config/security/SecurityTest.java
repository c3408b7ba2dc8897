/*
 * Tests the security configuration by driving the console's Swing sheets and dialogs and then
 * reading what the directory admin service stored. The three tests cover authentication domains,
 * users and groups. Widget work runs on the event thread through onEdt, and the test thread polls
 * with waitFor until each stored change appears. The static helpers fetch stored elements:
 * elements loads each element of a directory, named picks one by an attribute, and group returns a
 * group's member set. Every test opens its own connection with connect(), and disconnect closes it
 * afterwards.
 */
package com.bradetec.ma.gui.config.security;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static com.bradetec.mf.gui.config.ConfigPluginsTest.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.WorkspaceWindow;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.ITableContentPane;
import com.bradetec.ma.gui.util.JPasswordDialog;
import com.bradetec.ma.gui.util.PasswordHash;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.Reference;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs of the security plug-ins (authentication domains, users and groups), driven through the
 * console that MgmtConsole.main builds, against the stand-in domain in this process.
 */
public class SecurityTest
{
    /**
     * Runs after every test, whether it passed or failed, so the connection each test opened with
     * connect() is closed before the next one.
     */
    @After
    public void disconnect() throws Exception
    {
        disconnectAll();
    }

    static IDirectoryAdminService directory(final WorkspaceWindow workspace) throws Exception
    {
        // The service is read through the workspace context on the event thread at each call, so
        // elements asks for it twice for each listed element.
        return onEdt(() -> workspace.getContext().getConnectionInfo().getDirectoryService());
    }

    /**
     * The option pane of the showing dialog with the title, or null.
     */
    static JOptionPane optionPane(String title)
    {
        Window window = showingWindow(Dialog.class, title);
        // A missing dialog gives null rather than an exception, so waitFor can poll this until the
        // message shows.
        return window == null ? null : (JOptionPane)find(window, JOptionPane.class);
    }

    /**
     * The directory of the authentication domain that the view path links to.
     */
    static String domainDirectory(final WorkspaceWindow workspace, final String path) throws Exception
    {
        // The path resolves to the ID of the domain's linked object, which ends in one more
        // segment.
        String id = onEdt(() -> workspace.getContext().getViewManager().pathToLinkedObjectID(path));
        // Drops the last segment, so an ID such as a/b/c gives a/b. Callers then append child
        // names such as _MFGroups or _MFDomainDescriptor to this result.
        return id.substring(0, id.lastIndexOf('/'));
    }

    /**
     * The stored elements of the directory, by their attribute (USER_NAME or GROUP_NAME).
     */
    static List<IAttributeSet> elements(WorkspaceWindow workspace, String dir) throws Exception
    {
        List<IAttributeSet> list = new ArrayList<IAttributeSet>();
        // Keeps the order of listElements; an empty directory gives an empty list.
        for (IElementIdentity id : directory(workspace).listElements(dir))
        {
            list.add(directory(workspace).getElement(id.getName(), false).getAttributes());
        }
        return list;
    }

    /**
     * Returns the first element whose attribute equals the name, or null if none does, and callers
     * use that null to test for absence. The comparison starts from name, so an element lacking
     * the attribute simply does not match.
     */
    static IAttributeSet named(List<IAttributeSet> elements, String attribute, String name)
    {
        for (IAttributeSet element : elements)
        {
            if (name.equals(element.getAttribute(attribute)))
            {
                return element;
            }
        }
        return null;
    }

    @Test
    public void externalDomainIsCreatedWithItsGroupsAndAdministratorThenRenamedAndDeleted() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        final AuthenticationDomainPropertySheet sheet = newConfiguration(workspace, "/Security", "MF_AUTHENTICATION_DOMAIN",
            AuthenticationDomainPropertySheet.class);
        onEdt(() ->
        {
            // The key and value for host are entered twice: ldap1 is added, then ldap2 is left
            // typed in so the later click on the add button repeats an existing key.
            sheet.nameTextField.setText("Domain2");
            sheet.externalCheckBox.setSelected(true);
            sheet.mgmtSPIComboBox.setSelectedItem("LDAP Management SPI");
            sheet.authSPIComboBox.setSelectedItem("LDAP Authentication SPI");
            sheet.keyTextField.setText("host");
            sheet.valueTextField.setText("ldap1");
            sheet.addButton.doClick(0);
            sheet.internalGroupTextField.setText("Administrators");
            sheet.externalGroupTextField.setText("ldapAdmins");
            sheet.addGroupButton.doClick(0);
            sheet.keyTextField.setText("host");
            sheet.valueTextField.setText("ldap2");
            return null;
        });
        // The title is read first because optionPane finds the duplicate-key message by its dialog
        // title.
        final String title = onEdt(() -> sheet.getTitle());
        // The click is queued with later rather than run through onEdt, and the test thread then
        // polls for the message pane.
        later(() -> sheet.addButton.doClick(0));
        waitFor("duplicate message", () -> onEdt(() -> optionPane(title) != null));
        // The message must end with the repeated key, and the assert on ldap1 further down shows
        // the first value was kept.
        assertTrue(answer(title, null).endsWith("host"));

        File parameters = File.createTempFile("params", ".properties");
        try (FileWriter writer = new FileWriter(parameters))
        {
            // Two parameters, port and base, sit in the file, so after the import the table holds
            // host plus these two, which makes the 3 rows awaited below.
            writer.write("port=389\nbase=dc=example\n");
        }
        onEdt(() ->
        {
            sheet.importButton.doClick(0);
            return null;
        });
        // Supplies the file to the import's file chooser.
        saveAs(parameters);
        waitFor("imported", () -> onEdt(() -> sheet.attrTable.getRowCount()) == 3);
        clickButton(sheet, "dialog.ok");
        waitClosed(AuthenticationDomainPropertySheet.class);
        waitForLink(workspace, "/Security/Domain2");

        String dir = domainDirectory(workspace, "/Security/Domain2");
        IAttributeSet domain = directory(workspace).getElement(dir + "/_MFDomainDescriptor", false).getAttributes();
        // The descriptor must hold what the sheet set: the external flag, the SPI reference, the
        // connection parameters and the group map entry from Administrators to ldapAdmins.
        assertEquals(Boolean.TRUE, domain.getAttribute("EXTERNAL"));
        assertEquals("/authentication/mgmt_spis/LDAP", ((Reference)domain.getAttribute("MGMT_SPI")).getElementName());
        IAttributeSet parametersStored = (IAttributeSet)domain.getAttribute("CONNECTION_PARAMETERS");
        assertEquals("ldap1", parametersStored.getAttribute("host"));
        assertEquals("dc=example", parametersStored.getAttribute("base"));
        assertEquals("ldapAdmins", ((IAttributeSet)domain.getAttribute("GROUP_MAP")).getAttribute("Administrators"));

        List<IAttributeSet> groups = elements(workspace, dir + "/_MFGroups");
        // A new domain is stored with four groups. PUBLIC and Administrators both hold the
        // Administrator user, and $ISYS-BROKERS is one of the others.
        assertEquals(4, groups.size());
        assertNotNull(group(workspace, dir, "PUBLIC").getAttribute("Administrator"));
        assertNotNull(named(groups, "GROUP_NAME", "$ISYS-BROKERS"));
        assertNotNull(group(workspace, dir, "Administrators").getAttribute("Administrator"));
        assertNotNull(named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "Administrator"));

        clickItem(select(workspace, "/Security/Domain2"), "edit.properties");
        fillAndOk(AuthenticationDomainPropertySheet.class, edit ->
        {
            assertEquals("LDAP Management SPI", edit.mgmtSPIComboBox.getSelectedItem());
            // A second mapping is added on edit, and the wait below polls the stored descriptor
            // until PUBLIC maps to ldapAll.
            edit.internalGroupTextField.setText("PUBLIC");
            edit.externalGroupTextField.setText("ldapAll");
            edit.addGroupButton.doClick(0);
        });
        waitFor("edited group map", () -> "ldapAll".equals(((IAttributeSet)directory(workspace).getElement(dir + "/_MFDomainDescriptor", false)
            .getAttributes().getAttribute("GROUP_MAP")).getAttribute("PUBLIC")));

        select(workspace, "/Security/Domain2");
        // After the rename, dir still names the directory found for Domain2. The deletion checks
        // below look there, so the rename must keep the stored elements in that directory.
        renameSelected(workspace.getConfigTree(), "edit.rename", "Domain3");
        waitForLink(workspace, "/Security/Domain3");

        clickItem(select(workspace, "/Security/Domain3"), "edit.delete");
        answer("Delete Configuration", null, "Yes");
        waitFor("domain deleted", () -> workspace.getContext().getViewManager().pathToLinkedObjectID("/Security/Domain3") == null);
        // Deleting the domain must empty its groups directory and remove its descriptor.
        assertEquals(0, directory(workspace).listElements(dir + "/_MFGroups").length);
        assertNull(directory(workspace).getElement(dir + "/_MFDomainDescriptor", false));
    }
    /**
     * Creates an internal authentication domain with the name through File > New > Configuration.
     */
    static void createDomain(final WorkspaceWindow workspace, final String name) throws Exception
    {
        newConfiguration(workspace, "/Security", "MF_AUTHENTICATION_DOMAIN", AuthenticationDomainPropertySheet.class);
        // Only the name is filled in; every other field keeps the sheet's default.
        fillAndOk(AuthenticationDomainPropertySheet.class, sheet -> sheet.nameTextField.setText(name));
        waitForLink(workspace, "/Security/" + name);
    }

    /**
     * Opens a new user's sheet from the domain's Users node.
     */
    static AuthenticationDomainUserPropertySheet newUser(WorkspaceWindow workspace, String domain) throws Exception
    {
        // The new-user item is on the domain's Users node, and the sheet it opens is found by
        // class.
        clickItem(select(workspace, "/Security/" + domain + "/Users"), "NewUserAction.NewUserMenuItem");
        return findWindow(AuthenticationDomainUserPropertySheet.class);
    }

    /**
     * Opens a new user's sheet and fills its name and, through the password dialog, its password.
     */
    static AuthenticationDomainUserPropertySheet newUser(WorkspaceWindow workspace, String domain, String name, final String password)
        throws Exception
    {
        AuthenticationDomainUserPropertySheet sheet = newUser(workspace, domain);
        type(sheet.usernameTextField, name);
        clickButton(sheet, sheet.m_btnPassword.getText());
        // Both fields get the same password, so the confirmation matches and the dialog can close
        // with OK.
        fillAndOk(JPasswordDialog.class, dialog ->
        {
            field(dialog, "passwordField", JPasswordField.class).setText(password);
            field(dialog, "confirmField", JPasswordField.class).setText(password);
        });
        return sheet;
    }

    static IAttributeSet group(WorkspaceWindow workspace, String dir, String name) throws Exception
    {
        // GROUP_MEMBERS is an attribute set keyed by user name, so a non-null value for a name
        // means that user is a member.
        return (IAttributeSet)named(elements(workspace, dir + "/_MFGroups"), "GROUP_NAME", name).getAttribute("GROUP_MEMBERS");
    }

    @Test
    public void usersAreAddedImportedGivenMembershipsAndDeleted() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        createDomain(workspace, "People");
        String dir = domainDirectory(workspace, "/Security/People");

        final AuthenticationDomainUserPropertySheet alice = newUser(workspace, "People", "alice", "secret");
        clickButton(alice, "dialog.ok");
        waitClosed(AuthenticationDomainUserPropertySheet.class);
        waitFor("stored user", () -> named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "alice") != null);
        // The stored PASSWORD is the digest from PasswordHash.doSHA, not the text typed in.
        assertArrayEquals(PasswordHash.doSHA("secret"),
            (byte[])named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "alice").getAttribute("PASSWORD"));
        // A new user is put in PUBLIC without being asked.
        assertNotNull(group(workspace, dir, "PUBLIC").getAttribute("alice"));

        final AuthenticationDomainUserPropertySheet twin = newUser(workspace, "People", "alice", "other");
        clickButton(twin, "dialog.ok");
        // A second user with an existing name is refused with an Attention message, and the sheet
        // stays open.
        assertTrue(acknowledge("Attention").contains("The user name already exists"));
        clickButton(twin, "dialog.cancel");
        // Cancelling an edited sheet asks about the unsaved changes, and answering Yes closes it
        // without storing.
        answer(JPropSheetDialog.CHANGES_TITLE, null, "Yes");
        waitClosed(AuthenticationDomainUserPropertySheet.class);

        File certificate = certificate("bob");
        final AuthenticationDomainUserPropertySheet bob = newUser(workspace, "People");
        // The import button must be at least as tall as its preferred height, so its text is not
        // cut off.
        assertTrue(onEdt(() -> bob.importButton.getHeight() >= bob.importButton.getPreferredSize().height));
        clickButton(bob, bob.importButton.getActionCommand());
        saveAs(certificate);
        // The user name comes from the certificate's common name, bob.
        waitFor("imported name", () -> "bob".equals(onEdt(() -> bob.usernameTextField.getText())));
        clickButton(bob, "dialog.ok");
        waitClosed(AuthenticationDomainUserPropertySheet.class);
        waitFor("imported user", () -> named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "bob") != null);

        clickItem(selectRow(workspace, 0, "alice"), "edit.properties");
        final AuthenticationDomainUserPropertySheet edit = findWindow(AuthenticationDomainUserPropertySheet.class);
        clickButton(edit, edit.addButton.getActionCommand());
        final GroupMembershipsDialog memberships = findWindow(GroupMembershipsDialog.class);
        // Membership is added in the dialog's table of groups the user is not in, then PUBLIC is
        // removed in the sheet's own table. The wait below needs both changes stored together.
        pickAndClick(memberships.notMemberOfTable, "Administrators", memberships.addButton);
        clickButton(memberships, "dialog.ok");
        waitClosed(GroupMembershipsDialog.class);
        pickAndClick(edit.m_table, "PUBLIC", edit.deleteButton);
        clickButton(edit, "dialog.ok");
        waitClosed(AuthenticationDomainUserPropertySheet.class);
        waitFor("memberships", () -> group(workspace, dir, "Administrators").getAttribute("alice") != null
            && group(workspace, dir, "PUBLIC").getAttribute("alice") == null);

        select(workspace, "/Security/People/Users");
        clickItem(selectRow(workspace, 0, "alice"), "edit.delete");
        final Dialog confirm = findDialog("Delete User");
        // Closing the confirmation through its window, rather than with a button, must not delete.
        later(() -> confirm.dispatchEvent(new WindowEvent(confirm, WindowEvent.WINDOW_CLOSING)));
        waitFor("closed confirmation", () -> !confirm.isShowing());
        // After flush, alice must still be stored, which proves closing the window counts as a
        // refusal.
        flush();
        assertNotNull(named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "alice"));
        clickItem(selectRow(workspace, 0, "alice"), "edit.delete");
        answer("Delete User", null, "Yes");
        waitFor("deleted user", () -> named(elements(workspace, dir + "/_MFUsers"), "USER_NAME", "alice") == null);
        // Deleting a user also takes it out of the groups it was in.
        assertNull(group(workspace, dir, "Administrators").getAttribute("alice"));
    }

    /**
     * Selects the row of the table whose first column is the text; returns whether one was found.
     */
    static boolean pick(JTable table, String text)
    {
        // Only column 0 is compared, and the first matching row is selected alone. A cell whose
        // value is not an equal String never matches. Callers run this on the event thread.
        for (int row = 0; row < table.getRowCount(); row++)
        {
            if (text.equals(table.getValueAt(row, 0)))
            {
                table.setRowSelectionInterval(row, row);
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the row of the table and clicks the button, which the selection must have enabled.
     */
    static void pickAndClick(final JTable table, final String text, final JButton button) throws Exception
    {
        // Selecting, checking the button and clicking happen in one event-thread task, so the
        // button is checked in the state that the selection left it in.
        onEdt(() ->
        {
            assertTrue(pick(table, text));
            assertTrue(button.isEnabled());
            button.doClick(0);
            return null;
        });
    }

    /**
     * Moves the user across the members dialog that the group sheet opens, by selecting its row
     * and clicking the enabled button.
     */
    static void moveMember(AuthenticationDomainGroupPropertySheet sheet, final String user, final boolean add) throws Exception
    {
        // The sheet's add button opens the members dialog; its text is what clickButton looks for.
        clickButton(sheet, sheet.addButton.getText());
        final UserMembersDialog dialog = findWindow(UserMembersDialog.class);
        // For add, the user is taken from the non-members table with addButton; otherwise it is
        // taken from the members table with removeButton.
        pickAndClick(add ? dialog.notMembersTable : dialog.membersTable, user, add ? dialog.addButton : dialog.removeButton);
        clickButton(dialog, "dialog.ok");
        waitClosed(UserMembersDialog.class);
    }

    /**
     * Whether the groups node's table lists the group.
     */
    static boolean showsGroup(final WorkspaceWindow workspace, final IGUIPlugin groups, final String name) throws Exception
    {
        // Selects the matching row as a side effect of the check.
        return onEdt(() -> pick(((ITableContentPane)workspace.getConfigSplitter().getContentPaneIfShown(groups)).getTable(), name));
    }

    @Test
    public void groupsAreAddedGivenMembersShownWithSystemGroupsAndDeleted() throws Exception
    {
        final WorkspaceWindow workspace = connect();
        createDomain(workspace, "Teams");
        String dir = domainDirectory(workspace, "/Security/Teams");

        clickItem(select(workspace, "/Security/Teams/Groups"), "NewGroupAction.NewGroupMenuItem");
        final AuthenticationDomainGroupPropertySheet created = findWindow(AuthenticationDomainGroupPropertySheet.class);
        type(created.groupNameTextField, "Devs");
        moveMember(created, "Administrator", true);
        clickButton(created, "dialog.ok");
        waitClosed(AuthenticationDomainGroupPropertySheet.class);
        waitFor("stored group", () -> named(elements(workspace, dir + "/_MFGroups"), "GROUP_NAME", "Devs") != null);
        assertNotNull(group(workspace, dir, "Devs").getAttribute("Administrator"));

        clickItem(selectRow(workspace, 0, "Devs"), "edit.properties");
        final AuthenticationDomainGroupPropertySheet edited = findWindow(AuthenticationDomainGroupPropertySheet.class);
        moveMember(edited, "Administrator", false);
        clickButton(edited, "dialog.ok");
        waitClosed(AuthenticationDomainGroupPropertySheet.class);
        waitFor("member removed", () -> group(workspace, dir, "Devs").getAttribute("Administrator") == null);

        final IGUIPlugin groups = select(workspace, "/Security/Teams/Groups");
        // System groups such as $ISYS-BROKERS are hidden at first, and each use of the view-system
        // item flips their display, so two clicks return to hidden.
        assertFalse(showsGroup(workspace, groups, "$ISYS-BROKERS"));
        clickItem(groups, "authentication.group.view-system");
        waitFor("system groups shown", () -> showsGroup(workspace, groups, "$ISYS-BROKERS"));
        clickItem(groups, "authentication.group.view-system");
        waitFor("system groups hidden", () -> !showsGroup(workspace, groups, "$ISYS-BROKERS"));

        clickItem(selectRow(workspace, 0, "Devs"), "edit.delete");
        answer("Delete Group", null, "Yes");
        // Unlike the domain test, only the group's own element is checked after deletion.
        waitFor("deleted group", () -> named(elements(workspace, dir + "/_MFGroups"), "GROUP_NAME", "Devs") == null);
    }

    /**
     * A self-signed X.509 certificate whose subject's common name is the name, made with the
     * JDK's keytool.
     */
    static File certificate(String name) throws Exception
    {
        File dir = Files.createTempDirectory("cert").toFile();
        // Uses the keytool of the JDK running the tests, found under java.home.
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        File store = new File(dir, "keys.p12");
        File certificate = new File(dir, name + ".pem");
        // Creates an RSA key pair whose certificate subject has the name as its common name, in a
        // new PKCS12 store in the temporary directory.
        run(keytool, "-genkeypair", "-alias", name, "-dname", "CN=" + name + ", O=Example", "-keyalg", "RSA",
            "-keystore", store.getPath(), "-storepass", "changeit", "-storetype", "PKCS12");
        // Exports that certificate with -rfc, which writes it as PEM text into name.pem beside the
        // store.
        run(keytool, "-exportcert", "-rfc", "-alias", name, "-keystore", store.getPath(), "-storepass", "changeit",
            "-file", certificate.getPath());
        return certificate;
    }

    static void run(String... command) throws Exception
    {
        // Error output is merged into standard output, and all of it is read before waiting, so
        // the tool cannot stall on a full output pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        // Any exit code other than 0 fails the test.
        assertEquals(0, process.waitFor());
    }
}
