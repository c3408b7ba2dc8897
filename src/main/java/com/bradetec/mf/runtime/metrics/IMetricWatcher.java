package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.runtime.util.IWatcher;

/**
 * register for value changes on a collection of IMetricIdentities
 */
public interface IMetricWatcher extends IWatcher, IValueListener {
    /**
     * start listening for changes on the given metric
     * @param metric the metric to watch
     * @param metricsTableModel the model the metric belongs to
     */
    void addWatch(IMetricIdentity metric, MetricsModel metricsTableModel);
}
