/*
 * A watcher that also receives JMX notifications and can register a watch for a notification
 * within a NotificationsModel.
 */
package com.bradetec.mf.runtime.notifications;

import com.bradetec.mf.runtime.util.IWatcher;

import javax.management.MBeanNotificationInfo;
import javax.management.NotificationListener;

public interface INotificationWatcher extends IWatcher, NotificationListener
{
    void addWatch( MBeanNotificationInfo mNotificationInfo, NotificationsModel model );
}
