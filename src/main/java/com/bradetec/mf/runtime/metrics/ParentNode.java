/*
 * Grouping node for metrics, keyed by an IMetricIdentity, whose description quotes its label:
 * label "cpu" gives Metric grouping for "cpu" metrics.
 */
package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.runtime.util.AbstractParentNode;

public final class ParentNode extends AbstractParentNode
{
    ParentNode( IMetricIdentity metricIdentity, String label )
    {
        super( metricIdentity, label );
    }

    public String getDescription()
    {
        final String desc = "Metric grouping for \"" + super.toString() + "\" metrics";

        return desc;
    }
}
