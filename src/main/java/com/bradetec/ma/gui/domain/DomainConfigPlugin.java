package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.action.CreateFolderAction;
import com.bradetec.ma.gui.action.DeleteFolderAction;
import com.bradetec.ma.gui.action.NewConfigurationAction;
import com.bradetec.ma.gui.action.PastePluginAction;
import com.bradetec.ma.gui.action.PasteSpecialAction;
import com.bradetec.ma.gui.action.PropSheetAction;
import com.bradetec.ma.gui.action.RenameFolderAction;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.PluginContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JSeparator;

/**
 * Plugin for the root of the domain view tree. Sub-folders reuse it through
 * DomainConfigSubFolderPlugin, so every path-based call below works on m_path, which is the empty
 * string at the root.
 */
public class DomainConfigPlugin
    extends DefaultGUIConfigPlugin
    implements IViewActions
{
    /**
     * The root keeps "" here. Sub-folders set parentPath + "/" + name, e.g. "" and "A" give "/A",
     * then "/A" and "B" give "/A/B".
     */
    protected String    m_path = "";
    protected String    m_parentPath = "";
    protected String    m_name;
    
    /**
     * Cache for hasChildren(). It is valid only while the view manager returns the same array
     * instance, because the check compares references, not contents.
     */
    private boolean             m_hasChildren = true;
    private IViewElement []     m_children = null;

    public DomainConfigPlugin( IGUIPluginContext pluginContext,
                               IPluginFactory pluginFactory )
    {
        super( pluginContext, null, pluginFactory);
    }

//  get the prop-sheet dialog for this plugin to display domain dialog.
    public JPropSheetDialog getPropSheetDialog()
    {
        return new JDomainDialog(getPluginContext().getMgmtConsole());
    }

    //  create model object containing this plugin's properties
    public Object getModel(boolean createDefaultIfMissing)
    {
        return new DomainModel(this);
    }

//  get the content pane for this plugin.
    public IContentPane getPluginContentPane()
    {
        return new PluginContentPane( this );
    }
    
//  get pattern for plugin's DS location
    public String getDSLocationPattern()
    {
        return null;
    }
    
//  get the list of tooltip lines for plugin tooltip
    public List getTooltipList()
    {
        List    tooltipLines = new ArrayList();
        
        tooltipLines.add( "Type: " + getDisplayType() );
        tooltipLines.add( "Name: " + m_context.getConnectionInfo().getConnectionName() );
        tooltipLines.add( "Configuration: " + m_context.getConnectionInfo().getDomainName()
        									+ "@ " + m_context.getConnectionInfo().getUrl());
        tooltipLines.add( "User Name: " + m_context.getConnectionInfo().getUserName());
        
        return tooltipLines;
    }
    
    //  populate menu with factory-specific menu items
    public JComponent [] getMenuItems(int menuType)
    {
        //  file-new menu
        if ( menuType == NEW_TYPE )
        {
        	JMenu	fileNew = new JBasicMenu(new BasicGuiAction("file.new"));
        	// Neither class overrides isFolderCreationEnabled() to return false, so the folder
        	// item and separator always come first.
        	if (isFolderCreationEnabled())
        	{
        		fileNew.add( new JBasicMenuItem( new CreateFolderAction( this )));
        		fileNew.add(new JSeparator());
        	}
        	fileNew.add( new JBasicMenuItem( new NewConfigurationAction( this )));
        
        	return new JComponent[]{fileNew};
        }
        
        //  folder delete/rename items
        if ( menuType == SYSTEM_TYPE )
        {
            JBasicMenuItem  deleteFolder = new JBasicMenuItem( new DeleteFolderAction( this ) );
            JBasicMenuItem  renameFolder = new JBasicMenuItem( new RenameFolderAction( this ) );

            return new JComponent [] { deleteFolder, renameFolder };
        }
        
        //  edit (paste) items
        if ( menuType == EDIT_TYPE )
        {
            JComponent  [] menus =
            {
                new JBasicMenuItem( new PastePluginAction( this ) ),
                new JBasicMenuItem( new PasteSpecialAction( this ) )
            };
            
            return menus;
        }

        //  prop-sheet item, only on the root
        if ( menuType == PROPERTIES_TYPE )
        {
            // Non-root plugins give null here, the same result as an unhandled menu type.
            if (!isRoot())
            {
                return null;
            }
            else
            {
                JComponent  [] menus =
                {
                    new JBasicMenuItem( new PropSheetAction( this ) )
                };
                
                return menus;
            }
        }

        return null;
    }

    public boolean hasChildren()
    {
        // Fetched on every call. Only the per-element scan below is skipped when the array
        // instance matches the cached one.
        IViewElement    [] viewElements = m_context.getViewManager().getViewChildren(m_path);
        
        //  reuse cached result while the view children are unchanged
        if ( viewElements == m_children )
        {
            return m_hasChildren;
        }
        
        boolean found = false;
        
        // Stops at the first folder, or at the first link whose connector reports plugins. A link
        // without plugins leaves found false and the scan goes on.
        for (int i = 0; i < viewElements.length; i++) 
        {
            if (viewElements[i] instanceof IFolder) 
            {
                found = true;
            }
            else if (viewElements[i] instanceof ILink) 
            {
                ILink link = (ILink) viewElements[i];
                //  create matching plugin type
                DomainConfigLinkConnector linkHelper = new DomainConfigLinkConnector(m_context, link.getName(), link);

                // A connector is built per link, which is the cost the cache avoids on repeated
                // calls.
                found = linkHelper.hasPlugins();
            }
            
            if ( found )
            {
                break;
            }
        }
        
        // Both fields are stored together, so a cache hit always returns the result computed for
        // that same array.
        m_children = viewElements;
        m_hasChildren = found;
        
        return found;
    }
    
    public IPlugin [] getChildren()
    {
        // Not cached. Child order follows the view order. Elements that are neither folders nor
        // links are skipped, and one link may add zero or several plugins.
        IViewElement    [] viewElements = m_context.getViewManager().getViewChildren(m_path);

        ArrayList   children = new ArrayList();
        
        for (int i = 0; i < viewElements.length; i++)
        {
            if (viewElements[i] instanceof IFolder)
            {
                children.add( new DomainConfigSubFolderPlugin( m_context, m_path, viewElements[i].getName() ));
            }
            else if (viewElements[i] instanceof ILink) 
            {
                ILink link = (ILink) viewElements[i];
                //  create matching plugin type
                DomainConfigLinkConnector linkHelper = new DomainConfigLinkConnector(m_context, link.getName(), link);
                //  add all plugins that want to be reported
                children.addAll(linkHelper.makePlugins( this ));
            }
        }
        
        return (IPlugin [])children.toArray(new IPlugin[children.size()]);
    }
    
//  get plugin name
    public String getName()
    {
        // The root is named by the domain description, while the tooltip shows the connection
        // name.
        return m_context.getViewManager().getDomainModel().getDomainDescription() ;
    }

//  get the configuration type ID for this plugin
    public String getConfigTypeID()
    {
        return null;
    }
    
//  get plugin view-path (empty for domain)
    public String getViewPath()
    {
        return m_path;
    }

    
//  return true if this plugin object represents same view-path as obj
    public boolean equals( Object obj )
    {
        // Matches only DomainConfigPlugin instances, including sub-folders, by view path, type and
        // release version. Root and sub-folders share the version, so type and path tell them
        // apart.
        return ( (obj != null) && (obj instanceof DomainConfigPlugin) )
            ? ( obj == this )           ||  // same instance
              ( ( getViewPath().equals( ((DomainConfigPlugin)obj).getViewPath() )
                  && getType().equals( ((DomainConfigPlugin)obj).getType() )
                  && getReleaseVersion().equals( ((DomainConfigPlugin)obj).getReleaseVersion() )
                )
            )
            :
            false;
    }
    
//  set various flags describing types of folders handled by this plugin
    public boolean isFolderCreationEnabled() { return true; }
    /**
     * The root cannot be deleted or renamed. DomainConfigSubFolderPlugin turns both on.
     */
    public boolean isFolderDeletionEnabled() { return false; }
    public boolean isFolderRenameEnabled() { return false; }
    
//  set various flags describing actions on links covered by this plugin
    public boolean isLinkCreationEnabled() { return true; }
    public boolean isLinkDeletionEnabled() { return true; }
    public boolean isLinkRenameEnabled() { return true; }
    
//  create link in directory path with requested name and type
    public void createLink( String name, 
                            String type,
                            boolean issuePrompts,
                            IPluginFactory pluginFactory) throws Exception
    {
        m_context.getViewManager().createLink( m_path, name, type, issuePrompts,
                                               pluginFactory );
    }
    
//  delete link in this directory with requested name and type
    public void deleteLink( String name, String type ) throws Exception
    {
        m_context.getViewManager().deleteLink( m_path, name, type );
    }
    
//  rename link to a requested new parent path and name
    public void renameLink( String oldParentPath,
                            String oldName,
                            String newParentPath,
                            String newName,
                            boolean issuePrompts) throws Exception
    {
        // Uses only the given paths, not m_path, so a link can move between any folders.
        m_context.getViewManager().renameElement( oldParentPath, oldName,
                                                  newParentPath, newName, issuePrompts );
    }

//  create sub-folder in this directory with requested name
    public void createFolder(String newName) throws Exception
    {
        m_context.getViewManager().createFolder( m_path, newName );
    }
    
//  delete this sub-folder from parent
    public void deleteFolder() throws Exception
    {
        // Needs m_name and m_parentPath. Only sub-folders set m_name, and the root reports folder
        // deletion as disabled.
        m_context.getViewManager().deleteFolder( m_parentPath, m_name );
    }
    
//  rename this sub-folder
    public void renameFolder(String newName) throws Exception
    {
        // The parent path stays the same, so this only renames within the same folder. The cached
        // name and path are updated later through renamePlugin.
        m_context.getViewManager().renameElement( m_parentPath, m_name, 
                                                  m_parentPath, newName, false );
    }
    

// create plugin for a child sub-folder
    public IGUIPlugin createChildFolder( IFolder viewFolder )
    {
        // Builds the same plugin as the folder branch of getChildren().
        return new DomainConfigSubFolderPlugin( m_context, m_path, viewFolder.getName() );
    }
    
// create plugins for a child link
    public List createChildLinks( ILink viewLink )
    {
        DomainConfigLinkConnector linkHelper = new DomainConfigLinkConnector(m_context, viewLink.getName(), viewLink);
        return linkHelper.makePlugins( this );
    }

    public void deleteLink( ILink viewLink ) throws Exception
    {
        // Deletes by the link element itself rather than by name and type.
        m_context.getViewManager().deleteLink( m_path, viewLink  );
    }
}
