// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A dotted path of attribute names into a configuration's nested maps.
 */
public interface IConfigPath
{
    public IConfigPath append(String component);

    public IConfigPath append(IConfigPath path);

    public String getLastComponent();

    public String[] getComponents();
}
