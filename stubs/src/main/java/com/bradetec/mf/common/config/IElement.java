// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * A directory element with its attributes.
 */
public interface IElement extends IBasicElement
{
    public IAttributeSet getAttributes();
}
