// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * The outcome of an operation invoked on every member of a collection.
 */
public interface ICollectiveOpStatus
{
}
