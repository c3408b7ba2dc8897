/*
 * Common base for two-operand nodes, holding the operator token code and both operand subtrees,
 * which subclasses evaluate in eval1.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

abstract class BinaryExpression extends Expression implements LexerTokenTypes {
	protected int operator;
	protected Expression operand1, operand2;

	BinaryExpression(int operator, Expression operand1, Expression operand2) {
		this.operator = operator;
		this.operand1 = operand1;
		this.operand2 = operand2;
	}
	/**
	 * Renders fully parenthesised infix text, using opName for the operator's printed form.
	 */
	public String toString() {
		return "(" + operand1.toString() + " " + opName(operator) + " " + operand2.toString() + ")";
	}
}
