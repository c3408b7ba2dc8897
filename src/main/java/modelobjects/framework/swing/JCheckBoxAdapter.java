/*
 * Binds a JCheckBox to one model aspect. The model value sets the box's checked state, and each
 * item change of the box is reported to the ViewAspectAdapter base as a change event. Because a
 * box has only two states, modelWasNull records that the last value set was null. While that flag
 * is set and nullIsFalse is off, the view value reads back as null, so merely showing an object
 * does not turn null into false. Any item change clears the flag, and editability is the box's
 * enabled state.
 */
package modelobjects.framework.swing;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a Boolean model aspect as the state of a check box. A null model value shows unchecked;
 * unless nullIsFalse is set, it stays null until the user clicks the box.
 */
public class JCheckBoxAdapter extends ViewAspectAdapter implements ItemListener {
    private final JCheckBox checkBox;
    private final boolean nullIsFalse;
    private boolean modelWasNull;

    public JCheckBoxAdapter(ModelAspectId modelAspectId, JCheckBox checkBox, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        this(modelAspectId, checkBox, editRule, viewValueConverter, modelEditMediator, false);
    }

    public JCheckBoxAdapter(ModelAspectId modelAspectId, JCheckBox checkBox, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator, boolean nullIsFalse) {
        super(modelAspectId, editRule, viewValueConverter, modelEditMediator);
        this.checkBox = checkBox;
        this.nullIsFalse = nullIsFalse;
        checkBox.addItemListener(this);
    }

    public boolean isEditable() {
        return checkBox.isEnabled();
    }

    public void setEditable(boolean editable) {
        checkBox.setEnabled(editable);
    }

    public Component getViewComponent() {
        return checkBox;
    }

    public Object getViewAspectValue() {
        if (modelWasNull && !nullIsFalse)
            return null;
        return Boolean.valueOf(checkBox.isSelected());
    }

    public String getViewAspectStringValue() {
        // Unlike getViewAspectValue, this ignores the null flag and always gives "true" or
        // "false".
        return String.valueOf(checkBox.isSelected());
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        // Accepts a Boolean or its string form.
        checkBox.setSelected(Boolean.valueOf(String.valueOf(value)).booleanValue());
        // This is set after setSelected because setSelected fires itemStateChanged when the state
        // changes, and that handler clears the flag; the null mark would otherwise be lost.
        modelWasNull = value == null;
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        setViewAspectValue(value);
    }

    public void itemStateChanged(ItemEvent e) {
        // After any toggle, the state shown in the box counts as the real value, even if the model
        // held null.
        modelWasNull = false;
        fireChangeEvent();
    }
}
