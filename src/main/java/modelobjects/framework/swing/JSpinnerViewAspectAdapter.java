/*
 * Binds a model aspect to a JSpinner. The constructor registers the adapter as the spinner's
 * change listener, so value changes reach the base adapter through fireChangeEvent. Editability is
 * the spinner's enabled state.
 */
package modelobjects.framework.swing;

import java.awt.Component;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a model aspect as the value of a spinner.
 */
public class JSpinnerViewAspectAdapter extends ViewAspectAdapter implements ChangeListener {
    private final JSpinner spinner;

    public JSpinnerViewAspectAdapter(ModelAspectId modelAspectId, JSpinner spinner, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        super(modelAspectId, editRule, viewValueConverter, modelEditMediator);
        this.spinner = spinner;
        spinner.addChangeListener(this);
    }

    public boolean isEditable() {
        return spinner.isEnabled();
    }

    public void setEditable(boolean editable) {
        spinner.setEnabled(editable);
    }

    public Component getViewComponent() {
        return spinner;
    }

    public Object getViewAspectValue() {
        return spinner.getValue();
    }

    public String getViewAspectStringValue() {
        // String.valueOf turns a null spinner value into "null" instead of throwing.
        return String.valueOf(spinner.getValue());
    }

    /** A null value (nothing edited) leaves the spinner as it is. */
    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        if (value != null)
            spinner.setValue(value);
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        // The string is handed to the spinner unparsed, so the spinner's model decides whether a
        // String is acceptable. For example, a SpinnerNumberModel rejects it with
        // IllegalArgumentException.
        setViewAspectValue(value);
    }

    /**
     * This also fires when setViewAspectValue changes the value, not only on user input.
     */
    public void stateChanged(ChangeEvent e) {
        fireChangeEvent();
    }
}
