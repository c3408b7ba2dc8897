/*
 * Lets a node report whether it has alerts and supply their model.
 */
package com.bradetec.mf.runtime.metrics;

public interface IAlertsProvider 
{

	public boolean supportsAlerts();

	public AlertsModel getAlertsModel();
}
