// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

import com.bradetec.mf.common.dirconfig.IDirElement;

/**
 * The conditions of a query; all of them must hold.
 */
public class Where
{
    private BooleanExpression[] m_expressions;

    public Where(BooleanExpression[] expressions)
    {
        m_expressions = expressions;
    }

    public boolean matches(IDirElement element)
    {
        for (int i = 0; i < m_expressions.length; i++)
        {
            if (!m_expressions[i].matches(element))
            {
                return false;
            }
        }
        return true;
    }
}
