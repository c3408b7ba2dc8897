/*
 * Holds the ModelEditListeners of one event source and delivers edit, creation and deletion events
 * to them in the order they were added. Adding, removing and copying the list are synchronized,
 * but delivery walks a snapshot array outside the lock. A listener may therefore add or remove
 * listeners during a fire without changing who receives the current event.
 */
package modelobjects.framework;

import java.util.ArrayList;

/**
 * Keeps ModelEditListeners and fires ModelEditEvents to them.
 */
public class ModelEditEventSupport {
    private final Object source;
    private final ArrayList listeners = new ArrayList();

    public ModelEditEventSupport(Object source) {
        this.source = source;
    }

    public synchronized void addModelEditListener(ModelEditListener l) {
        // A listener already present, judged by equals, is not added again, so it receives each
        // event only once.
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public synchronized void removeModelEditListener(ModelEditListener l) {
        listeners.remove(l);
    }

    public void fireModelEdited(int operation, Object modelObject) {
        // The int overloads set objectWasNew themselves: false for edits and true for creations,
        // while deletions take it from the caller.
        fireModelEdited(new ModelEditEvent(source, operation, modelObject, false));
    }

    public void fireModelCreated(int operation, Object modelObject) {
        fireModelCreated(new ModelEditEvent(source, operation, modelObject, true));
    }

    public void fireModelDeleted(int operation, Object modelObject, boolean objectWasNew) {
        fireModelDeleted(new ModelEditEvent(source, operation, modelObject, objectWasNew));
    }

    public void fireModelEdited(ModelEditEvent evt) {
        // The snapshot is taken under the lock and the listeners are called after it is released,
        // so a slow listener does not block add or remove.
        ModelEditListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++)
            ls[i].modelEdited(evt);
    }

    public void fireModelCreated(ModelEditEvent evt) {
        ModelEditListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++)
            ls[i].modelCreated(evt);
    }

    public void fireModelDeleted(ModelEditEvent evt) {
        ModelEditListener[] ls = listeners();
        for (int i = 0; i < ls.length; i++)
            ls[i].modelDeleted(evt);
    }

    private synchronized ModelEditListener[] listeners() {
        return (ModelEditListener[])listeners.toArray(new ModelEditListener[listeners.size()]);
    }
}
