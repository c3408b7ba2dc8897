/*
 * Dialog that edits how many notifications a watch window keeps at most. Model holds that limit as
 * text, and initForm binds the text field to its "maxNotifications" aspect with a
 * JTextFieldAdapter. On an edit the Validator rejects anything that is not a whole number of at
 * least 1, and the Propagator parses the text and sets it on the window. The validator refuses
 * creation and deletion, and the propagator does nothing for them.
 */
package com.bradetec.mf.gui.runtime.notifications;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelPropagationException;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * Options of a notifications watch window: the maximum number of notifications it keeps.
 */
class WatchPropSheet extends JPropSheetDialog
{
    private JTextField m_maxNotificationsField;

    public WatchPropSheet(JMAFrame parent)
    {
        // Model.class names the type of the edited object.
        super(parent, "notifications.watch", Model.class);
        setValidator(new Validator());
        setPropagator(new Propagator());
    }

    public void initUI()
    {
        JPartitionPanel panel = new JPartitionPanel(false, "p,r", "Display");
        m_maxNotificationsField = new JTextField(6);
        panel.addRow("Maximum Notifications", m_maxNotificationsField);
        getContentPane().add(JPartitionPanel.wrap(panel));
    }

    public void initForm()
    {
        // Binds the field to the maxNotifications aspect of the edited Model, which Model exposes
        // as text through getMaxNotifications and setMaxNotifications.
        new JTextFieldAdapter(ModelAspectId.forName("maxNotifications"), m_maxNotificationsField, EditRule.ALWAYS, null, getEditForm().getModelEditMediator());
    }

    /**
     * The edited copy of the window's settings; the propagator writes it back to the window.
     */
    public class Model
    {
        private NotificationsWatchWindow m_window;
        /**
         * Held as text, so the validator sees the input exactly as typed.
         */
        private String m_maxNotifications;

        public Model(NotificationsWatchWindow window)
        {
            m_window = window;
            // Starts as the window's current limit, e.g. 500 becomes "500".
            m_maxNotifications = Integer.toString(window.getMaxNotifications());
        }

        public String getMaxNotifications()
        {
            return m_maxNotifications;
        }

        public void setMaxNotifications(String maxNotifications)
        {
            m_maxNotifications = maxNotifications;
        }
    }

    private static class Validator implements ModelObjectValidator
    {
        public void validateModelEdit(ModelObjectAdapter adapter) throws ModelValidationException
        {
            // Input is trimmed first, so " 25 " gives 25 and passes; "abc" fails to parse, falls
            // back to 0 and, like "0" or "-3", is rejected.
            String value = ((Model) adapter.getModelObject()).getMaxNotifications().trim();
            int max = 0;
            try
            {
                max = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                max = 0;
            }
            if (max < 1)
            {
                throw new ModelValidationException("The maximum number of notifications must be a number >= 1");
            }
        }

        public void validateModelCreation(ModelObjectAdapter adapter) throws ModelValidationException
        {
            // Every creation and deletion is refused; the sheet only edits an existing window's
            // settings.
            throw new ModelValidationException("Create invalid");
        }

        public void validateModelDeletion(ModelObjectAdapter adapter) throws ModelValidationException
        {
            throw new ModelValidationException("Delete invalid");
        }
    }

    private static class Propagator implements ModelObjectPropagator
    {
        public void propagateModelEdit(ModelObjectAdapter adapter) throws ModelPropagationException
        {
            Model model = (Model) adapter.getModelObject();
            // Trimmed the same way as in the validator, so text such as " 25 " that passed
            // validation parses here to 25; the inner Model's private field is reachable because
            // both classes are nested in the same outer class.
            model.m_window.setMaxNotifications(Integer.parseInt(model.getMaxNotifications().trim()));
        }

        public void propagateModelCreation(ModelObjectAdapter adapter) throws ModelPropagationException
        {
        }

        public void propagateModelDeletion(ModelObjectAdapter adapter) throws ModelPropagationException
        {
        }
    }
}
