// Stand-in for the middleware's runtime (not the product's code): the agent manager component of
// the stand-in domain, which knows the domain's containers and acts on collections.
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.runtime.ICollectiveOpStatus;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;
import com.bradetec.mf.common.runtime.impl.CanonicalName;
import com.bradetec.mf.common.runtime.impl.CollectiveOpStatus;
import com.bradetec.mf.common.runtime.impl.ComponentIdentity;
import com.bradetec.mf.common.runtime.impl.ComponentState;
import com.bradetec.mf.common.runtime.impl.ContainerIdentity;
import com.bradetec.mf.common.runtime.impl.ContainerState;
import com.bradetec.mf.jmx.client.MFNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanNotificationInfo;
import javax.management.ObjectName;

/**
 * The agent manager: while it is online it answers at "<domain>.AGENT MANAGER:ID=AGENT MANAGER"
 * and sends there every notification of the domain's components.
 */
public class AgentManager extends Component
{
    AgentManager(Domain domain, Container container, String containerName, String name, String configPath)
    {
        super(domain, container, containerName, name, configPath);
    }

    void forward(MFNotification notification)
    {
        if (notification.getSource() != m_objectName && state() == 3)
        {
            sendNotification(notification);
        }
    }

    public MBeanNotificationInfo[] getNotificationInfo()
    {
        return new MBeanNotificationInfo[] {
            new MBeanNotificationInfo(new String[] { ONLINE, OFFLINE, STARTUP, SHUTDOWN, LOAD, UNLOAD }, MFNotification.class.getName(),
                                      "State changes in the domain"),
            new MBeanNotificationInfo(Metrics.ALERT_TYPES, MFNotification.class.getName(), "Metric alerts")
        };
    }

    private void checkOnline()
    {
        if (state() != 3)
        {
            throw new IllegalStateException("Agent manager is not online");
        }
    }

    // ---- operations

    /**
     * The states of the domain's containers, configured or having run, with their components.
     */
    public IContainerState[] getCollectiveState()
    {
        checkOnline();
        List<Container> containers = getDomain().getContainers();
        IContainerState[] states = new IContainerState[containers.size()];
        for (int i = 0; i < states.length; i++)
        {
            states[i] = containers.get(i).containerState();
        }
        return states;
    }

    /**
     * The states of a collection's members: its CONTAINERS or COMPONENTS, by runtime name.
     */
    public IState[] getCollectiveState(String collectionID)
    {
        checkOnline();
        List<String> members = members(collectionID);
        List<IState> states = new ArrayList<IState>();
        synchronized (getDomain())
        {
            for (int i = 0; i < members.size(); i++)
            {
                CanonicalName name = new CanonicalName(members.get(i));
                Container container = getDomain().getContainer(name.getContainerName());
                if (name.getComponentName() == null)
                {
                    states.add((container != null) ? container.containerState()
                               : new ContainerState(new ContainerIdentity(name.getDomainName(), name.getContainerName(), null), (short)1,
                                                    new IComponentState[0], 0, ""));
                }
                else
                {
                    Component component = (container == null || container.state() != 3) ? null : container.getComponent(name.getComponentName());
                    states.add((component != null) ? component.stateCopy()
                               : new ComponentState(new ComponentIdentity(name.getDomainName(), name.getContainerName(),
                                   name.getComponentName(), null), (short)1, ""));
                }
            }
        }
        return states.toArray(new IState[states.size()]);
    }

    /**
     * Invokes an operation on every member of a collection (a container through its agent), one
     * after another or all at once, each waiting at most timeout milliseconds (0: as long as it
     * takes). Fails naming the members that failed.
     */
    public ICollectiveOpStatus invoke(String collectionID, final String operation, final Object[] params, final String[] signature,
                                      Boolean concurrently, Long timeout) throws Exception
    {
        checkOnline();
        List<String> members = members(collectionID);
        ExecutorService executor = concurrently.booleanValue() ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();
        List<Future<Object>> replies = new ArrayList<Future<Object>>();
        for (int i = 0; i < members.size(); i++)
        {
            String member = members.get(i);
            final ObjectName name = Domain.objectName((member.indexOf(":ID=") < 0) ? member + ":ID=" + Container.AGENT : member);
            replies.add(executor.submit(new Callable<Object>()
            {
                public Object call() throws Exception
                {
                    return getDomain().getMBeanServer().invoke(name, operation, params, signature);
                }
            }));
        }
        executor.shutdown();
        StringBuffer failures = new StringBuffer();
        for (int i = 0; i < replies.size(); i++)
        {
            try
            {
                if (timeout.longValue() > 0)
                {
                    replies.get(i).get(timeout.longValue(), TimeUnit.MILLISECONDS);
                }
                else
                {
                    replies.get(i).get();
                }
            }
            catch (Exception e)
            {
                Throwable cause = (e.getCause() != null) ? e.getCause() : e;
                if (cause instanceof JMException && cause.getCause() != null)
                {
                    cause = cause.getCause();
                }
                failures.append("\n").append(members.get(i)).append(": ")
                        .append((cause instanceof InstanceNotFoundException) ? "not running" : cause.getMessage());
            }
        }
        if (failures.length() > 0)
        {
            throw new Exception("Operation " + operation + " failed on" + failures);
        }
        return new CollectiveOpStatus();
    }

    private List<String> members(String collectionID)
    {
        IDirElement element = getDomain().getElement(collectionID);
        if (element == null)
        {
            throw new IllegalArgumentException("No collection " + collectionID);
        }
        IAttributeSet attributes = element.getAttributes();
        Object members = attributes.getAttribute("CONTAINERS");
        if (members == null)
        {
            members = attributes.getAttribute("COMPONENTS");
        }
        return (members == null) ? Collections.<String>emptyList() : new ArrayList<String>((List<String>)members);
    }
}
