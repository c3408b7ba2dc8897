// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.util;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Arrays;

/**
 * Sorts arrays in place by collation keys.
 */
public final class Sorter
{
    public static final Collator COLLATOR = Collator.getInstance();

    private Sorter()
    {
    }

    /**
     * Sorts the first length entries of the array in place by the provider's keys and returns the array.
     */
    public static Object[] sort(Object[] array, ICollationKeyProvider provider, int length)
    {
        CollationKey[] keys = new CollationKey[length];
        Integer[] order = new Integer[length];
        for (int i = 0; i < length; i++)
        {
            keys[i] = provider.getCollationKey(array[i]);
            order[i] = Integer.valueOf(i);
        }
        Arrays.sort(order, (a, b) -> keys[a.intValue()].compareTo(keys[b.intValue()]));
        Object[] copy = array.clone();
        for (int i = 0; i < length; i++)
        {
            array[i] = copy[order[i].intValue()];
        }
        return array;
    }

    /**
     * Returns a sorted copy of the array, of the same runtime class.
     */
    public static String[] sort(String[] array)
    {
        String[] result = array.clone();
        Arrays.sort(result, COLLATOR);
        return result;
    }
}
