/*
 * A tree node built from an IMetricInfo that gives that info's description and, if the metric
 * allows high or low threshold alerts, an AlertsModel. The model is created on first request and
 * the same one is returned after that.
 */
package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.runtime.util.AbstractParentNode;

public final class InstanceParentNode extends AbstractParentNode implements IAlertsProvider {

	private AlertsModel		m_alertsModel;
	
	/**
	 * constructor
	 * 
	 * @param userInfo IMetricInfo object containing data and info about node
	 * @param parentId the id of the parent node
	 */
	InstanceParentNode( IMetricInfo userInfo, String parentId ) 
	{
		super( userInfo, parentId );
	}

	public String getDescription() {
        // the stored user object must be an IMetricInfo, or the cast throws ClassCastException.
        IMetricInfo info = ( IMetricInfo )userObject;
        return info.getDescription();
    }

    public boolean supportsAlerts() {
		IMetricInfo userObject = (IMetricInfo)super.getUserObject();
		return (userObject.supportsHighThresholdAlerts() || userObject.supportsLowThresholdAlerts());		
	}
	
	public AlertsModel getAlertsModel() {
		AlertsModel model = null;
		
		// gives null when neither alert kind is supported, so callers must check for null or call
		// supportsAlerts first.
		if (supportsAlerts()) {
			if (m_alertsModel == null) {
				m_alertsModel = new AlertsModel();
			}
			model = m_alertsModel;
		}
		
		return model;
	}


}
