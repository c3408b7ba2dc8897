/*
 * Supplies the Groups node under an authentication domain in the management console tree, in an
 * internal or an external flavour chosen by setExternal. The parent domain plugin's bean name or
 * config ID is cut back to the domain folder, and a suffix is added to give the storage location
 * of group elements. Menu building removes the edit, system and properties items, and offers the
 * new-group and view-system items only for the internal flavour. The nested action toggles the
 * view-system flag and refreshes the plugin, and isViewSystem reads that flag back.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicCheckBoxMenuItem;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class AuthenticationDomainGroupsPlugin extends DefaultGUIConfigPlugin
{
	public static final IConfigPath GROUP_NAME = com.bradetec.mx.config.ConfigFactory.createConfigPath("GROUP_NAME");
	public static final IConfigPath GROUP_MEMBERS = com.bradetec.mx.config.ConfigFactory.createConfigPath("GROUP_MEMBERS");
	public static final IConfigPath memberAttrName = com.bradetec.mx.config.ConfigFactory.createConfigPath("member");
	/**
	 * Full path of one member entry inside a group's GROUP_MEMBERS map, made by appending
	 * memberAttrName to GROUP_MEMBERS.
	 */
	public static final IConfigPath member = com.bradetec.mx.config.ConfigFactory.createConfigPath(GROUP_MEMBERS).append(memberAttrName);
      
    /**
     * Both suffixes are appended to a domain folder path; the user propagator also uses
     * GROUP_LOCATION_SUFFIX to find the PUBLIC group.
     */
    public final static String GROUP_LOCATION_SUFFIX   = "/_MFGroups/";
    public final static String EXTERNAL_GROUP_LOCATION_SUFFIX = "/external/_MFGroups/";
		
	public static final IConfigPath MEMBER_NAME = ConfigFactory.createConfigPath("MEMBER_NAME");
	public static final IConfigPath MEMBER_TYPE = ConfigFactory.createConfigPath("MEMBER_TYPE");

    /**
     * Toggled by ViewSystemGroupsAction and shown as the selected state of the view menu check
     * box.
     */
    private boolean viewSystem = false;
    /**
     * Set by AuthenticationDomainPlugin.getChildren for the extra node of an external domain; it
     * changes the display name, the menus and the storage location.
     */
    private boolean m_external = false;
 
    
	public AuthenticationDomainGroupsPlugin(IGUIPluginContext context, String configID, IPluginFactory pluginFactory)
	{
		super(context, configID, pluginFactory);
	}
    
	public String getName() 
	{
        return m_external ? "External Groups" : "Groups";
    }
 
    public String getConfigTypeID()
    {
        return AuthenticationDomainGroupsPluginFactory.PLUGIN_TYPE;
    }
    
    public JPropSheetDialog getPropSheetDialog()
    {
        return null;
    }

    public IContentPane getPluginContentPane()
    {
        return new AuthenticationDomainGroupsContentPane(this);
    }

    public String getDSLocationPattern()
    {
    	// The parent must be a DefaultGUIConfigPlugin; with no parent, or no loaded parent model,
    	// no pattern is returned.
    	DefaultGUIConfigPlugin parent = (DefaultGUIConfigPlugin) getParent();
        if (parent != null) {
            ConfigBeanModel model = (ConfigBeanModel) parent.getModel(false);
            if (model != null) {
                IConfigBean bean = (IConfigBean) model.getData();
                String domainPath = bean.getName();
                // Drops the last path segment, so a parent bean named
                // /authentication/domains/corp/_MFDomainDescriptor gives
                // /authentication/domains/corp and the pattern
                // /authentication/domains/corp/_MFGroups/{0}; a name without a slash makes
                // substring throw.
                String dsPath = domainPath.substring(0, domainPath.lastIndexOf("/"));
                String patternPath = dsPath + GROUP_LOCATION_SUFFIX + "{0}";
                return patternPath;
            }
        } 
        
        return null;
    }
    
    public JComponent[] getMenuItems(int menuType)
    {
    	JComponent[] menuItems = null;
    	
    	// Menu types not listed here fall back to the superclass items.
    	switch(menuType)
    	{
            // show the new group option
            case NEW_TYPE: 
            {
            	// External groups are not created from this menu, so the NEW_TYPE result stays
            	// null for them.
            	if (!m_external)
            	{
            		menuItems = new JComponent[1];
            		menuItems[0] = this.createNewGroupAction();
            	}
            	break;
            }
            // menu types 3, 4 and 6 are suppressed
            case EDIT_TYPE:
            {
                menuItems = null;
                break;
            }
            case SYSTEM_TYPE:
            {
                menuItems = null;
                break;
            }
            case PROPERTIES_TYPE:
            {
                menuItems = null;
                break;
            }
         // Show the view system groups option on the dropdown menu
            case VIEW_TYPE:
            {
            	if (!m_external)
            	{
	            	// Both constructor arguments are this plugin, so the action flips this
	            	// plugin's flag and refreshes this same plugin.
	            	JBasicCheckBoxMenuItem mi = new JBasicCheckBoxMenuItem(new ViewSystemGroupsAction(this, this)); 
	            	mi.setSelected(viewSystem);
	            	// Puts the check box together with the inherited view items.
	            	menuItems = Helper.combineMenu(new JMenuItem[]{ mi }, super.getMenuItems(menuType), true);
            	}
            	else
            		menuItems = super.getMenuItems(menuType);
            	break;
            }
            default:
            	menuItems = super.getMenuItems(menuType);
                break;
       }
        
       return menuItems;
    }
	
    protected JMenuItem createNewGroupAction() {
            return new JBasicMenuItem(new NewGroupAction("NewGroupAction.NewGroupMenuItem", this, null));
        }
    
     static class ViewSystemGroupsAction extends BasicPluginAction
     {
        private final AuthenticationDomainGroupsPlugin m_groupsPlugin;

        public ViewSystemGroupsAction(AuthenticationDomainGroupsPlugin groupsPlugin, IGUIPlugin plug)
        {
           super(plug, "authentication.group.view-system");
           m_groupsPlugin = groupsPlugin;
        }
        public void actionPerformed(ActionEvent e)
        {
        	// The flag is flipped before the refresh, so the redraw sees the new value.
        	m_groupsPlugin.viewSystem = !m_groupsPlugin.viewSystem;
        	IGUIPlugin plugin = getPlugin();
            plugin.refresh();
        }
     }
     
     public boolean isViewSystem()
     {
    	 return viewSystem;
     }
     
    
    public void setExternal(boolean value)
    {
    	m_external = value;
    }
    
	/** Construct the absolute storage servicing path for new elements under this Group */
	public String getGroupsLocation()
	{
		// Unlike getDSLocationPattern, this reads the parent's config ID rather than its bean
		// name, and it needs a non-null parent.
		DefaultGUIConfigPlugin parent = (DefaultGUIConfigPlugin) getParent();
		String parentName = parent.getConfigID();
		String domainPath = parentName.substring(0, parentName.lastIndexOf("/"));
        			
		String result = null;
		
		// A parent config ID a/b/c yields a/b/external/_MFGroups/ when external and a/b/_MFGroups/
		// otherwise.
		if (m_external)
			result = domainPath + EXTERNAL_GROUP_LOCATION_SUFFIX;
		else
			result = domainPath + GROUP_LOCATION_SUFFIX;
		
		return result;
	}
	
	public boolean isExternal()
	{
		return m_external;
	}
}
