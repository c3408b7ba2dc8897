/*
 * Lets the standard text field adapter bind a model aspect to a path field by handing it the path
 * field's inner text field. The browse button is not part of the binding.
 */
package com.bradetec.ma.gui.util;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * Binds a model aspect to the text of a JPathField.
 */
public class JPathFieldAdapter extends JTextFieldAdapter
{
    public JPathFieldAdapter(ModelAspectId modelAspectId, JPathField pathField, EditRule editRule,
                             ViewValueConverter converter, ModelEditMediator mediator)
    {
        super(modelAspectId, pathField.getTextField(), editRule, converter, mediator);
    }
}
