/*
 * Connects one GUI component's value to one aspect of a model object. Subclasses supply the
 * component, its editability and raw get/set of the view value, while this base class runs values
 * through an optional ViewValueConverter in both directions. setModelAspectValue records the model
 * value it pushes into the view, and makeUndoableModelAspectEdit later compares the view's current
 * converted value against that record to build an undoable edit. The adapter also registers itself
 * with a ModelEditMediator and relays change and undoable-edit events to its listeners.
 */
package modelobjects.framework;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.util.ChangeEventSupport;

/**
 * Base class supporting a particular UI view of a model aspect.
 * A <em>view aspect</em> is a piece of a model visible as a GUI component.
 * A <em>model aspect</em> identifies a portion of a model object.
 */
public abstract class ViewAspectAdapter {
    protected ViewAspectAdapter(ModelAspectId modelAspectId) {
    	this(modelAspectId, null, null, null);
    }

    protected ViewAspectAdapter(ModelAspectId modelAspectId,
    	EditRule editRule, ViewValueConverter viewValueConverter, ModelEditMediator modelEditMediator)
    {
        // The aspect id is assigned first because the exceptions thrown by getModelAspectValue
        // report it.
        this.modelAspectId = modelAspectId;
        changeEventSupport = new ChangeEventSupport(this);
        setEditRule(editRule);
        setViewValueConverter(viewValueConverter);
        // Goes through the setter so that a non-null mediator gets addViewAspectAdapter(this)
        // during construction.
        setModelEditMediator(modelEditMediator);
    }

    /**
     * Returns whether or not the view component for this view aspect
     * is currently editable.
     */
    public abstract boolean isEditable();
    /**
     * Sets whether or not the view component for this view aspect
     * is editable.
     */
    public abstract void setEditable(boolean editable);

    /**
     * Returns the GUI component that is used to view this aspect of the model.
     */
    public abstract Component getViewComponent();

    public abstract Object getViewAspectValue();
    public abstract String getViewAspectStringValue();

    protected abstract void setViewAspectValue(Object o)
        throws IllegalArgumentException;
    protected abstract void setViewAspectStringValue(String o)
        throws IllegalArgumentException;

    /** Returns a computed model value */
    public Object getModelAspectValue() throws ViewValueConversionException {
        Object result;
        // Any exception from the subclass's view read is wrapped, so callers only ever see
        // ViewValueConversionException, tagged with this aspect's id.
        try {
            result = getViewAspectValue();
        } catch (Exception ex) {
            throw new ViewValueConversionException(ex, getModelAspectId());
        }

        ViewValueConverter converter = getViewValueConverter();
        // With no converter, the raw view value is returned unchanged as the model value.
        if (converter != null) {
            if (!converter.isViewValueToModelSupported())
                throw new ViewValueConversionException
                    ("View value to Model value conversion not supported",
                     getModelAspectId());
            try {
                result = converter.viewValueToModel(result);
            } catch (ViewValueConversionException ex) {
                // Converters may not know which aspect they serve, so the id is stamped here
                // before rethrowing, letting error display name the field.
                ex.setModelAspectId(getModelAspectId());  // propagate id up for error display
                throw ex;
            }
        }
        return result;
    }

    public void setModelAspectValue(Object value) throws ViewValueConversionException {
        // Stores the unconverted model value, which becomes the "before" value for
        // makeUndoableModelAspectEdit.
        oldModelAspectValue = value;
        ViewValueConverter converter = getViewValueConverter();
        if (converter == null)
            setViewAspectValue(value);
        else {
        	// When the converter's view class is String, the string setter is used and a null
        	// model value becomes "" without calling the converter; otherwise the converted object
        	// goes to setViewAspectValue. The String class is looked up once and cached in
        	// stringClass.
        	if (converter.getViewClass() == (stringClass == null ?
        			(stringClass = classForName("java.lang.String")) : stringClass))
        		setViewAspectStringValue(value == null? "" : (String) converter.modelValueToView(value));
        	else
        		setViewAspectValue(converter.modelValueToView(value));
        }
    }

    public ModelAspectId getModelAspectId() { return modelAspectId; }

    public EditRule getEditRule() {
        return editRule;
    }

    public void setEditRule(EditRule editRule) {
        this.editRule = editRule;
    }

    public ViewValueConverter getViewValueConverter() {
        return viewValueConverter;
    }

    public void setViewValueConverter(ViewValueConverter viewValueConverter) {
        this.viewValueConverter = viewValueConverter;
    }

    public ModelEditMediator getModelEditMediator() {
        return modelEditMediator;
    }

    public void setModelEditMediator(ModelEditMediator modelEditMediator) {
        // Moves the adapter between mediators: it leaves the old one before joining the new one,
        // and passing null only detaches it.
        if (this.modelEditMediator != null)
            this.modelEditMediator.removeViewAspectAdapter(this);
        this.modelEditMediator = modelEditMediator;
        if (this.modelEditMediator != null)
            this.modelEditMediator.addViewAspectAdapter(this);
    }

    public UndoableModelAspectEdit makeUndoableModelAspectEdit(ModelObjectAdapter modelObjectAdapter)
        throws ViewValueConversionException
    {
        Object newModelAspectValue = getModelAspectValue();
        // Uses identity, not equals: if conversion returns a new but equal object, for example a
        // freshly parsed Integer 5 against a stored Integer 5, an edit is still produced. A null
        // result means no edit.
        if (newModelAspectValue == oldModelAspectValue) // not changed
            return null;
        return new UndoableModelAspectEdit(
            "changed "+modelAspectId,
            modelObjectAdapter,
            modelAspectId,
            oldModelAspectValue,
            newModelAspectValue);
    }

    protected Object getOldModelAspectValue() { return oldModelAspectValue; }

    public void addChangeListener(ChangeListener listener) {
        changeEventSupport.addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeEventSupport.removeChangeListener(listener);
    }

    public void fireChangeEvent() {
        changeEventSupport.fireChangeEvent(changeEvent);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        // The support object is created lazily, so fireUndoableEditEvent does nothing until a
        // listener has been added.
        if (undoableEditSupport == null)
            undoableEditSupport = new UndoableEditSupport(this);
        undoableEditSupport.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        if (undoableEditSupport != null)
            undoableEditSupport.removeUndoableEditListener(listener);
    }

    protected void fireUndoableEditEvent(UndoableEdit edit) {
        if (undoableEditSupport != null)
            undoableEditSupport.postEdit(edit);
    }

    /**
     * Set only by setModelAspectValue, so it is null until the view has first been loaded.
     */
    private Object oldModelAspectValue;
    private final ModelAspectId modelAspectId;
    private EditRule editRule;
    private ViewValueConverter viewValueConverter;
    private ModelEditMediator modelEditMediator;
    private ChangeEventSupport changeEventSupport;
    private UndoableEditSupport undoableEditSupport;
    
    /**
     * One ChangeEvent instance is reused for every fireChangeEvent call.
     */
    private ChangeEvent changeEvent = new ChangeEvent(this);
    static Class stringClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try/catch.
     */
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
