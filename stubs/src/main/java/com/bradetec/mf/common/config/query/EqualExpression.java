// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

import com.bradetec.mf.common.dirconfig.IDirElement;

/**
 * True when the named attribute equals the value.
 */
public class EqualExpression extends BooleanExpression
{
    private AttributeName m_name;
    private Object m_value;

    public EqualExpression(AttributeName name, Object value)
    {
        m_name = name;
        m_value = value;
    }

    public boolean matches(IDirElement element)
    {
        Object value = element.getAttribute(m_name);
        return (value == null) ? (m_value == null) : value.equals(m_value);
    }
}
