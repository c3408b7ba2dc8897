/*
 * Reads one token per nextToken call and leaves its type in tokenType. For identifiers, numbers
 * and strings it also leaves the value in tokenValue, and the parser reads both fields directly.
 * pos only moves forward, and each error reports the token's start position along with the whole
 * text.
 */
package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;

/**
 * Splits an expression into tokens: identifiers, numbers, quoted strings, operators and the
 * punctuation ( ) [ ] . , whose type is its own character.
 */
class ExpressionLexer implements LexerTokenTypes {
	private String text;
	private int pos;
	int tokenType;
	Object tokenValue;
	ExpressionLexer(String text) {
		this.text = text;
		this.pos = 0;
	}
	int nextToken() {
		int len = text.length();
		while (pos < len && Character.isWhitespace(text.charAt(pos))) {
			++pos;
		}
		// Cleared on every call so punctuation and operators never carry the previous token's
		// value.
		tokenValue = null;
		if (pos >= len) {
			return tokenType = EOF;
		}
		char c = text.charAt(pos);
		int start = pos;
		// true, false and null come out as plain identifiers; the parser turns them into literals.
		if (Character.isJavaIdentifierStart(c)) {
			while (pos < len && Character.isJavaIdentifierPart(text.charAt(pos))) {
				++pos;
			}
			tokenValue = text.substring(start, pos);
			return tokenType = IDENTIFIER;
		}
		if (Character.isDigit(c)) {
			while (pos < len && Character.isDigit(text.charAt(pos))) {
				++pos;
			}
			// The fraction is taken only if a digit follows the dot, so "3.x" yields 3 and then a
			// '.' token; no sign or exponent is read.
			if (pos + 1 < len && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
				for (++pos; pos < len && Character.isDigit(text.charAt(pos)); ++pos)
					continue;
			}
			// Whole values become Integer: "3.0" gives 3, while "2.5" gives a Double.
			tokenValue = LiteralExpression.canonicalize(Double.parseDouble(text.substring(start, pos)));
			return tokenType = NUMBER;
		}
		if (c == '"' || c == '\'') {
			StringBuffer buf = new StringBuffer();
			for (++pos; pos < len && text.charAt(pos) != c; ++pos) {
				char ch = text.charAt(pos);
				// Only \n and \t are translated; any other escaped character stands for itself,
				// e.g. \" inside a double-quoted string.
				if (ch == '\\' && pos + 1 < len) {
					ch = text.charAt(++pos);
					ch = (ch == 'n') ? '\n' : (ch == 't') ? '\t' : ch;
				}
				buf.append(ch);
			}
			if (pos >= len) {
				throw error("Unterminated string", start);
			}
			++pos;
			tokenValue = buf.toString();
			return tokenType = STRING;
		}
		++pos;
		boolean eqNext = pos < len && text.charAt(pos) == '=';
		// A lone '=' or '!' breaks out of the switch and is reported as an unexpected character.
		switch (c) {
		case '=':
			if (eqNext) { ++pos; return tokenType = EQ; }
			break;
		case '!':
			if (eqNext) { ++pos; return tokenType = NE; }
			break;
		case '<':
			if (eqNext) { ++pos; return tokenType = LE; }
			return tokenType = LT;
		case '>':
			if (eqNext) { ++pos; return tokenType = GE; }
			return tokenType = GT;
		case '+': return tokenType = PLUS;
		case '-': return tokenType = MINUS;
		case '*': return tokenType = TIMES;
		case '/': return tokenType = DIVIDE;
		case '%': return tokenType = MOD;
		// These punctuation tokens use their own character as the type.
		case '(': case ')': case '[': case ']': case '.': case ',':
			return tokenType = c;
		}
		throw error("Unexpected character '" + c + "'", start);
	}
	/**
	 * Returns rather than throws, so callers write throw error(...).
	 */
	IllegalArgumentException error(String message, int at) {
		return new IllegalArgumentException(message + " at position " + at + " in: " + text);
	}
	int position() {
		return pos;
	}
}
