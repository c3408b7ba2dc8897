/*
 * Binds a model aspect to a JLabel for display only. The base adapter always gets EditRule.NEVER,
 * the edit-state calls change nothing, and values are read back as the label's text.
 */
package modelobjects.framework.swing;

import java.awt.Component;

import javax.swing.JLabel;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a model aspect as the text of a label; never editable.
 */
public class JLabelAdapter extends ViewAspectAdapter {
    private final JLabel label;

    public JLabelAdapter(ModelAspectId modelAspectId, JLabel label, ViewValueConverter viewValueConverter,
            ModelEditMediator modelEditMediator) {
        super(modelAspectId, EditRule.NEVER, viewValueConverter, modelEditMediator);
        this.label = label;
    }

    public boolean isEditable() {
        return false;
    }

    /**
     * Does nothing, so a request to make the label editable has no effect.
     */
    public void setEditable(boolean editable) {
    }

    public Component getViewComponent() {
        return label;
    }

    /**
     * Both getters return the raw label text, so the view value comes back as a String (or null)
     * whatever type was set.
     */
    public Object getViewAspectValue() {
        return label.getText();
    }

    public String getViewAspectStringValue() {
        return label.getText();
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        // A null value becomes null label text; any other value is shown by its toString, e.g.
        // Integer 42 shows as "42".
        label.setText(value == null ? null : value.toString());
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        label.setText(value);
    }
}
