package modelobjects.framework.model;

/**
 * A model descriptor has no aspect of the requested id.
 */
public class NoSuchAspectException extends RuntimeException {
    public NoSuchAspectException(ModelAspectId modelAspectId) {
        super("no such aspect: " + modelAspectId);
    }
}
