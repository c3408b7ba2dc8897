package modelobjects.framework;

/**
 * Converts Integer model values to the text shown in a field and back; blank text is a null value.
 * The converters of the other number types differ only in how they parse.
 */
public class IntToStringConverter implements ViewValueConverter {
    public Object viewValueToModel(Object viewValue) throws ViewValueConversionException {
        if (viewValue == null)
            return null;
        if (!(viewValue instanceof String))
            throw new ViewValueConversionException("expected a string");
        String s = ((String)viewValue).trim();
        if (s.length() == 0)
            return null;
        try {
            return parse(s);
        } catch (NumberFormatException ex) {
            throw new ViewValueConversionException("'" + s + "' is not a number");
        }
    }

    protected Object parse(String s) throws NumberFormatException {
        return Integer.valueOf(s);
    }

    public Object modelValueToView(Object modelValue) throws ViewValueConversionException {
        if (modelValue == null)
            return "";
        if (!(modelValue instanceof Number))
            throw new ViewValueConversionException(modelValue + " is not a number");
        return modelValue.toString();
    }

    public String[] getViewStringValues() {
        return null;
    }

    public boolean isViewValueToModelSupported() {
        return true;
    }

    public Class getModelClass() {
        return Integer.class;
    }

    public Class getViewClass() {
        return String.class;
    }
}
