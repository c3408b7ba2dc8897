// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config.impl;

import com.bradetec.mx.config.IConfigType;

/**
 * A configuration type of a release.
 */
public class ConfigType extends AttributeDescriptionMap implements IConfigType
{
    private String m_name;
    private String m_version;

    public ConfigType(String name, String version)
    {
        m_name = name;
        m_version = version;
    }

    public String getName()
    {
        return m_name;
    }

    public String getVersion()
    {
        return m_version;
    }

    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }
}
