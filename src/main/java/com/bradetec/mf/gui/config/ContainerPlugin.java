/*
 * Provides the management console's editor for container configuration beans, which live under the
 * directory-service pattern "/containers/{0}". The class declares the attribute paths of a
 * container bean and supplies its property sheet, its table pane and its menus. The property sheet
 * carries a validator that fills in the container and domain names when a bean is created. The
 * table pane lists the entries of the bean's COMPONENTS map. Actions on a selected row either jump
 * to the configuration the row references or edit that row's deployment settings, then store the
 * whole container bean and refresh the plugin.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.GoToConfigurationAction;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.ConfigBeanTableColumnAdapter;
import com.bradetec.ma.gui.table.ConfigBeanTableContentPane;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.ITableContentPane;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPluginContext;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.gui.config.action.ContainerBootFileAction;
import com.bradetec.mf.gui.config.action.ContainerDeployAction;
import com.bradetec.mf.gui.config.action.ContainerUnDeployAction;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * Plugin for one container configuration, created by ContainerPluginFactory with the configuration
 * ID.
 */
public class ContainerPlugin extends DefaultGUIConfigPlugin
{
    /**
     * Root of the container entries, used by getDSLocationPattern as the prefix of the "{0}"
     * placeholder pattern.
     */
    public static final String PLUGIN_PATH = "/containers";

    // container configurations tags
    public static final IConfigPath CONTAINER_NAME = ConfigFactory.createConfigPath("CONTAINER_NAME");
    public static final IConfigPath DOMAIN_NAME = ConfigFactory.createConfigPath("DOMAIN_NAME");
    public static final IConfigPath CLASSNAME = ConfigFactory.createConfigPath("CLASSNAME");
    public static final IConfigPath CACHE = ConfigFactory.createConfigPath("CACHE");
    public static final IConfigPath MONITORING = ConfigFactory.createConfigPath("MONITORING");
    public static final IConfigPath COMPONENTS = ConfigFactory.createConfigPath("COMPONENTS");
    public static final IConfigPath CONNECTION = ConfigFactory.createConfigPath("CONNECTION");
    public static final IConfigPath HOSTS_DS = ConfigFactory.createConfigPath("HOSTS_DIRECTORY_SERVICE");
    public static final IConfigPath COMMAND_LINE = ConfigFactory.createConfigPath("COMMAND_LINE");
    public static final IConfigPath LOG_TO_CONSOLE = ConfigFactory.createConfigPath("LOG_TO_CONSOLE");
    public static final IConfigPath LOG_TO_FILE = ConfigFactory.createConfigPath("LOG_TO_FILE");
    public static final IConfigPath LOG_FILE = ConfigFactory.createConfigPath("LOG_FILE");
    public static final IConfigPath LOG_THRESHOLD = ConfigFactory.createConfigPath("LOG_FILE_SIZE_THRESHOLD");
    public static final IConfigPath DIRECTORY_SERVICE_PING_INTERVAL 
    	= ConfigFactory.createConfigPath("DIRECTORY_SERVICE_PING_INTERVAL");
    public static final IConfigPath MAX_THREADS 
    	= ConfigFactory.createConfigPath("MAX_THREADS");
    public static final IConfigPath MIN_THREADS 
    	= ConfigFactory.createConfigPath("MIN_THREADS");
 
    /**
     * Nested paths are built from their parent tag with the child name appended, so CACHE_MEMORY
     * addresses MAXIMUM_DATA_MEMORY inside the CACHE group.
     */
    public static final IConfigPath CACHE_MEMORY 
        = ConfigFactory.createConfigPath(CACHE).append("MAXIMUM_DATA_MEMORY");
    public static final IConfigPath PERSISTENT_CACHE 
        = ConfigFactory.createConfigPath(CACHE).append("PERSISTENT_CACHE");
    public static final IConfigPath CACHE_DIR 
        = ConfigFactory.createConfigPath(CACHE).append("CACHE_DIRECTORY");
    public static final IConfigPath CACHE_PASSWORD 
        = ConfigFactory.createConfigPath(CACHE).append("PASSWORD");
    
    public static final IConfigPath MONITORING_INTERVAL 
        = ConfigFactory.createConfigPath(MONITORING).append("STATUS_POLL_INTERVAL");
    public static final IConfigPath MONITORING_TIMEOUT 
        = ConfigFactory.createConfigPath(MONITORING).append("STATUS_POLL_TIMEOUT");    
   
