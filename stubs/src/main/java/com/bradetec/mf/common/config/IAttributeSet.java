// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

import java.util.HashMap;

/**
 * The attributes of a directory element. Values are Strings, numbers, Booleans, byte arrays,
 * References, nested attribute sets and lists (java.util.List).
 */
public interface IAttributeSet
{
    public Object getAttribute(String name);

    /**
     * A copy of the name to value map.
     */
    public HashMap getAttributes();
}
