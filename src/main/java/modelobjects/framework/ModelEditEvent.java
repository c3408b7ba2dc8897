package modelobjects.framework;

import java.util.EventObject;

/**
 * Tells that a model object was edited, created or deleted; the operation is 2 apply, 3 undo,
 * 4 redo, 5 delete.
 */
public class ModelEditEvent extends EventObject {
    private final int operation;
    private final Object modelObject;
    private final boolean objectWasNew;

    public ModelEditEvent(Object source, int operation, Object modelObject, boolean objectWasNew) {
        super(source);
        this.operation = operation;
        this.modelObject = modelObject;
        this.objectWasNew = objectWasNew;
    }

    public Object getModelObject() { return modelObject; }

    public boolean getObjectWasNew() { return objectWasNew; }
}
