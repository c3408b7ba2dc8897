package modelobjects.framework.model;

/**
 * Checks a model object before an edit, creation or deletion is passed on.
 */
public interface ModelObjectValidator {
    void validateModelEdit(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;

    void validateModelCreation(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;

    void validateModelDeletion(ModelObjectAdapter modelObjectAdapter) throws ModelValidationException;
}
