package com.bradetec.ma.gui.util;

import java.awt.event.InputEvent;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Action constructed from resources.
 */
public class BasicResourceAction
	extends BasicAction
{
	/** Location for our icons */
	private static final String ICON_LOCATION = "com/bradetec/ma/gui/icons/"; //$NON-NLS-1$
	
	/** Action keys */
	private static final String ACTION_KEYS[] =
	{
		Action.NAME,
		Action.SHORT_DESCRIPTION,
		Action.LONG_DESCRIPTION,
		Action.MNEMONIC_KEY,
		Action.ACCELERATOR_KEY,
		Action.SMALL_ICON,
		LARGE_ICON
	};

	/** Resource prefix */
	private static final String ACTION_PREFIX = "action"; //$NON-NLS-1$
	
	/** Resource tags matching the action keys */
	private static final String ACTION_KEY_TAGS[] =
	{
		"name", //$NON-NLS-1$
		"short_description", //$NON-NLS-1$
		"long_description", //$NON-NLS-1$
		"mnemonic", //$NON-NLS-1$
		"accelerator", //$NON-NLS-1$
		"small_icon", //$NON-NLS-1$
		"large_icon" //$NON-NLS-1$
	};

	/** Resource id for this action */
	protected String m_resourceId = null;

	/**
	 * Constructor
	 */
	public BasicResourceAction()
	{
		this(null, null);
	}

	/**
	 * Constructor
	 * 
	 * @param resourceId	Resource Id of action
	 * @param targetAction Target action to operate with
	 */
	public BasicResourceAction(String resourceId, Action targetAction)
	{
		super(targetAction);
		m_resourceId = resourceId;
	}

	/**
	 * Get action resource object
	 * 
	 * @param keyTag
	 * @param value
	 * @return Object value
	 */
	private Object getActionObject(String keyTag, String value)
	{
		Object result = value;

		// keyTag holds the Action key here, not the resource tag.
		if (keyTag.equals(Action.ACCELERATOR_KEY))
		{
			// The format is modifiers and key joined by '+'. For example, "CTRL_MASK+SHIFT_MASK+S"
			// gives 'S' with CTRL and SHIFT, and the key token and unknown tokens add no modifier.
			// The char widens to an int key code, so upper-case letters and digits match their VK_
			// codes.
			char keyChar;
			int keyModifiers;

			/* get right-most key char */
			keyChar = value.charAt(value.lastIndexOf("+") + 1);

			/* now determine the modifiers */
			keyModifiers = 0;
			StringTokenizer tokenizer = new StringTokenizer(value, "+"); //$NON-NLS-1$
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				if (token.equals("CTRL_MASK")) //$NON-NLS-1$
				{
					keyModifiers |= InputEvent.CTRL_MASK;
				} 
				else if (token.equals("SHIFT_MASK")) //$NON-NLS-1$
				{
					keyModifiers |= InputEvent.SHIFT_MASK;
				} 
				else if (token.equals("ALT_MASK")) //$NON-NLS-1$
				{
					keyModifiers |= InputEvent.ALT_MASK;
				}
			}

			/* create the keystroke and user KeyStroke to init accelerator */
			result = KeyStroke.getKeyStroke(keyChar, keyModifiers);
		} 
		else if (keyTag.equals(Action.MNEMONIC_KEY))
		{
			// The mnemonic is the code of the first character; getValue only passes non-empty
			// strings.
			result = new Integer(value.toCharArray()[0]);
		} 
		else if (keyTag.equals(Action.SMALL_ICON)
			|| keyTag.equals(LARGE_ICON))
		{
			/* try loading icon from resource */
			result = ResourceManager.getIcon(this.getClass(), value);
		}

		return result;
	}
	
	/**
	 * Override to find resources as needed
	 */
	public Object getValue(String key)
	{
		Object result = null;

		// If they're asking for the action command key, and we've got a
		// resourceId, return that
		if (key.equals(Action.ACTION_COMMAND_KEY))
		{
			// A set resourceId is always the action command, whatever value was stored.
			if (m_resourceId != null)
			{
				return m_resourceId;
			}

			// Else resort to super implementation.
			return super.getValue(key);
		}

		// If we haven't found one yet, and have a resource id, look for it
		Object value = super.getValue(key);
		// super is BasicAction.getValue, so stored values, and target values when check-target is
		// on, win over resources.
		if (value == null)
		{
			if (m_resourceId != null)
			{
				String keyTag = keyToTag(key);

				// The resource key is action.<resourceId>.<tag>. For example, resourceId "open"
				// with Action.NAME gives "action.open.name".
				String mainKey =
					new StringBuffer(ACTION_PREFIX).append('.').append(
						m_resourceId).append('.').append(keyTag).toString();
				String strMetaData = ResourceManager.getString(this.getClass(), mainKey);
				// Missing or empty resources leave the value null. Results are not stored, so each
				// call reads the resource again.
				if (strMetaData != null && strMetaData.length() > 0)
				{
					// Determine value
					value = getActionObject(key, strMetaData);
				}
			}
		}

		return value;
	}

	/**
	 * Convert key to tag
	 * 
	 * @param key Key
	 * @return corresponding tag
	 */
	private String keyToTag(String key)
	{
		// ACTION_KEYS and ACTION_KEY_TAGS are matched by index, so both arrays must keep the same
		// order. A key not listed yields null.
		for (int i=0; i< ACTION_KEYS.length; i++)
		{
			if (key.equals(ACTION_KEYS[i]))
			{
				return ACTION_KEY_TAGS[i];
			}
		}
		return null;
	}
}
