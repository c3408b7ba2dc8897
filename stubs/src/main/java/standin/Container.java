// Stand-in for the middleware's runtime (not the product's code): a container of the stand-in
// domain, run from its configuration; its agent is the MBean "<domain>.<container>:ID=AGENT".
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.Reference;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerExitCodes;
import com.bradetec.mf.common.runtime.Level;
import com.bradetec.mf.common.runtime.impl.ChildContainerState;
import com.bradetec.mf.common.runtime.impl.ComponentIdentity;
import com.bradetec.mf.common.runtime.impl.ComponentState;
import com.bradetec.mf.common.runtime.impl.ContainerIdentity;
import com.bradetec.mf.common.runtime.impl.ContainerState;
import com.bradetec.mf.jmx.client.MFNotification;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.management.MBeanNotificationInfo;

/**
 * A container: launched, it loads the components its configuration's COMPONENTS lists (starting
 * those marked AUTO_START) and follows that list while it runs; shut down, it unloads them.
 * It keeps its log in memory.
 */
public class Container extends Component
{
    public static final String AGENT = "AGENT";

    private final Map<String, Component> m_components = new LinkedHashMap<String, Component>();
    private final List<String> m_log = new ArrayList<String>();
    private long m_logSize;
    private long m_timestamp;
    private Integer m_exitCode;
    private boolean m_logToConsole;
    private boolean m_logToFile;
    private String m_logFile;
    private long m_logFileSizeThreshold;
    private int m_minThreads;
    private int m_maxThreads;
    private boolean m_commandLine;

    Container(Domain domain, String configPath, String containerName)
    {
        super(domain, null, containerName, AGENT, configPath);
    }

    String getContainerName()
    {
        return m_containerName;
    }

    IDirElement element()
    {
        return getDomain().getElement(getConfigID());
    }

    /**
     * Starts the container and the components it is configured to start.
     */
    void launch()
    {
        synchronized (getDomain())
        {
            if (state() == 3)
            {
                throw new IllegalStateException("Container " + m_containerName + " is already running");
            }
            if (element() == null)
            {
                throw new IllegalStateException("Container " + getConfigID() + " is not configured");
            }
            configure();
            log("Starting container " + m_containerName);
            changeState((short)2, null);
            getDomain().register(getObjectName(), this);
            changeState((short)3, STARTUP);
            deployComponents();
            log("Container " + m_containerName + " online");
        }
    }

    void configure()
    {
        super.configure();
        Domain domain = getDomain();
        IDirElement element = element();
        m_logToConsole = domain.bool(element, "LOG_TO_CONSOLE");
        m_logToFile = domain.bool(element, "LOG_TO_FILE");
        m_logFile = Objects.toString(domain.configured(element, "LOG_FILE"), domain.getName() + "." + m_containerName + ".log");
        m_logFileSizeThreshold = domain.number(element, "LOG_FILE_SIZE_THRESHOLD").longValue();
        m_minThreads = domain.number(element, "MIN_THREADS").intValue();
        m_maxThreads = domain.number(element, "MAX_THREADS").intValue();
        m_commandLine = domain.bool(element, "COMMAND_LINE");
    }

