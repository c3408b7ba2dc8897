package com.bradetec.ma.gui;

import java.util.EventObject;

/**
 * Application lifecycle event; the source is the application.
 */
public class ApplicationEvent extends EventObject
{
    public ApplicationEvent(IApplication source)
    {
        super(source);
    }
}