    public static final IConfigPath CONN_TIMEOUT 
        = ConfigFactory.createConfigPath(CONNECTION).append("REQUEST_TIMEOUT");
    public static final IConfigPath CONN_NODE 
        = ConfigFactory.createConfigPath(CONNECTION).append("MANAGEMENT_NODE");
    public static final IConfigPath CONN_PASSWORD 
        = ConfigFactory.createConfigPath(CONNECTION).append("DefaultPassword");
    public static final IConfigPath CONN_USER 
        = ConfigFactory.createConfigPath(CONNECTION).append("DefaultUser");
    public static final IConfigPath CONN_URL 
        = ConfigFactory.createConfigPath(CONNECTION).append("ConnectionURLs");
    
    /**
     * Path of the "entry" child of COMPONENTS; getRowModel reads the attribute descriptions under
     * it to type each table row.
     */
    public static final IConfigPath COMPONENTS_COMPONENT 
    	= ConfigFactory.createConfigPath(COMPONENTS).append("entry");
    
	public static final IConfigPath AUTO_START = ConfigFactory.createConfigPath("AUTO_START");
	public static final IConfigPath TRACE_MASK = ConfigFactory.createConfigPath("TRACE_MASK");

	/**
	 * Row attribute holding a referenced configuration bean; it fills the first table column, and
	 * GoToComponentAction navigates by that bean's name.
	 */
	public static final IConfigPath CONFIG_REF = ConfigFactory.createConfigPath("CONFIG_REF");
	
	public static final IConfigPath NAMESPACE = ConfigFactory.createConfigPath("NAMESPACE");
	
    public ContainerPlugin(IGUIPluginContext context, String id, IPluginFactory factory)
    {
		super (context, id, factory);
    }
    
    /**
     * Must equal ContainerPluginFactory.PLUGIN_TYPE, which holds the same literal.
     */
    public String getConfigTypeID()
	{
		return "MF_CONTAINER";
	}
   
    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.gui.DefaultGUIPlugin#getPropSheetDialog()
     */
    public JPropSheetDialog getPropSheetDialog()
    {
        // A new dialog is built on each call, and the attached ContainerValidator sets the
        // container and domain names on newly created beans.
        JPropSheetDialog psd = new ContainerPropSheet(MgmtConsole.getMgmtConsole(), getModelMetaData());
        psd.setValidator(new ContainerValidator());
        return psd;
    }

    public IContentPane getPluginContentPane()
    {
        // This plugin is passed twice: once typed as ContainerPlugin, which DeployComponentAction
        // needs, and once as the IGUIPlugin the base pane expects.
        return new ContainerContentPane(this, this);
    }
    
