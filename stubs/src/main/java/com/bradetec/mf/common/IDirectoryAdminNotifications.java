// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

import com.bradetec.mf.common.config.IElementChangeHandler;

/**
 * A directory service that tells of element changes.
 */
public interface IDirectoryAdminNotifications
{
    /**
     * The handler hears of changes to the elements of the directory (or to the element) of that
     * name.
     */
    public void registerElementChangeHandler(String name, IElementChangeHandler handler);
}
