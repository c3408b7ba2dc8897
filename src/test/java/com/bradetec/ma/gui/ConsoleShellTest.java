/*
 * Drives the console window through its menus, toolbar, popups and dialogs and checks what they
 * do: the menu layout, view toggles stored in preferences, the message log and its log file,
 * checks and reset in the preferences dialog, the About dialog, the Window menu with many internal
 * frames, and text-field copy and paste. Swing state is changed on the event thread through onEdt
 * or later, and the test thread then waits with flush, waitFor or waitClosed before asserting.
 * Several tests change preferences through PreferenceManager, and the message-log test switches
 * file logging back off at its end.
 */
package com.bradetec.ma.gui;

import static com.bradetec.ma.gui.ConsoleTestSupport.*;
import static org.junit.Assert.*;

import com.bradetec.ma.gui.domain.JDomainConnectionDialog;
import com.bradetec.ma.gui.messagelog.JMessageDialog;
import com.bradetec.ma.gui.messagelog.MessageRowModel;
import com.bradetec.ma.gui.util.JMADesktopPane;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JRowTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs of the console shell, driven through the console that MgmtConsole.main builds.
 */
public class ConsoleShellTest
{
    /**
     * Console under test, set again in start before each test method.
     */
    private MgmtConsole m_console;

    @Before
    public void start()
    {
        m_console = startConsole();
        // Cancelling the connect dialog that the console brings up leaves the main window free for
        // the menu and toolbar clicks the tests make.
        cancelConnectDialog();
    }

    @Test
    public void mainWindowHasMenusBarsDesktopAndOpensTheConnectDialog() throws Exception
    {
        JMenuBar bar = m_console.getJMenuBar();
        // Six top-level menus in this order; the Window menu at index 4 is the one the Window menu
        // test reads by position.
        String[] expected = { "File", "Edit", "View", "Tools", "Window", "Help" };
        assertEquals(expected.length, bar.getMenuCount());
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals(expected[i], bar.getMenu(i).getText());
        }
        assertTrue(m_console.getToolBar().isShowing());
        assertTrue(m_console.getDesktopPane().isShowing());
        assertEquals("Management Console", m_console.getTitle());

