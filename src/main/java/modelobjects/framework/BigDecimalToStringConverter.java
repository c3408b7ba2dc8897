package modelobjects.framework;

import java.math.BigDecimal;

/**
 * Converts BigDecimal model values to the text shown in a field and back; blank text is a null value.
 */
public class BigDecimalToStringConverter extends IntToStringConverter {
    protected Object parse(String s) throws NumberFormatException {
        return new BigDecimal(s);
    }

    public Class getModelClass() {
        return BigDecimal.class;
    }
}
