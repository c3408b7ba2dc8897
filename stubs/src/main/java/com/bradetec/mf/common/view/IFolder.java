// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

/**
 * A folder of the view.
 */
public interface IFolder extends IViewElement
{
    /**
     * The names of the folder's children.
     */
    public String[] list();

    public IViewElement getViewElement(String name);

    public IFolder createFolder(String name) throws ViewException;

    public void deleteFolder(String name) throws ViewException;

    /**
     * Links a directory element (by its name) into this folder.
     */
    public ILink link(String name, String linkedObjectName) throws ViewException;

    public void unlink(String name) throws ViewException;
}
