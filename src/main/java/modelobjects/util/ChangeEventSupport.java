/*
 * Keeps ChangeListeners in a Swing EventListenerList and calls stateChanged on each of them with
 * an event the caller builds and passes in.
 */
package modelobjects.util;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Keeps ChangeListeners and fires ChangeEvents to them.
 */
public class ChangeEventSupport {
    private final EventListenerList listeners = new EventListenerList();

    public ChangeEventSupport(Object source) {
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    public void fireChangeEvent(ChangeEvent evt) {
        // getListeners returns a new array, so a listener that adds or removes listeners inside
        // stateChanged does not upset this loop.
        ChangeListener[] ls = listeners.getListeners(ChangeListener.class);
        for (int i = 0; i < ls.length; i++)
            ls[i].stateChanged(evt);
    }
}
