// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
// It reaches the in-process stand-in domain (standin.Domain) instead of a broker.
package com.bradetec.mf.jmx.client;

import com.bradetec.mf.comm.InvokeTimeoutCommsException;
import com.bradetec.mf.comm.InvokeTimeoutException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.loading.ClassLoaderRepository;

import standin.Domain;

/**
 * A connection to a domain's MBeanServer. Values that cross it are copies, as over a wire.
 * Operations are bounded by the request timeout; a reply that comes after its caller stopped
 * waiting goes to the orphaned reply listener.
 */
public class JMSConnectorClient implements IRemoteMBeanServer
{
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(runnable ->
    {
        Thread thread = new Thread(runnable, "JMSConnectorClient request");
        thread.setDaemon(true);
        return thread;
    });

    private MBeanServer m_server;
    private long m_requestTimeout;
    private boolean m_failWhenDisconnected;
    private IOrphanedReplyListener m_orphanedReplyListener;
    private List<Object[]> m_registrations = new ArrayList<Object[]>();

    public void setRequestTimeout(long millis)
    {
        m_requestTimeout = millis;
    }

    public long getRequestTimeout()
    {
        return m_requestTimeout;
    }

    public void setFailWhenDisconnected(boolean fail)
    {
        m_failWhenDisconnected = fail;
    }

    public void setOrphanedReplyListener(IOrphanedReplyListener listener)
    {
        m_orphanedReplyListener = listener;
    }

    /**
     * Connects to the domain at the address's "BrokerURL"; fails as a refused connection does when
     * nothing serves it.
     */
    public void connect(JMSConnectorAddress address, long timeout) throws Exception
    {
        m_server = Domain.connect((String)address.getProperty("BrokerURL")).getMBeanServer();
    }

    public synchronized void disconnect()
    {
        if (m_server == null)
        {
            return;
        }
        for (Iterator<Object[]> it = m_registrations.iterator(); it.hasNext(); )
        {
            Object[] registration = it.next();
            try
            {
                m_server.removeNotificationListener((ObjectName)registration[0], (NotificationListener)registration[2]);
            }
            catch (Exception e)
            {
                // already gone with its MBean
            }
        }
        m_registrations.clear();
        m_server = null;
    }

    public boolean isConnected()
    {
        return m_server != null;
    }

    private MBeanServer server()
    {
        MBeanServer server = m_server;
        if (server == null)
        {
            throw new RuntimeOperationsException(new IllegalStateException("Not currently connected"), "Not currently connected");
        }
        return server;
    }

    /**
     * Invokes an operation and waits at most timeout milliseconds (0 waits as long as it takes).
     */
    public Object invoke(final ObjectName name, final String operation, Object[] params, final String[] signature, long timeout)
        throws Exception
    {
        final MBeanServer server = m_server;
        if (server == null)
        {
            if (m_failWhenDisconnected)
            {
                throw new InvokeTimeoutCommsException("Not currently connected");
            }
            throw new IllegalStateException("Not currently connected");
        }
        final Object[] copies = (Object[])copy(params);
        final long startTime = System.currentTimeMillis();
        // The worker when done and the caller when it gives up each take the lock on orphaned: whichever
        // comes first decides whether the reply goes to the caller or to the orphaned reply listener.
        final boolean[] orphaned = new boolean[1];
        final boolean[] replied = new boolean[1];
        Future<Object> reply = REQUESTS.submit(new Callable<Object>()
        {
            public Object call() throws Exception
            {
                Object result = null;
                Exception failure = null;
                try
                {
                    result = server.invoke(name, operation, copies, signature);
                }
                catch (Exception e)
                {
                    failure = e;
                }
                synchronized (orphaned)
                {
                    replied[0] = true;
                    IOrphanedReplyListener listener = m_orphanedReplyListener;
                    if (orphaned[0] && listener != null)
                    {
                        if (failure == null)
                        {
                            listener.onSuccess(name.toString(), operation, result, startTime, System.currentTimeMillis());
                        }
                        else
                        {
                            listener.onFailure(name.toString(), operation, failure, startTime, System.currentTimeMillis());
                        }
                    }
                }
                if (failure != null)
                {
                    throw failure;
                }
                return result;
            }
        });
        try
        {
            return copy(timeout > 0 ? reply.get(timeout, TimeUnit.MILLISECONDS) : reply.get());
        }
        catch (TimeoutException e)
        {
            synchronized (orphaned)
            {
                orphaned[0] = !replied[0];
            }
            if (orphaned[0])
            {
                throw new InvokeTimeoutException("Timeout waiting for response to '" + operation + "' on '" + name + "'");
            }
            return invoke(reply);
        }
        catch (ExecutionException e)
        {
            throw (Exception)e.getCause();
        }
    }

