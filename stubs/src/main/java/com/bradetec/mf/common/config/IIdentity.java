// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * The identity of a directory entry: its full path.
 */
public interface IIdentity
{
    public String getName();
}
