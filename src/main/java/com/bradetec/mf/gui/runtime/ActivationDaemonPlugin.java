package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.IComponentState;

/**
 * Runtime plugin for an activation daemon. Its content pane lists the containers the daemon
 * runs, which can be activated and deactivated one by one.
 */
public class ActivationDaemonPlugin extends ComponentPlugin
{
    private static final String[] STRING_SIGNATURE = new String[] { String.class.getName() };

    public ActivationDaemonPlugin(IGUIPluginContext pluginContext, IPluginFactory factory, IComponentState runtimeData)
    {
        super(pluginContext, factory, runtimeData);
    }

    public JPropSheetDialog getPropSheetDialog()
    {
        return new ComponentPropSheet(MgmtConsole.getMgmtConsole(), "runtime.activation-daemon");
    }

    public IContentPane getPluginContentPane()
    {
        return new ActivationDaemonPluginContentPane(this);
    }

    /**
     * The states of the daemon's containers; empty when the daemon cannot be reached (the failure
     * is reported by invokeAction).
     */
    public IChildContainerState[] getChildStates()
    {
        IChildContainerState[] states = (IChildContainerState[]) invokeAction("getChildStates", new Object[0], new String[0]);
        return states == null ? new IChildContainerState[0] : states;
    }

    /**
     * Starts the container with the given canonical name, then shows the new states.
     */
    public void activate(String containerName)
    {
        invokeAction("activate", new Object[] { containerName }, STRING_SIGNATURE);
        refresh();
    }

    /**
     * Stops the container with the given canonical name, then shows the new states.
     */
    public void deactivate(String containerName)
    {
        invokeAction("deactivate", new Object[] { containerName }, STRING_SIGNATURE);
        refresh();
    }
}
