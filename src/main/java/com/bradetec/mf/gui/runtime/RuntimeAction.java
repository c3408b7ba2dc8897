package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Runs a named operation on a runtime plugin on a background thread, optionally after a
 * confirmation prompt.
 */
public class RuntimeAction extends BasicGuiAction
{
	/**
	 * m_plugin is the IRuntimePlugin that this action should apply to
	 */
	protected IRuntimePlugin m_plugin;
	/**
	 * if a confirmation dialog is to be shown before executing, this holds the prompt
	 */
	protected String m_prompt;
	/**
	 * the action to be invoked
	 */
	protected String m_action;
    /**
     * the timeout to use
     */
    protected int m_timeoutFactor;
	
	public RuntimeAction(IRuntimePlugin plugin, String name, String action)
	{
		this(plugin, name, action, null);
	}

    public RuntimeAction(IRuntimePlugin plugin, String name, String action, String prompt)
    {
        // A timeout factor of -1 is passed through unchanged to the plugin.
        this(plugin, name, action, prompt, -1);
    }

    public RuntimeAction(IRuntimePlugin plugin, String name, String action, String prompt, int timeoutFactor)
	{
		super(name);
		m_plugin = plugin;
		m_prompt = prompt;
		m_action = action;
        m_timeoutFactor = timeoutFactor;
	}

	public void actionPerformed(ActionEvent e)
	{
		// if there is a prompt, display a confirmation dialog
		int result = 0;
		// With no prompt, result stays 0 and the action runs without asking. With a prompt, only a
		// dialog result of 0 runs it.
		if(null != m_prompt)
		{
			result = MgmtConsole.getMgmtConsole().showConfirmDialog( m_prompt, "Perform operation", 
						3, 0);
		}
		// if the result was affirmative, invoke the action
		if(0 == result) invokeAction();
	}

	/**
	 * Collection plugins are always enabled, even with a null state. For anything else a null
	 * state disables the action. For container and component states, "start" is disabled at state
	 * 3 and "stop" at state 1. Every other combination is enabled.
	 */
	public boolean isEnabled()
	{
		boolean enabled = true;
		// The plugin is used here before any null check, so isEnabled needs a non-null plugin.
		// Only invokeAction tolerates null.
		IState childState = m_plugin.getState();
		if(m_plugin instanceof CollectionPlugin)
		{
			// collections are always enabled
 		}
		else
		{
			if(null == childState)
			{
				enabled = false;
			}
			else
			{
				if( childState instanceof IContainerState )
				{
					if( (m_action.equals("start") &&
						3 == childState.getState()) ||
						(m_action.equals("stop") &&
						1 == childState.getState()) )
					{
						enabled = false;
					}
				}
				if( childState instanceof IComponentState )
				{
					if( (m_action.equals("start") &&
						3 == childState.getState()) ||
						(m_action.equals("stop") &&
						1 == childState.getState()) )
					{
						enabled = false;
					}
 				}
			}
		}
		return enabled;
	}
	/**
	 * invokeAction
	 * handle invoking this particular action
	 */
	protected void invokeAction()
	{
		// Empty parms and signature invoke the operation with no arguments.
		invokeAction(new Object[] {}, new String[] {});
	}
	
	/**
	  * invokes m_action on m_plugin with the parms and signature as given
	  */
	protected void invokeAction(Object[] parms, String[] signature)
	{
		// A null action only logs to stderr and invokes nothing.
		if(null == m_action)
		{
			System.err.println("RuntimeAction::invokeAction : Action not defined for " + getValue(Action.NAME));
		}
		else
		{
            invokeAction(m_action, parms, signature, m_timeoutFactor);
		}
	}
	
    protected void invokeAction(Object[] parms, String[] signature, int timeoutFactor)
    {
        if(null == m_action)
        {
            System.err.println("RuntimeAction::invokeAction : Action not defined for " + getValue(Action.NAME));
        }
        else
        {
            invokeAction(m_action, parms, signature, timeoutFactor);
        }
    }
	/**
	 * invokes the action of the specified name with the specified parms
	 * and signature on m_plugin
	 * @param action
	 * @param parms
	 * @param signature
	 */
	protected void invokeAction(final String action, final Object[] parms, final String[] signature)
	{
		invokeAction(action, parms, signature, m_timeoutFactor);
	}

    /**
     * All invokeAction overloads end here. A null plugin only logs.
     */
    protected void invokeAction(final String action, final Object[] parms, final String[] signature, final int timeoutFactor)
    {
        if(null == m_plugin)
        {
            System.err.println("RuntimeAction::invokeAction : Plugin not defined for " + getValue(Action.NAME));
        }
        else
        {
            // Each call starts its own thread, so a slow operation does not block the caller.
            // Nothing orders concurrent invocations.
            Runnable invokeAction = new Runnable()
            {
                public void run()
                {
                    m_plugin.invokeAction(action, parms, signature, timeoutFactor);
                }
            };
            (new Thread(invokeAction)).start();
        }
    }
}