        // Making the window visible on the event thread brings up the connect dialog again, which
        // findWindow waits for and the test then cancels.
        later(new Runnable()
        {
            public void run()
            {
                m_console.setVisible(true);
            }
        });
        findWindow(JDomainConnectionDialog.class);
        cancelConnectDialog();
    }

    @Test
    public void viewMenuHidesToolBarAndStatusBarAndRemembersIt() throws Exception
    {
        PreferenceManager prefs = PreferenceManager.getInstance();
        // Each click toggles one view item, and both are clicked twice in this test: the first
        // round hides the bars and the second shows them again.
        clickMenu("view", "view.toolbar");
        clickMenu("view", "view.statusbar");
        flush();
        assertFalse(m_console.getToolBar().isVisible());
        assertFalse(m_console.getStatusBar().isVisible());
        // A new ViewMenu built on the same PreferenceManager reads back the stored flags, so the
        // hidden state is shown to be stored and not only applied to the window.
        ViewMenu restarted = new ViewMenu(prefs, null);
        assertFalse(restarted.getShowToolBar());
        assertFalse(restarted.getShowStatus());

        clickMenu("view", "view.toolbar");
        clickMenu("view", "view.statusbar");
        flush();
        assertTrue(m_console.getToolBar().isVisible());
        assertTrue(new ViewMenu(prefs, null).getShowStatus());
    }

    @Test
    public void messageLogListsMessagesShowsDetailsClearsAndWritesTheLogFile() throws Exception
    {
        // File logging is pointed at a temporary file so that the error sent below can be read
        // back from disk.
        File file = File.createTempFile("console", ".log");
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.setBoolean("preferences.messages", "logFile", true, false);
        prefs.setString("preferences.messages", "logFilePath", file.getPath(), true);

        clickButton(m_console.getToolBar(), "view.messagelog");
        // The log frame is not there at once, so the test polls until getMessageLog returns a
        // frame that is showing.
        waitFor("message log", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(m_console.getMessageLog() != null && m_console.getMessageLog().isShowing());
            }
        });
        assertTrue(menuItem("view", "view.messagelog").isSelected());
        final JRowTable table = (JRowTable)find(m_console.getMessageLog().getContentPane(), JRowTable.class);
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // The error is logged and then the table is cleared, so the table ends with two
                // rows while the file keeps the error line.
                m_console.notifyMessage(IApplication.MESSAGE_ERROR, "disk full", new IllegalStateException("no space"), false);
                table.getModelListTableModel().clear();
                m_console.notifyMessage(IApplication.MESSAGE_INFO, "first", false);
                m_console.notifyMessage(IApplication.MESSAGE_WARNING, "second", false);
                return null;
            }
        });
        assertEquals(2, table.getRowCount());
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Error: disk full"));

        // Cell (1,1) is in the second row, the "second" warning; a point two pixels inside its
        // rectangle hits that row.
        final Rectangle row = table.getCellRect(1, 1, true);
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // The MOUSE_CLICKED event has a click count of 2 and is handed straight to the
                // log's mouseClicked, which opens the details dialog for that row.
                m_console.getMessageLog().mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 2, row.y + 2, 2, false));
                return null;
            }
        });
        JMessageDialog details = findWindow(JMessageDialog.class);
        assertEquals("second", ((JTextArea)find(details, JTextArea.class)).getText());
        clickButton(details, "dialog.close");
        waitClosed(JMessageDialog.class);

        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                // Row 0 ("first") is selected while the popup is opened over row 1, so the
                // assertions below show that clear-selected removes the selected row and not the
                // row under the mouse.
                table.setRowSelectionInterval(0, 0);
                return null;
            }
        });
        clickButton(popup(table, row.x + 2, row.y + 2), "message.viewer.clear.selected");
        flush();
        assertEquals(1, table.getRowCount());
        assertEquals("second", ((MessageRowModel)table.getModelListTableModel().getRowModel(0)).getMessage());
        // Clear-all asks for confirmation in a "Clear Messages" dialog, and the rows go only after
        // Yes, so the test polls for an empty table.
        clickButton(popup(table, 2, 2), "message.viewer.clear.all");
        clickButton(findDialog("Clear Messages"), "Yes");
        waitFor("log cleared", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(table.getRowCount() == 0);
            }
        });

        // Clicking the menu item again closes the log; getMessageLog then returns null and the
        // toolbar toggle is no longer selected, so the menu and the button stay in step.
        clickMenu("view", "view.messagelog");
        flush();
        assertNull(m_console.getMessageLog());
        assertFalse(button(m_console.getToolBar(), "view.messagelog").isSelected());
        // File logging is switched off again so that later tests do not keep writing to the
        // temporary file.
        prefs.setBoolean("preferences.messages", "logFile", false, true);
    }

    /**
     * Types the text into the field, clicks OK, acknowledges the "Attention" message that refuses
     * it and returns that message. The dialog stays open.
     */
    static String refusal(final JPreferencesDialog dialog, JTextField field, String text) throws Exception
    {
        type(field, text);
        clickButton(dialog, "dialog.ok");
        String message = acknowledge("Attention");
        // The dialog still being open shows that OK was refused and nothing was stored.
        assertTrue(dialog.isShowing());
        return message;
    }

    @Test
    public void preferencesRejectInvalidValueStoreOnOkAndReset() throws Exception
    {
        PreferenceManager prefs = PreferenceManager.getInstance();
        final JPreferencesDialog dialog = openPreferences();
        final JTabbedPane tabs = (JTabbedPane)find(dialog, JTabbedPane.class);
        assertEquals(4, tabs.getTabCount());
        // The maximum-notifications field is the first text field on the fourth tab.
        final JTextField max = (JTextField)find((Container)tabs.getComponentAt(3), JTextField.class);

        // A refused value keeps the dialog open, so each bad value is replaced by a valid one
        // before the next field is tried, and the final OK closes the dialog only once all fields
        // are valid.
        assertTrue(refusal(dialog, max, "0").contains("must be > 0"));
        assertTrue(refusal(dialog, max, "").contains("The field is empty. Enter a whole number."));
        type(max, "500");
        JTextField amPoll = field(dialog, "m_amPollFrequency", JTextField.class);
        // 30 is refused and 60 is accepted, the lower limit named in the message.
        assertTrue(refusal(dialog, amPoll, "30").contains(">= 60 seconds"));
        type(amPoll, "60");
        JTextField width = field(dialog, "m_width", JTextField.class);
        assertTrue(refusal(dialog, width, "5000").contains("width must be <= 1000 pixels"));
        type(width, "400");
        JTextField height = field(dialog, "m_height", JTextField.class);
        assertTrue(refusal(dialog, height, "5000").contains("height must be <= 1000 pixels"));
        type(height, "300");

        clickButton(dialog, "dialog.ok");
        waitClosed(JPreferencesDialog.class);
        // 200 is only the fallback given to getInt, so reading 500 shows that the typed value was
        // stored.
        assertEquals(500, prefs.getInt("preferences.notifications", "maxNotifications", 200));

        final JPreferencesDialog again = openPreferences();
        clickButton(again, "JPreferencesDialog.reset");
        clickButton(findDialog("Reset Preferences"), "Yes");
        waitClosed(JPreferencesDialog.class);
        // The defaults are stored after the dialog closes, so the test polls; the fallback of -1
        // keeps a missing key from passing as 200.
        waitFor("defaults stored", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(PreferenceManager.getInstance().getInt("preferences.notifications", "maxNotifications", -1) == 200);
            }
        });
    }

    @Test
    public void helpAboutOpensTheAboutDialog() throws Exception
    {
        clickMenu("help", "help.about");
        JAboutDialog about = findWindow(JAboutDialog.class);
        assertEquals("About", about.getTitle());
        clickButton(about, "help.about.close");
        waitClosed(JAboutDialog.class);
    }

    @Test
    public void windowMenuTilesCascadesListsFramesAndOffersTheListPastTen() throws Exception
    {
        final JMenu window = m_console.getJMenuBar().getMenu(4);
        int itemsBefore = window.getItemCount();
        // Eleven frames, one more than ten, so that the Window menu offers the list entry used
        // below to reach Frame 10.
        final TestFrame[] frames = new TestFrame[11];
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                for (int i = 0; i < frames.length; i++)
                {
                    frames[i] = new TestFrame("Frame " + i);
                    m_console.showInternalFrame(frames[i], true);
                }
                return null;
            }
        });
        // With eleven frames open the Window menu holds exactly 14 items, a count that the later
        // check compares against again after the frames are gone.
        assertEquals(14, window.getItemCount());

        clickButton(window, "JMADesktopPane.tile");
        flush();
        // Tiling is checked only on the first two frames, whose bounds must not overlap.
        assertFalse(frames[0].getBounds().intersects(frames[1].getBounds()));
        clickButton(window, "JMADesktopPane.cascade");
        flush();
        // After cascading, the first two frames are 24 pixels apart horizontally.
        assertEquals(24, Math.abs(frames[1].getX() - frames[0].getX()));

        // Clicking a frame's title in the Window menu selects that frame.
        clickButton(window, "Frame 0");
        flush();
        assertTrue(frames[0].isSelected());

        clickButton(window, "JMADesktopPane.WindowFileList");
        JMADesktopPane.WindowFileListDialog list = findWindow(JMADesktopPane.WindowFileListDialog.class);
        ListModel entries = list.getWindowFileList().getModel();
        // The list dialog has one entry for every frame on the desktop, including any that were
        // open before this test.
        assertEquals(m_console.getDesktopPane().getAllFrames().length, entries.getSize());
        for (int i = 0; i < entries.getSize(); i++)
        {
            // The entries are JMenuItems, and Frame 10 is found by its text.
            if ("Frame 10".equals(((JMenuItem)entries.getElementAt(i)).getText()))
            {
                list.getWindowFileList().setSelectedIndex(i);
            }
        }
        clickButton(list, "dialog.ok");
        // Selection happens after the list dialog's OK, so the test polls until Frame 10 is
        // selected.
        waitFor("frame 10 selected", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(frames[10].isSelected());
            }
        });

        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                for (int i = 0; i < frames.length; i++)
                {
                    // Disposing all eleven frames must take their entries out of the Window menu
                    // again, which the next assertion checks against the count from before.
                    frames[i].dispose();
                }
                return null;
            }
        });
        assertEquals(itemsBefore, window.getItemCount());
    }

    @Test
    public void textFieldPopupCopiesAndPastes() throws Exception
    {
        final JTextField source = new JTextField("copied text");
        final JTextField target = new JTextField(10);
        final JDialog dialog = onEdt(new Callable<JDialog>()
        {
            public JDialog call()
            {
                // The dialog is owned by the console window and is built on the event thread
                // before the popups are opened over its fields.
                JDialog fields = new JDialog(m_console);
                fields.getContentPane().add(source, BorderLayout.NORTH);
                fields.getContentPane().add(target, BorderLayout.SOUTH);
                fields.pack();
                fields.setVisible(true);
                return fields;
            }
        });
        JPopupMenu popup = popup(source, 5, 5);
        // The text field popup holds three elements, among them the copy and paste items used
        // here.
        assertEquals(3, popup.getSubElements().length);
        clickButton(popup, "edit.copy");
        flush();
        // The copy is checked on the system clipboard itself, so this test needs a working
        // clipboard.
        assertEquals("copied text", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        clickButton(popup(target, 5, 5), "edit.paste");
        flush();
        assertEquals("copied text", target.getText());
        dialog.dispose();
    }

    private static JPreferencesDialog openPreferences() throws Exception
    {
        clickMenu("tool", "tool.prefs");
        return findWindow(JPreferencesDialog.class);
    }

    /**
     * Internal frame with only a title, whose maInitialize and maCleanup do nothing, used to fill
     * the desktop for the Window menu test.
     */
    static class TestFrame extends JMAInternalFrame
    {
        TestFrame(String title)
        {
            super(null);
            setTitle(title);
        }

        protected void maInitialize()
        {
        }

        protected void maCleanup()
        {
        }
    }
}
