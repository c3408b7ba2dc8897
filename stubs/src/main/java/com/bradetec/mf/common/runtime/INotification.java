// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

import java.util.HashMap;

/**
 * A notification from a runtime element. Its type is "category.subcategory.EventName".
 */
public interface INotification
{
    public static final int INFORMATION_TYPE = 0;

    public static final String[] LOGTYPE_TEXT = { "Information" };

    public String getEventName();

    public IComponentIdentity getSourceIdentity();

    public String getSourceHost();

    public long getTimeStamp();

    public HashMap getAttributes();

    public int getSeverity();

    public int getLogType();

    public long getSequenceNumber();
}
