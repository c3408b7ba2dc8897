package modelobjects.framework;

import java.util.EventObject;

/**
 * Tells that an edit of a model object failed, with the exception that stopped it.
 */
public class ModelEditFailureEvent extends EventObject {
    private final Object modelObject;
    private final Exception exception;

    public ModelEditFailureEvent(Object source, Object modelObject, Exception exception) {
        super(source);
        this.modelObject = modelObject;
        this.exception = exception;
    }

    public Object getModelObject() { return modelObject; }

    public Exception getException() { return exception; }
}
