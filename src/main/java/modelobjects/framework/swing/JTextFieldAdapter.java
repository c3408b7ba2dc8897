/*
 * Binds a model aspect to a Swing text component. The constructor listens to the component's
 * Document, and each insert or remove calls fireChangeEvent. Reads return the current text, writes
 * replace it, and editability is the component's own editable flag. The protected constructor lets
 * subclasses wrap other text components.
 */
package modelobjects.framework.swing;

import java.awt.Component;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a model aspect as the text of a text component; every change of the text is a change
 * of the view aspect.
 */
public class JTextFieldAdapter extends ViewAspectAdapter implements DocumentListener {
    private final JTextComponent textComponent;

    public JTextFieldAdapter(ModelAspectId modelAspectId, JTextField textField, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        // The cast selects the protected constructor, which does all the setup; this public one
        // only narrows the accepted type to JTextField.
        this(modelAspectId, (JTextComponent)textField, editRule, viewValueConverter, modelEditMediator);
    }

    protected JTextFieldAdapter(ModelAspectId modelAspectId, JTextComponent textComponent, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        super(modelAspectId, editRule, viewValueConverter, modelEditMediator);
        this.textComponent = textComponent;
        // The listener sits on the Document, not the component, so a later setDocument would leave
        // this adapter listening to the old document.
        textComponent.getDocument().addDocumentListener(this);
    }

    public boolean isEditable() {
        return textComponent.isEditable();
    }

    public void setEditable(boolean editable) {
        textComponent.setEditable(editable);
    }

    public Component getViewComponent() {
        return textComponent;
    }

    public Object getViewAspectValue() {
        return textComponent.getText();
    }

    public String getViewAspectStringValue() {
        return textComponent.getText();
    }

    protected void setViewAspectValue(Object value) throws IllegalArgumentException {
        // A null value shows as an empty field, so reading back afterwards gives "", not null.
        // Because setText removes then inserts, one call can fire two change events.
        textComponent.setText(value == null ? "" : value.toString());
    }

    protected void setViewAspectStringValue(String value) throws IllegalArgumentException {
        textComponent.setText(value);
    }

    public void insertUpdate(DocumentEvent e) {
        fireChangeEvent();
    }

    public void removeUpdate(DocumentEvent e) {
        fireChangeEvent();
    }

    /**
     * Attribute-only changes leave the text as it is, so they fire nothing.
     */
    public void changedUpdate(DocumentEvent e) {
    }
}
