// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.dirconfig.IDirElement;
import java.io.Serializable;

/**
 * A directory element: identity and attributes.
 */
public class DirectoryElement implements IDirElement, Serializable
{
    private DirectoryIdentity m_identity;
    private DirectoryAttributes m_attributes;

    public DirectoryElement(DirectoryIdentity identity, DirectoryAttributes attributes)
    {
        m_identity = identity;
        m_attributes = attributes;
    }

    public DirectoryIdentity getIdentity()
    {
        return m_identity;
    }

    public DirectoryAttributes getAttributes()
    {
        return m_attributes;
    }

    public Object getAttribute(AttributeName name)
    {
        Object value = m_attributes;
        for (String component : name.getComponents())
        {
            if (!(value instanceof IAttributeSet))
            {
                return null;
            }
            value = ((IAttributeSet)value).getAttribute(component);
        }
        return value;
    }

    DirectoryElement withVersion(long version)
    {
        return new DirectoryElement(new DirectoryIdentity(m_identity.getName(), m_identity.getType(), m_identity.getReleaseVersion(), version), m_attributes);
    }
}
