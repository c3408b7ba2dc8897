package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.util.JMAFrame;

/**
 * Agent Manager properties
 */
public class AgentManagerPropSheet extends ComponentPropSheet
{

	/**
	 * Creates the property sheet with the "runtime.agent-manager" resource key.
	 */
	public AgentManagerPropSheet(JMAFrame parent) {
		super(parent,"runtime.agent-manager");
	}
	
	/**
	 * @see ComponentPropSheet#initUI()
	 */
	public void initUI() {
		// Adds nothing of its own and only delegates, so the sheet matches ComponentPropSheet.
		super.initUI();
	}
	
	/**
	 * @see ComponentPropSheet#initForm()
	 */
	public void initForm() {
		// Adds nothing of its own and only delegates to ComponentPropSheet.
		super.initForm();
	}

}
