/*
 * Declares an empty package-private class with no fields or methods.
 */
package modelobjects.framework;

class EditRule$1 {
	}
