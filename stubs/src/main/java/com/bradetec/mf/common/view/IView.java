// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

import com.bradetec.mf.common.config.IElementIdentity;

/**
 * The folders and links under which the console shows the directory's elements. It is kept in the
 * directory as the element VIEW_ELEMENT.
 */
public interface IView
{
    public static final String VIEW_ELEMENT = "/_MFSchema/view";

    public IElementIdentity getIdentity();

    public IFolder getRootFolder();

    /**
     * The folder or link at a path such as "/a/b", or null.
     */
    public IViewElement getElement(String path);

    /**
     * The paths of every link to the element.
     */
    public String[] lookupLink(String linkedObjectName);

    public void rename(String oldPath, String newPath) throws ViewException;

    /**
     * Ends a series of changes and returns them.
     */
    public IDeltaView doneUpdate();
}
