// Stand-in for the middleware's domain (not the product's code): an in-process domain that the
// connector reaches instead of a broker. Its directory service starts from the seed file; its
// containers and components run from that configuration.
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.jmx.client.MFNotification;
import com.bradetec.mx.config.impl.AttributeDescription;
import com.bradetec.mx.config.impl.ConfigType;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * A stand-in domain. One runs per port, created on the first connect and kept while the program
 * runs. The port is the system property "standin.port" (default 2506) and the domain's name the
 * system property "standin.domain" (default "Domain1"); only this machine's host names reach it.
 * At start it launches the containers that host the directory service or the agent manager.
 */
public class Domain
{
    public static final String PORT_PROPERTY = "standin.port";
    public static final String NAME_PROPERTY = "standin.domain";
    public static final String DIRECTORY_SERVICE = ".DIRECTORY SERVICE:ID=DIRECTORY SERVICE";
    public static final String AGENT_MANAGER = ".AGENT MANAGER:ID=AGENT MANAGER";

    private static final Map<Integer, Domain> DOMAINS = new HashMap<Integer, Domain>();

    private final String m_name;
    private final MBeanServer m_server = MBeanServerFactory.newMBeanServer();
    private final DirectoryStore m_store;
    private final DirectoryServiceMBean m_directoryService;
    private final Map<String, Container> m_containers = new LinkedHashMap<String, Container>();
    private final String m_hostname;
    private AgentManager m_agentManager;
    private long m_lastTimestamp;

    /**
     * The domain that a broker URL ("tcp://host:port") reaches; fails as a refused connection does
     * when the host is not this machine or the port is not the stand-in's.
     */
    public static synchronized Domain connect(String url) throws ConnectException
    {
        int port = Integer.getInteger(PORT_PROPERTY, 2506).intValue();
        URI uri;
        try
        {
            uri = new URI((url != null && url.indexOf("://") < 0) ? "tcp://" + url : url);
        }
        catch (Exception e)
        {
            throw new ConnectException("Connection refused: " + url);
        }
        if (uri.getHost() == null || uri.getPort() != port || !isLocal(uri.getHost()))
        {
            throw new ConnectException("Connection refused: " + url);
        }
        Domain domain = DOMAINS.get(Integer.valueOf(port));
        if (domain == null)
        {
            domain = new Domain(System.getProperty(NAME_PROPERTY, "Domain1"));
            DOMAINS.put(Integer.valueOf(port), domain);
        }
        return domain;
    }

