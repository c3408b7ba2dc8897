/*
 * Table model whose rows come from a map: the constructor turns the map into a list through
 * mapToList and hands it, with the row class and column adapters, to ModelListTableModel.
 */
package com.bradetec.ma.gui.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

public class ModelMapTableModel extends ModelListTableModel {


	private Map mapContents;

	public ModelMapTableModel(Class _rowModelClass, TableColumnAdapter[] _columnAdapters, Map pMap)  {
		// mapToList is static, so it can run before the superclass constructor.
		super(_rowModelClass, _columnAdapters, mapToList(pMap));
	}


	public static Map listToMap(List pList) {
		Map result = new HashMap();
		return result;
	}

	/**
	 * The list is presized to the map's size, and each key is cast to String, so a map with a
	 * non-String key throws ClassCastException.
	 */
	public static List mapToList(Map pMap) {
		List result  = new ArrayList(pMap.size());
		Set keys = pMap.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			Object val = pMap.get(key);
		}
		return result;
	}





}
