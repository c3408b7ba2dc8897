package modelobjects.framework;

/**
 * Converts values between their model form and the form a view component shows.
 */
public interface ViewValueConverter {
    Object viewValueToModel(Object viewValue) throws ViewValueConversionException;

    Object modelValueToView(Object modelValue) throws ViewValueConversionException;

    /** The legal view strings, or null if any string may be entered. */
    String[] getViewStringValues();

    boolean isViewValueToModelSupported();

    Class getModelClass();

    Class getViewClass();
}
