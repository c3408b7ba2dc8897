// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

import com.bradetec.mf.common.config.IDeltaElement;

/**
 * Reads the view delta carried by a change of the view element.
 */
public final class ViewDeltaFactory
{
    private ViewDeltaFactory()
    {
    }

    public static IDeltaView createViewDelta(IDeltaElement element)
    {
        return (IDeltaView)element.getDelta();
    }
}
