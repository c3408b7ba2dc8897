/*
 * Configuration plugin for the activation daemon type, built on the default GUI config plugin. Its
 * content pane shows one table row per entry of the daemon bean's CONTAINERS map, with name, retry
 * count and retry interval columns. The add, remove and edit actions work on the same sequence:
 * each runs on the event thread, reads the main model without reloading, changes the CONTAINERS
 * map or a row of it, stores the whole main bean through the config server, and refreshes the
 * plugin even when storing fails. A further action opens the configuration view linked to the
 * selected row.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.GoToConfigurationAction;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.ConfigBeanTableColumnAdapter;
import com.bradetec.ma.gui.table.ConfigBeanTableContentPane;
import com.bradetec.ma.gui.table.DSToViewPathStringTableColumnAdapter;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.ITableContentPane;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.util.swing.TableColumnAdapter;

public class ActivationDaemonPlugin extends DefaultGUIConfigPlugin {

    // config path constants
    public static final IConfigPath    CONTAINERS           = ConfigFactory.createConfigPath("CONTAINERS");
    /**
     * Not used in this class; container entries are found through CONTAINERS.
     */
    public static final IConfigPath    SCHEDULES            = ConfigFactory.createConfigPath("SCHEDULES");

    /**
     * Path of the child type held in the CONTAINERS map. Its attribute descriptions describe each
     * row, and its last component, "container", names new maps made by the add action.
     */
    public static final IConfigPath    CONTAINERS_CONTAINER = ConfigFactory.createConfigPath(CONTAINERS).append("container");
    public static final IConfigPath    SCHEDULES_SCHEDULE   = ConfigFactory.createConfigPath(SCHEDULES).append("schedule");
    public static final IConfigPath    JVM_OPTIONS          = ConfigFactory.createConfigPath("JVM_OPTIONS");
    /**
     * Retry interval, in seconds as the attribute name says; it is shown as a Number column.
     */
    public static final IConfigPath    RETRY_INTERVAL       = ConfigFactory.createConfigPath("RETRY_INTERVAL_SECONDS");
    public static final IConfigPath    RETRY_TIMES          = ConfigFactory.createConfigPath("RETRY_TIMES");
    public static final IConfigPath    SCHEDULE_ACTION_TYPE = ConfigFactory.createConfigPath("ACTION_TYPE");
    public static final IConfigPath    SCHEDULE_OCCURS_TYPE = ConfigFactory.createConfigPath("OCCURS_TYPE");
    public static final IConfigPath    SCHEDULE_OCCURS_VALUE= ConfigFactory.createConfigPath("OCCURS_VALUE");

    public ActivationDaemonPlugin(IGUIPluginContext context,String name, IPluginFactory factory) {
        super(context, name, factory);
    }

    /**
     * Returns the same type string as ActivationDaemonPluginFactory.PLUGIN_TYPE.
     */
    public String getConfigTypeID() {

        return "MF_ACTIVATION_DAEMON";
    }

    /**
     * @return location pattern
     */
    public String getDSLocationPattern() {
        // Places daemon configurations under /activation/ in the directory, with {0} as the single
        // placeholder in the pattern.
        return "/activation/{0}";
    }

    public JPropSheetDialog getPropSheetDialog() {
        // Property sheet for the daemon entry itself, as opposed to the per-container sheet that
        // the add and edit actions use.
        return new ActivationDaemonPropSheet(MgmtConsole.getMgmtConsole(), getModelMetaData());
    }

    public IContentPane getPluginContentPane() {
        return new ActivationDaemonContentPane(this, this);
    }

    /**
     * Adds only the Add Container item for the plugin menu; every other menu type is left to the
     * base plugin.
     */
    public JComponent[] getMenuItems(int menuType) {
        if (menuType == PLUGIN_TYPE) {
            return new JComponent[] { new JBasicMenuItem( new ActivationAddAction(this, this))};
        }
        return super.getMenuItems(menuType);
    }
    

    /**
     * Table of the container entries. It keeps the concrete plugin so its menu actions and
     * renderer can reach the activation plugin rather than only the generic IGUIPlugin.
     */
    static class ActivationDaemonContentPane extends ConfigBeanTableContentPane {

        private final ActivationDaemonPlugin activationPlugin;

        public ActivationDaemonContentPane(ActivationDaemonPlugin plugin, IGUIPlugin guiPlugin) {
            super(guiPlugin);
            activationPlugin = plugin;
        }



        /**
         * @see com.bradetec.ma.gui.table.ConfigBeanTableContentPane#getTableColumnAdapters()
         */
        public TableColumnAdapter[] getTableColumnAdapters() {

            // The view manager lets the name column show a view path instead of the raw stored
            // name.
            ViewManager viewManager = getPlugin().getPluginContext().getViewManager();
            // Three columns in this order: container name, retry count and retry interval. Both
            // numeric columns share one cached Number class.
            TableColumnAdapter[] adapters = {
                
                    new DSToViewPathStringTableColumnAdapter( ConfigBeanModel.NAME, 
                                                        "Container",
                                                        5,          // min width
                                                        500,        // 500 preferred 
                                                        1000,       // and max
                                                        viewManager 
                                                        ),
                                                        
                    new ConfigBeanTableColumnAdapter( RETRY_TIMES,
                                                        "Number of Retries",
                                                        numberClass == null ?  (numberClass = classForName("java.lang.Number")) : numberClass,
                                                        5,          // min width
                                                        250,        // 250 preferred
                                                        1000        // and max
                                                        ),
                    new ConfigBeanTableColumnAdapter( RETRY_INTERVAL,
                                                        "Retry interval",
                                                        numberClass == null ?  (numberClass = classForName("java.lang.Number")) : numberClass,
                                                        5,          // min width
                                                        250,        // 250 preferred
                                                        1000        // and max
                                                        )
            };

            // Only the name column gets the container icon renderer; column 0 must stay the name
            // column for this to match.
            adapters[0].setCellRenderer(new ContainerTypeTableCellRenderer(activationPlugin));

            return adapters;
            
        }



        /**
         * @param plugin
         * @return the aggregate model of the container entries
         */
        protected ConfigBeanModel getRowModel(IGUIPlugin plugin) {
            
            // Builds the row source from the cached main model (getModel(false)): the CONTAINERS
            // attribute map together with the child type's attribute descriptions, so each row is
            // a ConfigBeanModel over one container map.
            IGUIConfigPlugin configPlugin = (IGUIConfigPlugin) plugin;
            
            ConfigBeanModel mainModel = (ConfigBeanModel) configPlugin.getModel(false);
            
            // get the container bean map
            IAttributeMap containers = (IAttributeMap) mainModel.getData().getAttribute(CONTAINERS);
            
            // Descriptions come from the child type CONTAINERS/container, not from the daemon
            // type, so the columns can resolve RETRY_TIMES and RETRY_INTERVAL for each row.
            IAttributeDescriptionMap ds = mainModel.getType().getAttributeDescription(CONTAINERS_CONTAINER).getAttributeDescriptions();
            
            // build the aggregate model
            return new ConfigBeanModel(containers, ds, null);
            
        }

        @Override
        public JComponent[] getMenuItems(int menuType) {
            
            IGUIConfigPlugin configPlugin = (IGUIConfigPlugin) this.getPlugin();
            // VIEW_TYPE gives the go-to action, SYSTEM_TYPE gives remove and PROPERTIES_TYPE gives
            // edit. Any other type returns null, not an empty array.
            switch (menuType) {
                case IGUIPlugin.VIEW_TYPE:
                    // The go-to action is wrapped in GoToConfigurationAction; this pane is passed
                    // both as the concrete pane and as the table pane.
                    return new JComponent[] { new JBasicMenuItem( new GoToConfigurationAction(configPlugin,
                                                                        new GoToContainerAction( this, configPlugin, this)))};
                case IGUIPlugin.SYSTEM_TYPE:
                    return new JComponent[] { new JBasicMenuItem( new ActivationRemoveAction(activationPlugin, configPlugin, this))};

                case IGUIPlugin.PROPERTIES_TYPE:
                    return new JComponent[] { new JBasicMenuItem( new ActivationEditAction(activationPlugin, configPlugin, this))};
                    
                default:
                    return null;
            }

        }

        /**
         * Jumps to the configuration view linked to the selected container row. The concrete pane
         * is used to read the selected row index, and the table pane is used to fetch that row's
         * model.
         */
        static class GoToContainerAction extends BasicPluginAction
        {
            ITableContentPane    m_contentPane;
            private final ActivationDaemonContentPane contentPane;

            public GoToContainerAction(ActivationDaemonContentPane pane, IGUIPlugin plugin, ITableContentPane contentPane)
            {
                super(plugin, null);
                
                this.contentPane = pane;
                
                m_contentPane = contentPane;
            }
            
            public boolean isEnabled()
            {
                // Disables the action when no view can be resolved for the current selection, for
                // example when nothing is selected.
                if (getViewName() == null)
                {
                    return false;
                }
                
                return super.isEnabled();
            }
            
            /**
             * The view name is resolved again here, because the selection may have changed since
             * isEnabled was checked.
             */
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    String		viewName = getViewName();
					
					if (viewName != null)
					{
						getContext().getWorkspace().goToConfiguration(viewName, true);
					}
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
            }
            
            /**
             * Turns the selected row into a path. The row model's view name is used as a directory
             * ID, the view manager maps it to paths, and the first path is taken. It returns null
             * for no selection, no linked paths or any exception; an exception is also printed.
             */
            private String getViewName()
            {
                String		viewName = null;
                
				try
				{
                    int selectedRow = this.contentPane.getTable().getSelectedRow();
                    
                    if (selectedRow == -1)
                    {
                        return null;
                    }
                    
                    ConfigBeanModel rowModel = (ConfigBeanModel) m_contentPane.getTableModel().getRowModel(selectedRow);
                    
					String			directoryID = rowModel.getViewName();
					ViewManager		viewManager = getContext().getViewManager();
				
					String[]	viewNames = viewManager.linkedObjectIDToPath(directoryID);
					
					
					if (viewNames != null && viewNames.length > 0)
					{
						viewName = viewNames[0];
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				return viewName;				
            }
        }
        


        
    }
    
    /**
     * Inner, non-static class, so an instance needs an enclosing plugin, as in
     * activationPlugin.new ActivationScheduleValidator().
     */
    class ActivationScheduleValidator extends ConfigBeanValidator
    {
        public void validateModelEdit(ModelObjectAdapter modelAdaptor) 
                                        throws ModelValidationException 
        {
            Object      value;
            
            // Reads the name aspect by the string form of ConfigBeanModel.NAME. A null name
            // rejects the edit before the base class runs its own checks.
            value = modelAdaptor.getAspectValue(ModelAspectId.forName(ConfigBeanModel.NAME.toString()));
            
            if (value == null)
            {
                throw new ModelValidationException(ConfigBeanModel.NAME.toString(),
                                    new IllegalArgumentException("You must enter a value for the Container field."));
            }
            super.validateModelEdit(modelAdaptor);
        }       
     
    }
    
    
    /**
     * Adds a new container entry through a modal property sheet. It is the one action on the
     * plugin's own menu.
     */
    public static class ActivationAddAction extends BasicPluginAction
    {
        final ActivationDaemonPlugin activationPlugin;
        
        public ActivationAddAction(ActivationDaemonPlugin actPlugin, IGUIConfigPlugin plugin)
        {
            super(plugin, "ActivationDaemonPlugin.add");
            
            activationPlugin = actPlugin;
        }
        
        public void actionPerformed(ActionEvent e)
        {
            Runnable r = new Runnable()
            {
                public void run()
                {
                    try
                    {
                        ConfigBeanModel mainModel = (ConfigBeanModel) getPlugin().getModel(false);
                        // Uses the child type descriptions, so the dialog edits a container entry
                        // rather than the daemon bean.
                        IAttributeDescriptionMap ds = mainModel.getType().getAttributeDescription(CONTAINERS_CONTAINER).getAttributeDescriptions();
                        
                        // create the bean
                        IAttributeMap scheduleBean = (IAttributeMap) mainModel.getData().getAttribute(CONTAINERS);
                        // Creates an empty map named after the last path component, "container",
                        // from the CONTAINERS map. It is kept in that map only if the dialog is
                        // confirmed at the setAttribute step below.
                        IAttributeMap schedule = scheduleBean.createAttributeMap(CONTAINERS_CONTAINER.getLastComponent());
                        
                        ConfigBeanModel scheduleModel = new ConfigBeanModel(schedule, 
                                                                       ds, 
                                                                       null);
                        
                        JPropSheetDialog dlg = new ActivationSchedulePropSheet(MgmtConsole.getMgmtConsole(), scheduleModel.getType());
                        // Adds a non-null name check to the add dialog. The edit action sets no
                        // validator of its own.
                        dlg.setValidator(activationPlugin.new ActivationScheduleValidator());

                        // The final argument is true here and false in the edit action.
                        dlg.editInstance(getPlugin(), scheduleModel, true);
                        
                        dlg.setVisible(true);

                        // Only close command 0 saves. Any other close leaves the CONTAINERS map
                        // and the server untouched.
                        if (dlg.getCloseCommand() == 0)
                        {
                            // The entry is stored under the name entered in the dialog, which the
                            // model gives back as its view name.
                            scheduleBean.setAttribute(scheduleModel.getViewName(), scheduleModel.getData());
                            IGUIPluginContext pluginContext = getPlugin().getPluginContext();
                            try
                            {
                                // Sends the whole daemon bean, not just the new entry, to the
                                // config server.
                                pluginContext.getConfigContext().getConfigServer().storeConfigElement((IConfigBean)mainModel.getData());
                            }
                            finally
                            {
                                // Refreshes in a finally block, so the table is reloaded even if
                                // storing throws. The error then still reaches the outer catch and
                                // is shown to the user.
                                getPlugin().refresh();
                            }
                        }                            
                    }
                    catch (Exception exc)
                    {
                        exc.printStackTrace();
                        JOptionPane.showMessageDialog(null, "The container could not be added: " + exc.getMessage(),
                                        "Add Container", JOptionPane.ERROR_MESSAGE);
                    }
                }
            };
            
            SwingUtilities.invokeLater(r);            
        }                    
    }

    /**
     * Removes the selected container entry after a yes/no confirmation.
     */
    static class ActivationRemoveAction extends BasicPluginAction {

        ITableContentPane    m_contentPane;
        private final ActivationDaemonPlugin activationPlugin;
        
        ActivationRemoveAction(ActivationDaemonPlugin plugin, IGUIPlugin guiPlugin, ITableContentPane contentPane) {
            
            super(guiPlugin, "ActivationDaemonPlugin.remove");
            activationPlugin = plugin;
            m_contentPane = contentPane;
        }
        
        public void actionPerformed(ActionEvent e) {
            

            Runnable r = new Runnable() {
                public void run() {
                    
                    String warning = 
                        "Are you sure you want to remove this container?";
                    
                    // Only a YES answer goes on; any other result leaves the configuration
                    // unchanged.
                    if (MgmtConsole.getMgmtConsole().showConfirmDialog(warning,
                                    "Remove Container",
                                    JOptionPane.QUESTION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION) 
                                == JOptionPane.YES_OPTION) 
                    {
                        try {
                            IGUIConfigPlugin configPlugin = (IGUIConfigPlugin) getPlugin();
                            IGUIPluginContext context = configPlugin.getPluginContext();
                            IConfigServer configServer = context.getConfigContext().getConfigServer();

                            // Only the first selected row is removed. An empty selection throws
                            // here and is reported.
                            ConfigBeanModel m = (ConfigBeanModel) m_contentPane.getSelectedRowModels()[0];

                            ConfigBeanModel mainModel = (ConfigBeanModel) configPlugin.getModel(false);
                            IConfigBean mainConfigBean = (IConfigBean)mainModel.getData();

                            IAttributeMap containers = (IAttributeMap) mainConfigBean.getAttribute(CONTAINERS);

                            // The entry is removed by the row model's view name, which is the key
                            // the add action stored it under.
                            containers.removeAttribute(m.getViewName());

                            try {
                                // Stores the whole main bean, then refreshes even when storing
                                // fails, as in the add action.
                                configServer.storeConfigElement(mainConfigBean);
                            }
                            finally {
                                configPlugin.refresh();
                            }
                        }
                        catch (Exception exc) {
                            exc.printStackTrace();
                            JOptionPane.showMessageDialog(null, "The container could not be removed: " + exc.getMessage(),
                                            "Remove Container", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            };
            
            SwingUtilities.invokeLater(r);
        }

    }
    
    // Edit Activation Action ===================================================
    static class ActivationEditAction extends BasicPluginAction {
        private final ActivationDaemonPlugin activationPlugin;

        ITableContentPane m_contentPane;

        /**
         * The table pane must be a ConfigBeanTableContentPane, because the selected row index is
         * read through that cast.
         */
        ActivationEditAction(ActivationDaemonPlugin plugin, IGUIPlugin p, ITableContentPane cp) {
            super(p, "ActivationDaemonPlugin.properties");
            activationPlugin = plugin;
            m_contentPane = cp;
        }

        public void actionPerformed(ActionEvent e) {
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        IGUIConfigPlugin plug = (IGUIConfigPlugin) getPlugin();
                        IGUIPluginContext ctx = plug.getPluginContext();

                        
                        ConfigBeanTableContentPane cpane = (ConfigBeanTableContentPane) m_contentPane;
                        
                        int idx = cpane.getTable().getSelectedRow();
                        // The selected row's model is edited in place by the dialog; there is no
                        // separate copy to merge back.
                        ConfigBeanModel beanModel = (ConfigBeanModel) m_contentPane.getTableModel().getRowModel(idx);
                        
                        JPropSheetDialog dlg = new ActivationSchedulePropSheet(MgmtConsole.getMgmtConsole(), beanModel.getType());
                        
                        dlg.editInstance(plug, beanModel, false);
                        dlg.setVisible(true);   // modal

                        // On confirm it stores the main model's whole bean, as in the add and
                        // remove actions. It then refreshes whether or not storing succeeded.
                        if (dlg.getCloseCommand() == 0)
                        {
                            try {
                                ctx.getConfigContext().getConfigServer().storeConfigElement((IConfigBean)((ConfigBeanModel)plug.getModel(false)).getData());
                            }
                            finally {
                                getPlugin().refresh();
                            }
                        }                            
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        JOptionPane.showMessageDialog(null, "The container could not be saved: " + exc.getMessage(),
                                        "Edit Container", JOptionPane.ERROR_MESSAGE);
                    }

                }
            };
            
            SwingUtilities.invokeLater(r);
        }


    }

    /**
     * Shared by the numeric column adapters. The first table build loads java.lang.Number, and
     * later builds reuse it.
     */
    static Class numberClass;
    
    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so callers such as the column
     * adapter array need no checked-exception handling.
     */
    static Class classForName(String name)
    {
        try 
        {
            return Class.forName(name);
        } catch (ClassNotFoundException e) 
        {
            // this is not recovable
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Name cell renderer that draws the container type icon beside the name, left-aligned.
     */
    public static class ContainerTypeTableCellRenderer extends DefaultTableCellRenderer
    {
        private final ActivationDaemonPlugin activationPlugin;

        public ContainerTypeTableCellRenderer(ActivationDaemonPlugin plugin)
        {
            super();
            activationPlugin = plugin;
            
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        public Component getTableCellRendererComponent( JTable table, Object value, 
                                                        boolean isSelected, 
                                                        boolean hasFocus,
                                                        int row, 
                                                        int column ) 
        {   
            // The base call sets colours, border and font for the selection and focus state; the
            // icon and text set afterwards override its content.
            super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
            
            setIcon(ResourceManager.getTypeIcon("MF_CONTAINER"));

            // The cell value must be a String or null; any other type fails the cast.
            setText( (String) value);
            
            return this;
        }
    }
        
}
