/*
 * Bundles one ModelDescriptor, the component that displays the form and the ModelEditMediator that
 * does the editing, and hands every edit request and listener registration straight to that
 * mediator. The descriptor's model type serves as the form's key, which lets an EditFormManager
 * map model classes to forms. Nothing is copied or checked here, so each call dereferences the
 * descriptor or the mediator given to the constructor.
 */
package modelobjects.framework;

import java.awt.Component;
import java.beans.PropertyVetoException;

import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelObjectAdapter;

/**
 * A form component whose view aspect adapters edit the model objects of one ModelDescriptor
 * through a ModelEditMediator.
 */
public class EditForm {
    private final ModelDescriptor modelDescriptor;
    private final Component formComponent;
    private final ModelEditMediator modelEditMediator;

    public EditForm(ModelDescriptor modelDescriptor, Component formComponent, ModelEditMediator modelEditMediator) {
        this.modelDescriptor = modelDescriptor;
        this.formComponent = formComponent;
        this.modelEditMediator = modelEditMediator;
    }

    public ModelDescriptor getModelDescriptor() {
        return modelDescriptor;
    }

    public Component getFormComponent() {
        return formComponent;
    }

    public ModelEditMediator getModelEditMediator() {
        return modelEditMediator;
    }

    /** The key under which an EditFormManager finds this form: the descriptor's model type. */
    public Object getEditTypeKey() {
        // This returns the Class object itself. EditFormManager keys objects by
        // modelObject.getClass(), so a form matches only objects of exactly this class and not its
        // subclasses.
        return modelDescriptor.getModelType();
    }

    public ModelObjectAdapter getModel() {
        return modelEditMediator.getModel();
    }

    public void editModelObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException {
        // Null is passed through unchanged, and EditFormManager sends null to clear the form.
        modelEditMediator.editModelObject(modelObjectAdapter);
    }

    public void editModelAsNewObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException {
        modelEditMediator.editModelAsNewObject(modelObjectAdapter);
    }

    public void addModelEditFailureListener(ModelEditFailureListener l) {
        modelEditMediator.addModelEditFailureListener(l);
    }
}
