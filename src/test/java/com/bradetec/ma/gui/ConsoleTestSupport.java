package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.JDomainConnectionDialog;
import com.bradetec.ma.gui.tree.JPluginTree;
import com.bradetec.ma.plugin.IConfigPluginFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Helpers for tests that drive the console: start it as main does, run code on the event thread,
 * find windows and dialogs, and click menu items by the resource name of their actions.
 */
public final class ConsoleTestSupport
{
    private static final long TIMEOUT = 20000;

    private static boolean s_started = false;

    private ConsoleTestSupport()
    {
    }

    /**
     * Starts the console once per test run, as MgmtConsole.main does, and waits until the main
     * window shows; the first time, also until the connect dialog has opened by itself (it is
     * left open for the caller).
     */
    public static synchronized MgmtConsole startConsole()
    {
        if (!s_started)
        {
            s_started = true;
            MgmtConsole.main(new String[0]);
            findWindow(JDomainConnectionDialog.class);
        }
        waitFor("main window", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(MgmtConsole.getMgmtConsole().isShowing());
            }
        });
        return MgmtConsole.getMgmtConsole();
    }

    /**
     * Runs the code on the event thread and returns its result.
     */
    public static <T> T onEdt(final Callable<T> code) throws Exception
    {
        final Object[] result = new Object[1];
        final Exception[] failure = new Exception[1];
        try
        {
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        result[0] = code.call();
                    }
                    catch (Exception e)
                    {
                        failure[0] = e;
                    }
                }
            });
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e.getTargetException());
        }
        if (failure[0] != null)
        {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T)result[0];
        return value;
    }

    /**
     * Runs the code on the event thread without waiting (for code that opens a modal dialog).
     */
    public static void later(Runnable code)
    {
        SwingUtilities.invokeLater(code);
    }

    /**
     * Waits until the pending events of the event thread have run.
     */
    public static void flush() throws Exception
    {
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                return null;
            }
        });
    }

    /**
     * Polls until the condition holds; fails after the timeout.
     */
    public static void waitFor(String what, Callable<Boolean> condition)
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (true)
        {
            try
            {
                if (Boolean.TRUE.equals(condition.call()))
                {
                    return;
                }
            }
            catch (Exception e)
            {
                // not yet
            }
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for a showing window of the given class (or a subclass) and returns it.
     */
    public static <T extends Window> T findWindow(Class<T> cls)
    {
        return cls.cast(waitForWindow(cls.getName(), cls, null));
    }

    /**
     * Waits for a showing dialog with the given title and returns it.
     */
    public static Dialog findDialog(String title)
    {
        return (Dialog)waitForWindow("dialog " + title, Dialog.class, title);
    }

    /**
     * Waits for a showing window of the class, with the title when one is given, and returns it.
     */
    private static Window waitForWindow(String what, final Class<? extends Window> cls, final String title)
    {
        final Window[] found = new Window[1];
        waitFor(what, () ->
        {
            found[0] = showingWindow(cls, title);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The showing window of the class, with the title when one is given, or null.
     */
    public static Window showingWindow(Class<? extends Window> cls, String title)
    {
        Window[] windows = Window.getWindows();
        for (int i = windows.length - 1; i >= 0; i--)
        {
            Window w = windows[i];
            if (w.isShowing() && cls.isInstance(w)
                    && (title == null || (w instanceof Dialog && title.equals(((Dialog)w).getTitle()))))
            {
                return w;
            }
        }
        return null;
    }

    /**
     * Waits until no showing window of the class is left.
     */
    public static void waitClosed(final Class<? extends Window> cls)
    {
        waitFor("no " + cls.getName(), new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(showingWindow(cls, null) == null);
            }
        });
    }

    /**
     * Finds, on the event thread, the menu item reached through the menu bar by the action
     * commands (resource names) of the menus and item, e.g. "view", "view.messagelog". Each menu
     * on the way is opened and closed, so menus that rebuild themselves fill in first.
     */
    public static JMenuItem menuItem(final String... path) throws Exception
    {
        return onEdt(new Callable<JMenuItem>()
        {
            public JMenuItem call()
            {
                JMenuBar bar = MgmtConsole.getMgmtConsole().getJMenuBar();
                Component[] items = bar.getComponents();
                JMenuItem item = null;
                for (int i = 0; i < path.length; i++)
                {
                    item = (JMenuItem)byCommand(items, path[i]);
                    if (item == null)
                    {
                        throw new AssertionError("no menu item " + path[i]);
                    }
                    if (item instanceof JMenu && i < path.length - 1)
                    {
                        JMenu menu = (JMenu)item;
                        menu.setSelected(true);
                        items = menu.getMenuComponents();
                        menu.setSelected(false);
                    }
                }
                return item;
            }
        });
    }

    /**
     * Clicks the menu item without waiting, so an action that opens a modal dialog does not
     * block the test.
     */
    public static void clickMenu(String... path) throws Exception
    {
        final JMenuItem item = menuItem(path);
        later(new Runnable()
        {
            public void run()
            {
                item.doClick(0);
            }
        });
    }

    /**
     * The first button, at any depth, whose action command, text or action's command is the name.
     */
    public static AbstractButton button(Container container, String name)
    {
        Component[] components = container instanceof JMenu
                ? ((JMenu)container).getMenuComponents() : container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component c = components[i];
            if (c instanceof AbstractButton)
            {
                AbstractButton b = (AbstractButton)c;
                if (name.equals(b.getActionCommand()) || name.equals(b.getText())
                    || b.getAction() != null && name.equals(b.getAction().getValue(Action.ACTION_COMMAND_KEY)))
                {
                    return b;
                }
            }
            if (c instanceof Container)
            {
                AbstractButton b = button((Container)c, name);
                if (b != null)
                {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the button of the container (see button) later on the event thread.
     */
    public static void clickButton(Container container, String name)
    {
        final AbstractButton b = button(container, name);
        if (b == null)
        {
            throw new AssertionError("no button " + name);
        }
        later(new Runnable()
        {
            public void run()
            {
                b.doClick(0);
            }
        });
    }

    /**
     * Presses and releases the popup trigger (right button) on the component at (x, y) and returns the popup menu it shows.
     */
    public static JPopupMenu popup(final Component component, final int x, final int y) throws Exception
    {
        onEdt(new Callable<Object>()
        {
            public Object call()
            {
                int button3 = InputEvent.BUTTON3_DOWN_MASK;
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, button3, x, y, 1, true, MouseEvent.BUTTON3));
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, 0, button3, x, y, 1, true, MouseEvent.BUTTON3));
                return null;
            }
        });
        final JPopupMenu[] popup = new JPopupMenu[1];
        waitFor("popup menu", new Callable<Boolean>()
        {
            public Boolean call()
            {
                MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
                popup[0] = path.length > 0 && path[0] instanceof JPopupMenu ? (JPopupMenu)path[0] : null;
                return Boolean.valueOf(popup[0] != null && popup[0].isShowing());
            }
        });
        return popup[0];
    }

    private static Component byCommand(Component[] items, String command)
    {
        for (int i = 0; i < items.length; i++)
        {
            if (items[i] instanceof AbstractButton)
            {
                Action a = ((AbstractButton)items[i]).getAction();
                if (a != null && command.equals(a.getValue(Action.ACTION_COMMAND_KEY)))
                {
                    return items[i];
                }
            }
        }
        return null;
    }

    /**
     * Connects to the stand-in domain (tcp://localhost:2506, Domain1) and returns the workspace
     * window that opens.
     */
    public static WorkspaceWindow connect() throws Exception
    {
        return connect("tcp://localhost:2506", "Domain1");
    }

    /**
     * Connects through the connect dialog, with the URL and domain name when given, and returns
     * the workspace window that opens.
     */
    public static WorkspaceWindow connect(String url, String domain) throws Exception
    {
        final int before = workspaces().length;
        submitConnect(url, domain);
        waitFor("workspace window", () -> workspaces().length > before);
        return onEdt(() -> workspaces()[0]);
    }

    /**
     * Fills the connect dialog (opened by File > Connect > New when none shows) with the URL and
     * domain name when given, and clicks OK.
     */
    public static void submitConnect(final String url, final String domain) throws Exception
    {
        startConsole();
        flush();
        if (showingWindow(JDomainConnectionDialog.class, null) == null)
        {
            clickMenu("file", "file.connect", "file.connect.new");
        }
        final JDomainConnectionDialog dialog = findWindow(JDomainConnectionDialog.class);
        onEdt(() ->
        {
            if (url != null)
            {
                field(dialog, "m_url", JTextField.class).setText(url);
            }
            if (domain != null)
            {
                field(dialog, "m_domainName", JTextField.class).setText(domain);
            }
            return null;
        });
        clickButton(dialog, "dialog.ok");
        waitClosed(JDomainConnectionDialog.class);
    }

    /**
     * Cancels the connect dialog when it shows and waits until it closes.
     */
    public static void cancelConnectDialog()
    {
        Component dialog = showingWindow(JDomainConnectionDialog.class, null);
        if (dialog != null)
        {
            clickButton((JDomainConnectionDialog)dialog, "dialog.cancel");
            waitClosed(JDomainConnectionDialog.class);
        }
    }

    /**
     * The open workspace windows, the selected one first.
     */
    public static WorkspaceWindow[] workspaces()
    {
        List<WorkspaceWindow> list = new ArrayList<WorkspaceWindow>();
        JInternalFrame selected = MgmtConsole.getMgmtConsole().getDesktopPane().getSelectedFrame();
        if (selected instanceof WorkspaceWindow)
        {
            list.add((WorkspaceWindow)selected);
        }
        for (JInternalFrame f : MgmtConsole.getMgmtConsole().getDesktopPane().getAllFrames())
        {
            if (f instanceof WorkspaceWindow && f != selected)
            {
                list.add((WorkspaceWindow)f);
            }
        }
        return list.toArray(new WorkspaceWindow[list.size()]);
    }

    /**
     * Closes every workspace window without asking.
     */
    public static void disconnectAll() throws Exception
    {
        onEdt(() ->
        {
            for (WorkspaceWindow w : workspaces())
            {
                w.dispose(false);
            }
            return null;
        });
    }

    /**
     * Waits for the message dialog with the title (the console's own messages use "Attention"),
     * clicks its first button (OK) and returns its message.
     */
    public static String acknowledge(String title) throws Exception
    {
        return answer(title, null);
    }

    /**
     * Waits for the option pane dialog with the title, types the text into its input field when
     * one is given, clicks the button with the label (the first button when null) and returns
     * the pane's message.
     */
    public static String answer(String title, final String text, String... label) throws Exception
    {
        final Dialog dialog = findDialog(title);
        final JOptionPane pane = onEdt(() -> (JOptionPane)find(dialog, JOptionPane.class));
        String message = onEdt(() ->
        {
            JTextField input = (JTextField)find(pane, JTextField.class);
            if (text != null && input != null)
            {
                input.setText(text);
            }
            return String.valueOf(pane.getMessage());
        });
        final AbstractButton b = label.length > 0 ? button(pane, label[0]) : (AbstractButton)find(pane, JButton.class);
        later(() -> b.doClick(0));
        waitFor("dialog " + title + " closed", () -> !dialog.isShowing());
        return message;
    }

    /**
     * The first component of the class at any depth under the container, or null.
     */
    public static Component find(Container container, Class<?> cls)
    {
        for (Component c : container.getComponents())
        {
            if (cls.isInstance(c))
            {
                return c;
            }
            if (c instanceof Container)
            {
                Component found = find((Container)c, cls);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets the text of a field on the event thread.
     */
    public static void type(final JTextComponent field, final String text) throws Exception
    {
        onEdt(() ->
        {
            field.setText(text);
            return null;
        });
    }

    /**
     * Selects, on the event thread, the configuration type in the list of File > New >
     * Configuration.
     */
    public static void pickType(final NewConfigurationDialog dialog, final String type) throws Exception
    {
        onEdt(() ->
        {
            JList list = field(dialog, "m_list", JList.class);
            ListModel model = list.getModel();
            for (int i = 0; i < model.getSize(); i++)
            {
                if (type.equals(((IConfigPluginFactory)model.getElementAt(i)).getType()))
                {
                    list.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /**
     * Renames the selected node of the tree by its in-place editor, as the rename actions start
     * it. The editing stops later on the event thread, so a confirmation that the rename asks
     * for does not block the test; callers wait for the result.
     */
    public static void renameSelected(final JPluginTree tree, String command, final String name) throws Exception
    {
        clickMenu("file", command);
        waitFor("tree editing", () -> tree.isEditing());
        later(() ->
        {
            ((JTextField)find(tree, JTextField.class)).setText(name);
            tree.stopEditing();
        });
    }

    /**
     * Reads a private field of a console object, e.g. a dialog's text field.
     */
    public static <T> T field(Object owner, String name, Class<T> cls) throws Exception
    {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return cls.cast(f.get(owner));
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }
}
