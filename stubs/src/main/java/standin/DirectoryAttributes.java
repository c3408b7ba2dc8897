// Stand-in for the middleware's directory service (not the product's code): part of the in-process stand-in domain.
package standin;

import com.bradetec.mf.common.config.IAttributeSet;
import java.util.HashMap;

/**
 * The attributes of a directory element: Strings, Integers, Longs, Booleans, byte arrays,
 * References, nested DirectoryAttributes and lists (ArrayList) of these.
 */
public class DirectoryAttributes extends HashMap<String, Object> implements IAttributeSet
{
    public Object getAttribute(String name)
    {
        return get(name);
    }

    public HashMap getAttributes()
    {
        return new HashMap<String, Object>(this);
    }
}
