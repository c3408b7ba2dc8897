/*
 * Carries one state change from an AgentManagerConnection to StateChangeListener implementations.
 * It holds an operation code, a container configuration ID, a component name and the new IState.
 * All four are set in the constructor, and only getters are exposed.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.mf.common.runtime.IState;

import java.util.EventObject;

public class StateChangeEvent 
extends EventObject
{
    /**
     * The short code is stored as given; no values are defined or checked here.
     */
    private short  m_operation;
    private String m_containerID;
    private String m_componentName;
    private IState m_state;
    
    public StateChangeEvent( AgentManagerConnection source, short operation, String container, String componentName, IState state ) 
    {
        super(source);
        m_operation     = operation;
        m_containerID   = container;
        m_componentName = componentName;
        m_state         = state;
    }
    
    public short getOperation()
    {
        return m_operation;
    }
    
    public IState getState()
    {
        return m_state;
    }
    
    public String getContainerConfigID()
    {
        return m_containerID;
    }
    
    public String getComponentName()
    {
        return m_componentName;
    }
    
}// StateChangeEvent
