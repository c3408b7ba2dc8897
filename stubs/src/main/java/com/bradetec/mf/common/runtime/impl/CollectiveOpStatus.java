// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime.impl;

import com.bradetec.mf.common.runtime.ICollectiveOpStatus;

import java.io.Serializable;

/**
 * The outcome of an operation that succeeded on every member of a collection.
 */
public class CollectiveOpStatus implements ICollectiveOpStatus, Serializable
{
}
