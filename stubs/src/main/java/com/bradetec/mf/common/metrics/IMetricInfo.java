// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.io.Serializable;

/**
 * Describes a metric that a component offers.
 */
public interface IMetricInfo extends Serializable
{
    public IMetricIdentity getMetricIdentity();

    public String getDescription();

    public boolean isInstanceMetric();

    public boolean supportsHighThresholdAlerts();

    public boolean supportsLowThresholdAlerts();
}
