package modelobjects.framework;

import java.math.BigDecimal;

/**
 * Converts between a BigDecimal value and a percentage value. Model value of BigDecimal is right-shifted by 2 decimal positions to yield the user percentage value. User percentage value is left-shifted by 2 decimal positions to yield model value.
 * E.g. 3.45 as a model value would be 345%.
 *
 */
public class PercentageToBigDecimalConverter implements ViewValueConverter {
   protected BigDecimalToStringConverter m_converter;
   protected int m_scale;
   protected boolean m_allowNull;

   public PercentageToBigDecimalConverter(BigDecimalToStringConverter converter,
													  int scale) {
   	this(converter, scale, true);
	}

   public PercentageToBigDecimalConverter(BigDecimalToStringConverter converter,
													  int scale,
   											  boolean allowNull) {
   	m_converter = converter;
   	m_scale = scale;
   	m_allowNull = allowNull;
	}


	public Object viewValueToModel(Object viewValue)
			throws ViewValueConversionException {
		BigDecimal bd = (BigDecimal)m_converter.viewValueToModel(viewValue);
		// With nulls allowed, an empty parse result maps to a null model value.
		if (m_allowNull && bd==null)
			return null;
		if (bd==null)
			throw new ViewValueConversionException("A value is required!");

		// Divides by 100 with two extra decimals of scale, rounding half up; with scale 1, "12.5"
		// gives 0.125.
		return bd.divide(new BigDecimal(100d), m_scale+2, BigDecimal.ROUND_HALF_UP);
	}



	public Object modelValueToView(Object modelValue)
			throws ViewValueConversionException {
		// A null model value is always shown as an empty string, whatever allowNull is.
		if (modelValue==null)
			return "";

		if (modelValue instanceof BigDecimal) {
			BigDecimal bd = (BigDecimal)modelValue;

			// Multiplies by 100 and rounds half up to the view scale; with scale 0, 3.45 gives
			// 345.
			bd = bd.multiply(new BigDecimal(100d)).setScale(m_scale, BigDecimal.ROUND_HALF_UP);

			return m_converter.modelValueToView(bd);
		}

		throw new ViewValueConversionException("Invalid modelValue type: expecting BigDecimal!");
	}



	public String[] getViewStringValues() {
		return null;
	}



	public boolean isViewValueToModelSupported() {
		return true;
	}


	/**
	 * Returns the class type of the model value.
	 * 
	 * @return Class
	 */
	public Class getModelClass() {
		// Lazily cached without locking; concurrent callers at worst resolve the same class twice.
		return bigDecimalClass==null ? (bigDecimalClass = classForName("java.math.BigDecimal")) : bigDecimalClass;
	}
	static Class bigDecimalClass;

	/**
	 * Returns the class type of the view value.
	 * 
	 * @return Class
	 */
	public Class getViewClass() {
		return stringClass==null ? (stringClass = classForName("java.lang.String")) : stringClass;
	}
	static Class stringClass;


	/**
	 * Gets/constructs a class by name.
	 * Wraps the checked exception in an error.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException bomb) {
			// Turns the checked exception into an Error so callers need no throws clause.
			throw new NoClassDefFoundError(bomb.getMessage());
		}
	}
}
