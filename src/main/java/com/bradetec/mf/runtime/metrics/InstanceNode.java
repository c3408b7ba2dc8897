package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.runtime.util.AbstractNode;

/**
 * Leaf node for one instance of an instance metric. Its user object is the instance's
 * IMetricIdentity; description and alert support come from the parent's IMetricInfo.
 */
public final class InstanceNode extends AbstractNode implements IAlertsProvider
{
    private AlertsModel m_alertsModel;

    InstanceNode( IMetricIdentity metricIdentity, String nodeName )
    {
        super( metricIdentity, false, nodeName );
    }

    public String getDescription()
    {
        InstanceParentNode parentNode = (InstanceParentNode) getParent();

        return parentNode == null ? toString() : parentNode.getDescription();
    }

    public boolean supportsAlerts()
    {
        InstanceParentNode parentNode = (InstanceParentNode) getParent();

        return parentNode != null && parentNode.supportsAlerts();
    }

    /**
     * Created on first call and then reused; null when the parent metric supports no alerts.
     */
    public AlertsModel getAlertsModel()
    {
        if( supportsAlerts() )
        {
            if( m_alertsModel == null )
            {
                m_alertsModel = new AlertsModel();
            }

            return m_alertsModel;
        }

        return null;
    }
}
