/*
 * Gives a JTextArea all of JTextFieldAdapter's behaviour by going through its protected
 * JTextComponent constructor, since a JTextArea is not a JTextField.
 */
package modelobjects.framework.swing;

import javax.swing.JTextArea;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Shows a model aspect as the text of a text area.
 */
public class JTextAreaAdapter extends JTextFieldAdapter {
    public JTextAreaAdapter(ModelAspectId modelAspectId, JTextArea textArea, EditRule editRule,
            ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator) {
        super(modelAspectId, textArea, editRule, viewValueConverter, modelEditMediator);
    }
}
