// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPrototype;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;

/**
 * A configuration: a named attribute map of a type, possibly an instance of a template.
 */
public class ConfigBean extends AttributeMap implements IConfigBean
{
    private String m_name;
    private ConfigType m_type;
    private ConfigServer m_server;
    private ConfigPrototype m_prototype;

    public ConfigBean(String name, ConfigType type, ConfigServer server, ConfigPrototype prototype)
    {
        super(null, type);
        m_name = name;
        m_type = type;
        m_server = server;
        m_prototype = prototype;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Renames the bean; the configuration server then loads it under the new name (as a copy made
     * by clone is loaded once renamed).
     */
    public void setName(String name)
    {
        m_server.rename(this, name);
        m_name = name;
    }

    public IConfigType getConfigType()
    {
        return m_type;
    }

    public IConfigServer getConfigServer()
    {
        return m_server;
    }

    public IConfigPrototype getPrototype()
    {
        return m_prototype;
    }

    void setPrototype(ConfigPrototype prototype)
    {
        m_prototype = prototype;
    }

    public boolean isPrototypeInstance()
    {
        return m_prototype != null;
    }

    public IConfigPrototype createPrototype(String name) throws ConfigServiceException
    {
        ConfigPrototype prototype = new ConfigPrototype(name, m_type, m_server);
        copyInto(prototype);
        m_server.register(prototype);
        return prototype;
    }

    public IConfigBean clonePrototypeInstance(String name) throws ConfigServiceException
    {
        if (m_prototype == null)
        {
            throw new ConfigServiceException(m_name + " is not an instance of a template");
        }
        ConfigBean instance = new ConfigBean(name, m_type, m_server, m_prototype);
        copyInto(instance);
        m_server.register(instance);
        return instance;
    }

    public void refresh() throws ConfigServiceException
    {
        m_server.reload(this);
    }

    public void validateComplete() throws ConfigServiceException
    {
        for (AttributeDescription description : m_type.values())
        {
            Object value = get(description.getName());
            Long min = (Long)description.getProperty("mx.config.minOccurs");
            Long max = (Long)description.getProperty("mx.config.maxOccurs");
            boolean required = min != null && min.longValue() == 1 && max != null && max.longValue() == 1;
            if (required && (value == null || "".equals(value)))
            {
                throw new ConfigAttributeException("am-validate-complete-req-attr-missing", new Object[] { m_name, description.getName() });
            }
        }
    }

    protected String getOwnerName()
    {
        return m_name;
    }

    /**
     * A copy under the same name (the caller renames it).
     */
    public Object clone()
    {
        ConfigBean copy = (this instanceof ConfigPrototype) ? new ConfigPrototype(m_name, m_type, m_server) : new ConfigBean(m_name, m_type, m_server, m_prototype);
        copyInto(copy);
        return copy;
    }

    public String toString()
    {
        return m_name;
    }
}
