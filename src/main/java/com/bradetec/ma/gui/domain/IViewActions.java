package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;

import java.util.List;

/**
 * Operations a folder-like node performs on its view path. DomainRuntimePlugin passes itself as
 * the view updater to plugins created for links, so they can call back here. Folder operations use
 * this node's path. DomainRuntimePlugin treats the second argument of deleteLink(String, String)
 * as the link type.
 */
public interface IViewActions
{
    /** Gets the view path for this viewManager. */
    public abstract String getViewPath();

    /** Can this viewManager create a folder. */
    public abstract boolean isFolderCreationEnabled();
    /** Can this viewManager delete a folder. */
    public abstract boolean isFolderDeletionEnabled();
    /** Can this viewManager rename a folder. */
    public abstract boolean isFolderRenameEnabled();
    /** Creates a folder. */
    public abstract void createFolder(String folderName) throws Exception;
    /**  Deletes the current folder. */
    public abstract void deleteFolder() throws Exception ;
    /** Renames the current folder. */
    public abstract void renameFolder(String newName) throws Exception;
    
    /** Can this viewManager create a link. */
    public abstract boolean isLinkCreationEnabled();
    /** Can this viewManager delete a link. */
    public abstract boolean isLinkDeletionEnabled();
    /** Can this viewManager rename a link. */
    public abstract boolean isLinkRenameEnabled();
    /** Creates a link. */
    public abstract void createLink(String linkName, String linkType, boolean generateTemplate,
                           IPluginFactory factory) throws Exception;
    /**  Deletes a link. */
    public abstract void deleteLink(String linkName, String release) throws Exception;
    /** Renames a link. */
    public abstract void renameLink(String oldParentPath, String oldName, String parentPath,
                           String instanceName, boolean isTemplate) throws Exception;

    /** Create a subfolder for a folder. */
    public abstract IGUIPlugin createChildFolder(IFolder child);
    /** Create a list of plugins from a link. */
    public abstract List createChildLinks(ILink child);

    /** Deletes a link. */
    public abstract void deleteLink(ILink child) throws Exception;
}
