// Stand-in for the middleware's runtime (not the product's code): the activation daemon component
// of the stand-in domain, which launches and stops containers.
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.impl.CanonicalName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An activation daemon: its children are the containers its configuration's CONTAINERS names
 * (by configuration path) and those it launched.
 */
public class ActivationDaemon extends Component
{
    private final Set<String> m_launched = new LinkedHashSet<String>();

    ActivationDaemon(Domain domain, Container container, String containerName, String name, String configPath)
    {
        super(domain, container, containerName, name, configPath);
    }

    private Set<String> children()
    {
        Set<String> children = new LinkedHashSet<String>();
        IDirElement element = getDomain().getElement(getConfigID());
        IAttributeSet containers = (element == null) ? null : (IAttributeSet)element.getAttributes().getAttribute("CONTAINERS");
        if (containers != null)
        {
            children.addAll(containers.getAttributes().keySet());
        }
        children.addAll(m_launched);
        return children;
    }

    private void checkOnline()
    {
        if (state() != 3)
        {
            throw new IllegalStateException("Activation daemon " + m_name + " is not online");
        }
    }

    private Container child(String canonicalName)
    {
        String containerName = new CanonicalName(canonicalName).getContainerName();
        for (Iterator<String> it = children().iterator(); it.hasNext(); )
        {
            Container container = getDomain().getConfiguredContainer(it.next());
            if (container != null && container.getContainerName().equals(containerName))
            {
                return container;
            }
        }
        throw new IllegalArgumentException("Container " + canonicalName + " is not run by " + m_name);
    }

    // ---- operations

    /**
     * The states of the containers this daemon runs.
     */
    public IChildContainerState[] getChildStates()
    {
        List<IChildContainerState> states = new ArrayList<IChildContainerState>();
        for (Iterator<String> it = children().iterator(); it.hasNext(); )
        {
            Container container = getDomain().getConfiguredContainer(it.next());
            if (container != null)
            {
                states.add(container.childState());
            }
        }
        return states.toArray(new IChildContainerState[states.size()]);
    }

    /**
     * Launches a configured container, by its configuration path.
     */
    public void launch(String containerConfigID)
    {
        checkOnline();
        Container container = getDomain().getConfiguredContainer(containerConfigID);
        if (container == null)
        {
            throw new IllegalArgumentException("No container is configured at " + containerConfigID);
        }
        container.launch();
        m_launched.add(containerConfigID);
    }

    /**
     * Launches one of this daemon's containers, by its runtime name.
     */
    public void activate(String containerName)
    {
        checkOnline();
        child(containerName).launch();
    }

    /**
     * Shuts down one of this daemon's containers, by its runtime name.
     */
    public void deactivate(String containerName)
    {
        checkOnline();
        child(containerName).shutdown();
    }
}
