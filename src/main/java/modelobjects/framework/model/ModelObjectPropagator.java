package modelobjects.framework.model;

/**
 * Passes an edited, created or deleted model object on to where it is kept.
 */
public interface ModelObjectPropagator {
    void propagateModelEdit(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;

    void propagateModelCreation(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;

    void propagateModelDeletion(ModelObjectAdapter modelObjectAdapter) throws ModelPropagationException;
}
