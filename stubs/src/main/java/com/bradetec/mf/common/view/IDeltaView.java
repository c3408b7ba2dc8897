// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

/**
 * The changes made to a view since its last update, by view path.
 */
public interface IDeltaView
{
    public String[] getNewElements();

    public String[] getDeleteElements();

    public String[] getAttributeModifiedElements();
}
