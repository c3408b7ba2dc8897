package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import javax.swing.Action;

/**
 * An Action that is associated with a plugin.
 */
public class BasicPluginAction 
	extends BasicResourceAction
{
	private IGUIPluginContext	m_context;
	private IGUIPlugin 	m_plugin;
	
	/**
	 * Constructor
	 */
	public BasicPluginAction(IGUIPluginContext context, IGUIPlugin plugin, Action targetAction, String resourceId)
	{
		super(resourceId, targetAction);
		m_context = context;
		m_plugin = plugin;
	}
		
	/**
	 * Constructor
	 */
	public BasicPluginAction(IGUIPluginContext context, IGUIPlugin plugin, String resourceId)
	{
		// No target action.
		this(context, plugin, null, resourceId);
	}

	/**
	 * Constructor
	 * <P>
	 * @param context the plugin context, can be null if plugin is passed in
	 */
	public BasicPluginAction(IGUIPluginContext context, String resourceId)
	{
		// The plugin is null here, so getPlugin returns null.
		this(context, null, resourceId);
	}

	/**
	 * Constructor
	 * <P>
	 */
	public BasicPluginAction(IGUIPlugin plugin, String resourceId)
	{
		// The context comes from the plugin, so plugin must not be null.
		this(plugin.getPluginContext(), plugin, resourceId);
	}

	public IGUIPluginContext getContext()
	{
		return m_context;
	}

	public IGUIPlugin getPlugin()
	{
		return m_plugin;
	}

}
