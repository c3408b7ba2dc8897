// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config.query;

import com.bradetec.mf.common.dirconfig.IDirElement;

/**
 * A condition on a directory element.
 */
public abstract class BooleanExpression
{
    public abstract boolean matches(IDirElement element);
}
