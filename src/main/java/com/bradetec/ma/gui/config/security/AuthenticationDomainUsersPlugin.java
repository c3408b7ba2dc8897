/*
 * Represents the users node beneath an authentication domain in the configuration GUI, in either
 * internal or external mode as set through setExternal. The mode flag decides the displayed name,
 * whether a new-user menu item is offered, and which directory suffix getUsersLocation appends.
 * Both location methods take the parent plugin's bean name or config ID, drop its last path
 * segment and append a users directory suffix, so the parent must be set before either is called.
 * The content pane and the new-user action each receive this plugin as their owner.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class AuthenticationDomainUsersPlugin extends DefaultGUIConfigPlugin
{
	/**
	 * Attribute paths for a user bean's name and password; the domain propagator writes both when
	 * it seeds the Administrator user, and the user validator queries by USER_NAME.
	 */
	public static final IConfigPath	USER_NAME		=	ConfigFactory.createConfigPath(
														"USER_NAME");
	
	public static final IConfigPath	PASSWORD		=	ConfigFactory.createConfigPath(
														"PASSWORD");

	public static final String USER_LOCATION_SUFFIX = "/_MFUsers/";
	/**
	 * Used instead of USER_LOCATION_SUFFIX when the plugin is in external mode.
	 */
	public static final String EXTERNAL_USER_LOCATION_SUFFIX = "/external/_MFUsers/";

	/**
	 * The plugin stays in internal mode until setExternal(true) is called.
	 */
	private boolean m_external = false;


    /**
     *  Create a new AuthenticationDomainUsersPlugin
     */
   public AuthenticationDomainUsersPlugin(
                IGUIPluginContext context, 
                String configPath, 
                IPluginFactory factory)
    {
        super(context, configPath, factory);
    }


    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IConfigPlugin#getConfigTypeID()
     */
    public String getConfigTypeID()
    {
        return AuthenticationDomainUsersPluginFactory.PLUGIN_TYPE;
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.IPlugin#getName()
     */
    public String getName()
    {
    	if (m_external)
        	return "External Users";
    	else
        	return "Users";
    }
    
    
    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.gui.IGUIConfigPlugin#getPropSheetDialog()
     */
    public JPropSheetDialog getPropSheetDialog()
    {
        return null;
    }
    
    
    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.gui.IGUIPlugin#getPluginContentPane()
     */
    public IContentPane getPluginContentPane()
    {
        return new AuthenticationDomainUsersContentPane(this);
    }
    
    
    /**
     * Builds the location pattern of the user beans from the parent domain bean's location
     */
    public String getDSLocationPattern()
    {
        DefaultGUIConfigPlugin parent = (DefaultGUIConfigPlugin)getParent();
        if ( parent != null )
        {
            ConfigBeanModel parentModel = (ConfigBeanModel) parent.getModel(false);
            if ( parentModel != null )
            {
                IConfigBean parentConfigBean = (IConfigBean) parentModel.getData();
                String strParentConfigBeanName = parentConfigBean.getName();
                
                // Example: a parent bean named "/domains/d1/domain" gives "/domains/d1", so the
                // pattern becomes "/domains/d1/_MFUsers/{0}". The name must contain "/", or
                // lastIndexOf returns -1 and substring throws.
                String parentName = strParentConfigBeanName.substring(0, strParentConfigBeanName.lastIndexOf("/"));
                StringBuffer sbLocationPattern = new StringBuffer(parentName);
                sbLocationPattern.append(USER_LOCATION_SUFFIX);
                sbLocationPattern.append("{0}");
    
    
                return sbLocationPattern.toString();    
            }
        }
 
        // Returned when there is no parent, or when the parent has no model yet.
        return null;
    }


	/**
	 *  Gets the external attribute of the AuthenticationDomainUsersPlugin object
	 *
	 *@return    The external value
	 */
	public boolean isExternal() 
	{
		return m_external;
	}


	/**
	 * returns menu items requested for the given menu location (plugin, edit, etc.)
	 *
	 *@param  menuID  A menu location
	 *@return         A list of menu components
	 */

	public JComponent[] getMenuItems(int menuType)
	{
	    switch (menuType)
	    {
	    case NEW_TYPE:
	        // External users get no new-user item, so users can only be created from the internal
	        // users node.
	        if (!m_external)
	        {
	            return new JComponent[] {createNewUserAction()};
	        }
	        else
	        {
	            return null;
	        }
	        
	    case EDIT_TYPE:
	    case SYSTEM_TYPE:
	    case PROPERTIES_TYPE:
	        // These menus contribute no items for this node.
	        return null;
	        
	    case VIEW_TYPE:
	        return super.getMenuItems(menuType);
	        
	    default:
	        return super.getMenuItems(menuType);
	    
	    }
	}

	/**
	 * @param external The external to set.
	 */
	public void setExternal(boolean external) 
	{
		m_external = external;
	}

	/**
	 *@return    the menu item for new user
	 */
	protected JMenuItem createNewUserAction()
	{
		return new JBasicMenuItem(new NewUserAction("NewUserAction." + "NewUserMenuItem", this, null));
	}

	public String getUsersLocation() 
	{
		DefaultGUIConfigPlugin _parent = (DefaultGUIConfigPlugin)getParent();
		String configID = _parent.getConfigID();
		// Unlike getDSLocationPattern, this reads the parent's config ID and has no null check, so
		// a parent must already be set. Example: config ID "/domains/d1/domain" in internal mode
		// yields "/domains/d1/_MFUsers/".
		String parentName = configID.substring(0,configID.lastIndexOf("/"));
		String userLoc = null;
		if (m_external)
		{
			userLoc = new StringBuffer(parentName).append(EXTERNAL_USER_LOCATION_SUFFIX).toString();; 
		}
		else
		{
			userLoc = new StringBuffer(parentName).append(USER_LOCATION_SUFFIX).toString();; 
		}
		
		return userLoc;
	}
}
