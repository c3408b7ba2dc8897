// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * The identity of a directory element: path, type, release and a version that grows on each write.
 */
public interface IElementIdentity extends IIdentity
{
    public String getType();

    public String getReleaseVersion();

    public long getVersion();
}
