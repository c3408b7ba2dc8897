// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.jmx.client;

import com.bradetec.mf.common.runtime.IComponentIdentity;
import com.bradetec.mf.common.runtime.INotification;

import java.util.HashMap;

import javax.management.Notification;
import javax.management.ObjectName;

/**
 * A notification emitted by a component: its source is the component's ObjectName, its type
 * ends in the event name, and it carries named attributes.
 */
public class MFNotification extends Notification implements INotification
{
    private IComponentIdentity m_sourceIdentity;
    private String m_sourceHost;
    private int m_severity;
    private int m_logType;
    private HashMap m_attributes = new HashMap();

    public MFNotification(String type, ObjectName source, IComponentIdentity sourceIdentity, String sourceHost,
                          long sequenceNumber, int severity, int logType)
    {
        super(type, source, sequenceNumber, System.currentTimeMillis());
        m_sourceIdentity = sourceIdentity;
        m_sourceHost = sourceHost;
        m_severity = severity;
        m_logType = logType;
    }

    public String getEventName()
    {
        String type = getType();
        return type.substring(type.lastIndexOf('.') + 1);
    }

    public IComponentIdentity getSourceIdentity()
    {
        return m_sourceIdentity;
    }

    public String getSourceHost()
    {
        return m_sourceHost;
    }

    public HashMap getAttributes()
    {
        return m_attributes;
    }

    public int getSeverity()
    {
        return m_severity;
    }

    public int getLogType()
    {
        return m_logType;
    }
}
