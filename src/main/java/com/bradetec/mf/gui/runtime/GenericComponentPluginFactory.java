/*
 * Child factory for the MF_GENERIC_COMPONENT type, shown as "Generic Component". Each call to
 * createPlugin returns a new GenericComponentPlugin built from the context and component state it
 * is given.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

public class GenericComponentPluginFactory extends MFChildPluginFactory
{
    public static final String PLUGIN_TYPE = "MF_GENERIC_COMPONENT";

	public String getType()
	{
		return( PLUGIN_TYPE );
	}

	public String getDisplayType()
    {
        return( "Generic Component" );
    }
	
	public IRuntimePlugin createPlugin(IPluginContext context, IComponentState componentInfo)
    {
    	// A context that is not an IGUIPluginContext throws a ClassCastException here.
    	return( new GenericComponentPlugin( ((IGUIPluginContext) context), this, componentInfo) );
    }
}
