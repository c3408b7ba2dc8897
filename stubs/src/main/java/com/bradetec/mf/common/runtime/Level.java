// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.runtime;

/**
 * Severity levels of errors and notifications, from 1 (most severe) to 7, indexed into their texts.
 */
public final class Level
{
    public static final int UNKNOWN = 0;
    public static final int SEVERE = 2;
    public static final int WARNING = 3;
    public static final int INFO = 4;

    public static final String[] LEVEL_TEXT = { "Unknown", "Critical", "Severe", "Warning", "Info", "Config", "Trace", "Verbose" };

    private Level()
    {
    }
}
