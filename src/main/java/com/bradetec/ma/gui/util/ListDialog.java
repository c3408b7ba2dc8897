/*
 * Offers a modal single-choice list through static methods that share one dialog instance and one
 * result field. initialize builds a new dialog and disposes the previous one. showDialog selects
 * the initial value, blocks while the dialog is visible, and then returns whatever is left in the
 * shared result. OK and a double click both go through choose(); Cancel only hides the dialog.
 */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Modal dialog that lets the user pick one name from a list. initialize builds the dialog,
 * showDialog shows it and returns the chosen name; Cancel or closing the dialog returns the
 * initial value unchanged.
 */
public class ListDialog extends JDialog
{
    /**
     * Shared by every caller, so the two-argument showDialog needs initialize to have run first,
     * or it hits a null dialog.
     */
    private static ListDialog s_dialog;
    /**
     * Holds the result of the current call: showDialog sets it to the initial value, and only
     * choose() overwrites it.
     */
    private static String s_value;

    private JList m_list;

    public static void initialize(Component comp, String[] possibleValues, String title, String labelText)
    {
        if (s_dialog != null)
        {
            s_dialog.dispose();
        }
        s_dialog = new ListDialog(JOptionPane.getFrameForComponent(comp), possibleValues, title, labelText);
    }

    public static String showDialog(Component comp, String initialValue)
    {
        // Reset before showing, so a value chosen in an earlier call is not returned again.
        s_value = initialValue;
        // The true argument scrolls the selected entry into view.
        s_dialog.m_list.setSelectedValue(initialValue, true);
        s_dialog.setLocationRelativeTo(comp);
        // Blocks here until choose() or Cancel hides the modal dialog, so the value read next is
        // final.
        s_dialog.setVisible(true);
        return s_value;
    }

    public static String showDialog(Component comp, String[] possibleValues, String title, String labelText,
                                    String initialValue)
    {
        initialize(comp, possibleValues, title, labelText);
        return showDialog(comp, initialValue);
    }

    private ListDialog(Frame frame, String[] possibleValues, String title, String labelText)
    {
        // The dialog is modal, which is what makes setVisible(true) in showDialog wait for the
        // user.
        super(frame, title, true);

        m_list = new JList(possibleValues);
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.setVisibleRowCount(10);
        m_list.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    choose();
                }
            }
        });

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                choose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        // Enter triggers OK, so pressing it with nothing selected closes the dialog and keeps the
        // initial value.
        getRootPane().setDefaultButton(okButton);

        JPanel listPanel = new JPanel(new BorderLayout(0, 5));
        listPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        // A null or empty label adds no header row.
        if (labelText != null && labelText.length() > 0)
        {
            listPanel.add(new JLabel(labelText), BorderLayout.NORTH);
        }
        listPanel.add(new JScrollPane(m_list), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(listPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Takes the selected name, if any, and closes the dialog.
     */
    private void choose()
    {
        // With no selection the value set by showDialog stays, so OK then returns the initial
        // value.
        if (m_list.getSelectedValue() != null)
        {
            s_value = (String) m_list.getSelectedValue();
        }
        setVisible(false);
    }
}
