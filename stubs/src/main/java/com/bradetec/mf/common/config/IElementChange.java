// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * Tells a handler that an element was added, deleted, replaced or updated.
 */
public interface IElementChange
{
    public static final short ELEMENT_ADDED = 1;
    public static final short ELEMENT_DELETED = 2;
    public static final short ELEMENT_REPLACED = 3;
    public static final short ELEMENT_UPDATED = 4;

    public IBasicElement getElement();

    public short getChangeType();
}
