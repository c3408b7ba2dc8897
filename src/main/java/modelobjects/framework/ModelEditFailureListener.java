/*
 * Callback for a failed edit, receiving the model object and the exception.
 */
package modelobjects.framework;

import java.util.EventListener;

/**
 * Receives ModelEditFailureEvents.
 */
public interface ModelEditFailureListener extends EventListener {
    void modelEditFailed(ModelEditFailureEvent evt);
}
