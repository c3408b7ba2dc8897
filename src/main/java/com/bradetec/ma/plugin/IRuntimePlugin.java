package com.bradetec.ma.plugin;

import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;

import javax.management.ObjectName;

/**
 * Runtime handle for a managed component, named by an ObjectName and an IIdentity that can be
 * replaced. hasState chooses the state source: true means getState reports it, false means a
 * config plugin in the browser does. The second invokeAction overload differs only by its extra
 * int argument.
 */
public interface IRuntimePlugin
{
    /**
     * Retrieve the runtime name
     *
     * @return ObjectName
     */
    public ObjectName getRuntimeName();


    /**
     * Retrieve the ID object
     *
     * @return IIdentity
     */
    public IIdentity getRuntimeID();

    /**
     * Set the new runtime id
     */
    public void setRuntimeID(IIdentity runtimeIdentity);


    /**
     * Invoke a specific action on the plugin
     *
     * @param actionName action to be called on the plugin
     * @param params     parameters of the action
     * @param signature  signature of the action
     * @return returned information
     */
    public Object invokeAction(String actionName, Object[] params, String[] signature);


    /**
     * Invoke a specific action on the plugin
     *
     * @param actionName action to be called on the plugin
     * @param params     parameters of the action
     * @param signature  signature of the action
     * @return returned information
     */
    public Object invokeAction(String actionName, Object[] params, String[] signature, int showErrorDialog);

    /**
     * Retrieve the runtime state
     *
     * @return IState
     */
    public IState getState();


    /**
     * Set the current runtime state
     */
    public void setState(IState runtimeState);


    /**
     * If return true, use get State to determine the current runtime
     * state (this is mainly used if the runtime state cannot be determined
     * from a config plugin in the browser.  If it returns false a ConfigPlugin
     * in the browser determines the state.
     *
     * @return boolean
     */
    public boolean hasState();
}
