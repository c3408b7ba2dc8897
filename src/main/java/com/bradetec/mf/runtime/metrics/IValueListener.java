package com.bradetec.mf.runtime.metrics;

/**
 * for listening to changes in the metric values of a collection of metrics
 */
public interface IValueListener {
    /** 
     * the value for a metric identity has been updated
     * @param e the update event
     */
    void valueUpdated(ValueUpdatedEvent e);
}
