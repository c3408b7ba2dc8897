// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

/**
 * A folder or link of the view.
 */
public interface IViewElement
{
    public String getName();

    public IViewAttributes getAttributes();
}
