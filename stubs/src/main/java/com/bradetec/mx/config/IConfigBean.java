// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

/**
 * A configuration of a type, edited as an attribute map.
 */
public interface IConfigBean extends IConfigElement, IAttributeMap
{
    public IConfigType getConfigType();

    public IConfigServer getConfigServer();

    /**
     * A new template with this bean's values.
     */
    public IConfigPrototype createPrototype(String name) throws ConfigServiceException;

    /**
     * A new instance of this bean's template with this bean's values.
     */
    public IConfigBean clonePrototypeInstance(String name) throws ConfigServiceException;

    /**
     * Reads the stored values again into this bean.
     */
    public void refresh() throws ConfigServiceException;

    /**
     * Fails with a ConfigAttributeException ("am-validate-complete-req-attr-missing", arguments
     * bean name and attribute name) when a required attribute has no value.
     */
    public void validateComplete() throws ConfigServiceException;
}
