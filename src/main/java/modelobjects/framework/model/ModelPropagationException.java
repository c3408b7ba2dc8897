package modelobjects.framework.model;

/**
 * A change of a model object could not be passed on to where it is kept.
 */
public class ModelPropagationException extends Exception {
    public ModelPropagationException(Throwable nested) {
        super(nested.getMessage(), nested);
    }

    public ModelPropagationException(String message, Throwable nested) {
        super(message, nested);
    }

    public Throwable getNestedException() {
        return getCause();
    }
}
