/*
 * Lets a tool create its internal frame and destroy itself, with or without a context map.
 */
package com.bradetec.ma.gui;

import java.util.HashMap;

import javax.swing.JInternalFrame;

/**
 * <code>IConfigurableTool</code> interface for tool management
 * 
 */
public interface IConfigurableTool
{

    public JInternalFrame create();

    public JInternalFrame create(HashMap context);

    public void destroy();

    public void destroy(HashMap context);

}
