/*
 * Evaluates an indexing node. The base expression must yield an Object[], or outside JAVA_EVAL
 * mode also a Vector. The index must yield an Integer in JAVA_EVAL mode or any Number otherwise.
 * The base is evaluated and checked before the index is evaluated, and the Class objects used for
 * the index checks are looked up lazily through classForName and cached in static fields.
 */
package modelobjects.expr;

import java.lang.reflect.Array;
import java.util.Vector;

class ArrayIndexExpression extends Expression {
	protected Expression baseExpr;
	protected Expression indexExpr;
	ArrayIndexExpression(Expression baseExpr, Expression indexExpr) {
		this.baseExpr = baseExpr;
		this.indexExpr = indexExpr;
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object result;
		Object base = baseExpr.eval(ctx, pec, evalMode);
		if (evalMode == JAVA_EVAL) {
			// Primitive arrays such as int[] fail this check, so only reference arrays can be
			// indexed.
			if (!(base instanceof Object[])) {
				throw new RuntimeException("Array index base is not an array");
			}
		} else {
			if (!(base instanceof Object[]) && !(base instanceof Vector)) {
				throw new RuntimeException("Array index base is not an array or Vector");
			}
		}
		Object indexVal = indexExpr.eval(ctx, pec, evalMode);
		if (evalMode == JAVA_EVAL) {
			if (!(integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"))).isInstance(indexVal)) {
				throw new RuntimeException("Array index is not an integer");
			}
		} else {
			if (!(numberClass != null ? numberClass : (numberClass = classForName("java.lang.Number"))).isInstance(indexVal)) {
				throw new RuntimeException("Array index is not a number");
			}
		}

		// In the looser mode a fractional index is truncated by intValue, so 2.9 selects element
		// 2; an out-of-range index surfaces as the exception thrown by elementAt or Array.get.
		int indexInt = ((Number)indexVal).intValue();
		if (base instanceof Vector) {
			result = ((Vector)base).elementAt(indexInt);
		} else {
			result = Array.get(base, indexInt);
		}
		return result;
	}
	public String toString() {
		return "(" + baseExpr + "[" + indexExpr + "]" + ")";
	}
	static Class integerClass,
			numberClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
	 * caches can be filled inline inside an expression.
	 */
	static Class classForName(String classname) {
		Class klass;
		try {
			klass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return klass;
	}
}
