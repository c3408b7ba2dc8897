/*
 * Keeps the ModelEditFailureListeners of one source and reports failed edits to them, calling each
 * registered listener once per failure. The list is copied under this object's lock and the
 * listeners run outside it, so a listener may register or unregister others while it is being
 * notified.
 */
package modelobjects.framework;

import java.util.ArrayList;

/**
 * Keeps ModelEditFailureListeners and fires ModelEditFailureEvents to them.
 */
public class ModelEditFailureSupport {
    private final Object source;
    private final ArrayList listeners = new ArrayList();

    public ModelEditFailureSupport(Object source) {
        this.source = source;
    }

    public synchronized void addModelEditFailureListener(ModelEditFailureListener l) {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public synchronized void removeModelEditFailureListener(ModelEditFailureListener l) {
        listeners.remove(l);
    }

    public void fireModelEditFailure(Object modelObject, Exception exception) {
        fireModelEditFailure(new ModelEditFailureEvent(source, modelObject, exception));
    }

    public void fireModelEditFailure(ModelEditFailureEvent evt) {
        ModelEditFailureListener[] ls;
        synchronized (this) {
            ls = (ModelEditFailureListener[])listeners.toArray(new ModelEditFailureListener[listeners.size()]);
        }
        for (int i = 0; i < ls.length; i++)
            ls[i].modelEditFailed(evt);
    }
}
