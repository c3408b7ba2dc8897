/*
 * Represents one authentication domain in the console tree, stored at
 * /authentication/domains/{name}/_MFDomainDescriptor. Its property sheet comes with a validator
 * and a DomainPropagator that writes edits, and deletion also goes through a DomainPropagator.
 * Each getChildren call builds the children from the loaded model: a users node and a groups node
 * every time, plus external users and external groups nodes when the EXTERNAL attribute is true.
 * The system menu replaces the inherited items with delete and rename.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.action.RenamePluginAction;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.PluginContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;

import javax.swing.JComponent;

public class AuthenticationDomainPlugin extends DefaultGUIConfigPlugin
{
    public final static String PLUGIN_PATH = "/authentication/domains/";
    public final static String AD_ELEMENT_NAME = "_MFDomainDescriptor";
    public static final IConfigPath DOMAIN_NAME = ConfigFactory.createConfigPath("DOMAIN_NAME");
    public static final IConfigPath EXTERNAL = ConfigFactory.createConfigPath("EXTERNAL");
    public static final IConfigPath MGMT_SPI = ConfigFactory.createConfigPath("MGMT_SPI");
	public static final IConfigPath AUTH_SPI = ConfigFactory.createConfigPath("AUTH_SPI");
	public static final IConfigPath CONNECTION_PARAMETERS = ConfigFactory.createConfigPath("CONNECTION_PARAMETERS");
	public static final IConfigPath GROUP_MAP = ConfigFactory.createConfigPath("GROUP_MAP");
	public static final IConfigPath MGMT_SPI_NAME = ConfigFactory.createConfigPath("MGMT_SPI_NAME");
	public static final IConfigPath CLASS_NAME = ConfigFactory.createConfigPath("CLASS_NAME");
	public static final IConfigPath CLASSPATH = ConfigFactory.createConfigPath("CLASSPATH");
	public static final IConfigPath AUTH_SPI_NAME = ConfigFactory.createConfigPath("AUTH_SPI_NAME");
	/**
	 * Same path strings as CLASS_NAME and CLASSPATH, so these two constants name equal paths.
	 */
	public static final IConfigPath AUTH_SPI_CLASS_NAME = ConfigFactory.createConfigPath("CLASS_NAME");
	public static final IConfigPath AUTH_SPI_CLASSPATH  = ConfigFactory.createConfigPath("CLASSPATH");
	public static final IConfigPath RECENT_REFRESH_TIME  = ConfigFactory.createConfigPath("RECENT_REFRESH_TIME");
	
    public AuthenticationDomainPlugin(IGUIPluginContext context,
                                       String configID,
                                       IPluginFactory pluginFactory)
    {
        super(context, configID, pluginFactory);
    }

   public String getConfigTypeID()
    {
        return AuthenticationDomainPluginFactory.PLUGIN_TYPE;
    }
    public JPropSheetDialog getPropSheetDialog()
    {
    	// Each call builds a new sheet bound to the plugin's model metadata, with a new validator
    	// and a new propagator.
    	AuthenticationDomainPropertySheet result = new AuthenticationDomainPropertySheet(MgmtConsole.getMgmtConsole(), getModelMetaData());
    	result.setValidator(new AuthenticationDomainValidator());
        result.setPropagator(new DomainPropagator(this));
        
        return result;
    }

    public IContentPane getPluginContentPane()
    {
        return new PluginContentPane(this);
    }

    public String getDSLocationPattern()
    {
        // {0} is filled with the domain name, so corp gives
        // /authentication/domains/corp/_MFDomainDescriptor; the child nodes take this path's
        // parent folder for their own locations.
        return PLUGIN_PATH+"{0}/"+AD_ELEMENT_NAME;
    }
    
    public boolean hasChildren()
    {
        return true;
    }
    
    public IPlugin[] getChildren() 
    {	
    	IPlugin[] plugins;
    	
    	try{
            AuthenticationDomainUsersPluginFactory userPluginFactory = new AuthenticationDomainUsersPluginFactory();
            AuthenticationDomainGroupsPluginFactory groupPluginFactory = new AuthenticationDomainGroupsPluginFactory();
            
        	// Without a loaded model no child list is returned, even though hasChildren always
        	// reports true.
        	ConfigBeanModel cbm = (ConfigBeanModel) this.getModel(false);
        	
            if (cbm == null)
            {
                return null;
            }
            IAttributeMap map = cbm.getData();
            
            // Defaults to false when EXTERNAL is unset; a non-Boolean value makes the cast throw,
            // which the catch turns into an error message and a null result.
            Boolean bValue = false;

            if (map.getAttribute(EXTERNAL) != null)
            {
                bValue = (Boolean) map.getAttribute(EXTERNAL);
            }

            // external domains get additional external users and groups nodes
            if (bValue.booleanValue())
            	plugins = new IPlugin[4];
            else
            	plugins = new IPlugin[2];

            		
            // New child plugins are created on every call with a null config ID, so no state
            // carries over from earlier calls.
            plugins[0] = (IPlugin) userPluginFactory.createPlugin(getPluginContext(), null);
            plugins[1] = (IPlugin) groupPluginFactory.createPlugin(getPluginContext(), null);
        			
            if (bValue.booleanValue())
            {
            	// The external nodes come from the same factories and differ only through
            	// setExternal, which switches their names, menus and storage suffixes.
            	AuthenticationDomainUsersPlugin adup = (AuthenticationDomainUsersPlugin) userPluginFactory.createPlugin(getPluginContext(), null);
            	adup.setExternal(true);
            	plugins[2] = adup;
            	AuthenticationDomainGroupsPlugin adgp = (AuthenticationDomainGroupsPlugin) groupPluginFactory.createPlugin(getPluginContext(), null);
            	adgp.setExternal(true);
            	plugins[3] = adgp;
            }
    	}
    	catch(Exception e)
    	{
	        // Failures are reported to the console instead of being propagated, and the tree gets
	        // null.
	        MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
	                "Failed to getChildren for AuthenticationDomainPlugin", e, true);
	        plugins = null;    			
    	}

        return plugins;
    }

    
    public JComponent[] getMenuItems(int menuType)
    {
    	JComponent[] menuItems = null;
    	
    	 switch(menuType)
         {
             // Domains offer no edit items.
             case EDIT_TYPE: 
             {
                 menuItems = null;
                 break;
             }
             case SYSTEM_TYPE:
             {
                 // Only delete and rename are offered here; DeleteDomainAction sends the deletion
                 // through DomainPropagator.
                 menuItems = new JComponent[2];
                 menuItems[0] = new JBasicMenuItem(new DeleteDomainAction(this, this));
                 menuItems[1] = new JBasicMenuItem(new RenamePluginAction(this));
                 break;
             }
             default:
                menuItems = super.getMenuItems(menuType);
            	break;
        }
        
        return menuItems;
    }
    
    /**
     * Delete action that hands model deletion to DomainPropagator instead of using the inherited
     * behaviour.
     */
    public static class DeleteDomainAction extends DeletePluginAction
    {
        private final AuthenticationDomainPlugin m_domainPlugin;

        public DeleteDomainAction(AuthenticationDomainPlugin domainPlugin, IGUIPlugin parent)
        {
            super(parent);
            m_domainPlugin = domainPlugin;
        }

        /**
         * Deletes the model of the plugin that DeletePluginAction passes in, using a new
         * DomainPropagator for that plugin rather than the stored domain plugin.
         */
        protected void doModelDeletion(IGUIConfigPlugin plugin) throws Exception
        {
            ConfigBeanModel model = (ConfigBeanModel) plugin.getModel(false);
            DomainPropagator dp = new DomainPropagator(plugin);
            dp.performModelDeletion(model);
        }
    }
}
