/*
 * Tree leaf wrapping an IMetricInfo. Its description and alert support come from that info. An
 * AlertsModel is kept only when the metric supports high or low threshold alerts.
 */
package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.runtime.util.AbstractNode;

public final class Node extends AbstractNode implements IAlertsProvider
{

    private AlertsModel m_alertsModel;

    Node( IMetricInfo metricInfo, String nodeName )
    {
        super( metricInfo, false, nodeName );
    }

    public String getDescription()
    {
        IMetricInfo metricInfo = (IMetricInfo) getUserObject();

        return metricInfo.getDescription();
    }

    public boolean supportsAlerts()
    {
        IMetricInfo metricInfo = (IMetricInfo) getUserObject();

        boolean bThresholds = metricInfo.supportsHighThresholdAlerts() || metricInfo.supportsLowThresholdAlerts();

        return bThresholds;
    }

    public AlertsModel getAlertsModel()
    {
        if(supportsAlerts())
        {
            // Created on the first call and reused after that. When neither threshold kind is
            // supported, the method returns null instead.
            if(m_alertsModel == null)
            {
                m_alertsModel = new AlertsModel();
            }

            return m_alertsModel;
        }

        return null;
    }
}
