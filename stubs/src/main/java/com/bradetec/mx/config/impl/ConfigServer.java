// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.Reference;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.ConfigServiceRuntimeException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.IViewProvider;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import standin.DirectoryAttributes;
import standin.DirectoryElement;
import standin.DirectoryIdentity;
import standin.XmlDirectory;

/**
 * Configurations kept as directory elements. A configuration is loaded once and the same instance
 * is returned until it is refreshed; a created one can be loaded before it is stored. References
 * are stored as element names and read back as the configurations they name.
 */
public class ConfigServer implements IConfigServer
{
    /** Element attributes that record a template and an instance's template. */
    public static final String IS_TEMPLATE = "_MFIsTemplate";
    public static final String TEMPLATE = "_MFTemplate";

    private IDirectoryAdminService m_directory;
    private boolean m_writable;
    private Map<String, ConfigBean> m_beans = new HashMap<String, ConfigBean>();
    private Map<String, ConfigType> m_types = new HashMap<String, ConfigType>();
    private ViewProvider m_viewProvider = new ViewProvider();

    public ConfigServer(IDirectoryAdminService directory, boolean writable)
    {
        m_directory = directory;
        m_writable = writable;
    }

    /**
     * The stand-in always shows the type's default for a value that is not set.
     */
    public void setFilterDefaults(boolean filterDefaults)
    {
    }

    synchronized void register(ConfigBean bean)
    {
        m_beans.put(bean.getName(), bean);
    }

    synchronized void rename(ConfigBean bean, String name)
    {
        m_beans.remove(bean.getName(), bean);
        m_beans.put(name, bean);
    }

    public synchronized IConfigBean createConfigBean(String name, String type, String version) throws ConfigServiceException
    {
        ConfigBean bean = new ConfigBean(name, (ConfigType)loadConfigType(type, version), this, null);
        register(bean);
        return bean;
    }

    public synchronized IConfigElement loadConfigElement(String name) throws ConfigServiceException
    {
        ConfigBean bean = m_beans.get(name);
        if (bean == null)
        {
            IDirElement element = getElement(name);
            if (element != null)
            {
                IElementIdentity identity = element.getIdentity();
                ConfigType type = (ConfigType)loadConfigType(identity.getType(), identity.getReleaseVersion());
                bean = Boolean.TRUE.equals(element.getAttributes().getAttribute(IS_TEMPLATE)) ? new ConfigPrototype(name, type, this) : new ConfigBean(name, type, this, null);
                register(bean);
                fill(bean, element);
            }
        }
        return bean;
    }

    /**
     * Reads the stored values again into the bean.
     */
    synchronized void reload(ConfigBean bean) throws ConfigServiceException
    {
        IDirElement element = getElement(bean.getName());
        if (element != null)
        {
            bean.clear();
            fill(bean, element);
        }
    }

    private void fill(ConfigBean bean, IDirElement element) throws ConfigServiceException
    {
        Reference template = (Reference)element.getAttributes().getAttribute(TEMPLATE);
        ConfigPrototype prototype = (template == null) ? null : (ConfigPrototype)loadConfigElement(template.getElementName());
        if (prototype != null)
        {
            bean.setPrototype(prototype);
            prototype.copyInto(bean);
        }
        Map values = element.getAttributes().getAttributes();
        for (Iterator i = values.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            String key = (String)entry.getKey();
            if (!key.equals(IS_TEMPLATE) && !key.equals(TEMPLATE))
            {
                Object value = fromRaw(entry.getValue(), bean.getChildDescription(key));
                if (value != null)
                {
                    bean.put(key, value);
                }
            }
        }
    }

    private Object fromRaw(Object raw, AttributeDescription description) throws ConfigServiceException
    {
        if (raw instanceof DirectoryAttributes)
        {
            AttributeMap map = new AttributeMap(description);
            for (Map.Entry<String, Object> entry : ((DirectoryAttributes)raw).entrySet())
            {
                map.put(entry.getKey(), fromRaw(entry.getValue(), map.getChildDescription(entry.getKey())));
            }
            return map;
        }
        if (raw instanceof List)
        {
            AttributeList list = new AttributeList(description);
            for (Object item : (List)raw)
            {
                list.add(fromRaw(item, (description == null) ? null : description.getChild("")));
            }
            return list;
        }
        if (raw instanceof Reference)
        {
            return loadConfigElement(((Reference)raw).getElementName());
        }
        return raw;
    }

    private static Object toRaw(Object value)
    {
        if (value instanceof IConfigBean)
        {
            return new Reference(((IConfigBean)value).getName());
        }
        if (value instanceof AttributeMap)
        {
            DirectoryAttributes set = new DirectoryAttributes();
            for (Iterator i = ((AttributeMap)value).entrySet().iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                set.put((String)entry.getKey(), toRaw(entry.getValue()));
            }
            return set;
        }
        if (value instanceof AttributeList)
        {
            ArrayList list = new ArrayList();
            for (Object item : (AttributeList)value)
            {
                list.add(toRaw(item));
            }
            return list;
        }
        return value;
    }

    /**
     * The element for a bean: an instance keeps only the values that differ from its template.
     */
    private static DirectoryElement toElement(ConfigBean bean)
    {
        DirectoryAttributes attributes = new DirectoryAttributes();
        ConfigPrototype prototype = (ConfigPrototype)bean.getPrototype();
        for (Iterator i = bean.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            if (prototype == null || !AttributeMap.deepEquals(entry.getValue(), prototype.get(entry.getKey())))
            {
                attributes.put((String)entry.getKey(), toRaw(entry.getValue()));
            }
        }
        if (bean instanceof ConfigPrototype)
        {
            attributes.put(IS_TEMPLATE, Boolean.TRUE);
        }
        if (prototype != null)
        {
            attributes.put(TEMPLATE, new Reference(prototype.getName()));
        }
        IConfigType type = bean.getConfigType();
        return new DirectoryElement(new DirectoryIdentity(bean.getName(), type.getName(), type.getVersion(), 0), attributes);
    }

