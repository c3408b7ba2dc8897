// Stand-in for the middleware's metrics service (not the product's code): computes a component's
// metrics from real figures of this process and fires alerts.
package standin;

import com.bradetec.mf.common.metrics.IAlert;
import com.bradetec.mf.common.metrics.IMetric;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.metrics.IMetricsData;
import com.bradetec.mf.common.metrics.MetricsFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The metrics of one component or container. Usage: its MBean holds one subclass instance, says
 * when the component went online (getOnlineSince) and sends each crossed alert as a notification
 * of the given type (alertCrossed; ALERT_TYPES go into the MBean's notification infos). It calls
 * operationInvoked(name) for every operation invoked on it other than the metrics operations, and
 * delegates these MBean operations to the methods of the same name: getMetricsInfo,
 * getActiveMetrics, getEnabledMetrics, enableMetrics, disableMetrics, getInstanceMetricNames,
 * getMetricsData, getEnabledAlerts, enableAlerts, disableAlerts and resetMetrics.
 *
 * Figures: the JVM's heap in use (KB), seconds since the component went online, the number of
 * operations invoked since the last reset, and one instance per operation name with its count.
 */
public abstract class Metrics
{
    public static final String HIGH_ALERT_TYPE = "system.alert.HighThreshold";
    public static final String LOW_ALERT_TYPE = "system.alert.LowThreshold";
    public static final String[] ALERT_TYPES = { HIGH_ALERT_TYPE, LOW_ALERT_TYPE };

    static final String MEMORY = "system.memory.CurrentUsage";
    static final String UPTIME = "system.Uptime";
    static final String OPERATIONS = "system.operations.Total";
    static final String OPERATION_COUNT = "system.operations.Count";

    private static final long ALERT_CHECK_MILLIS = 1000;
    private static final Timer ALERT_TIMER = new Timer("standin metrics alerts", true);

    private static final IMetricInfo[] INFOS = {
        MetricsFactory.createMetricInfo(MEMORY, "Java heap in use by the container's JVM, in KB", false, true, true),
        MetricsFactory.createMetricInfo(UPTIME, "Seconds since the component went online", false, true, false),
        MetricsFactory.createMetricInfo(OPERATIONS, "Operations invoked since the metrics were reset", false, true, false),
        MetricsFactory.createMetricInfo(OPERATION_COUNT, "Invocations of one operation since the metrics were reset", true, true, false)
    };

    private final Set m_enabled = new LinkedHashSet();          // metrics, instances and patterns
    private final Set m_disabledInstances = new HashSet();      // instances taken out of a pattern
    private final Map m_alerts = new LinkedHashMap();           // IAlert -> Boolean: beyond threshold
    private final Map m_operationCounts = new LinkedHashMap();  // operation name -> long[1]
    private long m_operations;
    private TimerTask m_alertTask;

    /**
     * @return  when the component went online (System.currentTimeMillis()), 0 while it is not.
     */
    protected abstract long getOnlineSince();

    /**
     * Sends the notification of an alert whose threshold the metric's value has just crossed.
     */
    protected abstract void alertCrossed(String type, String message, IAlert alert, long value);

    public synchronized void operationInvoked(String operationName)
    {
        long[] count = (long[]) m_operationCounts.get(operationName);
        if (count == null)
        {
            count = new long[1];
            m_operationCounts.put(operationName, count);
        }
        ++count[0];
        ++m_operations;
    }

    public synchronized void resetMetrics()
    {
        m_operationCounts.clear();
        m_operations = 0;
    }

    public IMetricInfo[] getMetricsInfo()
    {
        return INFOS.clone();
    }

    public synchronized IMetricIdentity[] getEnabledMetrics(IMetricIdentity[] filter)
    {
        return select(m_enabled, filter);
    }

    public synchronized IMetricIdentity[] getActiveMetrics(IMetricIdentity[] filter)
    {
        return select(activeMetrics(), filter);
    }

    public synchronized void enableMetrics(IMetricIdentity[] ids)
    {
        for (int i = 0; i < ids.length; ++i)
        {
            if (findInfo(ids[i]) == null)
            {
                throw new IllegalArgumentException("Unknown metric: " + ids[i]);
            }
            m_enabled.add(ids[i]);
            for (Iterator iter = m_disabledInstances.iterator(); iter.hasNext(); )
            {
                if (matches(ids[i], (IMetricIdentity) iter.next()))
                {
                    iter.remove();
                }
            }
        }
    }

    /**
     * A pattern also disables the instances and patterns it matches; a single instance that an
     * enabled pattern still matches is kept out of it.
     */
    public synchronized void disableMetrics(IMetricIdentity[] ids)
    {
        for (int i = 0; i < ids.length; ++i)
        {
            m_enabled.remove(ids[i]);
            IMetricInfo info = findInfo(ids[i]);
            if (info == null || !ids[i].isInstanceOf(info.getMetricIdentity()))
            {
                continue;
            }
            for (Iterator iter = m_enabled.iterator(); iter.hasNext(); )
            {
                if (matches(ids[i], (IMetricIdentity) iter.next()))
                {
                    iter.remove();
                }
            }
            if (ids[i].getName().indexOf('*') == -1)
            {
                m_disabledInstances.add(ids[i]);
            }
        }
    }

    public synchronized String[] getInstanceMetricNames(IMetricIdentity parent)
    {
        if (!MetricsFactory.createMetricIdentity(OPERATION_COUNT).equals(parent))
        {
            return new String[0];
        }
        return (String[]) m_operationCounts.keySet().toArray(new String[0]);
    }

    /**
     * The values of those of the given metrics that are active, taken now; resetValues resets the
     * operation counts after they are read.
     */
    public synchronized IMetricsData getMetricsData(IMetricIdentity[] ids, Boolean resetValues)
    {
        Set active = activeMetrics();
        long now = System.currentTimeMillis();
        List metrics = new ArrayList();
        for (int i = 0; i < ids.length; ++i)
        {
            if (active.contains(ids[i]))
            {
                metrics.add(MetricsFactory.createMetric(ids[i], value(ids[i], now), now));
            }
        }
        if (Boolean.TRUE.equals(resetValues))
        {
            resetMetrics();
        }
        return MetricsFactory.createMetricsData((IMetric[]) metrics.toArray(new IMetric[metrics.size()]));
    }

    public synchronized IAlert[] getEnabledAlerts(IMetricIdentity[] filter)
    {
        List alerts = new ArrayList();
        for (Iterator iter = m_alerts.keySet().iterator(); iter.hasNext(); )
        {
            IAlert alert = (IAlert) iter.next();
            if (select(Set.of(alert.getMetricIdentity()), filter).length > 0)
            {
                alerts.add(alert);
            }
        }
        return (IAlert[]) alerts.toArray(new IAlert[alerts.size()]);
    }

    public synchronized void enableAlerts(IAlert[] alerts)
    {
        for (int i = 0; i < alerts.length; ++i)
        {
            if (!m_alerts.containsKey(alerts[i]))
            {
                m_alerts.put(alerts[i], Boolean.FALSE);
            }
        }
        if (m_alertTask == null && !m_alerts.isEmpty())
        {
            m_alertTask = new TimerTask()
            {
                public void run()
                {
                    checkAlerts();
                }
            };
            ALERT_TIMER.schedule(m_alertTask, 0, ALERT_CHECK_MILLIS);
        }
    }

    public synchronized void disableAlerts(IAlert[] alerts)
    {
        for (int i = 0; i < alerts.length; ++i)
        {
            m_alerts.remove(alerts[i]);
        }
        if (m_alertTask != null && m_alerts.isEmpty())
        {
            m_alertTask.cancel();
            m_alertTask = null;
        }
    }

    /**
     * Fires each alert whose metric has moved beyond its threshold since the last check. An
     * alert on an instance metric watches that instance's count.
     */
    void checkAlerts()
    {
        List crossed = new ArrayList();
        synchronized (this)
        {
            long now = System.currentTimeMillis();
            for (Iterator iter = m_alerts.entrySet().iterator(); iter.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iter.next();
                IAlert alert = (IAlert) entry.getKey();
                long value = value(alert.getMetricIdentity(), now);
                boolean beyond = alert.isHighThreshold() ? value >= alert.getThresholdValue()
                                                         : value <= alert.getThresholdValue();
                if (beyond && !((Boolean) entry.getValue()).booleanValue())
                {
                    crossed.add(new Object[] { alert, Long.valueOf(value) });
                }
                entry.setValue(Boolean.valueOf(beyond));
            }
        }
        for (int i = 0; i < crossed.size(); ++i)
        {
            IAlert alert = (IAlert) ((Object[]) crossed.get(i))[0];
            long value = ((Long) ((Object[]) crossed.get(i))[1]).longValue();
            alertCrossed(alert.isHighThreshold() ? HIGH_ALERT_TYPE : LOW_ALERT_TYPE,
                         "Metric " + alert.getMetricIdentity() + " is " + value + ", "
                         + (alert.isHighThreshold() ? "at or above" : "at or below")
                         + " its threshold " + alert.getThresholdValue(), alert, value);
        }
    }

    private long value(IMetricIdentity id, long now)
    {
        String name = id.getName();
        if (name.equals(MEMORY))
        {
            Runtime runtime = Runtime.getRuntime();
            return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        }
        if (name.equals(UPTIME))
        {
            long since = getOnlineSince();
            return since == 0 ? 0 : (now - since) / 1000;
        }
        if (name.equals(OPERATIONS))
        {
            return m_operations;
        }
        long[] count = (long[]) m_operationCounts.get(instanceName(id));
        return count == null ? 0 : count[0];
    }

    /**
     * The enabled plain metrics, and each existing instance that is enabled by name or matched by
     * an enabled pattern and not taken out of it.
     */
    private Set activeMetrics()
    {
        Set active = new LinkedHashSet();
        IMetricIdentity parent = MetricsFactory.createMetricIdentity(OPERATION_COUNT);
        for (Iterator iter = m_enabled.iterator(); iter.hasNext(); )
        {
            IMetricIdentity id = (IMetricIdentity) iter.next();
            if (!id.isInstanceOf(parent))
            {
                active.add(id);
                continue;
            }
            for (Iterator names = m_operationCounts.keySet().iterator(); names.hasNext(); )
            {
                IMetricIdentity instance = MetricsFactory.createMetricIdentity(parent, (String) names.next());
                if (matches(id, instance) && (id.equals(instance) || !m_disabledInstances.contains(instance)))
                {
                    active.add(instance);
                }
            }
        }
        return active;
    }

    private static IMetricIdentity[] select(Set ids, IMetricIdentity[] filter)
    {
        List selected = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext(); )
        {
            IMetricIdentity id = (IMetricIdentity) iter.next();
            for (int i = 0; filter != null && i < filter.length; ++i)
            {
                if (id.equals(filter[i]) || id.isInstanceOf(filter[i]))
                {
                    selected.add(id);
                    break;
                }
            }
            if (filter == null)
            {
                selected.add(id);
            }
        }
        return (IMetricIdentity[]) selected.toArray(new IMetricIdentity[selected.size()]);
    }

    /**
     * The info of a metric, or of the instance metric that the identity is an instance of.
     */
    private static IMetricInfo findInfo(IMetricIdentity id)
    {
        for (int i = 0; i < INFOS.length; ++i)
        {
            IMetricIdentity infoId = INFOS[i].getMetricIdentity();
            if (infoId.equals(id) || (INFOS[i].isInstanceMetric() && id.isInstanceOf(infoId)))
            {
                return INFOS[i];
            }
        }
        return null;
    }

    private static String instanceName(IMetricIdentity id)
    {
        String[] components = id.getNameComponents();
        return components[components.length - 1];
    }

    /**
     * True when both are instances of one metric and the pattern's last name component, in which
     * '*' stands for any characters, matches the instance's.
     */
    private static boolean matches(IMetricIdentity pattern, IMetricIdentity id)
    {
        String[] components = pattern.getNameComponents();
        String[] parent = new String[components.length - 1];
        System.arraycopy(components, 0, parent, 0, parent.length);
        if (parent.length == 0 || !id.isInstanceOf(MetricsFactory.createMetricIdentity(parent)))
        {
            return false;
        }
        String[] parts = components[parent.length].split("\\*", -1);
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < parts.length; ++i)
        {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
        }
        return Pattern.matches(regex.toString(), instanceName(id));
    }
}
