/*
 * Converts a Long millisecond model value into a display string. In date mode a DateFormat formats
 * it as a date; in uptime mode a MessageFormat pattern is filled with days, hours and minutes. The
 * two-argument constructors choose the mode: one sets a date format, and the other leaves it null
 * and sets uptime mode with a pattern.
 */
package modelobjects.framework;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

public class LongDateToStringConverter
		implements ViewValueConverter {

	public LongDateToStringConverter() {
		this(true, DateFormat.getDateTimeInstance());
		}
		
	public LongDateToStringConverter(boolean isNullAllowed, DateFormat dateFormat) {
		setNullAllowed(isNullAllowed);
		setDateFormat(dateFormat);
		}
		
	/**
	 * The date format stays null; msgFormat is the pattern whose arguments {0}, {1} and {2}
	 * receive days, hours and minutes.
	 */
	public LongDateToStringConverter(boolean isUptimeMode, String msgFormat) {
		this(true, (DateFormat) null);
		setUptimeMode(isUptimeMode);
		setMsgFormat(msgFormat);
		}
		
	public void setNullAllowed (boolean allowed) {
		m_allowNull = allowed;
		}
		
	public boolean isNullAllowed () {
		return m_allowNull;
		}

	public void setDateFormat (DateFormat dateFormat) {
		m_dateFormat = dateFormat;
		}
		
	public DateFormat getDateFormat () {
		return m_dateFormat;
		}
		
	public void setMsgFormat (String msgFormat) {
		m_msgFormat = msgFormat;
		}
		
	public String getMsgFormat () {
		return m_msgFormat;
		}
		
	public void setUptimeMode (boolean isUptimeMode) {
		m_uptime = isUptimeMode;
		}
		
	public boolean isUptimeMode () {
		return m_uptime;
		}
		
	/**
	Every string is converted to a Long value of 0.
	*/
	public Object viewValueToModel (Object viewValue)
			throws modelobjects.framework.ViewValueConversionException {
		// A null view value fails the instanceof test and raises this exception.
		if (!(viewValue instanceof String))
			throw new ViewValueConversionException("expected a string");
		String s = (String) viewValue;
		if (this.isNullAllowed() &&
				(viewValue == null ||
				viewValue.equals(""))) {
			return new Long(0);
			}
		return new Long(0);
		}


	/**
	A value of 0 is shown as null; other values are formatted either as
	uptime (days, hours, minutes) or as a date.
	*/
	public Object modelValueToView (Object modelValue)
			throws modelobjects.framework.ViewValueConversionException {
		long l;
		
		String s = null;
		if (modelValue instanceof Long) {
			l = ((Long) modelValue).longValue();
			}
		else {
			throw new ViewValueConversionException(modelValue + " is not an acceptable type");
			}
		// Zero is shown as null rather than being formatted as a date or uptime.
		if (l == 0)
			return null;
			
		if (isUptimeMode()) {
			Integer[] segments = new Integer[3];
			// For 93,784,000 ms: 93,784 s, then 1,563 min giving minutes 3, then 26 h giving hours
			// 2, then days 1; leftover seconds are dropped by integer division.
			long time = l;
			time /= 1000;
			time /= 60;
			segments[ITEM_MINUTES] = new Integer((int)(time % 60));
			time /= 60;
			segments[ITEM_HOURS] = new Integer((int)(time % 24));
			time /= 24;
			segments[ITEM_DAYS] = new Integer((int)time);
			MessageFormat messageFormat = new MessageFormat(getMsgFormat());
			return messageFormat.format(segments);
			}
		else {
			Date date = new Date(l);
			// Date mode needs a non-null date format here.
			return getDateFormat().format(date);
			}
		}
		
	public java.lang.String[] getViewStringValues () {
		return null;
		}
		
	public boolean isViewValueToModelSupported () {
		return true;
		}

	/**
	Return the class for the model value.
	*/
	public Class getModelClass () {
		// The Long class is looked up once and cached in a static field.
		return (longClass != null ? longClass : (longClass = classForName("java.lang.Long")));
		}
	static Class longClass;
	
	/**
	Return the class for the view value.
	*/
	public Class getViewClass () {
		return (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
		}
	static Class stringClass;
	
	
	boolean m_allowNull;
	boolean m_uptime;
	
	/**
	 * Indexes into the segments array, which double as the MessageFormat argument numbers.
	 */
	private static final int ITEM_DAYS = 0;
	private static final int ITEM_HOURS = 1;
	private static final int ITEM_MINUTES = 2;
	
	DateFormat m_dateFormat;
	String m_msgFormat;
	
	static Class classForName(String className) {
	try {
		return Class.forName(className);
		}
		catch (ClassNotFoundException classnotfoundexception) {
			// A missing class is rethrown as NoClassDefFoundError with the same message.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	}
