/*
 * Plugin for components that have no specific plugin of their own. It turns off both metrics and
 * reload. Its property dialog is the plain ComponentPropSheet under the
 * "runtime.generic-component" key, so it shows only the base sheet's fields.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IComponentState;

public class GenericComponentPlugin extends ComponentPlugin
{
    public GenericComponentPlugin(IGUIPluginContext context, IPluginFactory factory, IComponentState componentInfo)
    {
        super(context, factory, componentInfo);
    }
    
    protected boolean isMetricsSupported()
    {
        return false;
    }

    protected boolean isReloadSupported()
    {
        return false;
    }

    public JPropSheetDialog getPropSheetDialog()
    {
        // A new dialog is created on each call rather than reused.
        return new ComponentPropSheet(MgmtConsole.getMgmtConsole(), 
        	"runtime.generic-component");
    }
}