    private static boolean isLocal(String host)
    {
        try
        {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private Domain(String name)
    {
        m_name = name;
        String hostname;
        try
        {
            hostname = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            hostname = "localhost";
        }
        m_hostname = hostname;
        m_store = DirectoryStore.fromSeed(name);
        m_directoryService = new DirectoryServiceMBean(m_store, objectName(name + DIRECTORY_SERVICE));
        m_store.addChangeHandler((IElementChange change) -> configurationChanged(change));
        synchronized (this)
        {
            IDirElement[] elements = m_store.getAllElements("/", true);
            for (int i = 0; i < elements.length; i++)
            {
                Container container = getConfiguredContainer(elements[i].getIdentity().getName());
                IAttributeSet components = (container != null) ? (IAttributeSet)elements[i].getAttributes().getAttribute("COMPONENTS") : null;
                if (components != null
                    && (bool(elements[i], "HOSTS_DIRECTORY_SERVICE") || components.getAttributes().containsKey("AGENT MANAGER")))
                {
                    container.launch();
                }
            }
        }
    }

    private static boolean isContainer(IDirElement element)
    {
        return element != null && "MF_CONTAINER".equals(element.getIdentity().getType());
    }

    /**
     * A stored container configuration changed: a new one is known from now on, and a running one
     * follows its list of components.
     */
    private void configurationChanged(IElementChange change)
    {
        Container container = null;
        synchronized (this)
        {
            if (change.getChangeType() != IElementChange.ELEMENT_DELETED)
            {
                container = getConfiguredContainer(change.getElement().getIdentity().getName());
            }
        }
        if (container != null)
        {
            container.deployComponents();
        }
    }

    public String getName()
    {
        return m_name;
    }

    public MBeanServer getMBeanServer()
    {
        return m_server;
    }

    String getHostname()
    {
        return m_hostname;
    }

    DirectoryServiceMBean getDirectoryService()
    {
        return m_directoryService;
    }

    IDirElement getElement(String path)
    {
        return (path == null) ? null : m_store.getElement(path);
    }

    /**
     * The container configured at a path (not running until launched), or null.
     */
    synchronized Container getConfiguredContainer(String configPath)
    {
        Container container = m_containers.get(configPath);
        IDirElement element = getElement(configPath);
        if (container == null && isContainer(element))
        {
            container = new Container(this, configPath, Objects.toString(configured(element, "CONTAINER_NAME"), configPath));
            m_containers.put(configPath, container);
        }
        return container;
    }

    /**
     * The containers configured in the domain and those that have run.
     */
    synchronized List<Container> getContainers()
    {
        List<Container> containers = new ArrayList<Container>();
        for (Iterator<Container> it = m_containers.values().iterator(); it.hasNext(); )
        {
            Container container = it.next();
            if (container.timestamp() != 0 || container.element() != null)
            {
                containers.add(container);
            }
        }
        return containers;
    }

    /**
     * The container of this runtime name, configured or having run, or null.
     */
    synchronized Container getContainer(String containerName)
    {
        for (Iterator<Container> it = getContainers().iterator(); it.hasNext(); )
        {
            Container container = it.next();
            if (container.getContainerName().equals(containerName))
            {
                return container;
            }
        }
        return null;
    }

    /**
     * A time later than every one given before.
     */
    synchronized long nextTimestamp()
    {
        m_lastTimestamp = Math.max(System.currentTimeMillis(), m_lastTimestamp + 1);
        return m_lastTimestamp;
    }

    /**
     * The directory service and the agent manager answer at their domain-wide names while their
     * component is online.
     */
    synchronized void componentStateChanged(Component component)
    {
        boolean online = component.state() == 3;
        if (component instanceof AgentManager)
        {
            m_agentManager = online ? (AgentManager)component : null;
            setRegistered(objectName(m_name + AGENT_MANAGER), online ? component : null);
        }
        else if (component instanceof DirectoryServiceComponent)
        {
            setRegistered(objectName(m_name + DIRECTORY_SERVICE), online ? m_directoryService : null);
        }
    }

    private void setRegistered(ObjectName name, Object mbean)
    {
        unregister(name);
        if (mbean != null)
        {
            register(name, mbean);
        }
    }

    /**
     * Sends a component's notification through the agent manager.
     */
    void forward(MFNotification notification)
    {
        AgentManager agentManager;
        synchronized (this)
        {
            agentManager = m_agentManager;
        }
        if (agentManager != null)
        {
            agentManager.forward(notification);
        }
    }

    void register(ObjectName name, Object mbean)
    {
        try
        {
            m_server.registerMBean(mbean, name);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't register " + name + ": " + e.getMessage(), e);
        }
    }

    void unregister(ObjectName name)
    {
        try
        {
            if (m_server.isRegistered(name))
            {
                m_server.unregisterMBean(name);
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't unregister " + name + ": " + e.getMessage(), e);
        }
    }

    static ObjectName objectName(String name)
    {
        try
        {
            return new ObjectName(name);
        }
        catch (MalformedObjectNameException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * A configuration value of an element: the attribute that the names lead to through nested
     * sets (e.g. "COMPONENTS", an entry's key, "AUTO_START"), else the default that the element's
     * type describes for it, which is what the configuration shows; null if neither.
     */
    Object configured(IDirElement element, String... names)
    {
        if (element == null)
        {
            return null;
        }
        Object value = element.getAttributes();
        ConfigType type = (ConfigType)m_store.getConfigType(element.getIdentity().getType(), element.getIdentity().getReleaseVersion());
        AttributeDescription description = (type == null) ? null : type.get(names[0]);
        for (int i = 0; i < names.length; i++)
        {
            value = (value instanceof IAttributeSet) ? ((IAttributeSet)value).getAttribute(names[i]) : null;
            if (i > 0 && description != null)
            {
                description = description.getChild(names[i]);
            }
        }
        return (value == null && description != null) ? description.getProperty("mx.config.default") : value;
    }

    /**
     * A configured number (see configured), 0 if there is none.
     */
    Number number(IDirElement element, String... names)
    {
        Object value = configured(element, names);
        return (value instanceof Number) ? (Number)value : Integer.valueOf(0);
    }

    /**
     * A configured Boolean (see configured), false if there is none.
     */
    boolean bool(IDirElement element, String... names)
    {
        return Boolean.TRUE.equals(configured(element, names));
    }
}
