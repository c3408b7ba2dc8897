package modelobjects.expr;

public class LiteralExpression extends Expression {
	protected Object value;
	LiteralExpression(Object value) {
		this.value = value;
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) {
		return value;
	}
	public Object getValue() {
		return value;
	}
	/**
	 * A whole number within the int range comes back as an Integer, anything else as a Double.
	 */
	static Object canonicalize(double d) {
		if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
			return Integer.valueOf((int)d);
		}
		return Double.valueOf(d);
	}
	public String toString() {
		return (value instanceof String) ? "\"" + value + "\"" : String.valueOf(value);
	}
}
