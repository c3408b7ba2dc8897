package modelobjects.expr;

/**
 * Converts the value of each expression (and subexpression) right after it is evaluated.
 */
public interface PostEvalConverter {
	Object convert(Object value) throws Exception;
}
