// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IView;

/**
 * Keeps the current view of the directory.
 */
public interface IViewProvider
{
    public IView getView();

    public void setDeltaView(IDeltaView delta) throws ConfigServiceException;

    public void updateView(IView view);

    public void resetView();
}
