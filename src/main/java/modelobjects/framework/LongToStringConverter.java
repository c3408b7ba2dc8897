package modelobjects.framework;

/**
 * Converts Long model values to the text shown in a field and back; blank text is a null value.
 */
public class LongToStringConverter extends IntToStringConverter {
    protected Object parse(String s) throws NumberFormatException {
        return Long.valueOf(s);
    }

    public Class getModelClass() {
        return Long.class;
    }
}
