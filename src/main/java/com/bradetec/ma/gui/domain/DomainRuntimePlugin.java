/*
 * Represents the root domain folder of the runtime tree, and through its subclass every folder
 * beneath it, with each node identified by its view path m_path. Folder and link edits are
 * forwarded to the context's view manager with that path. Children are built from the view
 * manager's elements under m_path: folders become DomainRuntimeSubFolderPlugin nodes, and
 * non-template links go through DomainRuntimeLinkConnector, which may yield a plugin or nothing.
 * hasChildren caches its answer against the array instance it last saw, so only a different array
 * from the view manager forces a recount.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.action.CreateFolderAction;
import com.bradetec.ma.gui.action.DeleteFolderAction;
import com.bradetec.ma.gui.action.PropSheetAction;
import com.bradetec.ma.gui.action.RenameFolderAction;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public class DomainRuntimePlugin extends DefaultGUIRuntimePlugin implements IViewActions
{
    public DomainRuntimePlugin(IGUIPluginContext context, IPluginFactory factory)
    {
        super(context, null, factory);
    }
    
    public Object getModel(boolean forConfiguration)
    {
        // A new model is built on every call and is not cached.
        return new DomainModel(this);
    }

    public IContentPane getPluginContentPane()
    {
        return new DomainRuntimeContentPane(this);
    }

    public List getTooltipList()
    {
        List tooltipList = new ArrayList();
        tooltipList.add("Type: " + this.getDisplayType());
        // Connection details are read from the plugin context each time the tooltip is requested,
        // so they reflect the current connection info.
        tooltipList.add("Name: " + m_context.getConnectionInfo().getConnectionName());
        tooltipList.add("Configuration: " + m_context.getConnectionInfo().getDomainName()+ " @ " + m_context.getConnectionInfo().getUrl());    
        tooltipList.add("User Name: " + m_context.getConnectionInfo().getUserName());
        return tooltipList;
    }
    
    /**
     * Returns null for any menu type that offers no entries. The delete and rename items for
     * SYSTEM_TYPE are built without consulting isFolderDeletionEnabled or isFolderRenameEnabled.
     */
    public JComponent[] getMenuItems(int menuType)
    {
       // 1 = new menu, 4 = delete menu, 6 = properties menu
       if(menuType == NEW_TYPE)
       {
           if (isFolderCreationEnabled())
           {
               JMenu child = new JBasicMenu(new BasicGuiAction("file.new"));
               child.add(new JBasicMenuItem(new CreateFolderAction(this)));            
               return new JComponent[] { child };
           }
           else
           {
               return null;    
           }
       }
       else if(menuType == SYSTEM_TYPE)
       {
           return new JComponent[] { new JBasicMenuItem(new DeleteFolderAction(this)) , new JBasicMenuItem(new RenameFolderAction(this)) } ; 
       }
            
       else if (menuType == PROPERTIES_TYPE)
       {
            // Only the root node offers a properties entry; subfolders get null here.
            if(isRoot() == false)
            {
                return null;
            }
	        JComponent[] menuItems =  new JComponent[1];
	        menuItems[0] = new JBasicMenuItem(new PropSheetAction(this));
            return menuItems;
       }
       else
       {
               return null;    
       }
    }
    
    /**
     * Reports whether at least one folder, or one non-template link with a runtime plugin factory,
     * sits under this path. For example, a folder holding one template link and one link whose
     * factory is missing reports false.
     */
    public boolean hasChildren()
    {
        IViewElement[] viewChildren = m_context.getViewManager().getViewChildren(m_path);
        // Identity comparison, not content comparison: the cached answer is reused only when the
        // view manager hands back the same array object. On the first call m_children is null, so
        // a non-null array always triggers a count.
        if (viewChildren == m_children) return m_hasChildren;

        boolean hasChildren = false;
        for (int i = 0; i < viewChildren.length; i++)
        {
            if (viewChildren[i] instanceof IFolder)
                hasChildren = true;
            else if (viewChildren[i] instanceof ILink)
            {
                ILink link = (ILink) viewChildren[i];                
                // Each link gets its own connector, which means one factory lookup through the
                // runtime context per link.
                DomainRuntimeLinkConnector connector = 
                    new DomainRuntimeLinkConnector(m_context, link.getName(), link);
                // Template links are filtered here, as in getChildren.
                if (!ViewManager.isTemplate(link) && connector.hasPlugins()) hasChildren = true;
            }
            // Stops at the first qualifying child, since one is enough to answer.
            if (hasChildren) break;
        }
        m_children = viewChildren;
        m_hasChildren = hasChildren;
        return m_hasChildren;
    }

 
    public IPlugin[] getChildren()
    {
        IViewElement[] viewChildren = m_context.getViewManager().getViewChildren(m_path);
        List subFolders = new ArrayList(); // holds a list of instances of DomainRuntimeSubFolderPlugin and 'children' from DomainRuntimeLinkConnector
        for (int i = 0; i < viewChildren.length; i++)
        {
            if (viewChildren[i] instanceof IFolder)
            {
                subFolders.add(new DomainRuntimeSubFolderPlugin(m_context, m_path, viewChildren[i].getName())); 
            }
            else if (viewChildren[i] instanceof ILink)
            {
                ILink link = (ILink) viewChildren[i];
                // Template links never produce child plugins, which keeps this list consistent
                // with hasChildren.
                if(ViewManager.isTemplate(link))
                {
                    continue;
                }
                DomainRuntimeLinkConnector connector = 
                    new DomainRuntimeLinkConnector(m_context, link.getName(), link);
                // makePlugins returns an empty list when no factory exists or creation fails, so
                // such links add nothing.
                subFolders.addAll(connector.makePlugins(this));
            }
        }
        // Children keep the order in which the view manager returned the elements.
        return (IPlugin[]) subFolders.toArray(new IPlugin[subFolders.size()]);
    }
    
    public JPropSheetDialog getPropSheetDialog() 
    {
            JPropSheetDialog d = new JDomainDialog(getPluginContext().getMgmtConsole());
            return d;
    }

    public String getName()
    {
        // The root is named by the domain description because its m_name is never set; subclasses
        // override this to return their folder name.
        return m_context.getViewManager().getDomainModel().getDomainDescription();           
    }
    
    public String getViewPath() { return m_path; };
    
    /**
     * Two nodes are equal when view path, type and release version all match, so the root and a
     * subfolder never compare equal.
     */
    public boolean equals(Object o) 
    {	
		if ((o == null) || !(o instanceof DomainRuntimePlugin)) return false;
	    if (o == this) return true;
	    DomainRuntimePlugin other = (DomainRuntimePlugin) o;
	    if (getViewPath().equals(other.getViewPath()) &&
					    getType().equals(other.getType()) &&
					    getReleaseVersion().equals(other.getReleaseVersion()))
	    return true;
	    else return false;
	}
    
    /** Folders can be created in the domain folder. */
    public boolean isFolderCreationEnabled() { return true; }
    /** Cannot delete domain folder. */
    public boolean isFolderDeletionEnabled() { return false; }
    /** Cannot rename domain folder. */
    public boolean isFolderRenameEnabled() { return false; }
    
    /** Creating links is always allowed. */
    public boolean isLinkCreationEnabled() { return true; }
    /** Deleting links is always allowed. */
    public boolean isLinkDeletionEnabled() { return true; }
    /** Renaming links is always allowed. */
    public boolean isLinkRenameEnabled() { return true; }

    public void createLink(String name, String type, boolean asTemplate,
            IPluginFactory factory) throws Exception
    {
        m_context.getViewManager().createLink(m_path, name, type, asTemplate, factory);
    }

    public void deleteLink(String name, String type) throws Exception
    {
        m_context.getViewManager().deleteLink(m_path, name, type); 
    }

    public void renameLink(String oldParent, String oldName, String newParent,
            String newName, boolean asTemplate) throws Exception
    {
        // Both paths come from the caller; m_path is not used, so a link can be moved between
        // folders.
        m_context.getViewManager().renameElement(oldParent, oldName, newParent, newName, asTemplate);
    }

    public void createFolder(String folderName) throws Exception
    {
        m_context.getViewManager().createFolder(m_path, folderName);
    }

    /**
     * Folder deletion and rename address this node through its parent path and name rather than
     * through m_path.
     */
    public void deleteFolder() throws Exception { m_context.getViewManager().deleteFolder(m_parentPath, m_name);  }

    public void renameFolder(String newName) throws Exception
    {
        m_context.getViewManager().renameElement(m_parentPath, m_name, m_parentPath, newName, false);
    }

    public IGUIPlugin createChildFolder(IFolder child)
    {
        return new DomainRuntimeSubFolderPlugin(m_context,m_path, child.getName()); 
    }

    public List createChildLinks(ILink link)
    {
        // A template link yields null here, whereas a link without a factory yields an empty list.
        if(ViewManager.isTemplate(link))
        {
            return null;
        }
        DomainRuntimeLinkConnector connector = 
            new DomainRuntimeLinkConnector(m_context, link.getName(), link);
            return connector.makePlugins(this);
    }

    public void deleteLink(ILink child) throws Exception
    {
        m_context.getViewManager().deleteLink(m_path, child);    
    }
    
    /**
     * The root keeps empty paths; subfolders set these in their constructor so that m_path is the
     * parent path plus "/" plus the name.
     */
    protected String m_parentPath = "";
    protected String m_path = "";
    protected String m_name;
        
    /**
     * Start values make the first hasChildren call compute its answer.
     */
    private boolean m_hasChildren = true;
    private IViewElement[] m_children = null;
    
    
}
