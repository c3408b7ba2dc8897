/*
 * Binds a list-valued configuration aspect to a JRowTable whose rows are ConfigBeanModel objects.
 * setViewAspectValue turns each IAttributeMap element of a cloned IAttributeList into a row.
 * getViewAspectValue writes the rows' data back into the list stored under the aspect's name in
 * the mediator's model object, after clearing or creating that list. Setting rowModelCopier to
 * this sends row copies through copyObject, which clones attribute maps and returns any other
 * object as it is.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.UndoableModelAspectEdit;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.swing.JTableListAspectAdapter;
import modelobjects.util.ObjectCopier;

public class JTableAttributeListAspectAdapter extends JTableListAspectAdapter implements ObjectCopier
{
	public JTableAttributeListAspectAdapter(
		ModelAspectId modelAspectId,
		JRowTable viewComponent,
		EditRule editRule,
		ModelEditMediator modelEditMediator)
	{
		super(
			modelAspectId,
			viewComponent,
			viewComponent.getModelListTableModel(),
			null,
			editRule,
			modelEditMediator);
		rowModelCopier = this;
	}

	protected void setViewAspectValue(Object value) throws IllegalArgumentException
	{
		// A null value leaves the table's rows as they are.
		if(value == null)
		{
			return;
		}
		else if(!(value instanceof IAttributeList))
		{
			throw new IllegalArgumentException("The view aspect value must be of type IAttributeList!");
		}

		try
		{
			// Rows are built from a clone, not from the passed list. Elements that are not
			// IAttributeMap are dropped, and each row gets its map's attribute descriptions and a
			// null name.
			IAttributeList list = (IAttributeList)((IAttributeList)value).clone();
			
			List beanList = new ArrayList(list.size());
			Iterator itr = list.iterator();
			while(itr.hasNext())
			{
				Object obj = itr.next();
				if(obj instanceof IAttributeMap)
				{
					IAttributeMap attrMap = (IAttributeMap)obj;

					IAttributeDescriptionMap attrDescripTionMap =
						attrMap.getAttributeDescription().getAttributeDescriptions();
					ConfigBeanModel beanModel =
						new ConfigBeanModel(attrMap, attrDescripTionMap, null);

					beanList.add(beanModel);
				}
			}

			super.setViewAspectValue(beanList);
		}
		catch(Exception ex)
		{
			// On any failure the trace is printed and super is not called, so the table keeps its
			// previous rows.
			ex.printStackTrace();
		}
	}

	public Object getViewAspectValue()
	{
		IAttributeList parentList = null;

		try
		{
			List rowModels = tableModel.getContents();

			// An empty table returns null, and a null value removes the attribute from the config object.
			if(rowModels.size()>0)
			{
				Iterator itr = rowModels.iterator();
				// getParentModel empties the model object's list in place, so the list is rebuilt
				// from the rows; rows whose data is null are skipped.
				parentList = getParentModel();

				while(itr.hasNext())
				{
					ConfigBeanModel rm = (ConfigBeanModel)itr.next();
					if(rm.getData() != null)
					{
						parentList.addAttribute(rm.getData());
					}
				}
			}
		}
		catch(ConfigServiceException e)
		{
			// The trace is printed and the list as reached is returned: partly filled, or null if
			// the failure came before it was fetched.
			e.printStackTrace();
		}

		return parentList;
	}

	public Object copyObject(Object object)
	{
		if(object instanceof IAttributeMap)
		{
			IAttributeMap attributeMap = (IAttributeMap)object;
			return attributeMap.clone();
		}
		else
		{
			return object;
		}
	}

	public UndoableModelAspectEdit makeUndoableModelAspectEdit(ModelObjectAdapter mo)
	throws ViewValueConversionException
	{
		// The edit is labelled with the aspect id and holds the old and current aspect values so
		// it can be undone.
		return new UndoableModelAspectEdit
		(
			"changed " + getModelAspectId(),
			mo,
			this.getModelAspectId(),
			getOldModelAspectValue(),
			getModelAspectValue()
		);
	}
	
	private IAttributeList getParentModel()
	{
		// The aspect name is used as a config path under the edited ConfigBeanModel's data. A
		// missing child list is created there, and an existing one is cleared before reuse.
		IConfigPath path = ConfigFactory.createConfigPath(getModelAspectId().getName());
		ConfigBeanModel configBeanModel = (ConfigBeanModel)getModelEditMediator().getModel().getModelObject();
	  	IAttributeMap parent = configBeanModel.getData();
	  	IAttributeList list = (IAttributeList)parent.getAttribute(path);
		
  		if(list == null)
  		{	  				  			
  			list = (IAttributeList)ConfigHelper.createChild(parent, path);
  		}
  		else
  		{
  			list.clear();
  		}
  					
		return list;
	}	
}
