package modelobjects.util;

/**
 * Carries a checked exception through code that may throw only unchecked ones.
 */
public class WrapperRuntimeException extends RuntimeException {
    public WrapperRuntimeException(Throwable wrapped) {
        super(wrapped.getMessage(), wrapped);
    }
}
