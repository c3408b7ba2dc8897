package modelobjects.framework;

import javax.swing.undo.CompoundEdit;

import modelobjects.framework.model.ModelObjectAdapter;

/**
 * The aspect edits of one apply, undone and redone as a unit.
 */
public class UndoableModelEdit extends CompoundEdit {
    private final String name;

    public UndoableModelEdit(String name, ModelObjectAdapter modelObjectAdapter) {
        this.name = name;
    }

    public String getPresentationName() {
        return name;
    }
}
