// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common;

/**
 * The release of the management API.
 */
public final class Version
{
    public static final String VERSION_TEXT = "2.0";

    private Version()
    {
    }

    public static String getVersionText()
    {
        return VERSION_TEXT;
    }
}
