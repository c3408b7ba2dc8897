/*
 * Records one aspect change of one model object as an undoable edit that holds the value before
 * and after the change. Undo and redo first let AbstractUndoableEdit check and flip its done
 * state, then write the stored value back through the ModelObjectAdapter. A veto or other failure
 * during that write is rethrown as the matching Swing undo exception, with the original as its
 * cause. The edit can also describe itself as a PropertyChangeEvent from the old value to the new
 * one.
 */
package modelobjects.framework;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;

/**
 * Sets one aspect of a model object from its old to its new value, and back on undo.
 */
public class UndoableModelAspectEdit extends AbstractUndoableEdit {
    private final String name;
    private final ModelObjectAdapter modelObjectAdapter;
    private final ModelAspectId modelAspectId;
    private final Object oldValue;
    private final Object newValue;

    public UndoableModelAspectEdit(String name, ModelObjectAdapter modelObjectAdapter,
            ModelAspectId modelAspectId, Object oldValue, Object newValue) {
        this.name = name;
        this.modelObjectAdapter = modelObjectAdapter;
        this.modelAspectId = modelAspectId;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Writes the old value into the model when undoing, else the new one.
     */
    public void doEdit(boolean undoing) throws PropertyVetoException {
        modelObjectAdapter.setAspectValue(modelAspectId, undoing ? oldValue : newValue);
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException when the edit cannot be undone, so the model is
        // touched only after that check passes.
        super.undo();
        try {
            doEdit(true);
        } catch (Exception ex) {
            CannotUndoException cue = new CannotUndoException();
            cue.initCause(ex);
            throw cue;
        }
    }

    public void redo() throws CannotRedoException {
        super.redo();
        try {
            doEdit(false);
        } catch (Exception ex) {
            CannotRedoException cre = new CannotRedoException();
            cre.initCause(ex);
            throw cre;
        }
    }

    public PropertyChangeEvent getPropertyChangeEvent() {
        // The event's source is the raw model object, not the adapter, and its property name is
        // the aspect id's name.
        return new PropertyChangeEvent(modelObjectAdapter.getModelObject(), modelAspectId.getName(), oldValue, newValue);
    }

    public String getPresentationName() {
        return name;
    }
}
