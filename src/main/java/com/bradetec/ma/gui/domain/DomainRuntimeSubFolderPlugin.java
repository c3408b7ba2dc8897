/*
 * A named subfolder under the domain root that reuses the root's child building and folder and
 * link editing while deriving its own path from the parent path and its name. Unlike the root it
 * reports type "Folder", offers no property dialog, shows a two-line tooltip, and allows deletion
 * and rename.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

public class DomainRuntimeSubFolderPlugin extends DomainRuntimePlugin
{
    public DomainRuntimeSubFolderPlugin(IGUIPluginContext context, String parentPath, String name)
    {
        super(context, null);
        m_name = name;
        m_parentPath = parentPath;
        // For example, parent "/Sales" and name "East" give "/Sales/East".
        m_path = m_parentPath + "/" + m_name;
    }

    public String getName()     {        return m_name;   }
    
    public String getType()
    {
        return PLUGIN_TYPE;
    }

    public String getDisplayType()
    {
    	return "Folder";
    }

    public String getReleaseVersion()
    {
        return "2.0";
    }

    public JPropSheetDialog getPropSheetDialog() { return null; }
    
    public List getTooltipList()
    {
        List tooltipList = new ArrayList();
        tooltipList.add("Type: " + getDisplayType());
        tooltipList.add("Name: " + m_name);
        return tooltipList;
    }

    /**
     * Only a folder element changes the name; the path is then rebuilt from the unchanged parent
     * path so later child lookups use the new location.
     */
    public void renamePlugin(IViewElement viewElement)
    {
        super.renamePlugin(viewElement);
        if(viewElement instanceof IFolder)
        {
            m_name = ((IFolder)viewElement).getName();
            m_path = new StringBuffer().append(m_parentPath).append("/").append(m_name).toString();
        }
    }
    
    
    /** This folder can be deleted. */
    public boolean isFolderDeletionEnabled() { return true; }
    /** This folder can be renamed. */
    public boolean isFolderRenameEnabled() { return true; }

    
    public static final String PLUGIN_TYPE = "Folder";
}
