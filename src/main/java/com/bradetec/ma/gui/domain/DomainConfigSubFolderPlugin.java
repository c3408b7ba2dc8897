package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder node below the domain root. It inherits all folder and link operations, which act on its
 * own m_path.
 */
public class DomainConfigSubFolderPlugin
    extends DomainConfigPlugin
{
    public static final String       PLUGIN_TYPE = "Folder";
    
    public DomainConfigSubFolderPlugin( IGUIPluginContext pluginContext,
                                        String parentPath,
                                        String folderName )
    {
        // No factory is passed, unlike the root, which passes its creating factory.
        super( pluginContext, null );

        m_name = folderName;

        m_parentPath = parentPath;
        // For example, parent "/A" and folder "B" give "/A/B".
        m_path = parentPath + "/" + folderName;
    }
    
//  get plugin name
    public String getName()
    {
        return m_name;
    }

//  get the preferred name for this plugin
    public String getType()
    {
        return PLUGIN_TYPE;
    }
  
//  get the preferred display name for this plugin
    public String getDisplayType()
    {
        return PLUGIN_TYPE;
    }
  
    //  get the preferred release version identifier
    public String getReleaseVersion()
    {
        return DomainConfigPluginFactory.PLUGIN_VERSION;
    }
  
//  get the list of tooltip lines for plugin tooltip
    public List getTooltipList()
    {
        List    tooltipLines = new ArrayList();
        
        tooltipLines.add( "Type: " + getDisplayType() );
        tooltipLines.add( "Name: " + m_name );
        // Shows the view path here, where the root shows domain name and URL.
        tooltipLines.add( "Configuration: " + m_path );
        
        return tooltipLines;
    }
    
// update name and path when the folder is renamed
    public void renamePlugin(IViewElement element)
    {
        // Only folder elements change name and path. m_parentPath stays as is, matching
        // renameFolder, which keeps the same parent.
        super.renamePlugin( element);
        if (element instanceof IFolder) 
        {
            m_name = ( (IFolder)element ).getName();
            m_path = m_parentPath + "/" + m_name;
        }
    }
   
// sub-folders can always be deleted and renamed
    public boolean isFolderDeletionEnabled() { return true; }
    public boolean isFolderRenameEnabled() { return true; }
}
