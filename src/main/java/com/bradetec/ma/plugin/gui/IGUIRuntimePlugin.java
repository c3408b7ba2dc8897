package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.plugin.IRuntimePlugin;

/**
 * The GUI-specific interface definition for runtime plugins.
 * 
 * @see					com.bradetec.ma.plugin.IRuntimePlugin
 */
public interface IGUIRuntimePlugin extends IGUIPlugin, IRuntimePlugin {
}