    /**
     * The location within the directory service
     * 
     * @return String  - the config server path
     */
    public String getDSLocationPattern()
    {
    	return PLUGIN_PATH + "/{0}";
    }
    
    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.gui.IGUIConfigPlugin#getMenuItems(int)
     */
    public JComponent[] getMenuItems(int menuType)
    {
        // PLUGIN_TYPE adds the boot file and deploy items, in that order; every other menu type falls
        // back to the default items.
        switch (menuType)
        {
        case PLUGIN_TYPE:
            // For this menu type the boot-file item comes first and the deploy item second.
            return new JComponent[] {new JBasicMenuItem(new ContainerBootFileAction(this)),new JBasicMenuItem(new ContainerDeployAction (this))};
        default : 
            return super.getMenuItems(menuType);
        }
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.plugin.gui.IGUIConfigPlugin#setName(java.lang.String, boolean)
     */
    public Object setName(String newName, boolean isPrepare)
    {
		// Only the committing call (isPrepare false) asks the user; any answer other than Yes
		// throws, which stops the rename, while the prepare call goes straight to the update
		// below.
		if (isPrepare == false) {
			// confirm that user wants to rename the config/view element

			String question = "Are you sure you want to rename container '" + this.getName() + "' to '" + newName + "'?";
			int res = MgmtConsole.getMgmtConsole().showConfirmDialog(question, "Rename Configuration", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);

			if (res != JOptionPane.YES_OPTION)
				throw new UnsupportedOperationException("Don't rename it");
		}
        try
        {
            // The new name is written into CONTAINER_NAME of the model's bean, and that bean is
            // returned; a failure in the lookup or casts yields null instead of an exception.
            ConfigBeanModel model = (ConfigBeanModel) getModel(false);
            IConfigBean config = (IConfigBean) model.getData();
            config.setAttribute(CONTAINER_NAME, newName);
            return config;
        }
        catch (Exception x)
        {
            return null;
        }    
    }
    
    /**
     * Synchronizes with the instance model view and selects the instance node
     */
    public void goToInstance()
    {
    	IPluginContext ctx = getPluginContext();
    	// The configuration ID is mapped to its view paths, and the workspace is taken to the
    	// first one; the second context lookup gives the GUI-typed context that owns the
    	// workspace.
    	String[] pathList = ctx.getViewManager().linkedObjectIDToPath(this.getConfigID());
    	IGUIPluginContext ctxImpl = this.getPluginContext();
    	ctxImpl.getWorkspace().goToInstance(pathList[0], null, false);
    }

    /**
     * Table pane whose rows are the component entries of this container rather than child plugins.
     */
    public static class ContainerContentPane extends ConfigBeanTableContentPane
    {
    	private final ContainerPlugin containerPlugin;
    	
        public ContainerContentPane(ContainerPlugin containerPlugin, IGUIPlugin p)
        {
            super (p);
            this.containerPlugin = containerPlugin;
        }

        public TableColumnAdapter[] getTableColumnAdapters()
        {
        	// table column adapter for the component attribute.
        	{
	            // The component column shows CONFIG_REF through a cell renderer tied to the
	            // plugin, the Name column has no attribute path, and Auto Start shows AUTO_START.
	            TableColumnAdapter a = 
	            	new ConfigBeanTableColumnAdapter(CONFIG_REF, "Component", 5, 400, 1000);
	            
	            a.setCellRenderer(new ConfigBeanTableCellRenderer(getPlugin()));
	            
	            return new TableColumnAdapter[] {
	                a,
	                new ConfigBeanTableColumnAdapter("Name", 5, 200, 1000),
	                new ConfigBeanTableColumnAdapter(AUTO_START, "Auto Start", 5, 100, 1000),
	            };
            }
        }
        
        /**
         * Builds the row model from the COMPONENTS map of the plugin's bean. The row type comes
         * from the descriptions of COMPONENTS_COMPONENT, and the name comes from the last
         * component of the COMPONENTS path.
         */
        protected ConfigBeanModel getRowModel(IGUIPlugin configPlugin)
		{// get the model for the row for display in the table
			IGUIConfigPlugin pi = (IGUIConfigPlugin) configPlugin;
			
			// get the model for the  plugin
			ConfigBeanModel tableModelMain = (ConfigBeanModel) pi.getModel(false);
			
			// get the component list
			IAttributeMap compConfigList = (IAttributeMap) tableModelMain.getData().getAttribute(ContainerPlugin.COMPONENTS);
			
			// get the table row type from the description of the entry field of the component list
			IAttributeDescriptionMap attrMapEx = tableModelMain.getType()
				.getAttributeDescription(COMPONENTS_COMPONENT).getAttributeDescriptions();
				
			// set the model for the row
			return new ConfigBeanModel(
				compConfigList, 
				attrMapEx,
				ContainerPlugin.COMPONENTS.getLastComponent());
		}
        
        /**
         * SYSTEM_TYPE yields an undeploy item, VIEW_TYPE a go-to-configuration item driven by
         * GoToComponentAction, and PROPERTIES_TYPE a deploy-properties item; any other type
         * returns null, not an empty array.
         */
        public JComponent[] getMenuItems(int menuType)
        {
            IGUIConfigPlugin p = (IGUIConfigPlugin) getPlugin();
            
            switch (menuType)
            {
            case IGUIPlugin.SYSTEM_TYPE:
                return new JComponent[] {new JBasicMenuItem(new ContainerUnDeployAction(p, this))};
            case IGUIPlugin.VIEW_TYPE:
                return new JComponent[] {new JBasicMenuItem(new GoToConfigurationAction(p, new GoToComponentAction(this)))};
            case IGUIPlugin.PROPERTIES_TYPE:
                JBasicMenuItem jmi = new JBasicMenuItem(new DeployComponentAction(containerPlugin, p, this));
                return new JComponent[] {jmi};
            }
            
            return null;
        }
        
        /**
         * Opens the configuration that the selected row's CONFIG_REF bean refers to.
         */
        static class GoToComponentAction extends BasicAction
        {
            private final ContainerContentPane m_contentPane;

            public GoToComponentAction(ContainerContentPane contentPane)
            {
                m_contentPane = contentPane;
            }
            
            public void actionPerformed(ActionEvent e)
            {
                JRowTable table = m_contentPane.getTable();
                int row = table.getSelectedRow();
                IPluginContext pluginContext = m_contentPane.getPlugin().getPluginContext();

                // The selected row's model data is read as a map, and the name of its CONFIG_REF
                // bean is used as the ID to resolve to view paths.
                String name = ((IConfigBean)((ConfigBeanModel)table.getModelListTableModel().getRowModel(row)).getData().getAttribute(CONFIG_REF)).getName();

                String[] pathList = pluginContext.getViewManager().linkedObjectIDToPath(name);
                IGUIPluginContext guiCtx = (IGUIPluginContext) pluginContext;
                // With no view path, an error is shown; with one or more, the first path is opened
                // in the workspace.
                if (pathList.length == 0)
                    guiCtx.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "No view path found for configuration " + name, true);
                else
                    guiCtx.getWorkspace().goToConfiguration(pathList[0], true);
            }
        }
    }
    
