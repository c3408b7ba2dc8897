// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A configuration stored in the directory under a name.
 */
public interface IConfigElement
{
    public String getName();

    public void setName(String name);

    public Object getAttribute(IConfigPath path);

    public IConfigPrototype getPrototype();

    public boolean isPrototypeInstance();
}
