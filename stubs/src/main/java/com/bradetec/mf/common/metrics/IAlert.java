// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.io.Serializable;

/**
 * A threshold on a metric: a high alert fires when the value rises to or above the threshold,
 * a low alert when it falls to or below it. Alerts are equal when all three members are.
 */
public interface IAlert extends Serializable
{
    public IMetricIdentity getMetricIdentity();

    public boolean isHighThreshold();

    public long getThresholdValue();
}
