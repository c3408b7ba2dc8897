// Stand-in for the middleware's management API (not the product's code): written from the console's calls.
package com.bradetec.mf.common.metrics;

import java.util.Arrays;

/**
 * Creates the metric value objects. All of them are immutable (arrays are copied in and out) and
 * serializable, so the connector sends them over as copies.
 */
public final class MetricsFactory
{
    private MetricsFactory()
    {
    }

    /**
     * A dotted name; the empty name has no components.
     */
    public static IMetricIdentity createMetricIdentity(String name)
    {
        return new MetricIdentity(name.length() == 0 ? new String[0] : name.split("\\.", -1));
    }

    public static IMetricIdentity createMetricIdentity(String[] nameComponents)
    {
        return new MetricIdentity(nameComponents.clone());
    }

    /**
     * The identity of an instance (or instance pattern) of the parent metric.
     */
    public static IMetricIdentity createMetricIdentity(IMetricIdentity parent, String instanceName)
    {
        String[] parentComponents = parent.getNameComponents();
        String[] components = new String[parentComponents.length + 1];
        System.arraycopy(parentComponents, 0, components, 0, parentComponents.length);
        components[parentComponents.length] = instanceName;
        return new MetricIdentity(components);
    }

    public static IAlert createAlert(IMetricIdentity metricIdentity, boolean highThreshold, long thresholdValue)
    {
        return new Alert(metricIdentity, highThreshold, thresholdValue);
    }

    public static IMetricInfo createMetricInfo(String name, String description, boolean instanceMetric,
                                               boolean highThresholdAlerts, boolean lowThresholdAlerts)
    {
        return new MetricInfo(createMetricIdentity(name), description, instanceMetric,
                              highThresholdAlerts, lowThresholdAlerts);
    }

    public static IMetric createMetric(IMetricIdentity metricIdentity, long value, long currencyTimestamp)
    {
        return new Metric(metricIdentity, value, currencyTimestamp);
    }

    public static IMetricsData createMetricsData(IMetric[] metrics)
    {
        return new MetricsData(metrics.clone());
    }

    private static final class MetricIdentity implements IMetricIdentity
    {
        private final String[] m_components;

        MetricIdentity(String[] components)
        {
            m_components = components;
        }

        public String getName()
        {
            return String.join(".", m_components);
        }

        public String[] getNameComponents()
        {
            return m_components.clone();
        }

        public boolean isInstanceOf(IMetricIdentity parent)
        {
            String[] parentComponents = parent.getNameComponents();
            return m_components.length == parentComponents.length + 1
                && Arrays.equals(m_components, 0, parentComponents.length, parentComponents, 0, parentComponents.length);
        }

        public boolean equals(Object obj)
        {
            return obj instanceof MetricIdentity && Arrays.equals(m_components, ((MetricIdentity) obj).m_components);
        }

        public int hashCode()
        {
            return Arrays.hashCode(m_components);
        }

        public String toString()
        {
            return getName();
        }
    }

    private static final class Alert implements IAlert
    {
        private final IMetricIdentity m_metricIdentity;
        private final boolean m_highThreshold;
        private final long m_thresholdValue;

        Alert(IMetricIdentity metricIdentity, boolean highThreshold, long thresholdValue)
        {
            m_metricIdentity = metricIdentity;
            m_highThreshold = highThreshold;
            m_thresholdValue = thresholdValue;
        }

        public IMetricIdentity getMetricIdentity()
        {
            return m_metricIdentity;
        }

        public boolean isHighThreshold()
        {
            return m_highThreshold;
        }

        public long getThresholdValue()
        {
            return m_thresholdValue;
        }

        public boolean equals(Object obj)
        {
            if (!(obj instanceof Alert))
            {
                return false;
            }
            Alert other = (Alert) obj;
            return m_metricIdentity.equals(other.m_metricIdentity) && m_highThreshold == other.m_highThreshold
                && m_thresholdValue == other.m_thresholdValue;
        }

        public int hashCode()
        {
            return m_metricIdentity.hashCode() * 31 + Long.hashCode(m_thresholdValue) + (m_highThreshold ? 1 : 0);
        }
    }

    private static final class MetricInfo implements IMetricInfo
    {
        private final IMetricIdentity m_metricIdentity;
        private final String m_description;
        private final boolean m_instanceMetric;
        private final boolean m_highThresholdAlerts;
        private final boolean m_lowThresholdAlerts;

        MetricInfo(IMetricIdentity metricIdentity, String description, boolean instanceMetric,
                   boolean highThresholdAlerts, boolean lowThresholdAlerts)
        {
            m_metricIdentity = metricIdentity;
            m_description = description;
            m_instanceMetric = instanceMetric;
            m_highThresholdAlerts = highThresholdAlerts;
            m_lowThresholdAlerts = lowThresholdAlerts;
        }

        public IMetricIdentity getMetricIdentity()
        {
            return m_metricIdentity;
        }

        public String getDescription()
        {
            return m_description;
        }

        public boolean isInstanceMetric()
        {
            return m_instanceMetric;
        }

        public boolean supportsHighThresholdAlerts()
        {
            return m_highThresholdAlerts;
        }

        public boolean supportsLowThresholdAlerts()
        {
            return m_lowThresholdAlerts;
        }
    }

    private static final class Metric implements IMetric
    {
        private final IMetricIdentity m_metricIdentity;
        private final long m_value;
        private final long m_currencyTimestamp;

        Metric(IMetricIdentity metricIdentity, long value, long currencyTimestamp)
        {
            m_metricIdentity = metricIdentity;
            m_value = value;
            m_currencyTimestamp = currencyTimestamp;
        }

        public IMetricIdentity getMetricIdentity()
        {
            return m_metricIdentity;
        }

        public long getValue()
        {
            return m_value;
        }

        public long getCurrencyTimestamp()
        {
            return m_currencyTimestamp;
        }
    }

    private static final class MetricsData implements IMetricsData
    {
        private final IMetric[] m_metrics;

        MetricsData(IMetric[] metrics)
        {
            m_metrics = metrics;
        }

        public IMetric[] getMetrics()
        {
            return m_metrics.clone();
        }
    }
}
