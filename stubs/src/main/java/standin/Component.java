// Stand-in for the middleware's runtime (not the product's code): a component running in a
// container of the stand-in domain, MBean "<domain>.<container>:ID=<name>".
package standin;

import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.metrics.IAlert;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.metrics.IMetricsData;
import com.bradetec.mf.common.runtime.INotification;
import com.bradetec.mf.common.runtime.Level;
import com.bradetec.mf.common.runtime.impl.ComponentIdentity;
import com.bradetec.mf.common.runtime.impl.ComponentState;
import com.bradetec.mf.common.runtime.impl.State;
import com.bradetec.mf.jmx.client.MFNotification;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.management.MBeanNotificationInfo;
import javax.management.ObjectName;

/**
 * A component: its state (1 offline, 2 starting, 3 online, 4 stopping), last error, trace mask and
 * metrics. Its settings come from its entry in the container's configuration and from its own
 * configuration element.
 */
public class Component extends RuntimeMBean
{
    public static final String ONLINE = "system.state.Online";
    public static final String OFFLINE = "system.state.Offline";
    public static final String STARTUP = "system.state.Startup";
    public static final String SHUTDOWN = "system.state.Shutdown";
    public static final String LOAD = "system.state.Load";
    public static final String UNLOAD = "system.state.Unload";

    /**
     * Trace mask bits: each set bit writes that kind of event to the container's log.
     */
    static final int TRACE_STATE = 1;
    static final int TRACE_OPERATIONS = 2;
    static final int TRACE_NOTIFICATIONS = 4;
    private static final String TRACE_MASK_VALUES = "1=state changes,2=operations,4=notifications";

    private static final List<String> METRICS_OPERATIONS = Arrays.asList(new String[] {
        "getMetricsInfo", "getActiveMetrics", "getEnabledMetrics", "enableMetrics", "disableMetrics", "getInstanceMetricNames",
        "getMetricsData", "getEnabledAlerts", "enableAlerts", "disableAlerts", "resetMetrics" });

    private final Domain m_domain;
    protected final Container m_container;
    protected final String m_containerName;
    protected final String m_name;
    protected final ObjectName m_objectName;
    private String m_configPath;
    private IElementIdentity m_configIdentity;
    private short m_state = 1;
    private long m_onlineSince;
    private String m_lastError = "";
    private int m_lastErrorLevel = Level.UNKNOWN;
    private int m_traceMask;
    private String m_classname;
    private String m_classpath;
    private String m_sharedNamespace;
    private long m_sequence;

    private final Metrics m_metrics = new Metrics()
    {
        protected long getOnlineSince()
        {
            return m_onlineSince;
        }

        protected void alertCrossed(String type, String message, IAlert alert, long value)
        {
            MFNotification notification = createNotification(type, Level.WARNING);
            notification.getAttributes().put("Message", message);
            notification.getAttributes().put("Value", Long.valueOf(value));
            send(notification);
        }
    };

    /**
     * A component of the container, or (container null) the container's own agent.
     */
    Component(Domain domain, Container container, String containerName, String name, String configPath)
    {
        m_domain = domain;
        m_container = (container == null) ? (Container)this : container;
        m_containerName = containerName;
        m_name = name;
        m_configPath = configPath;
        m_objectName = Domain.objectName(domain.getName() + "." + containerName + ":ID=" + name);
    }

    /**
     * Reads the component's settings from its configuration element and from its entry in the
     * container's COMPONENTS (the container's own agent has none, and so gets an entry's defaults).
     */
    void configure()
    {
        IDirElement element = m_domain.getElement(m_configPath);
        m_configIdentity = (element == null) ? null : element.getIdentity();
        m_classname = Objects.toString(m_domain.configured(element, "CLASSNAME"), getClass().getName());
        m_classpath = Objects.toString(m_domain.configured(element, "CLASSPATH"), System.getProperty("java.class.path"));
        m_sharedNamespace = Objects.toString(m_domain.configured(m_container.element(), "COMPONENTS", m_name, "NAMESPACE"), "");
        m_traceMask = m_domain.number(m_container.element(), "COMPONENTS", m_name, "TRACE_MASK").intValue();
    }

    Domain getDomain()
    {
        return m_domain;
    }

    String getName()
    {
        return m_name;
    }

    ObjectName getObjectName()
    {
        return m_objectName;
    }

    ComponentIdentity identity()
    {
        return new ComponentIdentity(getDomain().getName(), m_containerName, m_name, m_configIdentity);
    }

    short state()
    {
        return m_state;
    }

    ComponentState stateCopy()
    {
        return new ComponentState(identity(), m_state, m_lastError);
    }

    /**
     * Moves to a new state, tells the container (whose state timestamp grows) and notifies.
     */
    void changeState(short state, String notificationType)
    {
        synchronized (getDomain())
        {
            m_state = state;
            m_onlineSince = (state == 3) ? System.currentTimeMillis() : 0;
            trace(TRACE_STATE, "state " + State.STATE_TEXT[state]);
            m_container.componentChanged(this);
        }
        if (notificationType != null)
        {
            send(createNotification(notificationType, Level.INFO));
        }
        getDomain().componentStateChanged(this);
    }

