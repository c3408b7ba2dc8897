// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.view.View;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;
import javax.management.StandardEmitterMBean;

/**
 * The directory service MBean of a stand-in domain: the operations of IDirectoryAdminService, and
 * a notification of type ELEMENT_CHANGE (user data: the IElementChange) for each change. The
 * notifications go out in order on a thread of their own, after the change, as a broker would
 * deliver them.
 */
public class DirectoryServiceMBean extends StandardEmitterMBean
{
    public static final String ELEMENT_CHANGE = "directory.element.change";

    public DirectoryServiceMBean(DirectoryStore store, ObjectName name)
    {
        super(new DirectoryService(store), IDirectoryAdminService.class, new NotificationBroadcasterSupport(
            new MBeanNotificationInfo(new String[] { ELEMENT_CHANGE }, Notification.class.getName(), "A directory element changed")));
        AtomicLong sequence = new AtomicLong();
        ExecutorService delivery = Executors.newSingleThreadExecutor((Runnable task) ->
        {
            Thread thread = new Thread(task, "Directory notifications " + name);
            thread.setDaemon(true);
            return thread;
        });
        store.addChangeHandler((IElementChange change) ->
        {
            Notification notification = new Notification(ELEMENT_CHANGE, name, sequence.incrementAndGet(), change.getElement().getIdentity().getName());
            notification.setUserData(View.copy((Serializable)change));
            delivery.execute(() -> sendNotification(notification));
        });
    }
}
