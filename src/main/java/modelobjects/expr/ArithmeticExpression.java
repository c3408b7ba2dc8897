/*
 * Evaluates a binary arithmetic node. Both operands are evaluated first, and a pair of Numbers is
 * combined in double precision and passed through LiteralExpression.canonicalize. The operator
 * code that adds numbers also concatenates when either side is a String. Any other combination
 * throws a RuntimeException naming the operator via opName.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

class ArithmeticExpression extends BinaryExpression implements LexerTokenTypes {
	ArithmeticExpression(int operator, Expression e1, Expression e2) {
		super(operator, e1, e2);
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object result;
		// Both operands are evaluated before any type check, so side effects or errors from either
		// operand happen even when the pair is then rejected.
		Object op1 = operand1.eval(ctx, pec, evalMode);
		Object op2 = operand2.eval(ctx, pec, evalMode);
		if (op1 instanceof Number && op2 instanceof Number) {
			// Every Number subclass is widened to double, so integer operands go through floating
			// point; e.g. 7 and 2 under the dividing code give 3.5 before canonicalize.
			double n1 = ((Number)op1).doubleValue(), n2 = ((Number)op2).doubleValue();
			switch (operator) {
			case -57:
				result = LiteralExpression.canonicalize(n1 % n2);
				break;
			case -33:
				result = LiteralExpression.canonicalize(n1 / n2);
				break;
			case -32:
				result = LiteralExpression.canonicalize(n1 * n2);
				break;
			case -31:
				result = LiteralExpression.canonicalize(n1 - n2);
				break;
			case -30:
				result = LiteralExpression.canonicalize(n1 + n2);
				break;
			default:
				throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + op1 + " and " + op2);
			}
		} else if ((operator == -30) && (op1 instanceof String || op2 instanceof String)) {
			// A null operand counts as empty text here, so null joined with "ab" yields "ab"
			// rather than "nullab".
			String s1 = (op1 == null) ? "" : op1.toString(),
				   s2 = (op2 == null) ? "" : op2.toString();
			result = s1 + s2;
		} else {
			throw new RuntimeException("Illegal operands for " + opName(operator) + ": " + op1 + " and " + op2);
		}
		return result;
	}
}
