/*
 * Binds a JComboBox to one model aspect. The selected item is the view value, setting a value
 * selects it, and each action event from the box is passed to the ViewAspectAdapter base as a
 * change event. When the converter lists legal view strings, the constructor replaces the box's
 * items with them; otherwise the caller's items stay. Editability follows the box's enabled state.
 */
package modelobjects.framework.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a model aspect as the selected item of a combo box. A converter that names the legal view
 * strings fills the combo box with them.
 */
public class JComboBoxAdapter extends ViewAspectAdapter implements ActionListener {
    private final JComboBox comboBox;

    public JComboBoxAdapter(ModelAspectId modelAspectId, JComboBox comboBox, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        super(modelAspectId, editRule, viewValueConverter, modelEditMediator);
        this.comboBox = comboBox;
        // A null converter, or a null list meaning any string is allowed, leaves the items
        // untouched.
        String[] values = viewValueConverter == null ? null : viewValueConverter.getViewStringValues();
        if (values != null) {
            // Filling happens before this adapter registers as an action listener at the end of
            // the constructor, so selection changes caused by filling produce no change events.
            comboBox.removeAllItems();
            for (int i = 0; i < values.length; i++)
                comboBox.addItem(values[i]);
        }
        comboBox.addActionListener(this);
    }

    public boolean isEditable() {
        return comboBox.isEnabled();
    }

    public void setEditable(boolean editable) {
        comboBox.setEnabled(editable);
    }

    public Component getViewComponent() {
        return comboBox;
    }

    public Object getViewAspectValue() {
        return comboBox.getSelectedItem();
    }

    public String getViewAspectStringValue() {
        Object item = comboBox.getSelectedItem();
        // This gives null when nothing is selected.
        return item == null ? null : item.toString();
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        // On a non-editable JComboBox, a value that is not in the list leaves the selection
        // unchanged. A selection change fires an action event, which reaches actionPerformed.
        comboBox.setSelectedItem(value);
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        comboBox.setSelectedItem(value);
    }

    public void actionPerformed(ActionEvent e) {
        fireChangeEvent();
    }
}
