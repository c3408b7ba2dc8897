/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.bradetec.mf.gui.runtime.metrics;

class PlotterPropSheet$1
{
}
