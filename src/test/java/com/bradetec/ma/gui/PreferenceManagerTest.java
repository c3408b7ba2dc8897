/*
 * Checks the preference manager against the java.util.prefs user node of its package. Dotted node
 * names become slash-separated node paths, removed keys and nodes fall back to defaults, and a
 * reset empties the store. Each test reads the store directly through m_root, so it sees what was
 * written rather than only what the manager reports.
 */
package com.bradetec.ma.gui;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.prefs.Preferences;

import org.junit.Test;

public class PreferenceManagerTest
{
    private final PreferenceManager m_prefs = PreferenceManager.getInstance();
    private final Preferences m_root = Preferences.userNodeForPackage(PreferenceManager.class);

    @Test
    public void dottedNodeNamesAreNodePaths() throws Exception
    {
        m_prefs.setString("connections.Test1", "url", "tcp://localhost:2506", true);
        m_prefs.setInt("connections.Test1", "timeout", 45, true);

        assertEquals("tcp://localhost:2506", m_root.node("connections/Test1").get("url", null));
        assertEquals(45, m_prefs.getInt("connections.Test1", "timeout", 30));
        assertTrue(Arrays.asList(m_prefs.getChildrenNames("connections")).contains("Test1"));

        m_prefs.remove("connections.Test1", "timeout", true);
        // With the key removed, the default 30 comes back rather than the stored 45.
        assertEquals(30, m_prefs.getInt("connections.Test1", "timeout", 30));
        m_prefs.removeNode("connections.Test1");
        assertFalse(m_root.nodeExists("connections/Test1"));
        assertEquals("none", m_prefs.getString("connections.Test1", "url", "none"));
        // Reading a value from a removed node gives the default without creating the node again.
        assertFalse("a read creates no node", m_root.nodeExists("connections/Test1"));
    }

    @Test
    public void resetDeletesEveryStoredPreference() throws Exception
    {
        m_prefs.setBoolean("view", "showToolBar", false, false);
        m_prefs.setInt("preferences.metrics", "pollFrequencySecs", 90, false);
        m_prefs.flush();

        // The flush above puts both values in the store first, so the reset has stored nodes to
        // delete.
        m_prefs.resetUserPreferences();

        assertTrue(m_prefs.getBoolean("view", "showToolBar", true));
        assertEquals(30, m_prefs.getInt("preferences.metrics", "pollFrequencySecs", 30));
        // No child node is left under the package node, not only the two nodes written in this
        // test.
        assertEquals(0, m_root.childrenNames().length);
    }
}
