// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.dirconfig;

import com.bradetec.mf.common.config.IIdentity;

/**
 * The identity of a directory (a folder of the directory service).
 */
public interface IDirIdentity extends IIdentity
{
}
