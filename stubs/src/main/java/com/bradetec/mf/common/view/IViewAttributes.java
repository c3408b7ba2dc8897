// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

/**
 * The String attributes of a view folder or link.
 */
public interface IViewAttributes
{
    public String getAttribute(String name);

    public void setAttribute(String name, String value);
}
