// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.io.Serializable;

/**
 * The metrics a component returns for one poll.
 */
public interface IMetricsData extends Serializable
{
    public IMetric[] getMetrics();
}
