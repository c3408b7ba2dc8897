/*
 * Read-only table column that shows either the key or the value of a PrimitiveModel row, chosen by
 * pShowKey. The constructor looks up both getters once through bean introspection, and
 * getColumnValue calls the chosen one by reflection for each cell.
 */
package com.bradetec.ma.gui.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import modelobjects.util.swing.TableColumnAdapter;

public class PrimitiveMapTableColumnAdapter extends TableColumnAdapter {

	protected boolean m_showKey = false;
	protected Method m_keyMethod = null;
	protected Method m_valMethod = null;
	
	public PrimitiveMapTableColumnAdapter(boolean pShowKey, String pColumnTitle, int pPreferredColumnWidth, int pMinimumColumnWidth, int pMaximumColumnWidth) {
		super(pColumnTitle,false,stringClass == null ?
                (stringClass = classForName("java.lang.String")) : stringClass,pPreferredColumnWidth,pMinimumColumnWidth,pMaximumColumnWidth);
		try {
			m_showKey = pShowKey;
			// A null write method makes this descriptor read-only; if introspection fails, the
			// trace is printed and the methods stay null.
			PropertyDescriptor descriptor = new PropertyDescriptor("Key", primitiveModelClass == null ?
                    (primitiveModelClass = classForName("com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter$PrimitiveModel")) : primitiveModelClass, "getKey",null);
			m_keyMethod = descriptor.getReadMethod();
			descriptor = new PropertyDescriptor("Value", primitiveModelClass == null ?
                    (primitiveModelClass = classForName("com.bradetec.ma.gui.util.PrimitiveMapTableAspectAdapter$PrimitiveModel")) : primitiveModelClass, "getValue",null);
			m_valMethod = descriptor.getReadMethod();
			
		} catch (IntrospectionException pIE) {
			pIE.printStackTrace();
		}
	}

	public Object getColumnValue(Object rowModel, int columnIndex) {
		try {
			// columnIndex is ignored; the column reads only its own key or value getter, and a
			// null method throws here and is caught below.
			Object value = m_showKey ? m_keyMethod.invoke(rowModel,null) : m_valMethod.invoke(rowModel,null);
			if (value != null) {
				// Numbers and Booleans are returned as they are; any other value becomes its
				// toString text.
				if ((value instanceof Number) || (value instanceof Boolean)) {
					return value;
				} else {
					return value.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the value is null or the call failed.
		return null;
	}
	/**
	 * Edits from the table are discarded.
	 */
	public void setColumnValue(Object rowModel, Object aValue) {
	}
	static Class stringClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	static Class primitiveModelClass;
}
