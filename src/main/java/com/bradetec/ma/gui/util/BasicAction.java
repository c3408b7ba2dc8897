package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.MgmtConsole;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * A basic action class that operates on a target action, and delegates to
 * the target.
 */
public class BasicAction
	extends AbstractAction
	implements PropertyChangeListener
{
	/** Large icon */
	public static final String LARGE_ICON = "LargeIcon";

	/**
	 * Off by default, so getValue returns only this action's own values.
	 */
	private boolean	m_checkTargetValue = false;
	private Action m_targetAction;

	/**
	 * Constructor
	 */
	public BasicAction()
	{
		this(null);
	}

	/**
	 * Constructor
	 * 
	 * @param targetAction Target action to operate with
	 */
	public BasicAction(Action targetAction)
	{
		setTargetAction(targetAction);
	}
	
	public void setCheckTargetValue(boolean checkTargetValue)
	{
		m_checkTargetValue = checkTargetValue;
	}

	public boolean getCheckTargetValue()
	{
		return m_checkTargetValue;
	}

	public String getActionCommand()
	{
		return (String)getValue(Action.ACTION_COMMAND_KEY);
	}

	public String getName()
	{
		return (String)getValue(Action.NAME);
	}

	public String getShortDescription()
	{
		return (String)getValue(Action.SHORT_DESCRIPTION);
	}

	public String getLongDescription()
	{
		return (String)getValue(Action.LONG_DESCRIPTION);
	}
	
	public Integer getMnemonicKey()
	{
		return (Integer)getValue(Action.MNEMONIC_KEY);
	}

	public Integer getAcceleratorKey()
	{
		Object value = getValue(Action.ACCELERATOR_KEY);
		if (value instanceof KeyStroke)
		{
			return Integer.valueOf(((KeyStroke)value).getKeyCode());
		}
		return (Integer)value;
	}

	public Icon getSmallIcon()
	{
		return (Icon)getValue(Action.SMALL_ICON);
	}

	public Icon getLargeIcon()
	{
		return (Icon)getValue(LARGE_ICON);
	}

	/**
	 * Load an icon
	 * 
	 * @return Icon image, or null if not found
	 */
	protected Icon loadIcon(final String fileName)
	{
        Icon result = null;

		// Resolved through the system class loader, so fileName is a path from the classpath root,
		// without a leading slash.
		URL imgURL = ClassLoader.getSystemResource(fileName);
		if (imgURL != null)
		{
			result = new ImageIcon(imgURL);
			if (result == null)
			{
				debugErrorOutput("Failed to load icon: " + imgURL);
			}
		}
		else
		{
			debugErrorOutput("Failed to locate icon: " + fileName);
		}

		return result;
	}

	/**
	 * Get the value of the passed in key
	 * 
	 * If m_checkTargetValue is set to true and no value is found, or the
	 * value is null, then the target's key is queried
	 * 
	 * @param key
	 * @return
	 */
	public Object getValue(String key)
	{
		// Get value
		Object value = super.getValue(key);

		// If we're checking the target
		if (m_checkTargetValue)
		{
			// This action's own value wins; the target is asked only when that value is null.
			if (value == null && m_targetAction != null)
			{
				value = m_targetAction.getValue(key);
			}
		}
		
		return value;
	}

	/**
	 * Returns the target action.
	 * @return Action
	 */
	public Action getTargetAction()
	{
		return m_targetAction;
	}

	/**
	 * Sets the target action.
	 * @param targetAction The targetAction to set
	 */
	public void setTargetAction(Action targetAction)
	{
		// Detach from the old target first so its enabled changes stop reaching this action.
		if (m_targetAction != null)
		{
			m_targetAction.removePropertyChangeListener(this);
		}

		m_targetAction = targetAction;

		if (m_targetAction != null)
		{
			m_targetAction.addPropertyChangeListener(this);
		}

		if (m_targetAction != null)
		{
			// isEnabled reads the target, so this copies the target's state into this action's own
			// flag. A property change is fired to this action's listeners when the two differ.
			super.setEnabled(isEnabled());
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (m_targetAction != null)
		{
			// Only "enabled" changes from the current target are mirrored; other properties and
			// other sources are ignored.
			if (evt.getSource() == m_targetAction)
			{
				if (evt.getPropertyName().equals("enabled"))
				{
					super.setEnabled(isEnabled());
				}
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Does nothing when there is no target or the target is disabled.
		if (m_targetAction != null)
		{
			if (m_targetAction.isEnabled())
			{
				m_targetAction.actionPerformed(e);
			}
		}
	}
	
	/**
	 * @see javax.swing.Action#isEnabled()
	 */
	public boolean isEnabled()
	{
		return m_targetAction != null ? m_targetAction.isEnabled() : super.isEnabled();
	}

	/**
	 * @see javax.swing.Action#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled)
	{
		// With a target, only the target is changed. This action's own flag follows through
		// propertyChange when the target reports the change.
		if (m_targetAction != null)
		{
			m_targetAction.setEnabled(enabled);
		}
		else
		{
			super.setEnabled(enabled);			
		}
	}
	
	private void debugErrorOutput(String msg)
	{
		// Printed only in developer mode; otherwise a failed lookup is silent and loadIcon just
		// returns null.
		if (MgmtConsole.DEVELOPER_MODE)
		{
			System.err.println(msg);
		}
	}
}
