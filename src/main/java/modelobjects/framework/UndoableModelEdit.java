package modelobjects.framework;

import javax.swing.undo.CompoundEdit;

import modelobjects.framework.model.ModelObjectAdapter;

/**
 * The aspect edits of one apply, undone and redone as a unit.
 */
public class UndoableModelEdit extends CompoundEdit {
    private final String name;
    private final ModelObjectAdapter modelObjectAdapter;

    public UndoableModelEdit(String name, ModelObjectAdapter modelObjectAdapter) {
        this.name = name;
        this.modelObjectAdapter = modelObjectAdapter;
    }

    public String getPresentationName() {
        return name;
    }
}
