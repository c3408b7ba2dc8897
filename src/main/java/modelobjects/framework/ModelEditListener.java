/*
 * Callback for applied edits, creations and deletions of model objects, each receiving a
 * ModelEditEvent.
 */
package modelobjects.framework;

import java.util.EventListener;

/**
 * Receives ModelEditEvents.
 */
public interface ModelEditListener extends EventListener {
    void modelEdited(ModelEditEvent evt);

    void modelCreated(ModelEditEvent evt);

    void modelDeleted(ModelEditEvent evt);
}
