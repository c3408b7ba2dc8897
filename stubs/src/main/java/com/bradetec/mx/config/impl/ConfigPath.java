// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IConfigPath;
import java.io.Serializable;

/**
 * A dotted attribute path; equal to any path with the same text.
 */
public class ConfigPath implements IConfigPath, Serializable
{
    private String m_path;

    public ConfigPath(String path)
    {
        m_path = path;
    }

    public IConfigPath append(String component)
    {
        return new ConfigPath(m_path.length() == 0 ? component : m_path + "." + component);
    }

    public IConfigPath append(IConfigPath path)
    {
        return append(path.toString());
    }

    public String getLastComponent()
    {
        return m_path.substring(m_path.lastIndexOf('.') + 1);
    }

    public String[] getComponents()
    {
        return m_path.split("\\.");
    }

    public boolean equals(Object other)
    {
        return other instanceof ConfigPath && m_path.equals(other.toString());
    }

    public int hashCode()
    {
        return m_path.hashCode();
    }

    public String toString()
    {
        return m_path;
    }
}
