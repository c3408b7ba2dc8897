/*
 * Shows a two-field password entry dialog built on JMADialog: maInitialize lays out a password
 * field and a confirmation field in partition panels and adds an OK/Cancel button bar. OK compares
 * both fields and, if they match, records close command 0 and hides the dialog, while Cancel
 * records -1; the caller then reads the outcome and the entry. Getters return the entry as a
 * String, chars, default-charset bytes or an SHA hash from PasswordHash, and the setters fill only
 * the first field.
 */
package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import modelobjects.layout.PartitionLayout;

public class JPasswordDialog extends JMADialog
{
    /**
     * Created in maInitialize; every password getter and setter reads this field, so they depend
     * on maInitialize having run.
     */
    protected JPasswordField passwordField;
    protected JPasswordField confirmField;

    public JPasswordDialog(JMAFrame parent)
    {
        // The dialog is not resizable, and its size and position follow the base class's
        // preferred-size and relative settings; the JMADialog-parent constructor repeats the same
        // setup.
        super(parent, "JPasswordDialog" );
        setResizable(false);
        setSizeMethod(SIZE_PREFERRED);
        setPositionMethod(POSITION_RELATIVE);
    }

    public JPasswordDialog(JMADialog parent)
    {
        super(parent, "JPasswordDialog" );
        setResizable(false);
        setSizeMethod(SIZE_PREFERRED);
        setPositionMethod(POSITION_RELATIVE);
    }

    protected void maInitialize()
    {
        // main content:
        JPartitionPanel top = new JPartitionPanel(true, "p", null);
        // The single vertical partition of top holds the panel of input lines.
        getContentPane().add( top, BorderLayout.CENTER );

        // An empty title is still non-null, so this panel gets a titled border with no text; its
        // two partitions hold the label and the field of each row.
        JPartitionPanel inputLines = new JPartitionPanel(false, "p,r", "");
        PartitionLayout layout = (PartitionLayout)inputLines.getLayout();
        // Edge gaps are cleared on the layout after construction, because the three-argument
        // constructor applies the default edge gaps.
        layout.setTbEdgeGap(0);
        layout.setLrEdgeGap(0);
        top.add( inputLines );

        {
	        passwordField = new JPasswordField(16);
	        // addRow appends a colon to the resource text and places the label before the field.
	        inputLines.addRow(ResourceManager.getString(getClass(), "dialog.JPasswordDialog.Password"), passwordField);
        }

        {
	        confirmField = new JPasswordField(16);
	        inputLines.addRow(ResourceManager.getString(getClass(), "dialog.JPasswordDialog.ConfirmPassword"), confirmField);
        }

        // our button bar.  note that we need our own buttons :
        super.getContentPane().add(createButtonPanel( getButtonActions() ), BorderLayout.SOUTH);
    }

    /**
     * Returns null while passwordField is unset, so any call made before maInitialize has built
     * the fields gets no panel; the call at the end of maInitialize gets the base class panel.
     */
    protected JPanel createButtonPanel( Action[] actions )
    {
        //
        // overridden to prevent top level behavior - we do our own buttonpanel
        // stuff.
        //
        JPanel panel = null;
        if (passwordField != null)
        {
            panel = super.createButtonPanel(actions);
        }
        return panel;
    }

    public Action[] getButtonActions()
    {
        // The dialog itself is passed as OK's parent, so validation errors are shown over it.
        return new Action[] { new OkButtonAction(this, "dialog.ok", this),
                              new CancelButtonAction(this, "dialog.cancel")};
    }

    public byte[] getHashedPassword()
    {
        byte[] hash = null;
        try
        {
            String password = getPassword();
            // Null and empty entries give a null hash rather than a hash of the empty text.
            if (password != null && password.length() > 0)
            {
                hash = PasswordHash.doSHA(password);
            }
        }
        catch(Exception ex)
        {
            // A hashing failure is printed and null is returned, the same result as for an empty
            // entry.
            ex.printStackTrace();
        }
        return hash;
    }

    public String getPassword()
    {
        String pwd = null;
        // An empty field gives an empty char array and so an empty String, not null.
        char[] chars = passwordField.getPassword();
        if (chars != null)
        {
            pwd = new String(passwordField.getPassword());
        }
        return pwd;
    }

