/*
 * Hosts the message log as a table inside an internal frame and opens a detail dialog for a chosen
 * row. The constructor wraps the given MessageTableModel in a JRowTable and registers the frame
 * itself to receive mouse clicks. maInitialize must run before the frame is usable. It puts the
 * table in a scroll pane and attaches a popup menu with Clear All, Clear Selected and Properties.
 * Each menu item is enabled or disabled from its action's isEnabled every time the menu opens. A
 * double click on a row, or Properties, opens a JMessageDialog for that row.
 */
package com.bradetec.ma.gui.messagelog;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import modelobjects.util.swing.PopupMenuShower;

public class JMessageInternalFrame extends JMAInternalFrame implements MouseListener {
	
	public JMessageInternalFrame(MessageTableModel messageTableModel) {

		super("message.viewer");
		setFrameIcon(ResourceManager.getIcon(this.getClass(), "Application18"));

		// setup the table
		m_table = new JRowTable(messageTableModel);
		// Registered before maInitialize, so double clicks are handled even before the popup menu
		// exists.
		m_table.addMouseListener(this);
        
	} // end of JMessageInternalFrame()

	
	public void
	maInitialize() {

		// put scroll pane on view
		JScrollPane tableScrollPanel = new JScrollPane(m_table);
		getContentPane().add(tableScrollPanel);

		// create the popup menu
		JPopupMenu popupMenu = new JPopupMenu();
		popupMenu.add(new JBasicMenuItem(new ClearAllAction(this)));
		popupMenu.add(new JBasicMenuItem(new ClearSelectedAction(this)));
		popupMenu.add(new JBasicMenuItem(new PropertiesAction(this)));
		popupMenu.addPopupMenuListener(
			new PopupMenuListener() {
				public void
				popupMenuCanceled(PopupMenuEvent ev) {}
				public void
				popupMenuWillBecomeVisible(PopupMenuEvent ev) {				
					// ClearSelectedAction and PropertiesAction compute isEnabled from the current
					// selection, so their items are synced here just before the menu shows.
					Component c[] = ((JPopupMenu) ev.getSource()).getComponents();
					for (int i = 0; i < c.length; i++) {
						if (c[i] instanceof AbstractButton) {
							Action action = ((AbstractButton) c[i]).getAction();
							if (action != null) {
								c[i].setEnabled(action.isEnabled());
							}
						}
					}
				}
				public void
				popupMenuWillBecomeInvisible(PopupMenuEvent ev) {}
			}
		);
		// Attaches the popup menu to the table through the framework's shower listener.
		m_table.addMouseListener(new PopupMenuShower(m_table, popupMenu));        
	}

	
	public void
	maCleanup() {
		m_table = null;
	}

	
	// mouse listening	
	public void
	mouseClicked(MouseEvent ev) {
		// Only double clicks open a dialog; single clicks are left to the table's own selection
		// handling.
		if (ev.getClickCount() != 2) {
			return;
		}
		// rowAtPoint returns -1 when the click falls below the last row, and no dialog opens then.
		int row = m_table.rowAtPoint(ev.getPoint());
		if (row >= 0) {			
			launchDialog(row); 
		} 
	}
	
	
	private void
	launchDialog(final int row) {
		// Built on a later event-dispatch pass, with the row index captured at click time.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void
				run() {
					try {
						JMessageDialog dialog = new JMessageDialog(MgmtConsole.getMgmtConsole());
						dialog.editInstance(null, m_table.getModelListTableModel().getRowModel(row), false);
						dialog.setVisible(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		);
	}

	
    // unused MouseListener methods
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }

		
	static class
	ClearAllAction extends BasicGuiAction {
		
		ClearAllAction(JMessageInternalFrame internalFrame) {
			super("message.viewer.clear.all");		
			this.frame = internalFrame;			
		}
		
		public void
		actionPerformed(ActionEvent e) {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void
					run() {
					    // The log is cleared only after the user answers Yes in the console's
					    // confirmation dialog.
					    if (MgmtConsole.getMgmtConsole().showConfirmDialog("Are you sure you want to clear all messages", "Clear Messages", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					        frame.m_table.getModelListTableModel().clear();
					    }
					}
				}
			);
		}
		
		final JMessageInternalFrame frame;
	}
    
	static class
	ClearSelectedAction extends BasicGuiAction {
		
		ClearSelectedAction(JMessageInternalFrame frame) {
			super("message.viewer.clear.selected");
			this.frame = frame;			
		}
		
		public void
		actionPerformed(ActionEvent ev) {
			int sel[] = frame.m_table.getSelectedRows();
			// Deletes from the highest index down so that earlier deletions don't shift the rows
			// still pending; with {2,5} selected, 5 goes first, whereas deleting 2 first would
			// move old row 5 to index 4.
			for (int i = sel.length - 1; i >= 0; i--) {
				frame.m_table.getModelListTableModel().deleteRow(sel[i]);
			}
		}
		
		public boolean
		isEnabled() {
			return (frame.m_table.getSelectedRows().length > 0);
		}
		
		private final JMessageInternalFrame frame;
	}
    
	static class
	PropertiesAction extends BasicGuiAction {
		
		PropertiesAction(JMessageInternalFrame frame) {
			super("message.viewer.properties");
			this.frame = frame;			
		}
		
		public void
		actionPerformed(ActionEvent ev) {
			int sel[] = frame.m_table.getSelectedRows();
			if (sel.length > 0) {
				// Opens only the first selected row; isEnabled limits the menu item to exactly one
				// selection.
				frame.launchDialog(sel[0]);
			}
		}
		
		public boolean
		isEnabled() {
			return (frame.m_table.getSelectedRows().length == 1);
		}
		
		private final JMessageInternalFrame frame;
	}
            
	/**
	 * Package-private so the nested action classes can read the table through their frame
	 * reference.
	 */
	JRowTable m_table;
    
}
