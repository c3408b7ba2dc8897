/*
 * Binds an IAttributeMap aspect of a config bean to a JRowTable, showing each non-null entry as a
 * PrimitiveModel key/value row. setViewAspectValue clones the incoming map and turns its entries
 * into the row list for the table model. getViewAspectValue goes the other way: it finds or
 * creates the map stored under the aspect's name in the bean's data, clears it, and writes every
 * table row back into it. The adapter serves as its own row copier, and copyObject returns rows
 * unchanged.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.UndoableModelAspectEdit;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.swing.JTableListAspectAdapter;
import modelobjects.util.ObjectCopier;
import modelobjects.util.swing.ModelListTableModel;

public class PrimitiveMapTableAspectAdapter extends JTableListAspectAdapter implements ObjectCopier {
	
	
	 /**
	  * Row type for one map entry; equality compares keys only, so two rows with the same key and
	  * different values count as equal.
	  */
	 public class PrimitiveModel {
		 
		protected String m_key;
		protected Object m_value;
		
		 public PrimitiveModel(String key, Object value) {
			 m_key = key;
			 m_value = value;
		 }

		public String getKey() {
			return m_key;
		}

		public Object getValue() {
			return m_value;
		}

		public boolean equals(Object o) {
			if (!(o instanceof PrimitiveModel))
				return false;
			
			return getKey().equals(((PrimitiveModel) o).getKey());
		}

		
		
	 }
	
	
	/**
	 * Constructor for PrimitiveMapTableAspectAdapter
	 */
	public PrimitiveMapTableAspectAdapter(ModelAspectId _modelAspectId, JRowTable _view,
			EditRule _viewToModelEditRule,
            ModelEditMediator _modelEditMediator) {
		// The view's model must be a ModelListTableModel, or this cast throws ClassCastException.
		super(_modelAspectId, _view, (ModelListTableModel)_view.getModel(), null, _viewToModelEditRule,
				_modelEditMediator);
		// Set after the superclass constructor, making copyObject the copier used for rows.
		rowModelCopier = this;
	}
	/* (non-Javadoc)
	 * @see modelobjects.framework.swing.JTableListAspectAdapter#setViewAspectValue(java.lang.Object)
	 */
	protected void setViewAspectValue(Object pModelAspectValue) throws IllegalArgumentException {
		// A null value leaves the table as it is.
		if (pModelAspectValue==null) {
			return;
		}
		if (pModelAspectValue instanceof IAttributeMap) {
			try {

				// create a clone
				IAttributeMap clone  = (IAttributeMap)((IAttributeMap)pModelAspectValue).clone();
				// Rows are built from the clone, so later changes to the model's map do not alter
				// this list.
				List lst = new ArrayList(clone.size());

				// iterate through primitive values in the clone
				Iterator keys = clone.keySet().iterator();
				while(keys.hasNext()) {
					String key = (String)keys.next();  
					Object val = clone.get(key);
					// Entries with null values get no row and so are not written back by
					// getViewAspectValue.
					if (val!=null) {
						PrimitiveModel pModel = new PrimitiveModel(key,val);
						lst.add(pModel);
					}
				}
				super.setViewAspectValue(lst);
			} catch (Exception e) {
				// Any failure while cloning or building rows is printed, and the table keeps its
				// previous contents.
				e.printStackTrace();
			}
		 } else {
			 throw new IllegalArgumentException("The view aspect value must be of type IAttributeMap!");
		 }
	}

	/**
	 * This List overload goes straight to the superclass without the map conversion.
	 */
	protected void setViewAspectValue(List pModelAspectValue)  {
		super.setViewAspectValue(pModelAspectValue);
	}
	/* (non-Javadoc)
	 * @see modelobjects.framework.swing.ViewAspectAdapter#getViewAspectValue()
	 */
	public Object getViewAspectValue() {
		IAttributeMap parent = null;
		try {
			Iterator keys = tableModel.getContents().iterator();
			// getParentModel clears the stored map first, so entries whose rows were removed from
			// the table drop out of it.
			parent = getParentModel();
			while (keys.hasNext()) {
				PrimitiveModel model = (PrimitiveModel)keys.next();
				parent.setAttribute(model.getKey(),model.getValue());
			}
		} catch (ConfigServiceException e) {
			e.printStackTrace();
		}
		return parent;
	}


	/* (non-Javadoc)
	 * @see modelobjects.util.ObjectCopier#copyObject(java.lang.Object)
	 */
	public Object copyObject(Object from) {
		// Rows are shared, not copied: the same instance comes back.
		return from;
	}

	public Object createRowModelInstance(String pKey, Object pValue) {
		return new PrimitiveModel(pKey,pValue);
	}

	
	/* (non-Javadoc)
	 * @see modelobjects.framework.swing.JTableListAspectAdapter#makeUndoableModelAspectEdit(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public UndoableModelAspectEdit makeUndoableModelAspectEdit(
			ModelObjectAdapter pModelObjectAdapter)
			throws ViewValueConversionException {
        // The edit is labelled with the aspect id and carries both the old and the current aspect
        // value for undo.
        return new UndoableModelAspectEdit(
                "changed " + this.getModelAspectId(),
                pModelObjectAdapter,
                this.getModelAspectId(),
                this.getOldModelAspectValue(),
                this.getModelAspectValue()
        );

	}

	protected IAttributeMap getParentModel() {
		// The aspect's name is used as the config path of the map inside the bean's data.
		IConfigPath path = ConfigFactory.createConfigPath(this.getModelAspectId().getName());
		
        IAttributeMap data = ((ConfigBeanModel) getModelEditMediator().getModel().getModelObject()).getData();
      
        IAttributeMap parent = (IAttributeMap) data.getAttribute(path);
        // When no map exists at that path, ConfigHelper.createChild makes one under the bean's
        // data.
        if (parent == null) {
            parent = (IAttributeMap) ConfigHelper.createChild(data, path);
        } else
        	parent.clear();    // reuse the existing map, dropping its old entries
        						
        return parent;

	}

}
