// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.io.Serializable;

/**
 * Names a metric by its dotted name components; an instance metric adds one component (the
 * instance name or a pattern) to its parent's. Identities are equal when their components are.
 */
public interface IMetricIdentity extends Serializable
{
    public String getName();

    public String[] getNameComponents();

    /**
     * True when this identity has exactly one more component than the parent and starts with
     * all of the parent's.
     */
    public boolean isInstanceOf(IMetricIdentity parent);
}
