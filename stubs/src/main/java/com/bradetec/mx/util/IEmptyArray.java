// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.util;

import com.bradetec.mf.common.metrics.IMetricIdentity;

/**
 * Shared empty arrays.
 */
public interface IEmptyArray
{
    public static final IMetricIdentity[] EMPTY_METRIC_IDENTITY_ARRAY = new IMetricIdentity[0];
}
