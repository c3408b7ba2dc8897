/*
 * Holds a set of IAlert objects and splits their threshold values into a low list and a high list.
 * The set can be passed in or is created empty on the first getAlerts call, while the threshold
 * getters only read it and never create it.
 */
package com.bradetec.mf.runtime.metrics;

import com.bradetec.mf.common.metrics.IAlert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AlertsModel 
{
	private HashSet			m_alerts;

	public AlertsModel()
	{
		// stays null until setAlerts or getAlerts runs, so both threshold getters return empty
		// lists until then.
		m_alerts = null;
	}
	
	public void setAlerts(HashSet alerts)
	{
		m_alerts = alerts;
	}
	
	public HashSet getAlerts()
	{
		if (m_alerts == null)
		{
			m_alerts = new HashSet();
		}

		return m_alerts;
	}

	public ArrayList getLowThresholdValues()
	{
		ArrayList values = new ArrayList( 0 );
	
		if( m_alerts != null )
		{
			for( Iterator iter = m_alerts.iterator(); iter.hasNext(); )
			{
				IAlert alert = (IAlert)iter.next();
				
				// include values that are not high thresholds...
				if( !alert.isHighThreshold() )
				{
					// values follow the set's iteration order and two alerts with the same
					// threshold give repeated values.
					values.add( new Long(alert.getThresholdValue()) );
				}
			}
		}
		
		return values;
	}

	public ArrayList getHighThresholdValues()
	{
		ArrayList values = new ArrayList( 0 );
	
		if( m_alerts != null )
		{
			for( Iterator iter = m_alerts.iterator(); iter.hasNext(); )
			{
				IAlert alert = (IAlert)iter.next();
				
				// include values that are high thresholds...
				if( alert.isHighThreshold() )
				{
					values.add( new Long(alert.getThresholdValue()) );
				}
			}
		}
		
		return values;
	}
}
