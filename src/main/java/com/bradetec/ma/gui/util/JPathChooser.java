/*
 * Holds a list of path strings and lets the user edit it in a modal option dialog. showDialog
 * copies the stored paths into a fresh list model and adds Add and Remove buttons unless
 * read-only. It writes the model back only when the user confirms. The Add button opens a file
 * chooser that accepts several files and folders at once. The chooser appends their absolute paths
 * to the same model, which showDialog and addPaths share through the m_model field.
 */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits a list of class path entries (jar files and folders). Read-only, it only shows them.
 */
public class JPathChooser
{
    /**
     * Never null, since the setter turns null into an empty array; arrays are stored and returned
     * as given, without a copy.
     */
    private String[]         m_paths    = new String[0];
    private boolean          m_readOnly = false;
    /**
     * Built anew on each showDialog call; addPaths appends to it and relies on showDialog having
     * set it.
     */
    private DefaultListModel m_model;

    public void setReadOnly(boolean readOnly)
    {
        m_readOnly = readOnly;
    }

    public void setSelectedPaths(String[] paths)
    {
        m_paths = paths == null ? new String[0] : paths;
    }

    public String[] getSelectedPaths()
    {
        return m_paths;
    }

    /**
     * Returns JFileChooser.APPROVE_OPTION when the list is accepted with OK; the paths then
     * hold the list's entries in order.
     */
    public int showDialog(Component parent)
    {
        m_model = new DefaultListModel();
        for (int i = 0; i < m_paths.length; i++)
        {
            m_model.addElement(m_paths[i]);
        }
        final JList list = new JList(m_model);
        JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(400, 200));

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(scroll, BorderLayout.CENTER);
        if (!m_readOnly)
        {
            JButton add = new JButton("Add...");
            add.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    addPaths(list);
                }
            });
            JButton remove = new JButton("Remove");
            remove.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The selection is taken as an array first, because removing entries changes
                    // the list being read.
                    Object[] selected = list.getSelectedValues();
                    for (int i = 0; i < selected.length; i++)
                    {
                        m_model.removeElement(selected[i]);
                    }
                }
            });
            JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
            buttons.add(add);
            buttons.add(remove);
            JPanel east = new JPanel(new BorderLayout());
            east.add(buttons, BorderLayout.NORTH);
            panel.add(east, BorderLayout.EAST);
        }

        int option = JOptionPane.showConfirmDialog(parent, panel, "Class Path",
            m_readOnly ? JOptionPane.DEFAULT_OPTION : JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // A read-only dialog has only an OK button, yet it still reports cancel, so the stored
        // paths never change in that mode. Cancel or closing the dialog likewise keeps the old
        // paths.
        if (m_readOnly || option != JOptionPane.OK_OPTION)
        {
            return JFileChooser.CANCEL_OPTION;
        }
        // A new array replaces the old one. For example, removing two of five entries gives a new
        // array of three in list order.
        m_paths = new String[m_model.size()];
        m_model.copyInto(m_paths);
        return JFileChooser.APPROVE_OPTION;
    }

    private void addPaths(Component parent)
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setMultiSelectionEnabled(true);
        // Nothing is added when the chooser is cancelled, and entries already in the list are not
        // checked for duplicates.
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION)
        {
            File[] files = chooser.getSelectedFiles();
            for (int i = 0; i < files.length; i++)
            {
                m_model.addElement(files[i].getAbsolutePath());
            }
        }
    }
}
