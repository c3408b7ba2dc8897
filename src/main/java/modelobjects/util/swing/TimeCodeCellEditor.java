/*
 * Edits a duration or time of day in a table cell as text of the form hours:minutes:seconds, with
 * optional fractional seconds. A factory builds the text field, attaches a FieldValidator as its
 * document listener and wraps both in the editor. Each insert or removal re-checks the text and
 * tints the field white when it is well formed and in range, pink otherwise. getTimeInSeconds runs
 * the same two checks before parsing, and setTimeInSeconds formats through getTimeString, so both
 * directions follow the validator's whole-seconds setting.
 */
package modelobjects.util.swing;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TimeCodeCellEditor extends DefaultCellEditor
	{
	public static TimeCodeCellEditor makeInstance(int minSeconds, int maxSeconds)
		{
		// The integer bounds become doubles, and this variant always limits input to whole
		// seconds, so any dot is rejected.
		return makeInstance(UIManager.getFont("TextField.font"), true, minSeconds, maxSeconds);
		}

	public static TimeCodeCellEditor makeInstance(Font font)
		{
		//	Range of one day in seconds.
		return makeInstance(font, false, 0.0, 86400.0);
		}

	public static TimeCodeCellEditor makeInstance(Font font, boolean wholeSeconds, double minSeconds, double maxSeconds)
		{
		JTextField jtf = new JTextField(10);
		jtf.setFont(font);
		jtf.setHorizontalAlignment(SwingConstants.RIGHT);
		FieldValidator fv = new FieldValidator(jtf, wholeSeconds, minSeconds, maxSeconds);
		jtf.getDocument().addDocumentListener(fv);
		return new TimeCodeCellEditor(jtf, fv);
		}

	private JTextField textField;
	private FieldValidator validator;
	private TimeCodeCellEditor(JTextField textField, FieldValidator fv)
		{
		super(textField);
		this.textField = textField;
		this.validator = fv;
		// One click starts editing instead of the default two; the initial text is zero seconds
		// formatted per the validator, such as 0:00:00 for whole seconds.
		setClickCountToStart(1);
		setTimeInSeconds(0.0d);
		}

	public void setTimeInSeconds(double seconds)
		{
		if(seconds < 0)
			{
			throw new IllegalArgumentException("value must be non-negative");
			}
		textField.setText(getTimeString(seconds, validator.getWholeSeconds()));
		}

	public double getTimeInSeconds()
		{
		String s = textField.getText();
		// Syntax is checked before range because checkRange parses the text, and
		// Double.parseDouble would throw on a token that is not a number.
		if(!validator.checkText(s))
			{
			throw new NumberFormatException(s+"is not a valid number");
			}
		if(!validator.checkRange(s))
			{
			throw new NumberFormatException(s+"is outside the valid range of "
					+((long)validator.getMinSeconds())+" to "
					+((long)validator.getMaxSeconds()));
			}
		return parseTimeIndex(s);
		}

	public static double parseTimeIndex(String index)
		{
		// An empty or null string yields -1, which fails any range whose minimum is not negative.
		if(index == null || index.length() == 0)
			{
			return -1;
			}
		// Delimiters come back as tokens, so the last one seen decides how the next number
		// combines: before a dot the total is multiplied by 60 and the number is added, after a
		// dot the number becomes a fraction. Example: 1:02:03.5 gives 1, then 62, then 3723, then
		// 3723.5.
		StringTokenizer st = new StringTokenizer(index, ":.", true);
		double retval = 0;
		char last = 0;
		while(st.hasMoreTokens())
			{
			String iter = st.nextToken();
			char c = iter.charAt(0);
			if(c == ':' ||c == '.')
				{
				last = c;
				continue;
				}
			if(last == '.')
				{
				retval += Double.parseDouble("0."+iter);
				}
			else
				{
				retval = retval*60+Double.parseDouble(iter);
				}
			// Marks that a number was just read, so later numbers are no longer treated as
			// fractions.
			last = '1';
			}
		return retval;
		}

	public static String getTimeString(double seconds, boolean wholeSeconds)
		{
		if(wholeSeconds)
			{
			return formatTime(seconds, hourFormat, twoDigitFormat, twoDigitFormat);
			}
		else
			{
			return formatTime(seconds, hourFormat, twoDigitFormat, fractionalSecondsFormat);
			}
		}

	public static String formatTime(double sec,
			DecimalFormat hourFormat,
			DecimalFormat minuteFormat,
			DecimalFormat secondFormat)
		{
		if(sec < 0)
			{
			return Double.toString(sec);
			}
		// Whole seconds are split into hours and minutes and the fraction is added back to the
		// seconds; hours are not wrapped at 24. Example: 3723.5 gives h 1, m 2, s 3.5, printed as
		// 1:02:03.500 with the fractional format.
		long t = (long)sec;
		long h = t/3600;
		long m = (t/60)%60;
		double s = (sec-t)+t%60;
		return hourFormat.format(h)+":"+minuteFormat.format(m)+":"+secondFormat.format(s);
		}
	static class FieldValidator implements DocumentListener
		{
		private JTextField textField;
		private boolean wholeSeconds;
		private double minSeconds;
		private double maxSeconds;
		FieldValidator(JTextField tf, boolean wholeSeconds, double minSeconds, double maxSeconds)
			{
			this.textField = tf;
			this.wholeSeconds = wholeSeconds;
			this.minSeconds = minSeconds;
			this.maxSeconds = maxSeconds;
			}

		void checkDoc()
			{
			// Colors are compared by reference to the shared GOOD and BAD constants, so the
			// background is set only when the state changes.
			Color current = textField.getBackground();
			if(checkText(textField.getText()) && checkRange(textField.getText()))
				{
				if(current != GOOD)
					{
					textField.setBackground(GOOD);
					}
				}
			else if(current != BAD)
				{
				textField.setBackground(BAD);
				}
			}

		boolean checkText(String s)
			{
			//	Only accept ':','.' and digits.
			for(int i = 0, N = s.length(); i < N; i++)
				{
				char c = s.charAt(i);
				if(c != ':' && c != '.' && (c < '0' || c > '9'))
					{
					return false;
					}
				}

			// lastC is '1' right after a number and otherwise holds the last delimiter or 0, so a
			// delimiter must follow a number; this rejects input such as :5 or 1::2.
			StringTokenizer st = new StringTokenizer(s, ":.", true);
			char lastC = 0;
			int digitCount = 0;
			int colonCount = 0;
			int dotCount = 0;
			while(st.hasMoreTokens())
				{
				String iter = st.nextToken();
				char c = iter.charAt(0);
				if(c == ':')
					{
					if(lastC != '1')
						{
						return false;
						}
					//	Colons cannot appear after a dot, and at most two colons are allowed.
					if(dotCount > 0 || colonCount > 1)
						{
						return false;
						}
					lastC = c;
					colonCount++;
					continue;
					}
				if(c == '.')
					{
					if(lastC != '1')
						{
						return false;
						}
					if(dotCount > 0)
						{
						return false;
						}
					if(wholeSeconds)
						{
						return false;
						}
					lastC = c;
					dotCount++;
					continue;
					}
				//	Digit token
				if(lastC == '1')
					{
					return false;
					}
				if(digitCount > 4)
					{
					return false;
					}
				//	Minutes and seconds after a colon (not fractions after a dot)
				//	must not exceed 59.
				if(colonCount > 0 && dotCount == 0 &&Double.parseDouble(iter) > 59)
					{
					return false;
					}
				lastC = '1';
				digitCount++;
				}
			return true;
			}

		boolean checkRange(String s)
			{
			double seconds = TimeCodeCellEditor.parseTimeIndex(s);
			// Both bounds are inclusive.
			return seconds >= minSeconds && seconds <= maxSeconds;
			}

		/**
		 * Attribute changes leave the text as it is, so nothing is validated here.
		 */
		public void changedUpdate(DocumentEvent e)
			{
			}

		public void insertUpdate(DocumentEvent e)
			{
			checkDoc();
			}

		public void removeUpdate(DocumentEvent e)
			{
			checkDoc();
			}

		public boolean getWholeSeconds()
			{
			return wholeSeconds;
			}

		public double getMinSeconds()
			{
			return minSeconds;
			}

		public double getMaxSeconds()
			{
			return maxSeconds;
			}
		}
	private static Color GOOD = Color.white;
	private static Color BAD = new Color(0xff, 0xa0, 0xa0);

	private static DecimalFormat hourFormat = new DecimalFormat("#0");
	private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
	private static DecimalFormat fractionalSecondsFormat =
		new DecimalFormat("00.000");
	}
