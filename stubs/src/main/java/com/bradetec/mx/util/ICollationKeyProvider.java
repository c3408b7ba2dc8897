// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.util;

import java.text.CollationKey;

/**
 * Gives the key by which Sorter orders an object.
 */
public interface ICollationKeyProvider
{
    public CollationKey getCollationKey(Object object);
}
