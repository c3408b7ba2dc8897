/*
 * Keeps an in-memory picture of the domain's containers and their components. A daemon thread
 * polls the agent manager proxy for its collective state and compares each result with what it
 * already holds. Two maps index the same container state objects, one by configuration name and
 * one by runtime name, and both are guarded by the lock on m_containerStatesByConfigID; the query
 * methods read them under that lock. Registered StateChangeListeners hear about new containers,
 * loaded and unloaded components and state changes, on the thread that applied the change. JMX
 * notifications do not change the maps directly: most only cut the poll wait short, while a failed
 * fetch or an agent manager shutdown moves known containers and their components to state 0.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.mf.comm.InvokeTimeoutException;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.runtime.IComponentIdentity;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.INotification;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.common.runtime.impl.CanonicalName;
import com.bradetec.mf.common.runtime.impl.ComponentState;
import com.bradetec.mf.common.runtime.impl.ContainerState;
import com.bradetec.mf.mgmtapi.runtime.IAgentManagerProxy;
import com.bradetec.mf.mgmtapi.runtime.ProxyRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Notifies the state changes of the container [or agent] and the components running within.
 */
public class AgentManagerConnection extends Thread implements NotificationListener {

    private static final boolean DEBUG = false;

    /**
     * Source of the collective state; when null the constructor never starts the polling thread,
     * so the maps stay empty.
     */
    private IAgentManagerProxy m_agentManager;
    /**
     * Current state of each container keyed by its configuration name; its monitor also guards
     * m_containerStatesByRuntimeID and serializes every read and update of both maps.
     */
    private HashMap<String, IContainerState> m_containerStatesByConfigID = new HashMap<String, IContainerState>();
    /**
     * Same state objects keyed by runtime name; writes key it by the identity's canonical name,
     * while lookups rebuild the key as domain name, a dot, and container name.
     */
    private HashMap<String, IContainerState> m_containerStatesByRuntimeID = new HashMap<String, IContainerState>();
    /**
     * Listeners are copied before each dispatch, so they may register or unregister during a
     * callback.
     */
    private Vector<StateChangeListener> m_stateListeners = new Vector<StateChangeListener>();
    /**
     * Set by disconnect under this object's monitor; the polling loop checks it after each fetch
     * and after each wait.
     */
    private boolean m_shutdown = false;
    /**
     * Set by notifications that need a fresh fetch; guarded by this object's monitor, cleared at
     * the start of each fetch, and tested to skip the poll wait.
     */
    private boolean m_pollImmediately = false;
    
    public static final String EVENT_ONLINE = "Online";
    public static final String EVENT_OFFLINE = "Offline";
    public static final String EVENT_UNREACHABLE = "Unreachable";
    public static final String EVENT_STARTUP = "Startup";
    public static final String EVENT_SHUTDOWN = "Shutdown";
    public static final String EVENT_ACTIVATE = "Activate";
    public static final String EVENT_DEACTIVATE = "Deactivate";
    public static final String EVENT_LOAD = "Load";
    public static final String EVENT_UNLOAD = "Unload";

    /**
     * Event states sent for a component that appeared in or vanished from a container between two
     * polls; they travel in the same field as ordinary state values.
     */
    public static final short OPERATION_LOAD = 5;
    public static final short OPERATION_UNLOAD = 6;

    /**
     * Notification attribute holding the runtime id of the container that an Unreachable event
     * refers to.
     */
    public static final String CONTAINER_ATTR = "Container";
    public static final String CHECK_TIME_ATTR = "CheckTime";
    public static final String UNKNOWN_HOST = "Unknown";
    /**
     * Component name that marks a container's agent manager; a change in its state either resets
     * or re-polls the whole domain.
     */
    public static final String AGENT_MANAGER_ID = "AGENT MANAGER";

    private static final IContainerState[] EMPTY_CONTAINER_STATE_ARRAY = new IContainerState[0];
    private static final IIdentity[] EMPTY_IDENTITY_ARRAY = new IIdentity[0];

    /**
     * This class connects and retrieves updates for the domain; acting both as a source of
     * all the information on the domain and a source of notifications of domain state change.
     */
    public AgentManagerConnection(IAgentManagerProxy agentManager) {
        super("AgentManager monitor");
        m_agentManager = agentManager;

        // Without a proxy there is nothing to poll, so the thread is left unstarted and the
        // instance answers queries from empty maps.
        if (m_agentManager != null) {
            // Daemon status keeps this thread from holding the JVM open after the console exits.
            setDaemon(true);
            start();
        }
    }

