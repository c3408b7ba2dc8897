/*
 * Evaluates comparison nodes. Two operator codes test equality, -21 directly and -22 negated: by
 * identity in JAVA_EVAL mode, otherwise by equals with null equal to the empty string. The four
 * ordering codes compare Numbers as doubles, and outside JAVA_EVAL mode also Strings
 * lexicographically (null as empty) and Calendars by instant. Any other pairing throws.
 */
package modelobjects.expr;

import java.util.Calendar;

import modelobjects.util.LexerTokenTypes;

class ComparisonExpression extends BinaryExpression implements LexerTokenTypes {
	ComparisonExpression(int operator, Expression e1, Expression e2) {
		super(operator, e1, e2);
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object result;
		Object op1 = operand1.eval(ctx, pec, evalMode);
		Object op2 = operand2.eval(ctx, pec, evalMode);
		if (operator == -21 || operator == -22) {
			boolean b;
			if (evalMode == JAVA_EVAL) {
				// Identity comparison, so two equal but distinct Integer or String objects compare
				// unequal in this mode.
				b = op1 == op2;
			} else {
				if (op1 == null) {
					b = op2 == null || op2.equals("");
				} else if (op2 == null) {
					b = op1.equals("");
				} else {
					b = op1.equals(op2);
				}
			}
			if (operator == -21) {
				return asBoolean(b);
			} else {
				return asBoolean(!b);
			}
		} else if (op1 instanceof Number && op2 instanceof Number) {
			double n1 = ((Number)op1).doubleValue(), n2 = ((Number)op2).doubleValue();
			switch (operator) {
			case -26:
				return asBoolean(n1 >= n2);
			case -25:
				return asBoolean(n1 <= n2);
			case -24:
				return asBoolean(n1 > n2);
			case -23:
				return asBoolean(n1 < n2);
			}
		} else if (evalMode == JAVA_EVAL) {
			throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + op1 + " and " + op2);
		} else if (((op1 == null) || (op1 instanceof String)) &&
				   ((op2 == null) || (op2 instanceof String))) {
			String s1 = (op1 == null) ? "" : (String)op1,
				   s2 = (op2 == null) ? "" : (String)op2;
			// compareTo orders by UTF-16 code units, so "B" sorts before "a".
			int cmp = s1.compareTo(s2);
			switch (operator) {
			case -26:
				return asBoolean(cmp >= 0);
			case -24:
				return asBoolean(cmp > 0);
			case -25:
				return asBoolean(cmp <= 0);
			case -23:
				return asBoolean(cmp < 0);
			}
		} else if ((op1 instanceof Calendar) &&
				   (op2 instanceof Calendar)) {
			// Equal instants make both flags false, so the inclusive operators return true and the
			// strict ones false.
			boolean lessThan = ((Calendar)op1).before(op2);
			boolean greaterThan = ((Calendar)op1).after(op2);
			switch (operator) {
			case -26:
				return asBoolean(!lessThan);
			case -24:
				return asBoolean(greaterThan);
			case -25:
				return asBoolean(!greaterThan);
			case -23:
				return asBoolean(lessThan);
			}
		}
		throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + op1 + " and " + op2);
	}
}
