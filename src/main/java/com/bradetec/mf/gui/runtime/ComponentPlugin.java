/*
 * Base class for management-console plugins that each stand for one runtime component. It keeps
 * the component's latest state and uses it for the display name and tooltip, and it builds the
 * plugin's context menu. The menu has an operations submenu (start, stop, an optional reload,
 * clear error, an optional metrics reset) and two entries that open a notifications sheet and a
 * metrics sheet. Each sheet is opened on the Swing event thread. Its model is built on first use
 * from the MBean or metric info that the factory returns, and later launches reuse it. Whether
 * entries are offered or enabled depends on the stored state and on whether the factory reports
 * metric info.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.runtime.IComponentIdentity;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.gui.runtime.metrics.MetricsSheet;
import com.bradetec.mf.gui.runtime.notifications.NotificationsSheet;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.notifications.NotificationsModel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public abstract class ComponentPlugin extends DefaultGUIRuntimePlugin
{
    /**
     * Standard component attributes
     */
    public static final String ATTRIBUTE_CONFIGID = "ConfigID";
    public static final String ATTRIBUTE_RELEASE_VERSION = "ReleaseVersion";
    public static final String ATTRIBUTE_STATE = "State";
    public static final String ATTRIBUTE_STATE_STRING = "StateString";
    public static final String ATTRIBUTE_LAST_ERROR = "LastError";
    public static final String ATTRIBUTE_ERROR_LEVEL = "LastErrorLevel";
    public static final String ATTRIBUTE_ERROR_STRING = "LastErrorLevelString";
    public static final String ATTRIBUTE_UPTIME = "Uptime";
    public static final String ATTRIBUTE_SHAREDNAMESPACE = "SharedNamespace";
    public static final String ATTRIBUTE_CLASS_NAME = "Classname";
    public static final String ATTRIBUTE_CLASS_PATH = "Classpath";
    public static final String ATTRIBUTE_TRACE_MASK = "TraceMask";
    public static final String ATTRIBUTE_TRACE_VALUES = "TraceMaskValues";
    
    /**
     * Latest known state. It stays null until the state constructor or setState sets it, and every
     * method here that reads it treats null as unknown or unavailable.
     */
    private IState m_state;
    /**
     * Created the first time the notifications sheet is launched and reused by every later launch,
     * so all sheets for this plugin share one model.
     */
    private NotificationsModel m_notificationsModel;
    /**
     * Created the first time the metrics sheet is launched and reused afterward, in the same way
     * as the notifications model.
     */
    private MetricsModel m_metricsModel;

    /**
     * Constructor
     * @param pluginContext
     * @param runtimeName
     * @param pluginFactory
     */
    public ComponentPlugin(IGUIPluginContext pluginContext, String runtimeName, IPluginFactory pluginFactory) {
        // This constructor leaves m_state null, so the plugin reports itself unavailable and shows
        // an unknown state until setState is called.
        super(pluginContext, runtimeName, pluginFactory);
    }
    
    public ComponentPlugin(IGUIPluginContext pluginContext, IPluginFactory factory, IComponentState newState)
    {
        // newState must not be null. The plugin's runtime name comes from the name of the state's
        // configuration identity.
        super(pluginContext, newState.getRuntimeIdentity().getConfigIdentity().getName(), factory);
        m_state = newState;
        // The runtime ID comes from the same identity, so the factory lookups that later use
        // getRuntimeID refer to this state's runtime.
        super.setRuntimeID(newState.getRuntimeIdentity());
    }
    
    /**
     * @return Returns the state.
     */
    public IState getState() {
        return m_state;
    }
    
    /**
     * @param state The state to set.
     */
    public void setState(IState state) {
        this.m_state = state;
    }

    public boolean hasState()
    {
        // By default, the attributes exist on component plugins
        return true;
    }
    
    /**
     * @return String The Display Name for the component
     */
    public String getName() {
        // Only a component identity carries a component name. A missing state or any other
        // identity type falls back to the superclass name.
        if (m_state != null && m_state.getRuntimeIdentity() instanceof IComponentIdentity)
        {
            return ((IComponentIdentity)m_state.getRuntimeIdentity()).getComponentName();
        }
        
        return super.getName();
    }
    
    /*
     * @see com.bradetec.ma.plugin.gui.DefaultGUIRuntimePlugin#getTooltipList()
     */
    public List getTooltipList() {
        List tooltips = super.getTooltipList();

        // Shown when no state has been set yet.
        String state = "<UNKNOWN>";
        if (m_state != null) {
            state = m_state.getStateString();
        }
        // Appended after the superclass entries, so the state line always comes last.
        tooltips.add("State: " + state);
        
        return tooltips;
    }

    /**
     * Gets Operation Menu Items based on the current state of the component.
     * Default implementation includes Start, Stop, Reload, Clear Error and
     * Reset Metrics operations.
     * Subclass may override this as needed and call this method
     * to add standard menu items.
     *
     * @return JComponent[] <code>Collection</code> of <code>JComponent</code>
     */
    protected JComponent[] getOperationsMenuItems()
    {
        ArrayList items = new ArrayList();
        
        // Start and stop are offered whatever the current state is, and stop asks for confirmation
        // before it runs.
        items.add(new JBasicMenuItem(new RuntimeStartAction(this, "ComponentPlugin.start")));
        items.add(new JBasicMenuItem(new RuntimeStopAction(this, "ComponentPlugin.stop", "Are you sure you want to stop this component?")));
        // Reload is offered by default, and a subclass can drop it by overriding isReloadSupported
        // to return false.
        if (isReloadSupported()) {
            items.add(new JBasicMenuItem(new RuntimeAction(this, "ComponentPlugin.reload", "reload", "Are you sure you want to reload this component?", 4)));
        }
        
        items.add(new JBasicMenuItem(new RuntimeAction(this, "ComponentPlugin.clearError", "clearError")));

        // Reset metrics is listed only when the component is available and the factory reports
        // metric info. Both are checked when the menu is built, not when the item is clicked.
        if (isComponentAvailable() && isMetricsSupported()) {
            items.add(new JBasicMenuItem(new RuntimeAction(this, "ComponentPlugin.resetMetrics", "resetMetrics", "Are you sure you want to reset all metrics?")));
        }

        return (JComponent[])items.toArray(new JComponent[items.size()]);
    }

    /**
     * @return boolean should Generic MetricsModel be shown
     * By default, we will check if there is information about metrics available
     */
    protected boolean isMetricsSupported()
    {
        // m_pluginFactory must be an IRuntimePluginFactory, otherwise the cast throws
        // ClassCastException. Only a null result counts as unsupported, so an empty array still
        // returns true.
        IMetricInfo[] infos = ((IRuntimePluginFactory)m_pluginFactory).getMetricInfo(getRuntimeID());
        if (infos == null)
        {
            return false;
        }
        
        return true;
    }

    /**
     * @return boolean <code>true</code> if the component plugin supports reload
     */
    protected boolean isReloadSupported()
    {
        return true;
    }
    
    /**
     * Checks if the component is available currently from the state
     */
    protected boolean isComponentAvailable()
    {
        // if there is no state, then this is not available
        if (m_state == null)
        {
            return false;            
        }
        return m_state.getState() == 3;
    }

    /**
     * Action behind the operations submenu, labelled from the runtime.operations key.
     */
    static class ComponentOperationsAction extends BasicGuiAction
    {
        private final ComponentPlugin plugin;
        
        public ComponentOperationsAction(ComponentPlugin plugin, String key)
        {
            super(key);
            this.plugin = plugin;
        }        
        
    }
    
    /**
     * Return menu items for this plugin type
     */
    public JComponent[] getMenuItems(int type) {
        // Only the plugin-type menu is extended. For any other type the superclass items are
        // returned unchanged.
        if (type == PLUGIN_TYPE) {
            JMenuItem operationsSubMenu = new JBasicMenu(
                    new ComponentOperationsAction(this, "runtime.operations"));
            // The operation items become children of the submenu in the order that
            // getOperationsMenuItems returns them, so subclass overrides decide that order.
            JComponent[] operationItems = getOperationsMenuItems();
            for (int i = 0; i < operationItems.length; i++) {
                operationsSubMenu.add(operationItems[i]);
            }
            
            JComponent[] newItems;

            JBasicMenuItem notificationsItem = new JBasicMenuItem(
                    new NotificationsAction(this, this));
            
            JBasicMenuItem metricsItem = new JBasicMenuItem (
                    new MetricsAction(this, this));
        
            newItems = new JComponent[]{operationsSubMenu, 
                                        notificationsItem, 
                                        metricsItem 
                                        };

            // The operations submenu and the notifications and metrics entries are merged with the
            // superclass items through Helper.combineMenu.
            JComponent[] mergedItems = Helper.combineMenu(newItems, super.getMenuItems(type), false); 
            return mergedItems; 
        }

        // no change
        return super.getMenuItems(type);
    }
    
    /**
     * Called by NotificationsAction. The work is queued to the Swing event thread because it
     * creates and shows a sheet.
     */
    final void launchNotificationsDialog()
    {
        Runnable runnable = new Runnable() {
            public void run() {
                try
                {
                    // The model is built only once, from the notification descriptors in the MBean
                    // info that the factory returns for this runtime ID.
                    if (m_notificationsModel == null)
                    {
                        MBeanInfo beanInfo = ((IRuntimePluginFactory)m_pluginFactory).getMBeanInfo(getRuntimeID());
                        MBeanNotificationInfo[] infos = beanInfo.getNotifications();
                                                
                        m_notificationsModel = new NotificationsModel(m_context.getRuntimeContext().getMBeanServer(), getRuntimeName(), infos);
                    }
                    NotificationsSheet sheet = new NotificationsSheet(MgmtConsole.getMgmtConsole(), getPluginContext().getWorkspace(), m_notificationsModel);
                    sheet.setVisible(true);
                }
                catch (Throwable ex) {
                    // Any Throwable, including the NullPointerException a null MBean info would
                    // cause, is shown in the console as an error and does not escape the event
                    // thread.
                    m_context.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to manage notifications", ex, true);
                }
            }
        };

        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Same pattern as launchNotificationsDialog, except that the model is built from the factory's
     * metric info.
     */
    final void launchMetricsDialog()
    {
        Runnable runnable = new Runnable() {
            public void run() {
                try
                {
                    if (m_metricsModel == null)
                    {
                        // Called only when no model exists yet. A null result is passed to
                        // MetricsModel as it is.
                        IMetricInfo[] infos = ((IRuntimePluginFactory)m_pluginFactory).getMetricInfo(getRuntimeID());
                                                
                        m_metricsModel = new MetricsModel(m_context.getRuntimeContext().getMBeanServer(), getRuntimeName(), infos);
                    }
                    MetricsSheet sheet = new MetricsSheet(MgmtConsole.getMgmtConsole(), getPluginContext().getWorkspace(), m_metricsModel);
                    sheet.setVisible(true);
                }
                catch (Throwable ex) {
                    // Failures are reported to the console as an error and are not thrown out of
                    // the event thread.
                    m_context.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to manage metrics", ex, true);
                }
            }
        };

        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Menu entry that opens the notifications sheet. Its isEnabled ties the entry to whether the
     * component is available.
     */
    private static class NotificationsAction extends BasicPluginAction
    {
        final ComponentPlugin plugin;        
        public NotificationsAction(ComponentPlugin plugin, IGUIPlugin guiPlugin)
        {
            super(guiPlugin, "ComponentPlugin.notifications");
            this.plugin = plugin;
        }
        
        public void actionPerformed(ActionEvent e)
        {
            // The launch method queues its own work again, so the sheet is built two event-queue
            // turns after the click, once the current event has finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    plugin.launchNotificationsDialog();
                }
            });
        }
        
        public boolean isEnabled()
        {
            // getPlugin() returns the guiPlugin that was passed in, which getMenuItems sets to
            // this same plugin.
            return ((ComponentPlugin)getPlugin()).isComponentAvailable();
        }
    }
    
    /**
     * Menu entry that opens the metrics sheet. It follows the same queuing pattern as
     * NotificationsAction.
     */
    private static class MetricsAction extends BasicPluginAction
    {
        final ComponentPlugin plugin;
        public MetricsAction(ComponentPlugin plugin, IGUIPlugin guiPlugin)
        {
            super(guiPlugin, "ComponentPlugin.metrics");
            this.plugin = plugin;            
        }
        
        public void actionPerformed(ActionEvent e)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    plugin.launchMetricsDialog();
                }
            });
        }
        
        public boolean isEnabled()
        {
            // Uses the same condition as the reset-metrics item: the component is available and
            // the factory reports metric info.
            return ((ComponentPlugin)getPlugin()).isComponentAvailable() 
                        && ((ComponentPlugin)getPlugin()).isMetricsSupported() ;
        }
    }
}