    MFNotification createNotification(String type, int severity)
    {
        synchronized (this)
        {
            return new MFNotification(type, m_objectName, identity(), getDomain().getHostname(), ++m_sequence, severity,
                                      INotification.INFORMATION_TYPE);
        }
    }

    /**
     * Sends a notification to this MBean's listeners and through the agent manager.
     */
    void send(MFNotification notification)
    {
        trace(TRACE_NOTIFICATIONS, "notification " + notification.getType());
        sendNotification(notification);
        getDomain().forward(notification);
    }

    void trace(int bit, String text)
    {
        if ((m_traceMask & bit) != 0)
        {
            m_container.log(m_name + ": " + text);
        }
    }

    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return new MBeanNotificationInfo[] {
            new MBeanNotificationInfo(new String[] { ONLINE, OFFLINE }, MFNotification.class.getName(), "State changes"),
            new MBeanNotificationInfo(Metrics.ALERT_TYPES, MFNotification.class.getName(), "Metric alerts")
        };
    }

    protected void operationInvoked(String operationName)
    {
        if (!METRICS_OPERATIONS.contains(operationName))
        {
            m_metrics.operationInvoked(operationName);
            trace(TRACE_OPERATIONS, "operation " + operationName);
        }
    }

    protected void failed(Exception failure)
    {
        m_lastError = String.valueOf(failure.getMessage());
        m_lastErrorLevel = Level.SEVERE;
        m_container.log(m_name + ": " + m_lastError);
    }

    // ---- operations

    public void start()
    {
        if (m_state == 3)
        {
            return;
        }
        if (m_container.state() != 3)
        {
            throw new IllegalStateException("Container " + m_containerName + " is not running");
        }
        changeState((short)2, null);
        changeState((short)3, ONLINE);
    }

    public void stop()
    {
        if (m_state == 1)
        {
            return;
        }
        changeState((short)4, null);
        changeState((short)1, OFFLINE);
    }

    /**
     * Stops the component, reads its configuration again and starts it.
     */
    public void reload()
    {
        boolean online = (m_state == 3);
        stop();
        configure();
        if (online)
        {
            start();
        }
    }

    public void clearError()
    {
        m_lastError = "";
        m_lastErrorLevel = Level.UNKNOWN;
    }

    public void resetMetrics()
    {
        m_metrics.resetMetrics();
    }

    public IMetricInfo[] getMetricsInfo()
    {
        return m_metrics.getMetricsInfo();
    }

    public IMetricIdentity[] getActiveMetrics(IMetricIdentity[] filter)
    {
        return m_metrics.getActiveMetrics(filter);
    }

    public IMetricIdentity[] getEnabledMetrics(IMetricIdentity[] filter)
    {
        return m_metrics.getEnabledMetrics(filter);
    }

    public void enableMetrics(IMetricIdentity[] ids)
    {
        m_metrics.enableMetrics(ids);
    }

    public void disableMetrics(IMetricIdentity[] ids)
    {
        m_metrics.disableMetrics(ids);
    }

    public String[] getInstanceMetricNames(IMetricIdentity parent)
    {
        return m_metrics.getInstanceMetricNames(parent);
    }

    public IMetricsData getMetricsData(IMetricIdentity[] ids, Boolean resetValues)
    {
        return m_metrics.getMetricsData(ids, resetValues);
    }

    public IAlert[] getEnabledAlerts(IMetricIdentity[] filter)
    {
        return m_metrics.getEnabledAlerts(filter);
    }

    public void enableAlerts(IAlert[] alerts)
    {
        m_metrics.enableAlerts(alerts);
    }

    public void disableAlerts(IAlert[] alerts)
    {
        m_metrics.disableAlerts(alerts);
    }

    // ---- attributes

    public String getConfigID()
    {
        return m_configPath;
    }

    public String getReleaseVersion()
    {
        return (m_configIdentity == null) ? "" : m_configIdentity.getReleaseVersion();
    }

    public Short getState()
    {
        return Short.valueOf(m_state);
    }

    public String getStateString()
    {
        return State.STATE_TEXT[m_state];
    }

    public String getLastError()
    {
        return m_lastError;
    }

    public Integer getLastErrorLevel()
    {
        return Integer.valueOf(m_lastErrorLevel);
    }

    public String getLastErrorLevelString()
    {
        return Level.LEVEL_TEXT[m_lastErrorLevel];
    }

    public Long getUptime()
    {
        return Long.valueOf((m_onlineSince == 0) ? 0 : System.currentTimeMillis() - m_onlineSince);
    }

    public String getClassname()
    {
        return m_classname;
    }

    public String getClasspath()
    {
        return m_classpath;
    }

    public String getSharedNamespace()
    {
        return m_sharedNamespace;
    }

    public Integer getTraceMask()
    {
        return Integer.valueOf(m_traceMask);
    }

    public void setTraceMask(Integer mask)
    {
        m_traceMask = mask.intValue();
    }

    public String getTraceMaskValues()
    {
        return TRACE_MASK_VALUES;
    }
}
