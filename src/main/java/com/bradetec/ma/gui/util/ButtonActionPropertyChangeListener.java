/*
 * Copies an action's property changes onto one button. The enabled state is read back from the
 * action itself, while a new name or a Boolean "selected" value is taken from the event. Any other
 * property is ignored.
 */
package com.bradetec.ma.gui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Keeps a button in step with its action: "enabled", the name and the custom "selected" value.
 */
public class ButtonActionPropertyChangeListener implements PropertyChangeListener
{
    private AbstractButton m_button;
    private Action m_action;

    public ButtonActionPropertyChangeListener(AbstractButton button, Action action)
    {
        m_button = button;
        m_action = action;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        String name = e.getPropertyName();
        if ("enabled".equals(name))
        {
            // The action is read rather than the event's new value, so the button always matches
            // the action's current state.
            m_button.setEnabled(m_action.isEnabled());
        }
        else if (Action.NAME.equals(name))
        {
            m_button.setText((String)e.getNewValue());
        }
        else if ("selected".equals(name) && e.getNewValue() instanceof Boolean)
        {
            m_button.setSelected(((Boolean)e.getNewValue()).booleanValue());
        }
    }
}