    public void disconnect() {
        synchronized (this) {
            // notifyAll wakes the loop if it is waiting out the poll interval, so it sees the flag
            // and exits at once; a fetch already in progress still completes first.
            m_shutdown = true;
            notifyAll();
        }
    }

    public void run() {
        // Reports an unreachable agent manager once per outage: it is set after the first report
        // and cleared only by a successful fetch.
        boolean failureReported = false;

        while (!isInterrupted() && !m_shutdown) {
            // Captured before the fetch so containers reset after a failure carry the time the
            // attempt began; a later poll must return a strictly newer timestamp for its state to
            // replace them.
            long failureTime = System.currentTimeMillis();
            try {
                IContainerState[] states;
                
                try {
                    synchronized (this) {
                        // Cleared before the fetch so that a notification arriving during it sets
                        // the flag again and triggers another prompt poll.
                        m_pollImmediately = false;
                    }

                    // fetch state
                    states = (IContainerState[]) m_agentManager.getCollectiveState();
                    // Passing true also drops containers that the agent manager no longer reports.
                    setContainerStates(states, true);
                    // A disconnect during the fetch ends the loop here, before any wait.
                    if (m_shutdown) {
                        break;
                    }
                    failureReported = false;
                } catch (ProxyRuntimeException e) {
                    if (!failureReported && !m_shutdown) {
                        MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
                                "Agent Manager is unreacheable",
                                e, false);
                        failureReported = true;
                    }

                    // reset the state of all the known containers
                    synchronized (m_containerStatesByConfigID) {
                        // Snapshot of every known container; these are the same objects as in the
                        // map, so the reset below changes them in place.
                        IContainerState[] oldStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
                        setContainerStates(oldStates, (short) 0, failureTime);
                    }
                    
                    // continue bypasses the poll interval, so a timeout leads straight into
                    // another fetch; other proxy failures wait the normal interval.
                    if (e.getTargetException() instanceof InvokeTimeoutException) {
                        // on a timeout, poll again right away
                        continue;
                    }
                }
            } catch (Exception e) {
            	// Any other failure is reported on every pass, without the once-per-outage limit,
            	// and the loop still waits before retrying.
            	MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Error while updating domain state", e, false);
            }

            // Read on each pass, so a changed preference takes effect at the next wait; with the
            // default of 60 the wait below is 60000 ms.
            int pollFrequency = PreferenceManager.getInstance().getInt("preferences.general", "amPollFrequencySecs", 60);
            synchronized (this) {
                // if there was an event received get out and redo
                // otherwise wait for the amount of time specified
                if (!m_pollImmediately) {
                    try {
                        // Ends on timeout, disconnect or a notification; the monitor is released
                        // while waiting.
                        wait(pollFrequency * 1000);
                    } catch (InterruptedException e) {
                        /* ignore */
                    }
                }
                
                if (!m_shutdown) {
                    if (m_pollImmediately) {
                        try {
                            // When a poll was requested the loop pauses one second before fetching
                            // again; sleep keeps this object's monitor, so handleNotification and
                            // disconnect block until it ends.
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // ignore;
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    public void handleNotification(Notification notification, Object handback) {
        // The cast assumes every delivered notification implements INotification.
        INotification event = (INotification) notification;
        String type = event.getEventName();

        // ignore the agent related events; we need to wait for the agent manager 
        // of the container to actually respond to the change in a state of an agent
        
        if (type.equals(EVENT_ACTIVATE)) {
            // Returning here skips the immediate poll request at the end; these changes are picked
            // up by the next regular poll or by the agent manager's own state change.
            return;
        } else if (type.equals(EVENT_DEACTIVATE)) {
            return;
        } else if (type.equals(EVENT_SHUTDOWN)) {
            // if agent manager is going down, knock out all of its 
            // components until the AM plugin picks up its state changes

            IComponentIdentity sourceIDWithDomain = event.getSourceIdentity();
            // Builds the domain.container key that getContainerStateByRuntimeID expects from the
            // event source.
            StringBuffer fullContainerID = new StringBuffer();
            fullContainerID.append(sourceIDWithDomain.getDomainName()).append('.').append(sourceIDWithDomain.getContainerName());
            IContainerState containerState = getContainerStateByRuntimeID(fullContainerID.toString());
            if (containerState != null) {

                IComponentState[] componentStates = containerState.getComponentStates();
                for (int j = 0; j < componentStates.length; j++) {
                    IComponentIdentity componentID = (IComponentIdentity) componentStates[j].getRuntimeIdentity();
                    String componentName = componentID.getComponentName();
                    // Only a container that hosts the agent manager component triggers the reset:
                    // state 1 drives every known container to state 0 with the event's timestamp,
                    // and the method returns without requesting a poll. Other shutdowns fall
                    // through to the poll request.
                    if (componentName.equals(AGENT_MANAGER_ID)) {
                        handleAgentManagerStateChange((short) 1, event.getTimeStamp());
                        return;
                    }
                }
            }
        } else if (type.equals(EVENT_UNREACHABLE)) {
            String containerID = (String) event.getAttributes().get(CONTAINER_ATTR);
            IContainerState containerState = getContainerStateByRuntimeID(containerID);
            // An Unreachable event for a container already in state 1 is ignored; unknown
            // containers and containers in other states fall through and request a poll.
            if (containerState != null && containerState.getState() == 1) {
                // unreacheable while the container is shutting down
                return;
            }
        } 
        
        synchronized (this) {
            // Wakes the polling thread early; run then sleeps one second and fetches again.
            m_pollImmediately = true;
            notifyAll();
        }
    }

    /**
     * True if the domain contains the specified container identity.
     */
    public boolean containerExists(String containerConfigID) {
        synchronized (m_containerStatesByConfigID) {
            return m_containerStatesByConfigID.get(containerConfigID) != null;
        }
    }

    /**
     * Scans every component of every known container; true only for a component whose
     * configuration name equals configID and whose state is 3.
     */
    public boolean activeComponentExists(String configID) {
        synchronized (m_containerStatesByConfigID) {
            // for each container, look for the given config id in its list of components
            IContainerState[] containerStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
            for (int i = 0; i < containerStates.length; i++) {
                IComponentState[] componentStates = containerStates[i].getComponentStates();
                for (int j = 0; j < componentStates.length; j++) {
                    IIdentity componentRuntimeID = componentStates[j].getRuntimeIdentity();
                    IElementIdentity componentConfigID = componentRuntimeID.getConfigIdentity();
                    if (componentConfigID.getName().equals(configID) && componentStates[j].getState() == 3) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Same match as activeComponentExists, but it collects every matching runtime identity,
     * possibly from several containers; the array is built after the lock is released and is empty
     * when nothing matches.
     */
    public IIdentity[] getActiveComponentIdentitiesByConfigID(String configID) {
        ArrayList<IIdentity> activeComponentList = new ArrayList<IIdentity>();
        synchronized (m_containerStatesByConfigID) {
            // for each container, look for the given config id in its list of components
            IContainerState[] containerStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
            for (int i = 0; i < containerStates.length; i++) {
                IComponentState[] componentStates = containerStates[i].getComponentStates();
                for (int j = 0; j < componentStates.length; j++) {
                    IIdentity componentRuntimeID = componentStates[j].getRuntimeIdentity();
                    IElementIdentity componentConfigID = componentRuntimeID.getConfigIdentity();
                    if (componentConfigID.getName().equals(configID) && componentStates[j].getState() == 3) {
                        activeComponentList.add(componentRuntimeID);
                    }
                }
            }
        }
        return activeComponentList.toArray(EMPTY_IDENTITY_ARRAY);
    }    

    /**
     * Matches on the configuration type instead of the configuration name, with the same state 3
     * filter.
     */
    public IIdentity[] getActiveComponentIdentitiesByPluginType(String type) {
        ArrayList<IIdentity> activeComponentList = new ArrayList<IIdentity>();
        synchronized (m_containerStatesByConfigID) {
            // for each container, look for the given type in its list of components
            IContainerState[] containerStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
            for (int i = 0; i < containerStates.length; i++) {
                IComponentState[] componentStates = containerStates[i].getComponentStates();
                for (int j = 0; j < componentStates.length; j++) {
                    IIdentity componentRuntimeID = componentStates[j].getRuntimeIdentity();
                    IElementIdentity componentConfigID = componentRuntimeID.getConfigIdentity();
                    if (componentConfigID.getType().equals(type) && componentStates[j].getState() == 3) {
                        activeComponentList.add(componentRuntimeID);
                    }
                }
            }
        }
        return activeComponentList.toArray(EMPTY_IDENTITY_ARRAY);
    }

    /**
     * Resolves a runtime id to its configuration identity by searching the owning container's
     * components for an equal canonical name; returns null for null or empty input, an unknown
     * container, or no matching component.
     */
    public IElementIdentity getConfigID(String componentID) {
        if (componentID == null || componentID.length() == 0) {
            return null;
        }
        
        // Parsed before the suffix below is added, so the container lookup uses the id as given.
        CanonicalName runtimeID = new CanonicalName(componentID);
        
        // a plain container id refers to its agent
        if (componentID.indexOf(":ID=") == -1) {
            // Example: an id without ':ID=' such as X is compared as X:ID=AGENT against the
            // components' canonical names.
            componentID = componentID + ":ID=AGENT";
        }

        synchronized (m_containerStatesByConfigID) {
            StringBuffer fullContainerID = new StringBuffer();
            fullContainerID.append(runtimeID.getDomainName()).append('.').append(runtimeID.getContainerName());
            // A container that is not currently in the maps yields null.
            IContainerState containerState = m_containerStatesByRuntimeID.get(fullContainerID.toString());
            if (containerState == null) {
                return null;
            }

            IComponentState[] componentStates = containerState.getComponentStates();
            for (int j = 0; j < componentStates.length; j++) {
                IIdentity componentRuntimeID = componentStates[j].getRuntimeIdentity();
                if (componentRuntimeID.getCanonicalName().equals(componentID)) {
                    return componentRuntimeID.getConfigIdentity();
                }
            }
        }
        
        return null;
    }

    public IContainerState getContainerStateByConfigID(String containerConfigID) {
        synchronized (m_containerStatesByConfigID) {
            return m_containerStatesByConfigID.get(containerConfigID);
        }
    }

    /**
     * Accepts any canonical name and reduces it to its domain and container parts, so a component
     * id finds the state of the container that holds it.
     */
    public IContainerState getContainerStateByRuntimeID(String containerID) {
        CanonicalName runtimeID = new CanonicalName(containerID);
        StringBuffer fullContainerID = new StringBuffer();
        fullContainerID.append(runtimeID.getDomainName()).append('.').append(runtimeID.getContainerName());
        synchronized (m_containerStatesByConfigID) {
            return m_containerStatesByRuntimeID.get(fullContainerID.toString());
        }
    }

    public void addStateChangeListener(StateChangeListener listener) {
        // Vector allows duplicates: a listener added twice is called twice per event, and each
        // remove drops one registration.
        m_stateListeners.add(listener);
    }

    public void removeStateChangeListener(StateChangeListener listener) {
        m_stateListeners.remove(listener);
    }

    /**
     * Merges a freshly fetched snapshot into the maps and fires events for what differs. Listeners
     * and any nested reset run while the map lock is held; Java monitors are reentrant, so the
     * nested setContainerStates call from handleAgentManagerStateChange does not deadlock.
     */
    private void setContainerStates(IContainerState[] newConainerStates, boolean removeUnknownContainers) {
        synchronized (m_containerStatesByConfigID) {
            if (removeUnknownContainers) {
                IContainerState[] oldStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
    
                for (int i = 0; i < oldStates.length; i++) {
                    IIdentity oldState = oldStates[i].getRuntimeIdentity();
                    String oldContainerConfigID = oldState.getConfigIdentity().getName();
    
                    // j equal to the length means the configuration name is absent from the new
                    // snapshot; such a container is removed from both maps without any event.
                    for (int j = 0; j <= newConainerStates.length; j++) {
                        if (j == newConainerStates.length) {
                            // container not returned in newStates ==> not active anymore
                            m_containerStatesByConfigID.remove(oldContainerConfigID);
                            m_containerStatesByRuntimeID.remove(oldState.getCanonicalName());
                            break;
                        } else if (newConainerStates[j].getRuntimeIdentity().getConfigIdentity().getName().equals(oldContainerConfigID)) {
                            break;
                        }
                    }
                }
            }
    
            IIdentity newStateID;
            String containerRuntimeID;
            String containerConfigID;
    
            for (int i = 0; i < newConainerStates.length; i++) {
                newStateID = newConainerStates[i].getRuntimeIdentity();
                containerRuntimeID = newStateID.getContainerName();
                containerConfigID = newStateID.getConfigIdentity().getName();
    
                IContainerState existingState = m_containerStatesByConfigID.get(containerConfigID);
                IContainerState containerState = null;
                // A container seen for the first time fires one event per component, carrying that
                // component's own state, or a single AGENT event with the container's state when
                // it has no components.
                if (existingState == null) {
                    m_containerStatesByConfigID.put(containerConfigID, newConainerStates[i]);
                    m_containerStatesByRuntimeID.put(newStateID.getCanonicalName(), newConainerStates[i]);
                    IComponentState[] componentStates = newConainerStates[i].getComponentStates();
                    
                    if (componentStates.length != 0) {
                        for (int j = 0; j < componentStates.length; j++) {
                            fireStateChangeEvent(componentStates[j].getState(), containerConfigID, ((IComponentIdentity) componentStates[j].getRuntimeIdentity()).getComponentName(),
                                                 newConainerStates[i], componentStates[j]);
                        }

                    } else {
                        // send state change event for the container itself
                        fireStateChangeEvent(newConainerStates[i].getState(), containerConfigID, "AGENT", newConainerStates[i], null);
                        
                    }
                } else if (existingState.getTimeStamp() < newConainerStates[i].getTimeStamp()) { // container state has changed
                    // Only a strictly newer timestamp replaces a known container; for an equal or
                    // older snapshot nothing is stored and no events fire.
                    m_containerStatesByConfigID.put(containerConfigID, newConainerStates[i]);
                    m_containerStatesByRuntimeID.put(newStateID.getCanonicalName(), newConainerStates[i]);

                    IComponentState[] oldComponentStates = existingState.getComponentStates();
                    IComponentState[] newComponentStates = newConainerStates[i].getComponentStates();
                    // Old components whose name is missing from the new snapshot fire
                    // OPERATION_UNLOAD. The name passed is AGENT, so listeners receive the
                    // container's state object rather than the removed component's.
                    for (int j = 0; j < oldComponentStates.length; j++) {
                        String oldComponentRuntimeID = ((IComponentIdentity) oldComponentStates[j].getRuntimeIdentity()).getComponentName();
                        for (int k = 0; k <= newComponentStates.length; k++) {
                            if (k == newComponentStates.length) {
                                fireStateChangeEvent(OPERATION_UNLOAD, containerConfigID, "AGENT", newConainerStates[i],  oldComponentStates[j]);
                            } else {
                                IIdentity newComponentStateID = newComponentStates[k].getRuntimeIdentity();
                                String newComponentRuntimeID = ((IComponentIdentity) newComponentStateID).getComponentName();
                                if (newComponentRuntimeID.equals(oldComponentRuntimeID)) {
                                    break;
                                }
                            }
                        }
                        
                    }

                    // New components with no old component of the same name fire OPERATION_LOAD,
                    // again with the container state; names present in both fire only when the
                    // state value differs.
                    for (int j = 0; j < newComponentStates.length; j++) {
                        IIdentity newComponentStateID = newComponentStates[j].getRuntimeIdentity();
                        String newComponentRuntimeID = ((IComponentIdentity) newComponentStateID).getComponentName();
                        for (int k = 0; k <= oldComponentStates.length; k++) {
                            if (k == oldComponentStates.length) {
                                fireStateChangeEvent(OPERATION_LOAD, containerConfigID, "AGENT", newConainerStates[i],  newComponentStates[j]);
                            } else {
                                IIdentity oldComponentStateID = oldComponentStates[k].getRuntimeIdentity();
                                String oldComponentRuntimeID = ((IComponentIdentity) oldComponentStateID).getComponentName();
                                if (oldComponentRuntimeID.equals(newComponentRuntimeID)) {
                                    if (newComponentStates[j].getState() !=  oldComponentStates[k].getState()) {
                                        fireStateChangeEvent(newComponentStates[j].getState(), containerConfigID, newComponentRuntimeID, newConainerStates[i],  newComponentStates[j]);
                                        // A state change of the agent manager component itself: 1
                                        // resets every container, including any stored earlier in
                                        // this pass, and 3 requests an immediate poll.
                                        if (newComponentRuntimeID.equals(AGENT_MANAGER_ID)) {
                                            handleAgentManagerStateChange(newComponentStates[j].getState(), newConainerStates[i].getTimeStamp());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
    
                }
    
            }
        }
    }

    /**
     * Forces the given containers and their components to newState; it is called with state 0 when
     * the agent manager fails or goes down. Callers pass states taken from the map, so
     * oldStates[i] and existingState are the same object and the changes are made in place.
     * Example: a container stored with timestamp 100 and state 3, reset at time 500, becomes state
     * 0 with timestamp 500; a second reset at 560 finds state 0 already and fires nothing.
     */
    private void setContainerStates(IContainerState[] oldStates, short newState, long newTimeStamp) {
        synchronized (m_containerStatesByConfigID) {
	        String containerRuntimeID;
	        String containerConfigID;
	
	        for (int i = 0; i < oldStates.length; i++) {
	            containerRuntimeID = oldStates[i].getRuntimeIdentity().getContainerName();
	            containerConfigID = oldStates[i].getRuntimeIdentity().getConfigIdentity().getName();
	
	            IContainerState existingState = m_containerStatesByConfigID.get(containerConfigID);
	            // The lookup expects every given state to still be in the map under its
	            // configuration name.
	            if (existingState.getTimeStamp() <= oldStates[i].getTimeStamp() && existingState.getState() != newState) {
	                ((ContainerState) existingState).setState(newState);
	                ((ContainerState) existingState).setTimestamp(newTimeStamp);

	                // Components already in newState are skipped, so repeated resets do not repeat
	                // events.
	                IComponentState[] oldComponentStates = oldStates[i].getComponentStates();
	                
	                // With no components, a single AGENT event reports the container; when it is
	                // the mapped object, its state has just been set to newState.
	                if (oldComponentStates.length != 0) {
		                for (int j = 0; j < oldComponentStates.length; j++) {
		                    if (oldComponentStates[j].getState() != newState) {
			                	((ComponentState) oldComponentStates[j]).setState(newState);
			                    // Fired after the update, so the event carries newState.
			                    fireStateChangeEvent(oldComponentStates[j].getState(), containerConfigID, ((IComponentIdentity) oldComponentStates[j].getRuntimeIdentity()).getComponentName(),
			                                         existingState, oldComponentStates[j]);
		                    }
		                }
	                } else {
	                    // set agent state
	                	fireStateChangeEvent(oldStates[i].getState(), containerConfigID, "AGENT", oldStates[i], null);
	                }
	            }
	        }
        }
    }
    
    /**
     * Value 1 resets all known containers to 0 using the given timestamp; value 3 wakes the
     * polling thread for an immediate fetch; any other value does nothing.
     */
    private void handleAgentManagerStateChange(short newState, long timestamp) {
        if (newState == 1) {
            synchronized (m_containerStatesByConfigID) {
                // the agent manager is down, so reset the state of all known containers
                IContainerState[] containerStates = m_containerStatesByConfigID.values().toArray(EMPTY_CONTAINER_STATE_ARRAY);
                setContainerStates(containerStates, (short) 0, timestamp);
            }
        } else if (newState == 3) {
            synchronized (this) {
                m_pollImmediately = true;
                notifyAll();
            }
        }
    }

    /**
     * Listeners get the container state when componentName is AGENT and the component state
     * otherwise, so a null component is only valid together with AGENT.
     */
    private void fireStateChangeEvent(short eventState, String containerConfigID, String componentName, IContainerState container, IComponentState component) {
    	IState state = null;
    	if (componentName.equals("AGENT"))
    		state = container;
    	else
    		state = component;

    	StateChangeEvent event = new StateChangeEvent(this, eventState, containerConfigID, componentName, state);
    	
        // Iterating a copy lets listeners add or remove themselves during dispatch without
        // disturbing this loop.
        Iterator listeners = new ArrayList<StateChangeListener>(m_stateListeners).iterator();
        while (listeners.hasNext()) {
        	try {
        		((StateChangeListener) listeners.next()).stateChanged(event);
        	} catch (Exception e) {
            	// A failing listener is reported, and the remaining listeners still run.
            	MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Error while notifying update to domain state", e, false);
            }
        }
    }    
}
