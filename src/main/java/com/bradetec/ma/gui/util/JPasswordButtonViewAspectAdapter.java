/*
 * Binds a JButton to a password-valued model aspect: pressing the button opens a JPasswordDialog,
 * and when the dialog closes with OK the entry is stored and a change event is fired. The hashed
 * flag decides the stored form, which is SHA hash bytes from PasswordHash when true and a plain
 * String when false; the setters apply the same split. The stored value is shared between the
 * adapter and its nested PasswordAction, which writes it directly. When nothing is stored and
 * useDefault is set, reads fall back to a default password.
 */
package com.bradetec.ma.gui.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class JPasswordButtonViewAspectAdapter extends ViewAspectAdapter implements ActionListener
{
    public static final String RES_ACTION="password.default";
    /**
     * Holds a byte[] in hashed mode or a String otherwise; it has package access because
     * PasswordAction assigns it, and it is null until a value is set or entered.
     */
    Object          m_password;
    private JButton m_viewComponent;
    private boolean m_hashed;
    /**
     * When true, getViewAspectValue returns getDefaultPassword() rather than null while no
     * password is stored.
     */
    private boolean m_useDefault;
    //
    // our default action for "looking up" a value
    //
    private final BasicAction m_defAction = new PasswordAction(this);

    static class PasswordAction extends BasicGuiAction
    {
        final JPasswordButtonViewAspectAdapter adapter;

        public PasswordAction(JPasswordButtonViewAspectAdapter _adapter)
        {
            super(RES_ACTION);
            adapter = _adapter;
        }

        /**
         * The dialog work is deferred with invokeLater, so it runs after the current button event
         * has finished on the event dispatch thread.
         */
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(new Runnable(){
                    public void run()
                    {
                        JPasswordDialog dlg = null;

                        // Looks for an enclosing JMADialog first, so the password dialog gets that
                        // dialog as its parent; the class object is loaded by name once and cached
                        // in jmaDialogClass.
                        JMADialog parentDlg = (JMADialog)SwingUtilities.getAncestorOfClass(jmaDialogClass == null ? (jmaDialogClass = classForName("com.bradetec.ma.gui.util.JMADialog")) : jmaDialogClass, adapter.getViewComponent());
                        if (parentDlg != null)
                        {
                            dlg = new JPasswordDialog(parentDlg);
                        }
                        else
                        {
                            // Falls back to an enclosing JMAFrame; if the button sits in neither,
                            // dlg stays null and nothing is shown.
                            JMAFrame parentFrame = (JMAFrame)SwingUtilities.getAncestorOfClass(JMAFrame.class, adapter.getViewComponent());
                            if (parentFrame != null)
                            {
                                dlg = new JPasswordDialog(parentFrame);
                            }
                        }
                        if (dlg != null)
                        {
                            dlg.setVisible(true);
                            // The password is updated only for a close command of 0, which the
                            // dialog's OK action sets once both fields match; cancelling leaves
                            // m_password unchanged.
                            if (dlg.getCloseCommand() == 0)
                            {
                                // In hashed mode an empty entry gives null from getHashedPassword,
                                // so m_password becomes null and later reads return the default
                                // password when useDefault is set.
                                adapter.m_password = adapter.isHashed() ? (Object)dlg.getHashedPassword() : (Object)dlg.getPassword();
                                adapter.fireChangeEvent();
                            }
                            // Disposed whether the entry was confirmed or cancelled.
                            dlg.dispose();
                        }
                    }
                }
             );
        }
    }

    /**
     * Filled lazily by the lookup in PasswordAction and shared by all adapters.
     */
    static Class jmaDialogClass;

    public JPasswordButtonViewAspectAdapter(ModelAspectId modelAspectId,
                                            JButton      viewComponent,
                                            EditRule     rule,
                                            ViewValueConverter converter, 
                                            ModelEditMediator mediator,
                                            boolean           hashed)
    {
        // Delegates with useDefault set to true.
        this(   modelAspectId, viewComponent, rule, converter, mediator, hashed, true);
    }

    public JPasswordButtonViewAspectAdapter(ModelAspectId modelAspectId,
                                            JButton      viewComponent,
                                            EditRule     rule,
                                            ViewValueConverter converter, 
                                            ModelEditMediator mediator,
                                            boolean           hashed,
                                            boolean           useDefault)
    {
        super(modelAspectId, rule, converter, mediator);
        setViewComponent( viewComponent );
        m_useDefault = useDefault;
        m_hashed = hashed;
    }

    private void setViewComponent( JButton value )
    {
        // Detaches this listener from the previous button, so a replaced button no longer reports
        // to this adapter.
        if (m_viewComponent != null)
        {
            m_viewComponent.removeActionListener(this);
        }
        m_viewComponent = value;
        //
        // always force the default action on the component
        // if there's no other action set.  otherwise, chain
        // our default action TO the aspect action.
        //
        if (m_viewComponent.getAction() == null)
        {
            m_viewComponent.setAction(getDefaultAction());
        }
        else
        {
            Action a = m_viewComponent.getAction();
            // An existing action that is not a BasicAction is kept as it is and is not linked to
            // the default action.
            if (a instanceof BasicAction)
            {
                ((BasicAction)a).setTargetAction(getDefaultAction());
            }
        }
        // Registered so that the button's events also reach actionPerformed below, which ignores
        // them.
        m_viewComponent.addActionListener(this);
    }

    public java.awt.Component getViewComponent()
    {
        return m_viewComponent;
    }

    public boolean isHashed() { return m_hashed; }

    public BasicAction getDefaultAction() { return m_defAction; }

    public boolean isEditable()
    {
        // Editability is mapped onto the button's enabled state, since the password is entered
        // through the button.
        return m_viewComponent.isEnabled();
    }

    public void setEditable( boolean value )
    {
        // Calls setEnabled only when the state actually changes.
        if (value != m_viewComponent.isEnabled())
        {
            m_viewComponent.setEnabled(value);
        }
    }

    public Object getViewAspectValue()
    {
        Object o = null;
        // A stored password takes precedence over the default; with nothing stored and useDefault
        // false, the result is null.
        if (m_password != null)
        {
            o = m_password;
        }
        else
        {
            if (m_useDefault)
            {
                o = getDefaultPassword();
            }
        }
        return o;
    }

    public String getViewAspectStringValue()
    {
        // NOTE:  for now, just return the string rep of
        // the object version of the password.

        // NOTE:  ALWAYS assume that it is valid.
        Object o = getViewAspectValue();
        // In hashed mode the stored byte[] yields Object's default string form of the array, not
        // its contents.
        return o == null ? null : o.toString();
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException
    {
        // A null value leaves the current password in place rather than clearing it.
        if (value != null)
        {
            // In hashed mode only a byte[] is stored; any other non-null value is ignored and the
            // previous password stays.
            if (isHashed())
            {
                if (value instanceof byte[])
                {
                    m_password = value;
                }
            }
            else
            {
                if (value instanceof String)
                {
                    m_password = value;
                }
                else
                {
                    // In plain mode any value other than a String is rejected, with the aspect
                    // name in the message.
                    throw new IllegalArgumentException(getModelAspectId().getName() + " : invalid password format - expecting byte[], got " + value.getClass().getName());
                }
            }
        }
    }

    public void setPasswordValue(Object value) throws IllegalArgumentException
    {
        // Also fires a change event so listeners see the new value; if the value is rejected, the
        // exception propagates before any event is fired.
        setViewAspectValue( value );
        fireChangeEvent();
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException
    {
        if (isHashed())
        {
            // Hashed mode refuses string input outright, so hashed values arrive as byte[]
            // instead.
            throw new IllegalArgumentException(getModelAspectId().getName() + " : can't take hashed password as a string - insecure!");
        }
        // else
        m_password = value;
    }

    private Object getDefaultPassword()
    {
        Object o = null;

        // In hashed mode the default is the hash of an empty string; in plain mode it is null.
        if (isHashed())
        {
            try
            {
                o = PasswordHash.doSHA(new String(""));
            }
            catch(Exception e)
            {
                // A hashing failure is printed and the default stays null.
                e.printStackTrace();
            }
        }

        return o;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // block all passthru action events.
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
            // The original message is carried over, but the ClassNotFoundException is not attached
            // as the cause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
