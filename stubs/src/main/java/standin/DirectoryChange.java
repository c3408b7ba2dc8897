// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.IBasicElement;
import com.bradetec.mf.common.config.IDeltaElement;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementIdentity;
import java.io.Serializable;

/**
 * A change of a directory element; a change of the view carries a Delta element.
 */
public class DirectoryChange implements IElementChange, Serializable
{
    private IBasicElement m_element;
    private short m_type;

    public DirectoryChange(IBasicElement element, short type)
    {
        m_element = element;
        m_type = type;
    }

    public IBasicElement getElement()
    {
        return m_element;
    }

    public short getChangeType()
    {
        return m_type;
    }

    public static class Delta implements IDeltaElement, Serializable
    {
        private IElementIdentity m_identity;
        private Object m_delta;

        public Delta(IElementIdentity identity, Object delta)
        {
            m_identity = identity;
            m_delta = delta;
        }

        public IElementIdentity getIdentity()
        {
            return m_identity;
        }

        public Object getDelta()
        {
            return m_delta;
        }
    }
}
