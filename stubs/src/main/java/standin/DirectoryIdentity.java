// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.dirconfig.IDirIdentity;
import java.io.Serializable;

/**
 * The identity of a directory element; the nested Folder is that of a directory.
 */
public class DirectoryIdentity implements IElementIdentity, Serializable
{
    private String m_name;
    private String m_type;
    private String m_releaseVersion;
    private long m_version;

    public DirectoryIdentity(String name, String type, String releaseVersion, long version)
    {
        m_name = name;
        m_type = type;
        m_releaseVersion = releaseVersion;
        m_version = version;
    }

    public String getName()
    {
        return m_name;
    }

    public String getType()
    {
        return m_type;
    }

    public String getReleaseVersion()
    {
        return m_releaseVersion;
    }

    public long getVersion()
    {
        return m_version;
    }

    public static class Folder implements IDirIdentity, Serializable
    {
        private String m_name;

        public Folder(String name)
        {
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }
    }
}