    private Object invoke(Future<Object> reply) throws Exception
    {
        try
        {
            return copy(reply.get());
        }
        catch (ExecutionException e)
        {
            throw (Exception)e.getCause();
        }
    }

    public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)
        throws InstanceNotFoundException, MBeanException, ReflectionException
    {
        try
        {
            return invoke(name, operation, params, signature, m_requestTimeout);
        }
        catch (InstanceNotFoundException | MBeanException | ReflectionException | RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new MBeanException(e, e.getMessage());
        }
    }

    public Object getAttribute(ObjectName name, String attribute)
        throws MBeanException, javax.management.AttributeNotFoundException, InstanceNotFoundException, ReflectionException
    {
        return copy(server().getAttribute(name, attribute));
    }

    public AttributeList getAttributes(ObjectName name, String[] attributes) throws InstanceNotFoundException, ReflectionException
    {
        return (AttributeList)copy(server().getAttributes(name, attributes));
    }

    public void setAttribute(ObjectName name, Attribute attribute)
        throws InstanceNotFoundException, javax.management.AttributeNotFoundException, javax.management.InvalidAttributeValueException,
               MBeanException, ReflectionException
    {
        server().setAttribute(name, (Attribute)copy(attribute));
    }

    public AttributeList setAttributes(ObjectName name, AttributeList attributes) throws InstanceNotFoundException, ReflectionException
    {
        return (AttributeList)copy(server().setAttributes(name, (AttributeList)copy(attributes)));
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
        throws InstanceNotFoundException, javax.management.IntrospectionException, ReflectionException
    {
        return server().getMBeanInfo(name);
    }

    /**
     * Adding a listener again replaces its earlier registration on that MBean. The listener gets
     * copies of the notifications, and the handback as it was given.
     */
    public synchronized void addNotificationListener(ObjectName name, final NotificationListener listener, NotificationFilter filter,
                                                     Object handback) throws InstanceNotFoundException
    {
        removeRegistrations(name, listener, false, null, null);
        NotificationListener copier = new NotificationListener()
        {
            public void handleNotification(Notification notification, Object handback)
            {
                listener.handleNotification((Notification)copy(notification), handback);
            }
        };
        server().addNotificationListener(name, copier, filter, handback);
        m_registrations.add(new Object[] { name, listener, copier, filter, handback });
    }

    public synchronized void removeNotificationListener(ObjectName name, NotificationListener listener)
        throws InstanceNotFoundException, ListenerNotFoundException
    {
        if (!removeRegistrations(name, listener, false, null, null))
        {
            throw new ListenerNotFoundException("Listener not registered on " + name);
        }
    }

    public synchronized void removeNotificationListener(ObjectName name, NotificationListener listener, NotificationFilter filter,
                                                        Object handback) throws InstanceNotFoundException, ListenerNotFoundException
    {
        if (!removeRegistrations(name, listener, true, filter, handback))
        {
            throw new ListenerNotFoundException("Listener not registered on " + name);
        }
    }

    private boolean removeRegistrations(ObjectName name, NotificationListener listener, boolean exact, NotificationFilter filter,
                                        Object handback) throws InstanceNotFoundException
    {
        boolean found = false;
        for (Iterator<Object[]> it = m_registrations.iterator(); it.hasNext(); )
        {
            Object[] registration = it.next();
            if (registration[0].equals(name) && registration[1] == listener
                && (!exact || (registration[3] == filter && registration[4] == handback)))
            {
                it.remove();
                found = true;
                try
                {
                    server().removeNotificationListener(name, (NotificationListener)registration[2]);
                }
                catch (ListenerNotFoundException e)
                {
                    // removed with its MBean
                }
            }
        }
        return found;
    }

    public void addNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
        throws InstanceNotFoundException
    {
        server().addNotificationListener(name, listener, filter, handback);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener) throws InstanceNotFoundException, ListenerNotFoundException
    {
        server().removeNotificationListener(name, listener);
    }

    public void removeNotificationListener(ObjectName name, ObjectName listener, NotificationFilter filter, Object handback)
        throws InstanceNotFoundException, ListenerNotFoundException
    {
        server().removeNotificationListener(name, listener, filter, handback);
    }

    public ObjectInstance getObjectInstance(ObjectName name) throws InstanceNotFoundException
    {
        return server().getObjectInstance(name);
    }

    public Set<ObjectInstance> queryMBeans(ObjectName name, QueryExp query)
    {
        return server().queryMBeans(name, query);
    }

    public Set<ObjectName> queryNames(ObjectName name, QueryExp query)
    {
        return server().queryNames(name, query);
    }

    public boolean isRegistered(ObjectName name)
    {
        return server().isRegistered(name);
    }

    public Integer getMBeanCount()
    {
        return server().getMBeanCount();
    }

    public String getDefaultDomain()
    {
        return server().getDefaultDomain();
    }

    public String[] getDomains()
    {
        return server().getDomains();
    }

    public boolean isInstanceOf(ObjectName name, String className) throws InstanceNotFoundException
    {
        return server().isInstanceOf(name, className);
    }

    public ObjectInstance createMBean(String className, ObjectName name)
        throws ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException,
               MBeanException, javax.management.NotCompliantMBeanException
    {
        throw remoteOnly();
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName)
        throws ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException,
               MBeanException, javax.management.NotCompliantMBeanException, InstanceNotFoundException
    {
        throw remoteOnly();
    }

    public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature)
        throws ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException,
               MBeanException, javax.management.NotCompliantMBeanException
    {
        throw remoteOnly();
    }

    public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature)
        throws ReflectionException, javax.management.InstanceAlreadyExistsException, javax.management.MBeanRegistrationException,
               MBeanException, javax.management.NotCompliantMBeanException, InstanceNotFoundException
    {
        throw remoteOnly();
    }

    public ObjectInstance registerMBean(Object object, ObjectName name)
    {
        throw remoteOnly();
    }

    public void unregisterMBean(ObjectName name)
    {
        throw remoteOnly();
    }

    public Object instantiate(String className)
    {
        throw remoteOnly();
    }

    public Object instantiate(String className, ObjectName loaderName)
    {
        throw remoteOnly();
    }

    public Object instantiate(String className, Object[] params, String[] signature)
    {
        throw remoteOnly();
    }

    public Object instantiate(String className, ObjectName loaderName, Object[] params, String[] signature)
    {
        throw remoteOnly();
    }

    @Deprecated
    public ObjectInputStream deserialize(ObjectName name, byte[] data) throws OperationsException
    {
        throw remoteOnly();
    }

    @Deprecated
    public ObjectInputStream deserialize(String className, byte[] data) throws OperationsException
    {
        throw remoteOnly();
    }

    @Deprecated
    public ObjectInputStream deserialize(String className, ObjectName loaderName, byte[] data) throws OperationsException
    {
        throw remoteOnly();
    }

    public ClassLoader getClassLoaderFor(ObjectName name)
    {
        throw remoteOnly();
    }

    public ClassLoader getClassLoader(ObjectName name)
    {
        throw remoteOnly();
    }

    public ClassLoaderRepository getClassLoaderRepository()
    {
        throw remoteOnly();
    }

    private static RuntimeOperationsException remoteOnly()
    {
        return new RuntimeOperationsException(new UnsupportedOperationException("Not available over a connector"));
    }

    /**
     * A copy of a value, made as a wire would make it; values that can't cross a wire fail.
     */
    private static Object copy(Object value)
    {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
        {
            return value;
        }
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
            {
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
                {
                    return Class.forName(desc.getName(), false, JMSConnectorClient.class.getClassLoader());
                }
            };
            return in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new RuntimeOperationsException(new IllegalArgumentException("Value can't be sent: " + e, e));
        }
    }
}
