// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

/**
 * A view entry that stands for a directory element.
 */
public interface ILink extends IViewElement
{
    public String getLinkedObjectName();
}
