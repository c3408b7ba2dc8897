/*
 * Stop action for runtime plugins, which always sends "stop". isEnabled returns false when the
 * plugin has no state. It also returns false when the state is a container, child container or
 * component state whose value is 1. Collections get no special handling here, unlike in the base
 * RuntimeAction.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;

public class RuntimeStopAction extends RuntimeAction
{
	public RuntimeStopAction(IRuntimePlugin plugin, String name ) 
	{
		this(plugin, name, null);
	}

	public RuntimeStopAction(IRuntimePlugin plugin, String name, String prompt ) 
	{
		// With no prompt, the action runs without a confirmation dialog.
		super(plugin, name, "stop", prompt);
	}

	public boolean isEnabled()
	{
		boolean enabled = true;
		IState childState = m_plugin.getState();
		if( null == childState )
		{
			enabled = false;
		}
		else
		{
			// The constructors always set "stop", so this test only matters if a subclass changes
			// m_action.
			if( m_action.equals("stop") )
			{
				// Example: a container state with value 1 disables the action, while value 3
				// leaves it enabled.
				if( (childState instanceof IContainerState) &&  
					1 == childState.getState() )
				{
					enabled = false;
				}

				if( (childState instanceof IChildContainerState) &&  
					1 == childState.getState() )
				{
					enabled = false;
				}

				if( (childState instanceof IComponentState) &&  
					1 == childState.getState() )
				{
					enabled = false;
				}
			}
		}
		return enabled;
	}
}
