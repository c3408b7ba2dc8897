package modelobjects.framework;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;

import modelobjects.framework.model.ModelObjectAdapter;

/**
 * Chooses among several EditForms by the type of the model object to edit; one form is active
 * at a time. Every property change of a form's ModelEditMediator (its model object, its
 * unapplied state, ...) is fired again with this manager as source.
 */
public class EditFormManager implements PropertyChangeListener {
    private final HashMap editForms = new HashMap();
    private EditForm activeEditForm;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private final Action newInstanceAction = new NewInstanceAction(this);

    public EditFormManager(EditForm[] forms) {
        for (int i = 0; i < forms.length; i++) {
            editForms.put(forms[i].getEditTypeKey(), forms[i]);
            forms[i].getModelEditMediator().addPropertyChangeListener(this);
        }
        if (forms.length > 0)
            activeEditForm = forms[0];
    }

    public EditForm getActiveEditForm() {
        return activeEditForm;
    }

    public Object getEditTypeKey(Object modelObject) {
        return modelObject.getClass();
    }

    /**
     * Makes the form of the given key active and edits the object there; null clears the form.
     */
    public void editModelObject(Object modelObject, Object editTypeKey) throws PropertyVetoException, ViewValueConversionException {
        EditForm form = (EditForm)editForms.get(editTypeKey);
        if (form == null)
            throw new IllegalArgumentException("no edit form for " + editTypeKey);
        activeEditForm = form;
        form.editModelObject(modelObject == null ? null : form.getModelDescriptor().makeModelObjectAdapter(modelObject));
    }

    public ModelObjectAdapter getModelObjectAdapter() {
        return activeEditForm == null ? null : activeEditForm.getModel();
    }

    public boolean hasUnappliedChanges() {
        return activeEditForm != null && activeEditForm.getModelEditMediator().hasUnappliedChanges();
    }

    public Action getNewInstanceAction() {
        return newInstanceAction;
    }

    public void addModelEditListener(ModelEditListener l) {
        for (Iterator i = editForms.values().iterator(); i.hasNext();)
            ((EditForm)i.next()).getModelEditMediator().addModelEditListener(l);
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        propertyChangeSupport.addPropertyChangeListener(l);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        propertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }

    /**
     * Edits a new instance of the active form's model type as a new object.
     */
    static class NewInstanceAction extends AbstractAction {
        private final EditFormManager manager;

        NewInstanceAction(EditFormManager manager) {
            super("New");
            this.manager = manager;
        }

        public void actionPerformed(ActionEvent e) {
            EditForm form = manager.activeEditForm;
            try {
                Object modelObject = ((Class)form.getEditTypeKey()).getDeclaredConstructor().newInstance();
                form.editModelAsNewObject(form.getModelDescriptor().makeModelObjectAdapter(modelObject));
            } catch (Exception ex) {
                System.err.println("Cannot create a new instance: " + ex);
            }
        }
    }
}
