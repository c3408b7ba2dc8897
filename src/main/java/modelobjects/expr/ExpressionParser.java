/*
 * Recursive descent over ExpressionLexer, with one method per precedence level from comparison
 * down to primaries. Each method starts on its first token and returns with the lexer on the first
 * token it did not consume. Binary operators group left to right. The lexer field holds the
 * current parse, so an instance parses one text at a time.
 */
package modelobjects.expr;

import java.util.Vector;

import modelobjects.util.LexerTokenTypes;

/**
 * Parses expressions: comparisons (== != < > <= >=) of sums (+ -) of products (* / %) of
 * unary minus, literals (numbers, quoted strings, true, false, null), identifiers, parentheses,
 * property reads (a.b), method calls (a.b(x, y)) and array indexes (a[i]). A syntax error is an
 * IllegalArgumentException.
 */
public class ExpressionParser implements LexerTokenTypes {
	/**
	 * Passed into every PropertyExpression built.
	 */
	protected boolean accessToPrivateFields;
	private ExpressionLexer lexer;

	public ExpressionParser(boolean accessToPrivateFields) {
		this.accessToPrivateFields = accessToPrivateFields;
	}
	public Expression parse(String text) {
		lexer = new ExpressionLexer(text);
		// Primes the first token before the descent.
		lexer.nextToken();
		Expression expr = parseComparison();
		// Text left over after a complete expression, e.g. the ")" in "a)", is a syntax error.
		if (lexer.tokenType != EOF) {
			throw lexer.error("Unexpected token", lexer.position());
		}
		return expr;
	}
	private Expression parseComparison() {
		Expression expr = parseSum();
		// The range test treats each token type from GE up to EQ as a comparison; "a < b == c"
		// becomes (a < b) == c.
		while (lexer.tokenType <= EQ && lexer.tokenType >= GE) {
			int operator = lexer.tokenType;
			lexer.nextToken();
			expr = new ComparisonExpression(operator, expr, parseSum());
		}
		return expr;
	}
	private Expression parseSum() {
		Expression expr = parseProduct();
		while (lexer.tokenType == PLUS || lexer.tokenType == MINUS) {
			int operator = lexer.tokenType;
			lexer.nextToken();
			// Left grouping: "8 - 3 - 2" builds (8 - 3) - 2, which is 3.
			expr = new ArithmeticExpression(operator, expr, parseProduct());
		}
		return expr;
	}
	private Expression parseProduct() {
		Expression expr = parseUnary();
		while (lexer.tokenType == TIMES || lexer.tokenType == DIVIDE || lexer.tokenType == MOD) {
			int operator = lexer.tokenType;
			lexer.nextToken();
			expr = new ArithmeticExpression(operator, expr, parseUnary());
		}
		return expr;
	}
	private Expression parseUnary() {
		if (lexer.tokenType == MINUS) {
			lexer.nextToken();
			// Unary minus becomes 0 minus the operand and binds tighter than * but looser than
			// postfix access: "-a.b * 2" is (0 - a.b) * 2.
			return new ArithmeticExpression(MINUS, new LiteralExpression(Integer.valueOf(0)), parseUnary());
		}
		Expression expr = parsePrimary();
		while (lexer.tokenType == '.' || lexer.tokenType == '[') {
			boolean isIndex = lexer.tokenType == '[';
			lexer.nextToken();
			if (isIndex) {
				// An index is a full expression and must be closed by ']'.
				Expression indexExpr = parseComparison();
				expect(']');
				expr = new ArrayIndexExpression(expr, indexExpr);
				continue;
			}
			if (lexer.tokenType != IDENTIFIER) {
				throw lexer.error("Property name expected", lexer.position());
			}
			String name = (String)lexer.tokenValue;
			// A name followed by '(' is a method call on the base; otherwise it is a property
			// read, with the token after the name left current.
			if (lexer.nextToken() == '(') {
				expr = new CallExpression(expr, name, parseArguments());
			} else {
				expr = new PropertyExpression(expr, name, accessToPrivateFields);
			}
		}
		return expr;
	}
	/**
	 * Entered with '(' current; "()" gives an empty argument list.
	 */
	private Vector parseArguments() {
		Vector args = new Vector();
		if (lexer.nextToken() != ')') {
			args.addElement(parseComparison());
			while (lexer.tokenType == ',') {
				lexer.nextToken();
				args.addElement(parseComparison());
			}
		}
		expect(')');
		return args;
	}
	private Expression parsePrimary() {
		Object value = lexer.tokenValue;
		switch (lexer.tokenType) {
		case NUMBER:
		case STRING:
			lexer.nextToken();
			return new LiteralExpression(value);
		case IDENTIFIER:
			lexer.nextToken();
			// These names are keywords and can never be read as context properties.
			if (value.equals("true") || value.equals("false")) {
				return new LiteralExpression(Boolean.valueOf((String)value));
			}
			if (value.equals("null")) {
				return new LiteralExpression(null);
			}
			// A bare identifier reads that property of the context object.
			return new PropertyExpression(null, (String)value, accessToPrivateFields);
		case '(':
			lexer.nextToken();
			Expression expr = parseComparison();
			expect(')');
			return expr;
		default:
			throw lexer.error("Expression expected", lexer.position());
		}
	}
	private void expect(int tokenType) {
		if (lexer.tokenType != tokenType) {
			// The expected type is printed as a character, which fits the punctuation tokens
			// passed here.
			throw lexer.error("'" + (char)tokenType + "' expected", lexer.position());
		}
		lexer.nextToken();
	}
}
