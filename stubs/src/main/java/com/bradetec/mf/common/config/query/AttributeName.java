// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of attribute names into nested attribute sets, e.g. GROUP_MEMBERS, user, MEMBER_NAME.
 */
public class AttributeName
{
    private List<String> m_components = new ArrayList<String>();

    public AttributeName(String name)
    {
        m_components.add(name);
    }

    /**
     * Appends a component and returns this name.
     */
    public AttributeName setNextComponent(String name)
    {
        m_components.add(name);
        return this;
    }

    public String[] getComponents()
    {
        return m_components.toArray(new String[m_components.size()]);
    }
}
