// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

import com.bradetec.mf.common.MFException;

/**
 * A view change that can't be made.
 */
public class ViewException extends MFException
{
    public ViewException(String message)
    {
        super(message);
    }
}
