// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

import com.bradetec.mf.common.config.ConfigException;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.IIdentity;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.dirconfig.IDirIdentity;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mx.config.IConfigType;

/**
 * The directory service: elements by path, the view and the configuration types. Values returned
 * are copies.
 */
public interface IDirectoryAdminService
{
    public String getDirectoryServiceVersion();

    public boolean getOnlineBackupEnabled();

    /**
     * The elements of a directory (and of its subdirectories); none for a missing directory.
     */
    public IDirElement[] getAllElements(String dir, boolean subdirs) throws ConfigException;

    /**
     * The element of that name, or null.
     */
    public IDirElement getElement(String name, boolean forUpdate) throws ConfigException;

    /**
     * An IElementIdentity for an element, an IDirIdentity for a directory, else null.
     */
    public IIdentity getIdentity(String name) throws ConfigException;

    public IDirIdentity[] listDirectories(String dir) throws ConfigException;

    public IElementIdentity[] listElements(String dir) throws ConfigException;

    public String exportDirectoryToXML(String dir) throws ConfigException;

    public String exportElementToXML(String name) throws ConfigException;

    public IView getView() throws ConfigException;

    /**
     * Applies the view changes and returns the view as stored.
     */
    public IView setView(IDeltaView delta) throws ConfigException;

    /**
     * Stores the elements and deletes the named ones in one step.
     */
    public void setElements(IDirElement[] elements, String[] deleteNames) throws ConfigException;

    public void deleteDirectory(String dir) throws ConfigException;

    public IConfigType getConfigType(String type, String version) throws ConfigException;
}
