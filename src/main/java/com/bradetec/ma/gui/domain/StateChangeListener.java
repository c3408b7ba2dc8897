/*
 * Listener interface whose stateChanged method receives each StateChangeEvent.
 */
package com.bradetec.ma.gui.domain;

import java.util.EventListener;

/**
 * <code>StateChangeListener</code>
 *
 */
public interface StateChangeListener 
extends EventListener 
{
    public void stateChanged( StateChangeEvent e );

}// StateChangeListener
