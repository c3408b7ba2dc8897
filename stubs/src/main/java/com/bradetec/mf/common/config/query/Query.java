// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

/**
 * Selects the elements of one directory that meet an optional condition.
 */
public class Query
{
    private FromDirectory m_from;
    private Where m_where;

    public Query setFrom(FromDirectory from)
    {
        m_from = from;
        return this;
    }

    public Query setWhere(Where where)
    {
        m_where = where;
        return this;
    }

    public FromDirectory getFrom()
    {
        return m_from;
    }

    public Where getWhere()
    {
        return m_where;
    }
}
