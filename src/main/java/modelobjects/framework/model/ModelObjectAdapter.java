/*
 * Pairs one model object with its ModelDescriptor and routes each aspect read, write and read-only
 * check through the descriptor's adapter for that aspect id, so an unknown id throws
 * NoSuchAspectException. Each validation method calls the descriptor's validators in order and
 * stops at the first ModelValidationException. Each propagation method calls the descriptor's
 * propagator, if one is set.
 */
package modelobjects.framework.model;

import java.beans.PropertyVetoException;
import java.util.Iterator;

/**
 * Gives access to the aspects of one model object through its ModelDescriptor, and runs the
 * descriptor's validators and propagator for it.
 */
public class ModelObjectAdapter {
    private final Object modelObject;
    private final ModelDescriptor modelDescriptor;

    public ModelObjectAdapter(Object modelObject, ModelDescriptor modelDescriptor) {
        this.modelObject = modelObject;
        this.modelDescriptor = modelDescriptor;
    }

    public Object getModelObject() {
        return modelObject;
    }

    public ModelDescriptor getModelDescriptor() {
        return modelDescriptor;
    }

    public Object getAspectValue(ModelAspectId modelAspectId) throws NoSuchAspectException {
        // The raw object and this adapter are both passed on, which gives the aspect adapter
        // access to the descriptor and to the other aspects.
        return modelDescriptor.getModelAspectAdapter(modelAspectId).getAspectValue(modelObject, this);
    }

    public void setAspectValue(ModelAspectId modelAspectId, Object value) throws NoSuchAspectException, PropertyVetoException {
        // The aspect adapter may also throw IllegalArgumentException or
        // UnsupportedOperationException; both are unchecked and pass through unchanged.
        modelDescriptor.getModelAspectAdapter(modelAspectId).setAspectValue(modelObject, value, this);
    }

    public boolean isReadonlyAspect(ModelAspectId modelAspectId) throws NoSuchAspectException {
        return modelDescriptor.getModelAspectAdapter(modelAspectId).isReadonlyAspect();
    }

    public void validateModel() throws ModelValidationException {
        // For example, with validators A and B added in that order, a ModelValidationException
        // from A means B is never called.
        for (Iterator i = modelDescriptor.getModelObjectValidators(); i.hasNext();)
            ((ModelObjectValidator)i.next()).validateModelEdit(this);
    }

    public void validateNewModel() throws ModelValidationException {
        for (Iterator i = modelDescriptor.getModelObjectValidators(); i.hasNext();)
            ((ModelObjectValidator)i.next()).validateModelCreation(this);
    }

    public void validateModelDeletion() throws ModelValidationException {
        for (Iterator i = modelDescriptor.getModelObjectValidators(); i.hasNext();)
            ((ModelObjectValidator)i.next()).validateModelDeletion(this);
    }

    public void propagateModelEdit() throws ModelPropagationException {
        // When no propagator is set, all three propagate methods do nothing and return normally.
        if (modelDescriptor.getModelObjectPropagator() != null)
            modelDescriptor.getModelObjectPropagator().propagateModelEdit(this);
    }

    public void propagateModelCreation() throws ModelPropagationException {
        if (modelDescriptor.getModelObjectPropagator() != null)
            modelDescriptor.getModelObjectPropagator().propagateModelCreation(this);
    }

    public void propagateModelDeletion() throws ModelPropagationException {
        if (modelDescriptor.getModelObjectPropagator() != null)
            modelDescriptor.getModelObjectPropagator().propagateModelDeletion(this);
    }
}
