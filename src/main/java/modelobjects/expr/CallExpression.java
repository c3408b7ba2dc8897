/*
 * Evaluates a method-call node by reflection. The base expression is evaluated and unwrapped if it
 * is an ObjectWrapper, each argument expression is evaluated in order, and findMethod locates a
 * public method matching the name, arity and argument types. For static calls the base value is a
 * class-name String rather than a receiver. The resolved Method is kept in a transient field after
 * the first successful lookup, and for a non-public receiver class the call is redirected to the
 * same signature in a public interface or superclass found by findInPublicClass.
 */
package modelobjects.expr;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import modelobjects.util.ObjectWrapper;

class CallExpression extends Expression {
	protected Expression baseExpr;
	protected String methodName;
	protected Vector argExprs;
	protected boolean isStatic;
	protected transient Method method;
	CallExpression(Expression baseExpr, String methodName, Vector argExprs) {
		this(baseExpr, methodName, argExprs, false);
	}
	CallExpression(Expression baseExpr, String methodName, Vector argExprs, boolean isStatic) {
		this.baseExpr = baseExpr;
		this.methodName = methodName;
		this.argExprs = argExprs;
		this.isStatic = isStatic;
	}
	protected Object eval1(Object ctx, PostEvalConverter pec, int evalMode) throws Exception {
		Object base = baseExpr.eval(ctx, pec, evalMode);
		if (base instanceof ObjectWrapper) {
			base = ((ObjectWrapper)base).getWrappedObject();
		}
		Class baseClass = base.getClass();
		int nArgs = argExprs.size();
		Object[] args = new Object[nArgs];
		for (int i=0; i < nArgs; i++) {
			args[i] = ((Expression)argExprs.elementAt(i)).eval(ctx, pec, evalMode);
		}
		if (method == null) {
			method = findMethod(base, methodName, args);
		}
		if (method == null) {
			throw new NoSuchMethodException("no method " + methodName + " in " + base.getClass());
		}
		// Invoking through a Method obtained from a non-public class can be refused access even
		// when the method itself is public, so the signature is looked up again on a public type;
		// if none declares it, the original method is kept.
		if (!isStatic && !Modifier.isPublic(baseClass.getModifiers())) {
			Method pm = findInPublicClass(baseClass, method, true);
			if (pm != null) {
				method = pm;
			}
		}

		// Static calls pass a null receiver; Method.invoke unboxes wrapper arguments for primitive
		// parameters.
		Object result = method.invoke(isStatic ? null : base, args);
		return result;
	}
	/**
	 * Walks getMethods from last to first and stops at the first entry whose name and parameter
	 * count match and whose parameters all accept the arguments per paramTypeMatch. If that entry
	 * has the wrong static-ness, null is returned instead of searching further. For static calls
	 * the evaluated base must be a String naming the class, and an unknown class name also yields
	 * null.
	 */
	protected Method findMethod(Object o, String name, Object[] args) {
		Class klass = o.getClass();
		if (isStatic) {
			try {
				klass = Class.forName((String)o);
			} catch (ClassNotFoundException e1) {
				return null;
			}
		}
		Method[] methods = klass.getMethods();
		int nArgs = args.length;
		for (int i=methods.length-1; i>=0; --i) {
			Method m = methods[i];
			if (m.getName().equals(name)) {
				Class[] argClasses = m.getParameterTypes();
				if (argClasses.length == nArgs) {
					int j = 0;
					// j stops at the first argument that does not fit, so j == nArgs means every
					// argument matched.
					for (; (j < nArgs) && paramTypeMatch(argClasses[j], args[j]); ++j)
						continue;
					if (j == nArgs) {
						// found one; make sure it's proper static/instance
						if (((m.getModifiers() & Modifier.STATIC) != 0) == isStatic) {
							return m;
						} else {
							return null;
						}
					}
				}
			}
		}
		return null;
	}
	/**
	 * A null argument matches any reference parameter but never a primitive one. A non-null
	 * argument for a primitive parameter must be exactly that primitive's wrapper, so an Integer
	 * does not match a long parameter.
	 */
	private boolean paramTypeMatch(Class klass, Object arg) {
		if (!klass.isPrimitive()) {
			return arg == null || klass.isInstance(arg);
		} else {
			if (arg == null) {
				return false;
			} else {
				return primTypeMatch(arg.getClass(), klass);
			}
		}
	}
	// Return a method with the same signature declared in a public interface
	// or superclass of the specified class, or null
	static Method findInPublicClass(Class klass, Method m, boolean searchSuper) {
		// Interfaces are searched depth-first before any superclass: a public interface declaring
		// the signature wins at once, otherwise that interface's own superinterfaces are searched
		// without climbing superclasses.
		String name = m.getName();
		Class[] argClasses = m.getParameterTypes();
		Method foundMethod = null;

		// Search the implemented interfaces
		Class[] ifaces = klass.getInterfaces();
		for (int i=0, len = ifaces == null ? 0 : ifaces.length; i < len; ++i) {
			Class iface = ifaces[i];
			if (Modifier.isPublic(iface.getModifiers())) {
				try {
					return iface.getMethod(name, argClasses);
				} catch (NoSuchMethodException nsme) {
				}
			}
			foundMethod = findInPublicClass(iface, m, false);
			if (foundMethod != null) {
				return foundMethod;
			}
		}
		// Only the top-level call climbs superclasses, stopping at Object. A public superclass is
		// asked directly via getMethod, and if that fails the search recurses from it, which also
		// covers its interfaces and further superclasses.
		if (searchSuper && (klass != (objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object"))))) {
			klass = klass.getSuperclass();
			if (Modifier.isPublic(klass.getModifiers())) {
				try {
					foundMethod = klass.getMethod(name, argClasses);
				} catch (NoSuchMethodException nsme) {
				}
			}
			if (foundMethod == null) {
				foundMethod = findInPublicClass(klass, m, true);
			}
		}
		return foundMethod;
	}
	static Class objectClass;
	/**
	 * Matches a wrapper class to its primitive type by identity against lazily cached Class
	 * objects; e.g. Short with short is true, Short with int is false, and any non-wrapper class
	 * yields false.
	 */
	boolean primTypeMatch(Class argClass, Class primType) {
		if (argClass == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
			return primType == Boolean.TYPE;
		}
		if (argClass == (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")))) {
			return primType == Integer.TYPE;
		}
		if (argClass == (longClass != null ? longClass : (longClass = classForName("java.lang.Long")))) {
			return primType == Long.TYPE;
		}
		if (argClass == (characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character")))) {
			return primType == Character.TYPE;
		}
		if (argClass == (byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte")))) {
			return primType == Byte.TYPE;
		}
		if (argClass == (doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")))) {
			return primType == Double.TYPE;
		}
		if (argClass == (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")))) {
			return primType == Float.TYPE;
		}
		if (argClass == (shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short")))) {
			return primType == Short.TYPE;
		}
		return false;
	}
	/**
	 * Builds text like (base.name(a,b)). For a static call the base expression is evaluated with a
	 * null context to get the class name, and if that throws, the placeholder name is shown
	 * instead of the error propagating.
	 */
	public String toString() {
		int nArgs = argExprs.size();
		StringBuffer argBuf = new StringBuffer();
		for (int i=0; i<nArgs; ++i) {
			argBuf.append(argExprs.elementAt(i));
			if (i < nArgs - 1) {
				argBuf.append(",");
			}
		}
		String baseClassName = "?UnknownClass?";
		try {
			if (isStatic) {
				baseClassName = (String)baseExpr.eval(null, null, JAVA_EVAL);
			} else {
				baseClassName = baseExpr.toString();
			}
		} catch (Exception e) {
		}
		return "(" + baseClassName + "." + methodName + "(" + argBuf + "))";
	}
	/**
	 * Lazily filled caches for primTypeMatch; these and classForName are separate from the
	 * same-named members of ArrayIndexExpression.
	 */
	static Class booleanClass, integerClass, longClass, characterClass;
	static Class byteClass, doubleClass, floatClass, shortClass;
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
