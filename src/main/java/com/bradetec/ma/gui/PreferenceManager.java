package com.bradetec.ma.gui;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The console's user preferences, kept with java.util.prefs under the user node of this
 * package. A dotted node name is a node path: "connections.Connection1" is the node
 * "connections/Connection1". Only the first dot separates, so the child's name (a connection
 * name or a window title) may hold dots; its '%' and '/' are written as "%25" and "%2F", as a node
 * name cannot hold a slash, and an empty one or one longer than a node name may be ends in its
 * hash code (a long one cut short). Every read takes the default its caller passes.
 */
public class PreferenceManager
{
    private static PreferenceManager m_instance = null;

    private Preferences m_root;

    public static synchronized PreferenceManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new PreferenceManager(Preferences.userNodeForPackage(PreferenceManager.class));
        }
        return m_instance;
    }

    PreferenceManager(Preferences root)
    {
        m_root = root;
    }

    /**
     * Returns the node for a dotted name; an empty or null name is the root node.
     */
    Preferences getNode(String name)
    {
        if (name == null || name.length() == 0)
        {
            return m_root;
        }
        return m_root.node(path(name));
    }

    private static String path(String name)
    {
        int dot = name.indexOf('.');
        if (dot < 0)
        {
            return name;
        }
        String child = name.substring(dot + 1).replace("%", "%25").replace("/", "%2F");
        if (child.length() == 0 || child.length() > Preferences.MAX_NAME_LENGTH)
        {
            child = child.substring(0, Math.min(child.length(), Preferences.MAX_NAME_LENGTH - 9)) + "%" + Integer.toHexString(child.hashCode());
        }
        return name.substring(0, dot) + "/" + child;
    }

    private boolean nodeExists(String name)
    {
        try
        {
            return m_root.nodeExists(path(name));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public String getString(String node, String key, String def)
    {
        return nodeExists(node) ? getNode(node).get(key, def) : def;
    }

    public int getInt(String node, String key, int def)
    {
        return nodeExists(node) ? getNode(node).getInt(key, def) : def;
    }

    public boolean getBoolean(String node, String key, boolean def)
    {
        return nodeExists(node) ? getNode(node).getBoolean(key, def) : def;
    }

    public void setString(String node, String key, String value, boolean flush)
    {
        Preferences prefs = getNode(node);
        if (value == null)
        {
            prefs.remove(key);
        }
        else
        {
            prefs.put(key, value);
        }
        flushIf(prefs, flush);
    }

    public void setInt(String node, String key, int value, boolean flush)
    {
        Preferences prefs = getNode(node);
        prefs.putInt(key, value);
        flushIf(prefs, flush);
    }

    public void setBoolean(String node, String key, boolean value, boolean flush)
    {
        Preferences prefs = getNode(node);
        prefs.putBoolean(key, value);
        flushIf(prefs, flush);
    }

    public void remove(String node, String key, boolean flush)
    {
        if (nodeExists(node))
        {
            Preferences prefs = getNode(node);
            prefs.remove(key);
            flushIf(prefs, flush);
        }
    }

    /**
     * Removes the node with all its keys and child nodes.
     */
    public void removeNode(String node)
    {
        if (nodeExists(node))
        {
            try
            {
                Preferences prefs = getNode(node);
                Preferences parent = prefs.parent();
                prefs.removeNode();
                parent.flush();
            }
            catch (BackingStoreException e)
            {
                e.printStackTrace();
            }
        }
    }

    public String[] getChildrenNames(String node)
    {
        try
        {
            return nodeExists(node) ? getNode(node).childrenNames() : new String[0];
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
            return new String[0];
        }
    }

    public void flush()
    {
        flushIf(m_root, true);
    }

    public void flush(String node)
    {
        flushIf(getNode(node), true);
    }

    /**
     * Deletes every stored preference of the console, so each value reads its default again.
     */
    public void resetUserPreferences()
    {
        try
        {
            String[] children = m_root.childrenNames();
            for (int i = 0; i < children.length; i++)
            {
                m_root.node(children[i]).removeNode();
            }
            m_root.clear();
            m_root.flush();
        }
        catch (BackingStoreException e)
        {
            e.printStackTrace();
        }
    }

    private static void flushIf(Preferences prefs, boolean flush)
    {
        if (flush)
        {
            try
            {
                prefs.flush();
            }
            catch (BackingStoreException e)
            {
                e.printStackTrace();
            }
        }
    }
}
