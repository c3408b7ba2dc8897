// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import com.bradetec.mf.common.config.query.Query;
import java.util.Set;

/**
 * Reads and writes configurations through the directory service.
 */
public interface IConfigServer
{
    public IConfigBean createConfigBean(String name, String type, String version) throws ConfigServiceException;

    public IConfigElement loadConfigElement(String name) throws ConfigServiceException;

    /**
     * The configurations that a query selects.
     */
    public Set loadConfigElements(Query query) throws ConfigServiceException;

    /**
     * The names of the configurations that a query selects.
     */
    public Set listConfigElements(Query query) throws ConfigServiceException;

    public IConfigType loadConfigType(String type, String version) throws ConfigServiceException;

    public void storeConfigElement(IConfigElement element) throws ConfigServiceException;

    /**
     * Stores the elements and removes the named ones in one step.
     */
    public void storeConfigElements(IConfigElement[] elements, String[] removeNames) throws ConfigServiceException;

    public void removeConfigElements(String[] names) throws ConfigServiceException;

    public void deleteDirectory(String path) throws ConfigServiceException;

    public String exportContainerBootConfiguration(IConfigBean container, String domainName) throws ConfigServiceException;

    public IViewProvider getViewProvider();

    public void disconnect();
}
