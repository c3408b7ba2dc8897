// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * Receives element changes from the directory service.
 */
public interface IElementChangeHandler
{
    public void handleElementChange(IElementChange change);
}
