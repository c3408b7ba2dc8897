// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.config;

/**
 * Anything that carries an element identity.
 */
public interface IBasicElement
{
    public IElementIdentity getIdentity();
}
