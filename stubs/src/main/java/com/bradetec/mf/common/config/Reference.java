// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

import java.io.Serializable;

/**
 * A reference from one directory element to another, by the other's path.
 */
public class Reference implements Serializable
{
    private String m_elementName;

    public Reference(String elementName)
    {
        m_elementName = elementName;
    }

    public String getElementName()
    {
        return m_elementName;
    }
}
