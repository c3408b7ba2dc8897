/*
 * Base for reading and writing one named aspect of a model object. Subclasses supply the access,
 * and ModelObjectAdapter calls them after it looks the adapter up by its aspect id. Aspects count
 * as writable unless a subclass overrides isReadonlyAspect.
 */
package modelobjects.framework.model;

import java.beans.PropertyVetoException;

/**
 * Reads and writes one aspect of the model objects of a ModelDescriptor.
 */
public abstract class ModelAspectAdapter {
    private final ModelAspectId modelAspectId;

    protected ModelAspectAdapter(ModelAspectId modelAspectId, Class aspectType) {
        this.modelAspectId = modelAspectId;
    }

    public ModelAspectId getModelAspectId() {
        return modelAspectId;
    }

    public boolean isReadonlyAspect() {
        return false;
    }

    protected abstract Object getAspectValue(Object modelObject, ModelObjectAdapter modelObjectAdapter);

    protected abstract void setAspectValue(Object modelObject, Object aspectValue, ModelObjectAdapter modelObjectAdapter)
        throws PropertyVetoException, IllegalArgumentException, UnsupportedOperationException;
}
