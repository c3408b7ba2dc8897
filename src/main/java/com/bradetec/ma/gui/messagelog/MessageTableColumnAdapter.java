/*
 * Supplies one column of the message table, pulling one field from each MessageRowModel according
 * to the column id. The constructor picks a renderer by id. The type column shows a label and
 * colour icon, the "more" column shows "!" when the row has a throwable, and the time column is
 * declared as Long and drawn by the shared date-time renderer. getColumnValue returns null for
 * rows that are not MessageRowModel, for an absent domain or message, and for unknown ids.
 */
package com.bradetec.ma.gui.messagelog;

import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.util.Helper;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class MessageTableColumnAdapter extends ObjectColumnAdapter {
	
	/**
	 * Column ids that getColumnValue switches on; they name fields, not table positions.
	 */
	public static final int COL_TYPE		= 0;
	public static final int COL_DOMAIN		= 1;	
	public static final int COL_MESSAGE		= 2;
	public static final int COL_TIME		= 3;
	public static final int COL_MORE		= 4;

	
	public 
	MessageTableColumnAdapter(String name, int id, int minWidth, int prefWidth, int maxWidth) {
		super(name, minWidth, prefWidth, maxWidth);
		m_id = id;
		if (m_id == COL_TYPE) {
			setCellRenderer(new TypeTableCellRenderer());
		}
		if (m_id == COL_MORE) {
			setCellRenderer(new ErrorTableCellRenderer());
		}
	    if (m_id == COL_TIME) {
			// Declares Long as this column's class, loaded once into the static cache, to match
			// the Long values getColumnValue returns for the time.
			setColumnClass((longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass);
	        setCellRenderer(Helper.getDateTimeTableCellRenderer());
	    }
	} // end of MessageTableColumnAdapter(String, int, int, int, int)
    
	public Object
	getColumnValue(Object rowModel, int rowIndex) {	
		// Any other row type yields an empty cell instead of a ClassCastException.
		if (rowModel instanceof MessageRowModel == false) {
			return null;
		}
		MessageRowModel row = (MessageRowModel) rowModel;
		
		switch (m_id) {
		case COL_TYPE :
			// Boxed as Integer because TypeTableCellRenderer only formats Integer values.
			return new Integer(row.m_type);
		case COL_DOMAIN :
			if (row.m_domain != null) {
				return row.m_domain;
			}
		// A null domain breaks out to the final return null, giving an empty cell.
		break;
		case COL_TIME :
			 return new Long(row.m_time);
		case COL_MESSAGE :
			if (row.m_message != null) {
				return row.m_message;
			}
		break;
		case COL_MORE :
			// Gives ErrorTableCellRenderer a Boolean, so each row shows "!" when it carries a
			// throwable.
			return (row.m_throwable != null) ? Boolean.TRUE : Boolean.FALSE;
		}

		return null;
	} // end of getColumnValue(Object, int)
	
	static Class
	classForName(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}

	} // end of classForName(String)    
	
	static class
	ErrorTableCellRenderer extends DefaultTableCellRenderer {
		
		public
		ErrorTableCellRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		} // end of ErrorTableCellRenderer()
		
		public Component
		getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The base call applies selection colours and focus border first, and the text and
			// icon are then overridden.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value != null && value instanceof Boolean) {
				// TRUE shows "!", FALSE leaves the cell blank.
				setText(((Boolean) value).booleanValue() ? "!" : "");
				setIcon(null);
			} else {
				setText(null);
				setIcon(null);
			}
			return this;
		} // end of getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)		
	} // end of class ErrorTableCellRenderer
	

	
	static class
	TypeTableCellRenderer extends DefaultTableCellRenderer {
		
		public
		TypeTableCellRenderer() {
			setHorizontalAlignment(JLabel.LEFT);
		} // end of TypeTableCellRenderer()
		
		public Component
		getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (value != null && value instanceof Integer) {
				int type = ((Integer) value).intValue();
				// Same mapping as the dialog's type label, so table and dialog agree on the name
				// and colour of a type.
				setText(MessageTableModel.logTypeToString(type));
				setIcon(MessageTableModel.logTypeToIcon(type));
			} else {
				setText(null);
				setIcon(null);
			}
			return this;
		} // end of getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)		
	} // end of class TypeTableCellRenderer
	

	/**
	 * Fixed at construction; it selects both the renderer and the field returned by
	 * getColumnValue.
	 */
	private int m_id;
    static Class longClass;
	
}