    public synchronized Set loadConfigElements(Query query) throws ConfigServiceException
    {
        Set result = new LinkedHashSet();
        for (String name : (Set<String>)listConfigElements(query))
        {
            result.add(loadConfigElement(name));
        }
        return result;
    }

    public Set listConfigElements(Query query) throws ConfigServiceException
    {
        Set result = new LinkedHashSet();
        try
        {
            IDirElement[] elements = m_directory.getAllElements(query.getFrom().getDirectory(), false);
            for (int i = 0; i < elements.length; i++)
            {
                if (query.getWhere() == null || query.getWhere().matches(elements[i]))
                {
                    result.add(elements[i].getIdentity().getName());
                }
            }
        }
        catch (Exception e)
        {
            throw new ConfigServiceException("Query of " + query.getFrom().getDirectory() + " failed", e);
        }
        return result;
    }

    public synchronized IConfigType loadConfigType(String type, String version) throws ConfigServiceException
    {
        ConfigType result = m_types.get(type + "/" + version);
        if (result == null)
        {
            try
            {
                result = (ConfigType)m_directory.getConfigType(type, version);
            }
            catch (Exception e)
            {
                throw new ConfigServiceException("Failed to load the type " + type + " " + version, e);
            }
            if (result == null)
            {
                throw new ConfigServiceException("No configuration type " + type + " " + version);
            }
            m_types.put(type + "/" + version, result);
        }
        return result;
    }

    public void storeConfigElement(IConfigElement element) throws ConfigServiceException
    {
        storeConfigElements(new IConfigElement[] { element }, new String[0]);
    }

    public synchronized void storeConfigElements(IConfigElement[] elements, String[] removeNames) throws ConfigServiceException
    {
        if (!m_writable)
        {
            throw new ConfigServiceException("The configuration server is read-only");
        }
        checkNoInstances(removeNames);
        DirectoryElement[] stored = new DirectoryElement[elements.length];
        for (int i = 0; i < elements.length; i++)
        {
            stored[i] = toElement((ConfigBean)elements[i]);
        }
        try
        {
            m_directory.setElements(stored, removeNames);
        }
        catch (Exception e)
        {
            throw new ConfigServiceException("Failed to store the configurations", e);
        }
        for (int i = 0; i < elements.length; i++)
        {
            register((ConfigBean)elements[i]);
        }
        for (int i = 0; i < removeNames.length; i++)
        {
            m_beans.remove(removeNames[i]);
        }
    }

    /**
     * A template is not removed while an instance of it remains.
     */
    private void checkNoInstances(String[] removeNames) throws ConfigServiceException
    {
        if (removeNames.length == 0)
        {
            return;
        }
        List<String> removed = Arrays.asList(removeNames);
        IDirElement[] elements;
        try
        {
            elements = m_directory.getAllElements("/", true);
        }
        catch (Exception e)
        {
            throw new ConfigServiceException("Failed to read the configurations", e);
        }
        for (int i = 0; i < elements.length; i++)
        {
            Reference template = (Reference)elements[i].getAttributes().getAttribute(TEMPLATE);
            String name = elements[i].getIdentity().getName();
            if (template != null && removed.contains(template.getElementName()) && !removed.contains(name))
            {
                throw new ConfigServiceException("Template " + template.getElementName() + " still has instances, such as " + name
                                                 + ". Delete them first.");
            }
        }
    }

    public void removeConfigElements(String[] names) throws ConfigServiceException
    {
        storeConfigElements(new IConfigElement[0], names);
    }

    public synchronized void deleteDirectory(String path) throws ConfigServiceException
    {
        try
        {
            m_directory.deleteDirectory(path);
        }
        catch (Exception e)
        {
            throw new ConfigServiceException("Failed to delete " + path, e);
        }
        String prefix = standin.DirectoryStore.prefix(path);
        m_beans.keySet().removeIf(name -> name.startsWith(prefix));
    }

    /**
     * The boot file of a container: a directory export holding the container's configuration.
     */
    public String exportContainerBootConfiguration(IConfigBean container, String domainName) throws ConfigServiceException
    {
        return XmlDirectory.writeBoot(domainName, toElement((ConfigBean)container));
    }

    public IViewProvider getViewProvider()
    {
        return m_viewProvider;
    }

    public synchronized void disconnect()
    {
        m_beans.clear();
        m_types.clear();
        m_viewProvider.resetView();
    }

    private IDirElement getElement(String name) throws ConfigServiceException
    {
        try
        {
            return m_directory.getElement(name, false);
        }
        catch (Exception e)
        {
            throw new ConfigServiceException("Failed to read " + name, e);
        }
    }

    /**
     * The view as last read from or stored in the directory.
     */
    private class ViewProvider implements IViewProvider
    {
        private IView m_view;

        public synchronized IView getView()
        {
            if (m_view == null)
            {
                try
                {
                    m_view = m_directory.getView();
                }
                catch (Exception e)
                {
                    throw new ConfigServiceRuntimeException("Failed to read the view", e);
                }
            }
            return m_view;
        }

        public synchronized void setDeltaView(IDeltaView delta) throws ConfigServiceException
        {
            try
            {
                m_view = m_directory.setView(delta);
            }
            catch (Exception e)
            {
                throw new ConfigServiceException("Failed to store the view", e);
            }
        }

        public synchronized void updateView(IView view)
        {
            m_view = view;
        }

        public synchronized void resetView()
        {
            m_view = null;
        }
    }
}
