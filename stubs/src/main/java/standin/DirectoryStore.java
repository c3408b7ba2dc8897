// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.common.config.Reference;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mf.common.view.View;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.impl.ConfigServer;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The element store of a stand-in directory service.
 *
 * How the stand-in domain uses it: {@code DirectoryStore store = DirectoryStore.fromSeed(domainName)}
 * builds the store from the seed file; {@code new DirectoryServiceMBean(store, objectName)} is the
 * MBean to register under "&lt;D&gt;.DIRECTORY SERVICE:ID=DIRECTORY SERVICE". The runtime reads elements
 * with {@link #getElement(String)} and {@link #getAllElements(String, boolean)} (the objects returned
 * are the store's own: read them, don't change them) and hears of every change (element stored,
 * element deleted, view changed) through {@link #addChangeHandler(IElementChangeHandler)}; a
 * handler runs on the writer's thread after the change.
 */
public class DirectoryStore
{
    public static final String SEED = "/standin/seed.xml";

    private TreeMap<String, DirectoryElement> m_elements = new TreeMap<String, DirectoryElement>();
    private TreeMap<String, IConfigType> m_types = new TreeMap<String, IConfigType>();
    private View m_view = new View();
    private List<IElementChangeHandler> m_handlers = new CopyOnWriteArrayList<IElementChangeHandler>();

    public DirectoryStore()
    {
        m_view.setIdentity(new DirectoryIdentity(IView.VIEW_ELEMENT, "MF_VIEW", "2.0", 1));
    }

    /**
     * A store holding what the seed file holds.
     */
    public static DirectoryStore fromSeed(String domainName)
    {
        try (InputStream in = DirectoryStore.class.getResourceAsStream(SEED))
        {
            return fromXml(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't read the seed " + SEED + " for " + domainName, e);
        }
    }

    /**
     * A store holding a directory export (XmlDirectory's format).
     */
    public static DirectoryStore fromXml(String xml) throws Exception
    {
        DirectoryStore store = new DirectoryStore();
        XmlDirectory.read(xml, store);
        return store;
    }

    /**
     * The element of that name, or null. An instance of a template holds the template's values
     * that it does not set itself.
     */
    public synchronized DirectoryElement getElement(String name)
    {
        return resolve(m_elements.get(name));
    }

    private DirectoryElement resolve(DirectoryElement element)
    {
        Object template = (element == null) ? null : element.getAttributes().get(ConfigServer.TEMPLATE);
        if (!(template instanceof Reference) || !m_elements.containsKey(((Reference)template).getElementName()))
        {
            return element;
        }
        DirectoryAttributes attributes = new DirectoryAttributes();
        attributes.putAll(getElement(((Reference)template).getElementName()).getAttributes());
        attributes.remove(ConfigServer.IS_TEMPLATE);
        attributes.putAll(element.getAttributes());
        return new DirectoryElement(element.getIdentity(), attributes);
    }

    /**
     * The elements directly in a directory, or also in its subdirectories.
     */
    public synchronized DirectoryElement[] getAllElements(String dir, boolean subdirs)
    {
        DirectoryElement[] result = getStoredElements(dir, subdirs);
        for (int i = 0; i < result.length; i++)
        {
            result[i] = resolve(result[i]);
        }
        return result;
    }

    /**
     * The elements as stored, instances without their template's values.
     */
    synchronized DirectoryElement[] getStoredElements(String dir, boolean subdirs)
    {
        List<DirectoryElement> result = new ArrayList<DirectoryElement>();
        for (DirectoryElement element : m_elements.tailMap(prefix(dir)).values())
        {
            String name = element.getIdentity().getName();
            if (!name.startsWith(prefix(dir)))
            {
                break;
            }
            if (subdirs || name.indexOf('/', prefix(dir).length()) < 0)
            {
                result.add(element);
            }
        }
        return result.toArray(new DirectoryElement[result.size()]);
    }

    /**
     * The full paths of the directories directly in a directory.
     */
    public synchronized String[] listDirectories(String dir)
    {
        TreeSet<String> result = new TreeSet<String>();
        for (String name : m_elements.tailMap(prefix(dir)).keySet())
        {
            if (!name.startsWith(prefix(dir)))
            {
                break;
            }
            int slash = name.indexOf('/', prefix(dir).length());
            if (slash >= 0)
            {
                result.add(name.substring(0, slash));
            }
        }
        return result.toArray(new String[result.size()]);
    }

    public synchronized boolean isDirectory(String dir)
    {
        String next = m_elements.ceilingKey(prefix(dir));
        return next != null && next.startsWith(prefix(dir));
    }

    /**
     * Stores the elements, each with a version one above the one it replaces, and deletes the
     * named ones; then tells the handlers.
     */
    public void setElements(DirectoryElement[] elements, String[] deleteNames)
    {
        List<IElementChange> changes = new ArrayList<IElementChange>();
        synchronized (this)
        {
            for (DirectoryElement element : elements)
            {
                String name = element.getIdentity().getName();
                DirectoryElement old = m_elements.get(name);
                DirectoryElement stored = element.withVersion((old == null) ? 1 : old.getIdentity().getVersion() + 1);
                m_elements.put(name, stored);
                changes.add(new DirectoryChange(stored, (old == null) ? IElementChange.ELEMENT_ADDED : IElementChange.ELEMENT_UPDATED));
            }
            for (String name : deleteNames)
            {
                DirectoryElement old = m_elements.remove(name);
                if (old != null)
                {
                    changes.add(new DirectoryChange(old, IElementChange.ELEMENT_DELETED));
                }
            }
        }
        fire(changes);
    }

    /**
     * Deletes every element of a directory and of its subdirectories.
     */
    public void deleteDirectory(String dir)
    {
        DirectoryElement[] elements = getStoredElements(dir, true);
        String[] names = new String[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            names[i] = elements[i].getIdentity().getName();
        }
        setElements(new DirectoryElement[0], names);
    }

    public synchronized View getView()
    {
        return m_view;
    }

    /**
     * Makes the view that the delta leads to the current one, with a higher version, and tells the
     * handlers which view paths changed.
     */
    public void setView(IDeltaView delta)
    {
        IElementChange change;
        synchronized (this)
        {
            View view = View.getResult(delta);
            DirectoryIdentity identity = (DirectoryIdentity)m_view.getIdentity();
            view.setIdentity(new DirectoryIdentity(identity.getName(), identity.getType(), identity.getReleaseVersion(), identity.getVersion() + 1));
            m_view = view;
            change = new DirectoryChange(new DirectoryChange.Delta(view.getIdentity(), View.getChanges(delta)), IElementChange.ELEMENT_UPDATED);
        }
        fire(List.of(change));
    }

    public synchronized IConfigType getConfigType(String type, String version)
    {
        return m_types.get(type + "/" + version);
    }

    public synchronized void putConfigType(IConfigType type)
    {
        m_types.put(type.getName() + "/" + type.getVersion(), type);
    }

    synchronized Map<String, IConfigType> getConfigTypes()
    {
        return new TreeMap<String, IConfigType>(m_types);
    }

    public void addChangeHandler(IElementChangeHandler handler)
    {
        m_handlers.add(handler);
    }

    public void removeChangeHandler(IElementChangeHandler handler)
    {
        m_handlers.remove(handler);
    }

    private void fire(List<IElementChange> changes)
    {
        for (IElementChange change : changes)
        {
            for (IElementChangeHandler handler : m_handlers)
            {
                handler.handleElementChange(change);
            }
        }
    }

    /**
     * The start of the names of what lies in a directory: its path ending in a slash.
     */
    public static String prefix(String dir)
    {
        return dir.endsWith("/") ? dir : dir + "/";
    }

    /**
     * Whether an element name is that name or lies in the directory of that name; a null name
     * takes in every element.
     */
    public static boolean isUnder(String elementName, String name)
    {
        return name == null || elementName.equals(name) || elementName.startsWith(prefix(name));
    }
}
