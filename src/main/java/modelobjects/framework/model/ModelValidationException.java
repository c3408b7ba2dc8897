package modelobjects.framework.model;

/**
 * A model object failed validation, or an apply failed for the nested exception.
 */
public class ModelValidationException extends Exception {
    public ModelValidationException(String message) {
        super(message);
    }

    public ModelValidationException(Throwable nested) {
        super(nested.getMessage(), nested);
    }

    public ModelValidationException(String message, Throwable nested) {
        super(message, nested);
    }

    public Throwable getNestedException() {
        return getCause();
    }
}
