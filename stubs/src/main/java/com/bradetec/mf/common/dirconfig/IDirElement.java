// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.dirconfig;

import com.bradetec.mf.common.config.IElement;
import com.bradetec.mf.common.config.query.AttributeName;

/**
 * A directory element whose nested attributes can be read by an attribute name path.
 */
public interface IDirElement extends IElement
{
    public Object getAttribute(AttributeName name);
}
