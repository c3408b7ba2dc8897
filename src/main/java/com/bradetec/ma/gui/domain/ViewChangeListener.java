/*
 * Listener interface whose viewChanged method receives each ViewChangeEvent.
 */
package com.bradetec.ma.gui.domain;

import java.util.EventListener;

/**
 * <code>ViewChangeListener</code>
 *
 */
public interface ViewChangeListener 
extends EventListener 
{
    public void viewChanged( ViewChangeEvent e );

}// ViewChangeListener
