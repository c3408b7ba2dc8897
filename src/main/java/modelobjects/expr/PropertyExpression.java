package modelobjects.expr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * A property of the base's value, or for an identifier (no base) a property of the context.
 * A Map gives its entry, an object with a getProperty(String) method (such as a template
 * processor) what that returns, any other object its getter's value or else its field's.
 */
class PropertyExpression extends Expression {
	protected Expression baseExpr;
	protected String propertyName;
	protected boolean accessToPrivateFields;
	PropertyExpression(Expression baseExpr, String propertyName, boolean accessToPrivateFields) {
		this.baseExpr = baseExpr;
		this.propertyName = propertyName;
		this.accessToPrivateFields = accessToPrivateFields;
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object base = (baseExpr == null) ? ctx : baseExpr.eval(ctx, pec, evalMode);
		if (base == null) {
			throw new RuntimeException("Property " + propertyName + " of null in " + this);
		}
		if (base instanceof Map) {
			return ((Map)base).get(propertyName);
		}
		Class klass = base.getClass();
		try {
			return invoke(klass.getMethod("getProperty", new Class[] { String.class }), base, new Object[] { propertyName });
		} catch (NoSuchMethodException e) {
		}
		String capName = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
		String[] getterNames = { "get" + capName, "is" + capName };
		for (int i=0; i < getterNames.length; ++i) {
			try {
				return invoke(klass.getMethod(getterNames[i], new Class[0]), base, new Object[0]);
			} catch (NoSuchMethodException e) {
			}
		}
		for (Class c = klass; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(propertyName);
				if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(c.getModifiers())) {
					if (!accessToPrivateFields) {
						break;
					}
					field.setAccessible(true);
				}
				return field.get(base);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException("no property " + propertyName + " in " + klass);
	}
	private Object invoke(Method method, Object base, Object[] args) throws Exception {
		// A public method of a non-public class is invoked as the same method of a public
		// interface or superclass, or failing that reached only with access to private members.
		if (!Modifier.isPublic(method.getDeclaringClass().getModifiers())) {
			Method pm = CallExpression.findInPublicClass(base.getClass(), method, true);
			if (pm != null) {
				method = pm;
			} else if (accessToPrivateFields) {
				method.setAccessible(true);
			}
		}
		return method.invoke(base, args);
	}
	public String toString() {
		return (baseExpr == null) ? propertyName : "(" + baseExpr + "." + propertyName + ")";
	}
}
