package com.bradetec.ma.gui.util;

/**
 * A failure whose message is meant to be shown to the user as it stands.
 */
public class GUIException extends Exception
{
    public GUIException(String message)
    {
        super(message);
    }
}
