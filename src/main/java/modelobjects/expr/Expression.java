package modelobjects.expr;

import modelobjects.util.LexerTokenTypes;
import modelobjects.util.WrapperRuntimeException;

/**
 * A parsed expression, evaluated against a context object whose properties its identifiers name.
 */
public abstract class Expression implements LexerTokenTypes {
	/** Java's rules: == compares references and array indexes must be Integers. */
	public static final int JAVA_EVAL = 0;
	/** Script rules: == compares values, null equals "", strings compare, any Number indexes. */
	public static final int SCRIPT_EVAL = 1;

	protected abstract Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception;

	public Object eval(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object result = eval1(ctx, pec, evalMode);
		return (pec == null) ? result : pec.convert(result);
	}
	/**
	 * Evaluates for callers that handle no checked exception: a checked failure is rethrown in a
	 * WrapperRuntimeException. The value comes back as a literal.
	 */
	public LiteralExpression evaluate(Object ctx, PostEvalConverter pec, int evalMode) {
		try {
			return new LiteralExpression(eval(ctx, pec, evalMode));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new WrapperRuntimeException(e);
		}
	}
	static Boolean asBoolean(boolean b) {
		return b ? Boolean.TRUE : Boolean.FALSE;
	}
	static String opName(int operator) {
		switch (operator) {
		case EQ: return "==";
		case NE: return "!=";
		case LT: return "<";
		case GT: return ">";
		case LE: return "<=";
		case GE: return ">=";
		case PLUS: return "+";
		case MINUS: return "-";
		case TIMES: return "*";
		case DIVIDE: return "/";
		case MOD: return "%";
		default: return "?" + operator + "?";
		}
	}
}
