/*
 * Adds a right-click edit menu to the basic text-area delegate. installUI registers a mouse
 * listener on the component. On a press that is a popup trigger, the listener selects all text if
 * there is any, then builds a new popup with cut, copy and paste actions bound back to this
 * delegate and shows it at the click point. uninstallUI removes the listener stored in _listener.
 * Each action looks up the delegate's current component whenever it runs or is asked whether it is
 * enabled.
 */
package com.bradetec.ma.gui.plaf;

import com.bradetec.ma.gui.util.BasicGuiAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class EditTextAreaUI extends BasicTextAreaUI
{
	/**
	 * Keeps the exact listener instance added in installUI so uninstallUI can remove that same
	 * object; it stays null until installUI runs.
	 */
	private MouseListener _listener = null;

    /**
     * Returns a new delegate per component rather than a shared one, because _listener is
     * per-instance state.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new EditTextAreaUI();
    }

	public void installUI (JComponent c)
	{
		super.installUI (c);
	
		// install popup menu listener
		_listener = new MouseAdapter ()
		{
		    public void mousePressed (MouseEvent e)
            {
		        if (e.isPopupTrigger())
		        {
		            // Selecting the whole document first makes cut and copy act on all of the
		            // content. On an empty document nothing is selected, so getSelectedText
		            // returns null and cut and copy report disabled.
		            if (getComponent().getDocument().getLength() > 0) {
    		            getComponent().select(0, getComponent().getDocument().getLength());
		            }
		            
	
                    // create popup menu for editing
    		        JPopupMenu popup = new JPopupMenu();
    		        // The actions hold the delegate, not the component, so they reach whichever
    		        // component the delegate currently serves.
    		        popup.add(new EditCutAction(EditTextAreaUI.this));
    		        popup.add(new EditCopyAction(EditTextAreaUI.this));
    		        popup.add(new EditPasteAction(EditTextAreaUI.this));
    		        popup.show(e.getComponent(), e.getX(), e.getY());
		        }
            }
		};
		
		c.addMouseListener(_listener);
	}

	public void uninstallUI (JComponent c)
	{
		super.uninstallUI (c);
		// The guard skips removal when installUI never ran, because _listener is then still null.
		if (_listener != null)
		{
		    c.removeMouseListener(_listener);
		}
	}

	
	static class EditCutAction extends BasicGuiAction 
	{
        private EditTextAreaUI _ui = null;

		public EditCutAction (EditTextAreaUI ui) 
		{
			super ("edit.cut");
			_ui = ui;
		}

		public void actionPerformed (final ActionEvent e) 
		{
			_ui.getComponent().cut();
		}
        
        /**
         * Enabled only if the selection holds non-whitespace: a selection of "   " trims to length
         * 0, so cut stays disabled.
         */
        public boolean isEnabled()
        {
            String text = _ui.getComponent().getSelectedText();
            return (text != null && text.trim().length() > 0);
        }
	}

	static class EditCopyAction extends BasicGuiAction 
	{
        private EditTextAreaUI _ui = null;

		public EditCopyAction (EditTextAreaUI ui) 
		{
			super ("edit.copy");
			_ui = ui;
		}

		public void actionPerformed (final ActionEvent e) 
		{
			_ui.getComponent().copy();
		}

        public boolean isEnabled()
        {
            String text = _ui.getComponent().getSelectedText();
            return (text != null && text.trim().length() > 0);
        }
	}

	static class EditPasteAction extends BasicGuiAction 
	{
        private EditTextAreaUI _ui = null;

		public EditPasteAction (EditTextAreaUI ui) 
		{
			super ("edit.paste");
			_ui = ui;
		}

		public void actionPerformed (final ActionEvent e) 
		{
			_ui.getComponent().paste();
		}
        
        public boolean isEnabled()
        {
            // Paste depends only on the component being enabled and editable, not on what the
            // clipboard holds.
            return _ui.getComponent().isEnabled() && _ui.getComponent().isEditable();
        }
	}

}
