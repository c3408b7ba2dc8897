/*
 * Validator for component config beans whose edit, creation and deletion checks each call the
 * inherited ConfigBeanValidator check unchanged, so any ModelValidationException from the base
 * propagates as is.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

/**
 * auxiliary validator that delegates to the base config bean checks
 */
public class ComponentValidator extends ConfigBeanValidator{

    public void validateModelEdit(ModelObjectAdapter modelObject) throws ModelValidationException {
        super.validateModelEdit(modelObject);
    }

    public void validateModelCreation(ModelObjectAdapter modelObject) throws ModelValidationException {
        super.validateModelCreation(modelObject);
    }

    public void validateModelDeletion(ModelObjectAdapter modelObject) throws ModelValidationException {
        super.validateModelDeletion(modelObject);
    }


}