    /**
     * Edits the deployment properties of the selected component row and saves the result into the
     * container configuration.
     */
    public static class DeployComponentAction extends BasicPluginAction
    {
		ITableContentPane m_contentPane;
    	private final ContainerPlugin containerPlugin;
    	    	
        public DeployComponentAction(ContainerPlugin containerPlugin, IGUIConfigPlugin plugin, ITableContentPane contentPane)
        {
            super(plugin, "container.deploy.properties");
            this.containerPlugin = containerPlugin;
			m_contentPane = contentPane;
        }
        
        public void actionPerformed(ActionEvent e)
        {
        	// The dialog is opened on a later event-queue pass rather than inside the current
        	// action event. Any failure is printed and shown to the user, not rethrown.
        	SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
        		{
					try
					{
						IGUIConfigPlugin plugin = (IGUIConfigPlugin) getPlugin();
		                IGUIPluginContext context = plugin.getPluginContext();
		        		
		                ModelListTableModel tableModel = (ModelListTableModel) m_contentPane.getTable().getModel();
		                // The row model is taken from the row selected when the deferred task
		                // runs, not when the action fired.
		                ConfigBeanModel model = (ConfigBeanModel)tableModel.getRowModel(m_contentPane.getTable().getSelectedRow());
		        		
		        		// create a new propsheet dialog for the selected component
		        		JPropSheetDialog psDialog = new ContainerDeployComponentPropSheet (
		        			MgmtConsole.getMgmtConsole(), 
		        			model.getType());
		        		
		        		// The close command is checked only after setVisible returns, and the bean
		        		// is stored only when that command is 0.
		        		psDialog.editInstance(plugin, model, false);
		        		psDialog.setVisible(true);
		        		
		        		if (psDialog.getCloseCommand() == 0)
		        		{
		        			// store the model
		        			try
		        			{
		        				// The whole container bean held by the plugin's model is stored,
		        				// not just the edited row.
		        				context.getConfigContext().getConfigServer().storeConfigElement(
		        					(IConfigBean)((ConfigBeanModel) plugin.getModel(false)).getData());
		        			}
		        			finally
		        			{
		        				// reload the model
		        				plugin.refresh();
		        			}
		        		}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();	
						JOptionPane.showMessageDialog(null,
							"The component deployment could not be saved: " + ex.getMessage(),
							"Deploy Component", JOptionPane.ERROR_MESSAGE);
					}
        		}
			});	
			
        }
    }
    
    /**
     * Inner (non-static) class, so creation validation can reach the enclosing plugin's connection
     * info.
     */
    public class ContainerValidator extends ConfigBeanValidator
    {
        /**
         * Edits and deletions get only the base validation.
         */
        public void validateModelEdit(ModelObjectAdapter a) throws ModelValidationException
        {
            super.validateModelEdit(a);
        }
        
        public void validateModelCreation(ModelObjectAdapter a) throws ModelValidationException
        {
            try
            {
                ConfigBeanModel model = (ConfigBeanModel) a.getModelObject();
                IAttributeMap bn = model.getData();
                // On creation, CONTAINER_NAME is set from the model's view name and DOMAIN_NAME
                // from the connection's domain, before the base validation runs.
                bn.setAttribute(CONTAINER_NAME, model.getViewName());
                bn.setAttribute(DOMAIN_NAME, ContainerPlugin.this.getPluginContext().getConnectionInfo().getDomainName());
            }
            catch (Exception x)
            {
            	// Any failure in these steps, including the domain lookup, is printed and turned
            	// into the same ModelValidationException, so the base creation validation is
            	// skipped.
            	x.printStackTrace();
                throw new ModelValidationException("Could not set CONTAINER_NAME on container bean");
            }
            
            super.validateModelCreation(a);
        }
        
        public void validateModelDeletion(ModelObjectAdapter a) throws ModelValidationException
        {
            super.validateModelDeletion(a);
        }
    }
}
