/*
 * Checks values that ExpressionParser computes in script mode against a fresh context map holding
 * an Item bean, an Integer count of 4 and a Map entry, and checks that malformed text makes parse
 * throw IllegalArgumentException.
 */
package modelobjects.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Expressions evaluated in script mode against a Map of variables.
 */
public class ExpressionParserTest {
	public static class Item {
		public String getName() { return "pump"; }
		public boolean isActive() { return true; }
		public String[] tags = { "a", "b" };
	}

	/**
	 * Each call builds a new context, parses without the parser's flag set, and evaluates with a
	 * null second argument before unwrapping the value.
	 */
	private static Object eval(String text) {
		Map ctx = new HashMap();
		ctx.put("item", new Item());
		ctx.put("count", Integer.valueOf(4));
		Map map = new HashMap();
		map.put("k", "v");
		ctx.put("entry", map.entrySet().iterator().next());
		return new ExpressionParser(false).parse(text).evaluate(ctx, null, Expression.SCRIPT_EVAL).getValue();
	}

	@Test
	public void testArithmeticAndStrings() {
		assertEquals(Integer.valueOf(7), eval("1 + 2 * 3"));
		assertEquals(Integer.valueOf(9), eval("(1 + 2) * 3"));
		assertEquals(Integer.valueOf(3), eval("6 / 2"));
		// 6 / 2 yields Integer 3, while 7 / 2 yields Double 3.5.
		assertEquals(Double.valueOf(3.5), eval("7 / 2"));
		assertEquals(Integer.valueOf(1), eval("count % 3"));
		assertEquals(Integer.valueOf(-3), eval("-count + 1"));
		assertEquals("n=4", eval("'n=' + count"));
		assertEquals("4x", eval("count + \"x\""));
	}

	@Test
	public void testComparisonsReadsAndSyntaxErrors() {
		assertEquals(Boolean.TRUE, eval("count > 3"));
		assertEquals(Boolean.FALSE, eval("count <= 3"));
		// Mixed types compare by value (4 equals 4.0), and null compares equal to the empty
		// string.
		assertEquals(Boolean.TRUE, eval("count == 4.0"));
		assertEquals(Boolean.TRUE, eval("'abc' < 'abd'"));
		assertEquals(Boolean.TRUE, eval("null == ''"));
		assertEquals(Boolean.TRUE, eval("count != 5"));
		// Properties are read through getName and isActive, and tags is a public array field
		// indexed from zero.
		assertEquals("pump", eval("item.name"));
		assertEquals(Boolean.TRUE, eval("item.active"));
		assertEquals("b", eval("item.tags[1]"));
		// key and value are read from the Map.Entry put into the context.
		assertEquals("k", eval("entry.key"));
		assertEquals("v", eval("entry.value"));
		assertEquals(Integer.valueOf(4), eval("item.name.length()"));
		assertEquals("um", eval("item.name.substring(1, 3)"));

		// A dangling operator, an unclosed parenthesis, two adjacent names and an unterminated
		// string must each throw IllegalArgumentException from parse.
		String[] bad = { "1 +", "(1 + 2", "a b", "'open" };
		for (int i = 0; i < bad.length; i++) {
			try {
				new ExpressionParser(false).parse(bad[i]);
				fail("parsed " + bad[i]);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
