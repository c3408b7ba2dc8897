package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetric;
import com.bradetec.mf.common.metrics.IMetricIdentity;

import java.util.EventObject;

import javax.management.ObjectName;

/**
 * The event source is the metrics MBean name, not the metric.
 */
public final class ValueUpdatedEvent extends EventObject
{
    private IMetric m_metric;
    
    ValueUpdatedEvent( ObjectName metricsMBeanName, IMetric m )
    {
        super( metricsMBeanName );
        
        m_metric = m;
    }

    /**
     * Returns the identity of the metric whose value was updated.
     *
     * @return  identity of the updated metric.
     */
    public IMetricIdentity getMetricId()
    {
        return m_metric.getMetricIdentity();
    }

    /**
     * The value and timestamp are read from the held metric on each call.
     */
    public long getValue()
    {
        return m_metric.getValue();
    }

    public long getCurrencyTimestamp()
    {
        return m_metric.getCurrencyTimestamp();
    }
}
