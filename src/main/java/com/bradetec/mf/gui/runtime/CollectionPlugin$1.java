/*
 * An empty package-private class with no members.
 */
package com.bradetec.mf.gui.runtime;

class CollectionPlugin$1 {
}
