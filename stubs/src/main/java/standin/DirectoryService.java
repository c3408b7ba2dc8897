// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.IDirectoryAdminNotifications;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.Version;
import com.bradetec.mf.common.config.ConfigException;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.IIdentity;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.dirconfig.IDirIdentity;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mf.common.view.View;
import com.bradetec.mx.config.IConfigType;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The directory service over a store: what goes in and what comes out are copies, as over a wire.
 */
public class DirectoryService implements IDirectoryAdminService, IDirectoryAdminNotifications
{
    private DirectoryStore m_store;
    private Map<IElementChangeHandler, IElementChangeHandler> m_registered = new ConcurrentHashMap<IElementChangeHandler, IElementChangeHandler>();

    public DirectoryService(DirectoryStore store)
    {
        m_store = store;
    }

    public String getDirectoryServiceVersion()
    {
        return Version.getVersionText();
    }

    public boolean getOnlineBackupEnabled()
    {
        return false;
    }

    public IDirElement[] getAllElements(String dir, boolean subdirs)
    {
        return (IDirElement[])View.copy(m_store.getAllElements(dir, subdirs));
    }

    public IDirElement getElement(String name, boolean forUpdate)
    {
        return (IDirElement)View.copy(m_store.getElement(name));
    }

    public IIdentity getIdentity(String name)
    {
        DirectoryElement element = m_store.getElement(name);
        if (element != null)
        {
            return (IIdentity)View.copy(element.getIdentity());
        }
        return m_store.isDirectory(name) ? new DirectoryIdentity.Folder(name) : null;
    }

    public IDirIdentity[] listDirectories(String dir)
    {
        String[] names = m_store.listDirectories(dir);
        IDirIdentity[] result = new IDirIdentity[names.length];
        for (int i = 0; i < names.length; i++)
        {
            result[i] = new DirectoryIdentity.Folder(names[i]);
        }
        return result;
    }

    public IElementIdentity[] listElements(String dir)
    {
        DirectoryElement[] elements = m_store.getAllElements(dir, false);
        IElementIdentity[] result = new IElementIdentity[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            result[i] = (IElementIdentity)View.copy(elements[i].getIdentity());
        }
        return result;
    }

    public String exportDirectoryToXML(String dir)
    {
        return XmlDirectory.write(m_store, dir);
    }

    public String exportElementToXML(String name) throws ConfigException
    {
        DirectoryElement element = m_store.getElement(name);
        if (element == null)
        {
            throw new ConfigException("No element " + name);
        }
        return XmlDirectory.write(element);
    }

    public IView getView()
    {
        return (IView)View.copy(m_store.getView());
    }

    public IView setView(IDeltaView delta)
    {
        m_store.setView((IDeltaView)View.copy((Serializable)delta));
        return getView();
    }

    public void setElements(IDirElement[] elements, String[] deleteNames)
    {
        DirectoryElement[] copies = new DirectoryElement[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            copies[i] = (DirectoryElement)View.copy((Serializable)elements[i]);
        }
        m_store.setElements(copies, deleteNames.clone());
    }

    public void deleteDirectory(String dir)
    {
        m_store.deleteDirectory(dir);
    }

    public IConfigType getConfigType(String type, String version)
    {
        return (IConfigType)View.copy((Serializable)m_store.getConfigType(type, version));
    }

    public void registerElementChangeHandler(String name, IElementChangeHandler handler)
    {
        IElementChangeHandler filter = (IElementChange change) ->
        {
            if (DirectoryStore.isUnder(change.getElement().getIdentity().getName(), name))
            {
                handler.handleElementChange((IElementChange)View.copy((Serializable)change));
            }
        };
        unregisterElementChangeHandler(handler);
        m_registered.put(handler, filter);
        m_store.addChangeHandler(filter);
    }

    private void unregisterElementChangeHandler(IElementChangeHandler handler)
    {
        IElementChangeHandler filter = m_registered.remove(handler);
        if (filter != null)
        {
            m_store.removeChangeHandler(filter);
        }
    }
}
