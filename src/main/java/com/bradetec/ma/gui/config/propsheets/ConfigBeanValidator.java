package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelValidationException;

/**
 * Base checks for an edited or new configuration bean: the config layer's completeness check
 * (every required attribute has a value). Its ConfigAttributeException is passed on as the nested
 * exception, which the property sheets turn into their own messages. Subclasses set derived
 * attributes first and then call these checks. A new bean gets the same checks as an edited one,
 * the subclass's own validateModelEdit included.
 */
public class ConfigBeanValidator implements ModelObjectValidator
{
    public void validateModelEdit(ModelObjectAdapter adapter) throws ModelValidationException
    {
        validateComplete(adapter);
    }

    public void validateModelCreation(ModelObjectAdapter adapter) throws ModelValidationException
    {
        validateModelEdit(adapter);
    }

    /**
     * Nothing stops a deletion here.
     */
    public void validateModelDeletion(ModelObjectAdapter adapter) throws ModelValidationException
    {
    }

    protected void validateComplete(ModelObjectAdapter adapter) throws ModelValidationException
    {
        Object model = adapter.getModelObject();
        if (model instanceof ConfigBeanModel && ((ConfigBeanModel) model).getData() instanceof IConfigBean)
        {
            try
            {
                ((IConfigBean) ((ConfigBeanModel) model).getData()).validateComplete();
            }
            catch (ConfigServiceException ex)
            {
                throw new ModelValidationException(ex);
            }
        }
    }
}
