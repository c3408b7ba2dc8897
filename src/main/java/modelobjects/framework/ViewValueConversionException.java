package modelobjects.framework;

import modelobjects.framework.model.ModelAspectId;

/**
 * A view value could not be converted to or from its model value; carries the aspect that failed.
 */
public class ViewValueConversionException extends Exception {
    private ModelAspectId modelAspectId;

    public ViewValueConversionException(String message) {
        super(message);
    }

    public ViewValueConversionException(String message, ModelAspectId modelAspectId) {
        super(message);
        this.modelAspectId = modelAspectId;
    }

    public ViewValueConversionException(Exception cause, ModelAspectId modelAspectId) {
        super(cause.getMessage(), cause);
        this.modelAspectId = modelAspectId;
    }

    public ModelAspectId getModelAspectId() {
        return modelAspectId;
    }

    public void setModelAspectId(ModelAspectId modelAspectId) {
        this.modelAspectId = modelAspectId;
    }
}