    /**
     * Brings the running components in line with the configuration's COMPONENTS: loads the new
     * entries and unloads those that are gone.
     */
    void deployComponents()
    {
        synchronized (getDomain())
        {
            if (state() != 3)
            {
                return;
            }
            Map entries = entries();
            for (Iterator<Component> it = new ArrayList<Component>(m_components.values()).iterator(); it.hasNext(); )
            {
                Component component = it.next();
                IAttributeSet entry = (IAttributeSet)entries.get(component.getName());
                if (entry == null || !configRef(entry).equals(component.getConfigID()))
                {
                    unload(component);
                }
            }
            for (Iterator it = entries.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)it.next();
                if (!m_components.containsKey(entry.getKey()))
                {
                    load((String)entry.getKey(), (IAttributeSet)entry.getValue());
                }
            }
        }
    }

    private Map entries()
    {
        IAttributeSet components = (IAttributeSet)element().getAttributes().getAttribute("COMPONENTS");
        return (components == null) ? new HashMap() : components.getAttributes();
    }

    private static String configRef(IAttributeSet entry)
    {
        Reference reference = (Reference)entry.getAttribute("CONFIG_REF");
        return (reference == null) ? "" : reference.getElementName();
    }

    private void load(String name, IAttributeSet entry)
    {
        String configPath = configRef(entry);
        IDirElement element = getDomain().getElement(configPath);
        String type = (element == null) ? "" : element.getIdentity().getType();
        Component component;
        if (type.equals("MF_AGENT_MANAGER"))
        {
            component = new AgentManager(getDomain(), this, m_containerName, name, configPath);
        }
        else if (type.equals("MF_ACTIVATION_DAEMON"))
        {
            component = new ActivationDaemon(getDomain(), this, m_containerName, name, configPath);
        }
        else if (type.equals("MF_DIRECTORY_SERVICE"))
        {
            component = new DirectoryServiceComponent(getDomain(), this, m_containerName, name, configPath);
        }
        else
        {
            component = new Component(getDomain(), this, m_containerName, name, configPath);
        }
        component.configure();
        m_components.put(name, component);
        getDomain().register(component.getObjectName(), component);
        log("Loaded " + name);
        componentChanged(component);
        send(createNotification(LOAD, Level.INFO));
        if (getDomain().bool(element(), "COMPONENTS", name, "AUTO_START"))
        {
            component.start();
        }
    }

    private void unload(Component component)
    {
        component.stop();
        m_components.remove(component.getName());
        getDomain().unregister(component.getObjectName());
        log("Unloaded " + component.getName());
        componentChanged(component);
        send(createNotification(UNLOAD, Level.INFO));
    }

    void componentChanged(Component component)
    {
        m_timestamp = getDomain().nextTimestamp();
    }

    long timestamp()
    {
        return m_timestamp;
    }

    synchronized void log(String text)
    {
        String line = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " " + text;
        m_log.add(line);
        m_logSize += line.length() + 1;
        while (m_logSize > m_logFileSizeThreshold && m_log.size() > 1)
        {
            m_logSize -= m_log.remove(0).length() + 1;
        }
        if (m_logToConsole)
        {
            System.out.println("[" + m_containerName + "] " + line);
        }
    }

    synchronized String[] logTail(int lines)
    {
        List<String> tail = m_log.subList(Math.max(0, m_log.size() - lines), m_log.size());
        return tail.toArray(new String[tail.size()]);
    }

    ContainerState containerState()
    {
        synchronized (getDomain())
        {
            List<IComponentState> states = new ArrayList<IComponentState>();
            IDirElement element = element();
            if (state() == 3)
            {
                states.add(stateCopy());
                for (Iterator<Component> it = m_components.values().iterator(); it.hasNext(); )
                {
                    states.add(it.next().stateCopy());
                }
            }
            else if (m_timestamp == 0 && element != null)
            {
                // never run: its agent and configured components, in its own state
                states.add(new ComponentState(new ComponentIdentity(getDomain().getName(), m_containerName, AGENT,
                                                                    element.getIdentity()), state(), ""));
                for (Iterator it = entries().entrySet().iterator(); it.hasNext(); )
                {
                    Map.Entry entry = (Map.Entry)it.next();
                    IDirElement config = getDomain().getElement(configRef((IAttributeSet)entry.getValue()));
                    states.add(new ComponentState(new ComponentIdentity(getDomain().getName(), m_containerName, (String)entry.getKey(),
                                                                        (config == null) ? null : config.getIdentity()), state(), ""));
                }
            }
            return new ContainerState(containerIdentity(), state(), states.toArray(new IComponentState[states.size()]), m_timestamp,
                                      getDomain().getHostname());
        }
    }

    ContainerIdentity containerIdentity()
    {
        IDirElement element = element();
        return new ContainerIdentity(getDomain().getName(), m_containerName,
                                     (element == null) ? null : element.getIdentity());
    }

    ChildContainerState childState()
    {
        synchronized (getDomain())
        {
            return new ChildContainerState(containerIdentity(), state(), m_timestamp, m_exitCode, logTail(10));
        }
    }

    Component getComponent(String name)
    {
        return m_components.get(name);
    }

    public MBeanNotificationInfo[] getNotificationInfo()
    {
        MBeanNotificationInfo[] infos = super.getNotificationInfo();
        return new MBeanNotificationInfo[] {
            new MBeanNotificationInfo(new String[] { STARTUP, SHUTDOWN, LOAD, UNLOAD }, MFNotification.class.getName(), "Container state changes"),
            infos[1]
        };
    }

    // ---- operations

    /**
     * Unloads every component and stops the container.
     */
    public void shutdown()
    {
        synchronized (getDomain())
        {
            if (state() != 3)
            {
                throw new IllegalStateException("Container " + m_containerName + " is not running");
            }
            log("Shutting down container " + m_containerName);
            changeState((short)4, null);
            for (Iterator<Component> it = new ArrayList<Component>(m_components.values()).iterator(); it.hasNext(); )
            {
                Component component = it.next();
                component.stop();
                getDomain().unregister(component.getObjectName());
            }
            m_components.clear();
            getDomain().unregister(getObjectName());
            m_exitCode = Integer.valueOf(IContainerExitCodes.EXIT_NORMAL);
            changeState((short)1, SHUTDOWN);
        }
    }

    public void stop()
    {
        shutdown();
    }

    /**
     * Reads the container's configuration again and follows its list of components.
     */
    public void reload()
    {
        configure();
        deployComponents();
    }

    public void clearLogFile()
    {
        synchronized (this)
        {
            m_log.clear();
            m_logSize = 0;
        }
    }

    /**
     * Writes the log to a file, relative to the container's working directory.
     */
    public void saveLogFile(String filename) throws IOException
    {
        String[] lines = logTail(Integer.MAX_VALUE);
        Writer out = new FileWriter(filename);
        try
        {
            for (int i = 0; i < lines.length; i++)
            {
                out.write(lines[i]);
                out.write(System.lineSeparator());
            }
        }
        finally
        {
            out.close();
        }
    }

    // ---- attributes

    public String getHostname()
    {
        return getDomain().getHostname();
    }

    public Boolean getCommandLine()
    {
        return Boolean.valueOf(m_commandLine);
    }

    public void setCommandLine(Boolean commandLine)
    {
        m_commandLine = commandLine.booleanValue();
    }

    public Boolean getLogToConsole()
    {
        return Boolean.valueOf(m_logToConsole);
    }

    public void setLogToConsole(Boolean logToConsole)
    {
        m_logToConsole = logToConsole.booleanValue();
    }

    public Boolean getLogToFile()
    {
        return Boolean.valueOf(m_logToFile);
    }

    public void setLogToFile(Boolean logToFile)
    {
        m_logToFile = logToFile.booleanValue();
    }

    public String getLogFile()
    {
        return m_logFile;
    }

    public void setLogFile(String logFile)
    {
        m_logFile = logFile;
    }

    public synchronized Long getLogFileSize()
    {
        return Long.valueOf(m_logSize);
    }

    public Long getLogFileSizeThreshold()
    {
        return Long.valueOf(m_logFileSizeThreshold);
    }

    public void setLogFileSizeThreshold(Long threshold)
    {
        m_logFileSizeThreshold = threshold.longValue();
    }

    public Integer getMinThreads()
    {
        return Integer.valueOf(m_minThreads);
    }

    public void setMinThreads(Integer minThreads)
    {
        m_minThreads = minThreads.intValue();
    }

    public Integer getMaxThreads()
    {
        return Integer.valueOf(m_maxThreads);
    }

    public void setMaxThreads(Integer maxThreads)
    {
        m_maxThreads = maxThreads.intValue();
    }
}
