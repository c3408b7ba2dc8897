/*
 * Keeps a row of add, edit and remove buttons in step with a JRowTable. The constructor listens to
 * the table's selection model and table model. Each change from those, each document event and
 * each set*Action call runs updateState, which enables the actions from the number of selected
 * rows. Buttons are found by class through getButton, and a set method adds a button only when
 * none of that class is found, keeping the order add, edit, remove. A default RemoveAction deletes
 * the selected rows and then selects a nearby row, and a double click on the table clicks the edit
 * button when it has an action.
 */
package com.bradetec.ma.gui.util;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class JRowTableButtonPanel extends JButtonPanel 
								  implements ListSelectionListener, DocumentListener
{
	private static final String CMD_ADD = "JRowTableButtonPanel.add";
	private static final String CMD_EDIT = "JRowTableButtonPanel.edit";
	/**
	 * Command key given to BasicGuiAction by the default RemoveAction.
	 */
	private static final String CMD_REMOVE = "JRowTableButtonPanel.remove";

	private JRowTable	m_table;
	private JButton		m_add = null;
	private JButton		m_edit = null;
	private JButton		m_del = null;
	
	/**
	 * Read by valueChanged and updateState; changing it does not refresh the buttons until the
	 * next updateState.
	 */
	private boolean		m_selDependent = true;
	
	public JRowTableButtonPanel(JRowTable table)
	{
		this(table, true);
	}

	public JRowTableButtonPanel(JRowTable table, boolean useMouseListener)
	{
		this(table, useMouseListener, 5, 2, 2);
	}

	public JRowTableButtonPanel(JRowTable table, int hgap, int vgap, int ins)
	{
		this(table, true, hgap, vgap, ins);
	}

	/**
	 * Listeners are registered before the default remove action is set, because setRemoveAction
	 * ends in updateState, which reads m_table's selection model.
	 */
	public JRowTableButtonPanel(final JRowTable table, boolean useMouseListener, int hgap, int vgap, int ins)
	{
		super(true, hgap, vgap, ins);
		
        this.m_table = table;
		m_table.getSelectionModel().addListSelectionListener(this);
		
		if(useMouseListener)
		{
			m_table.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent evt)
				{
					// getEditAction returns null when there is no JEditButton or it has no action,
					// so a double click then does nothing.
					if(evt.getClickCount() == 2)
					{
						JButton btn = getEditAction() != null ? getButton(JEditButton.class) : null;
						if(btn != null)
						{
							btn.doClick();
						}
					}
				}
			});
		}
			
		// update state if the table model changes.		
		m_table.getModel().addTableModelListener(new TableModelListener() 
		{
			public void tableChanged(TableModelEvent evt) 
			{
				updateState(m_table.getSelectionModel());
			}
		});
		
		// assign default actions.
		setRemoveAction(new RemoveAction(this));
		// Sets the initial enabled states; with no selection model the row count is taken as zero,
		// which disables edit and remove.
		updateState(table != null ? table.getSelectionModel() : null);
	}
	
	protected JRowTable getTable()
	{
		return m_table;
	}

	public Action getAddAction()
	{
		// Returns null when the panel holds no JAddButton; updateState relies on this to skip
		// absent buttons.
		JButton b = getButton(JAddButton.class);
		return b != null ? b.getAction() : null;
	}

	public Action getEditAction()
	{
		JButton b = getButton(JEditButton.class);
		return b != null ? b.getAction() : null;
	}

	public Action getRemoveAction()
	{
		JButton b = getButton(JRemoveButton.class);
		return b != null ? b.getAction() : null;
	}
	
	public void setAddAction(BasicResourceAction a)
	{
		JButton b = getButton(JAddButton.class);
		if(b != null)
		{
			b.setAction(a);
		}
		else
		{
			// Index 0 keeps the add button first.
			add(new JAddButton(this, a), 0);
		}
		// The buttons start from the table's current selection.
		updateState(m_table.getSelectionModel());
	}
	
	public void setEditAction(BasicResourceAction a)
	{
		JButton b = getButton(JEditButton.class);
		if(b != null)
		{
			b.setAction(a);
		}
		else
		{
			// Goes right after the add button when there is one, otherwise first.
			int index = getButton(JAddButton.class) != null ? 1 : 0;
			add(new JEditButton(this, a), index);
		}
		updateState(m_table.getSelectionModel());
	}
	
	public void setRemoveAction(BasicResourceAction a)
	{
		JButton b = getButton(JRemoveButton.class);
		if(b != null)
		{
			b.setAction(a);
		}
		else
		{
			// Appended at the end, so remove stays after any add or edit button inserted at the
			// front.
			add(new JRemoveButton(this, a));
		}
		updateState(m_table.getSelectionModel());
	}

	// Implementation.
	
	/**
	 * When true, selection changes update the buttons and the edit button is
	 * enabled only while exactly one row is selected. 
	 * If false, selection changes are ignored and the edit button stays enabled. 
	 * Default is true.
	 */
	public void setSelectionDependent(boolean sel)
	{
		m_selDependent = sel;
	}

	//	------------------------------------------------- ListSelectionListener methods.

	public void valueChanged(ListSelectionEvent e)
	{
		if(m_selDependent)
		{
			// The cast holds because the constructor registers this listener on the table's
			// selection model.
			updateState((ListSelectionModel)e.getSource());
		}
	}

	//	------------------------------------------------- DocumentListener methods.

	public void changedUpdate(DocumentEvent e)
	{
		// Document edits refresh the buttons whatever m_selDependent is, using the table's current
		// selection.
		updateState(m_table.getSelectionModel());
	}

	public void insertUpdate(DocumentEvent e)
	{
		updateState(m_table.getSelectionModel());
	}

	public void removeUpdate(DocumentEvent e)
	{
		updateState(m_table.getSelectionModel());
	}

	protected void updateState(ListSelectionModel selModel)
	{
		// Example: two selected rows disable edit, which needs exactly one, and enable remove.
		// With m_selDependent false, edit stays enabled for any count, and add is always enabled.
		int rowCount = selModel != null ? getSelectedRowCount(selModel) : 0;
		if(getAddAction() != null)
		{
			getAddAction().setEnabled(true);
		}
		if(getEditAction() != null)
		{
			getEditAction().setEnabled(m_selDependent ? rowCount == 1 : true);
		}
		if(getRemoveAction() != null)
		{
			getRemoveAction().setEnabled(rowCount > 0);
		}
	}	
	
	protected int getSelectedRowCount(ListSelectionModel selModel)
	{
		// Only indices between the lowest and highest selected index are tested, so gaps are not
		// counted: rows 1, 2 and 5 give i0 1, i1 5 and a count of 3.
		int count = 0;
		int i0 = selModel.getMinSelectionIndex();
		int i1 = selModel.getMaxSelectionIndex();
		
		for (int i = i0; i <= i1; i++)
		{
			if (selModel.isSelectedIndex(i))
			{
				count++;
			}
		}
		return count;		
	}

	/**
	 * The subclass marks the button so getButton(JAddButton.class) can find it; the edit and
	 * remove classes below play the same role.
	 */
	static class JAddButton extends JButton
	{
		private final JRowTableButtonPanel panel;
		
		public JAddButton(JRowTableButtonPanel panel,
						  BasicResourceAction action)
		{
			super(action);
			this.panel = panel;
		}
	}

	static class JEditButton extends JButton
	{
		private final JRowTableButtonPanel panel;
		public JEditButton(JRowTableButtonPanel panel,
						   BasicResourceAction action)
		{
			super(action);
			this.panel = panel;
		}
	}
	
	static class JRemoveButton extends JButton
	{
		private final JRowTableButtonPanel panel;
		
		public JRemoveButton(JRowTableButtonPanel panel,
							 BasicResourceAction action)
		{
			super(action);
			this.panel = panel;
		}
	}

	static class RemoveAction extends BasicGuiAction
	{
		private final JRowTableButtonPanel panel;
		
		RemoveAction(JRowTableButtonPanel panel) 
		{
			super(CMD_REMOVE);
			this.panel = panel;
		}
		
		public void actionPerformed(ActionEvent e) 
		{
			try 
			{
				int[] selRows = panel.m_table.getSelectedRows();
				// Rows are deleted from the highest index down, so a deletion does not shift rows
				// still to be deleted: with rows 2 and 4 selected, row 4 goes first and row 2
				// keeps its index.
				for (int i = selRows.length-1; i >= 0; --i) 
				{
					panel.m_table.getModelListTableModel().deleteRow(selRows[i]);
				}
				
				//	Select the row or the last row, the one that kept the same position after the delete
				int selRow = panel.m_table.getSelectionModel().getAnchorSelectionIndex();
				
				// Example: with an anchor of 4 and four rows left, the last row, index 3, is
				// selected; an empty table gets no selection.
				if(selRow < panel.m_table.getRowCount())
				{
					panel.m_table.getSelectionModel().setSelectionInterval(selRow,selRow);
				}
				else
				{
					if(panel.m_table.getRowCount() > 0)
					{
						panel.m_table.getSelectionModel()
                                  .setSelectionInterval(panel.m_table.getRowCount()-1, panel.m_table.getRowCount()-1);
					}
				}							
			}
			catch (Exception ex) 
			{
				// A failure is only printed; rows deleted before it stay deleted.
				ex.printStackTrace();
			}
		}
	}
}
