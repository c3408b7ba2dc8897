/*
 * Leaf of the notifications tree that holds one MBeanNotificationInfo as its user object. It is
 * labelled with the last entry of that info's type array and takes its description from the info.
 */
package com.bradetec.mf.runtime.notifications;

import com.bradetec.mf.runtime.util.AbstractNode;

import javax.management.MBeanNotificationInfo;

public final class Node extends AbstractNode
{
    Node( MBeanNotificationInfo mNotificationInfo, String label )
    {
        super( mNotificationInfo, false, label );
    }

    public String getDescription()
    {
        final MBeanNotificationInfo notificationInfo = (MBeanNotificationInfo) getUserObject();

        return notificationInfo.getDescription();
    }
}
