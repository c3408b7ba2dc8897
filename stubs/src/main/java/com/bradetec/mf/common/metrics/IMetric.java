// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.io.Serializable;

/**
 * One metric's value at the time it was taken.
 */
public interface IMetric extends Serializable
{
    public IMetricIdentity getMetricIdentity();

    public long getValue();

    public long getCurrencyTimestamp();
}