    public void setPassword(String pwd)
    {
        passwordField.setText(pwd);
    }

    public char[] getPasswordChars()
    {
        char[] a = passwordField.getPassword();
        if (a != null)
        {
            a = passwordField.getPassword();
        }
        return a;
    }

    public void setPasswordChars(char[] pwdChars)
    {
        if (pwdChars == null)
        {
            passwordField.setText(null);
        }
        else
        {
            passwordField.setText(new String(pwdChars));
        }
    }

    public byte[] getPasswordBytes()
    {
        byte[] bytes = null;
        char[] chars = passwordField.getPassword();
        if (chars != null)
        {
            // String.getBytes() encodes with the platform default charset, so non-ASCII input can
            // produce different bytes on different platforms.
            bytes = new String(passwordField.getPassword()).getBytes();
        }
        return bytes;
    }

    public void setPasswordBytes(byte[] pwdBytes)
    {
        if (pwdBytes == null)
        {
            passwordField.setText(null);
        }
        else
        {
            // FIXME:  need to determine encoding used for
            // bytes (this assumes default encoding of
            // String bytes )
            passwordField.setText(new String(pwdBytes));
        }
    }

    public String getConfirmPassword()
    {
        String pwd = null;
        char[] chars = confirmField.getPassword();
        if (chars != null)
        {
            pwd = new String(confirmField.getPassword());
        }
        return pwd;
    }

    public boolean validatePassword(String p1, String p2)
    {
        // Both strings must be non-null and equal, so two empty fields count as a match, while abc
        // against abd fails.
        boolean isValid = false;
        if (p1 != null && p2 != null)
        {
            if (p1.equals(p2))
            {
                isValid = true;
            }
        }
        return isValid;
    }

    protected void maCleanup() { }


    protected static class OkButtonAction extends BasicGuiAction
    {
        private final JPasswordDialog dialog;
        protected Component m_parent;

        public OkButtonAction(JPasswordDialog dialog, String text, Component parent)
        {
            super(text);
            this.dialog = dialog;
            m_parent = parent;
        }

        public void actionPerformed(ActionEvent e)
        {
            super.actionPerformed(e);
            // much easier is to get my local dlg
            Component jbutton = (Component)e.getSource();
            // Finds the enclosing JDialog of the pressed button and casts it to JPasswordDialog,
            // so this action belongs only on a JPasswordDialog's buttons; the JDialog class object
            // is cached in jDialogClass.
            JPasswordDialog dlg = (JPasswordDialog)SwingUtilities.getAncestorOfClass(jDialogClass == null ? (jDialogClass = classForName("javax.swing.JDialog")) : jDialogClass, jbutton);
            if (!dlg.validatePassword(dlg.getPassword(), dlg.getConfirmPassword()))
            {
                // On a mismatch the dialog stays open with its close command unchanged, and an
                // error message is shown over m_parent.
                JOptionPane.showMessageDialog(m_parent, ResourceManager.getString(getClass(), "dialog.JPasswordDialog.ValidateError"), ResourceManager.getString(getClass(), "dialog.JPasswordDialog.title"), JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                // 0 marks acceptance; the password button adapter takes the entry only when the
                // close command is 0.
                dlg.m_closeCommand = 0;
                dlg.setVisible(false);
            }
        }
    }

    protected static class CancelButtonAction extends BasicGuiAction
    {
        private final JPasswordDialog dialog;

        public CancelButtonAction(JPasswordDialog dialog, String text)
        {
            super(text);
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            super.actionPerformed(e);
            // much easier is to get my local dlg
            Component jbutton = (Component)e.getSource();
            JPasswordDialog dlg = (JPasswordDialog)SwingUtilities.getAncestorOfClass(jDialogClass == null ? (jDialogClass = classForName("javax.swing.JDialog")) : jDialogClass, jbutton);
            // -1 marks cancellation, so callers that check for 0 ignore the entry.
            dlg.m_closeCommand = -1;
            dlg.setVisible(false);
        }
    }

    /**
     * Loads a class by name, turning a missing class into a NoClassDefFoundError.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Filled on first use by either button action and shared by both.
     */
    static Class jDialogClass;
}
