/*
 * Gives the basic single-line text field delegate the same right-click cut, copy and paste menu.
 * installUI creates a mouse listener and keeps it in _listener. A popup-trigger press selects the
 * full document when it is non-empty, then shows a new popup of the three nested actions at the
 * pointer. The actions call back through the delegate's getComponent, and uninstallUI detaches the
 * stored listener.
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
import javax.swing.plaf.basic.BasicTextFieldUI;

public class EditTextFieldUI extends BasicTextFieldUI
{
    /**
     * Needed by uninstallUI to remove the very listener that installUI added; null before
     * installation.
     */
    private MouseListener _listener = null;

	public static ComponentUI createUI(JComponent c)
	{
		return new EditTextFieldUI();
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
			        // When the field is empty, select is skipped and no selection exists, which
			        // leaves cut and copy disabled in the menu.
			        if (getComponent().getDocument().getLength() > 0) {
        		        getComponent().select(0, getComponent().getDocument().getLength());
			        }
			        
		            // create popup menu for editing
                    JPopupMenu popup = new JPopupMenu();
                    // A fresh menu and set of actions is built on every trigger, so each menu
                    // reflects the selection made just above.
                    popup.add(new EditCutAction(EditTextFieldUI.this));
                    popup.add(new EditCopyAction(EditTextFieldUI.this));
                    popup.add(new EditPasteAction(EditTextFieldUI.this));
    				popup.show(e.getComponent(), e.getX(), e.getY());
    			}
			}
		};
		
		c.addMouseListener(_listener);
	}

	public void uninstallUI (JComponent c)
	{
		super.uninstallUI (c);
		// Removal only happens once a listener exists, which covers uninstalling a delegate that
		// was never installed.
		if (_listener != null)
		{
		    c.removeMouseListener(_listener);	
		}
	}
	
	static class EditCutAction extends BasicGuiAction 
	{
        private EditTextFieldUI _ui = null;

        public EditCutAction (EditTextFieldUI ui) 
		{
			super ("edit.cut");
			_ui = ui;
		}

		public void actionPerformed (final ActionEvent e) 
		{
			_ui.getComponent().cut();
		}

        /**
         * Text that is null or only whitespace (for example "  \t") disables cut, since trim
         * leaves length 0.
         */
        public boolean isEnabled()
        {
            String text = _ui.getComponent().getSelectedText();
            return (text != null && text.trim().length() > 0);
        }

	}

	static class EditCopyAction extends BasicGuiAction 
	{
        private EditTextFieldUI _ui = null;

		public EditCopyAction (EditTextFieldUI ui) 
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
        private EditTextFieldUI _ui = null;

		public EditPasteAction (EditTextFieldUI ui) 
		{
			super ("edit.paste");
			_ui = ui;
		}

		public void actionPerformed (final ActionEvent e) 
		{
			_ui.getComponent().paste();
		}

        /**
         * Paste is allowed whenever the field is enabled and editable, whatever text is selected.
         */
        public boolean isEnabled()
        {
            return (_ui.getComponent().isEnabled() && _ui.getComponent().isEditable());
        }
	}

}
