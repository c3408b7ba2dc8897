// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.jmx.client;

import com.bradetec.mf.common.IDirectoryAdminNotifications;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.ConfigException;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.IIdentity;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.dirconfig.IDirIdentity;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mx.config.IConfigType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.management.MBeanServer;
import javax.management.MBeanServerInvocationHandler;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import standin.DirectoryStore;

/**
 * The directory service reached through its MBean.
 */
public class DirectoryServiceProxy implements IDirectoryAdminService, IDirectoryAdminNotifications
{
    private MBeanServer m_server;
    private ObjectName m_name;
    private IDirectoryAdminService m_remote;
    private Map<IElementChangeHandler, NotificationListener> m_listeners = new ConcurrentHashMap<IElementChangeHandler, NotificationListener>();

    public DirectoryServiceProxy(MBeanServer server, ObjectName name)
    {
        m_server = server;
        m_name = name;
        m_remote = MBeanServerInvocationHandler.newProxyInstance(server, name, IDirectoryAdminService.class, false);
    }

    /**
     * A proxy for a directory service in this process.
     */
    protected DirectoryServiceProxy(IDirectoryAdminService local)
    {
        m_remote = local;
    }

    public String getDirectoryServiceVersion()
    {
        return m_remote.getDirectoryServiceVersion();
    }

    public boolean getOnlineBackupEnabled()
    {
        return m_remote.getOnlineBackupEnabled();
    }

    public IDirElement[] getAllElements(String dir, boolean subdirs) throws ConfigException
    {
        return m_remote.getAllElements(dir, subdirs);
    }

    public IDirElement getElement(String name, boolean forUpdate) throws ConfigException
    {
        return m_remote.getElement(name, forUpdate);
    }

    public IIdentity getIdentity(String name) throws ConfigException
    {
        return m_remote.getIdentity(name);
    }

    public IDirIdentity[] listDirectories(String dir) throws ConfigException
    {
        return m_remote.listDirectories(dir);
    }

    public IElementIdentity[] listElements(String dir) throws ConfigException
    {
        return m_remote.listElements(dir);
    }

    public String exportDirectoryToXML(String dir) throws ConfigException
    {
        return m_remote.exportDirectoryToXML(dir);
    }

    public String exportElementToXML(String name) throws ConfigException
    {
        return m_remote.exportElementToXML(name);
    }

    public IView getView() throws ConfigException
    {
        return m_remote.getView();
    }

    public IView setView(IDeltaView delta) throws ConfigException
    {
        return m_remote.setView(delta);
    }

    public void setElements(IDirElement[] elements, String[] deleteNames) throws ConfigException
    {
        m_remote.setElements(elements, deleteNames);
    }

    public void deleteDirectory(String dir) throws ConfigException
    {
        m_remote.deleteDirectory(dir);
    }

    public IConfigType getConfigType(String type, String version) throws ConfigException
    {
        return m_remote.getConfigType(type, version);
    }

    /**
     * The handler hears of every element change.
     */
    public void registerElementChangeHandler(IElementChangeHandler handler)
    {
        registerElementChangeHandler(null, handler);
    }

    public void registerElementChangeHandler(String name, IElementChangeHandler handler)
    {
        if (m_server == null)
        {
            ((IDirectoryAdminNotifications)m_remote).registerElementChangeHandler(name, handler);
            return;
        }
        NotificationListener listener = (notification, handback) ->
        {
            // the connector (JMSConnectorClient) already gives each listener its own copy, as a wire would
            IElementChange change = (IElementChange)notification.getUserData();
            if (DirectoryStore.isUnder(change.getElement().getIdentity().getName(), name))
            {
                handler.handleElementChange(change);
            }
        };
        unregisterElementChangeHandler(handler);
        try
        {
            m_server.addNotificationListener(m_name, listener, null, null);
            m_listeners.put(handler, listener);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't listen to " + m_name, e);
        }
    }

    public void unregisterElementChangeHandler(IElementChangeHandler handler)
    {
        NotificationListener listener = m_listeners.remove(handler);
        if (listener != null)
        {
            try
            {
                m_server.removeNotificationListener(m_name, listener);
            }
            catch (Exception e)
            {
                // the MBean or the connection is gone, and with it the registration
            }
        }
    }
}
