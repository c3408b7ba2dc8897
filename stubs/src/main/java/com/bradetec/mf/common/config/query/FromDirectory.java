// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

/**
 * The directory whose elements a query reads.
 */
public class FromDirectory
{
    private String m_directory;

    public FromDirectory(String directory)
    {
        m_directory = directory;
    }

    public String getDirectory()
    {
        return m_directory;
    }
}
