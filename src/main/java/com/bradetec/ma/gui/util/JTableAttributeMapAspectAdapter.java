/*
 * Binds a map-valued configuration aspect to a JRowTable, with one ConfigBeanModel row per entry
 * and the entry's key as the row's view name. setViewAspectValue builds the rows from a clone of
 * the incoming IAttributeMap. getViewAspectValue rebuilds the map stored under the aspect's name
 * in the mediator's model object, putting each row's data under its view name. Row copies go
 * through copyObject, which clones attribute maps and returns any other object as it is.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescriptionMap;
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
import modelobjects.util.swing.ModelListTableModel;

public class JTableAttributeMapAspectAdapter extends JTableListAspectAdapter implements ObjectCopier
{
	public JTableAttributeMapAspectAdapter(
		ModelAspectId modelAspectId,
		JRowTable viewComponent,
		EditRule editRule,
		ModelEditMediator modelEditMediator)
	{
		super(
			modelAspectId,
			viewComponent,
			(ModelListTableModel)viewComponent.getModel(),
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
		else if(!(value instanceof IAttributeMap))
		{
			throw new IllegalArgumentException("The view aspect value must be of type IAttributeMap!");
		}

		try
		{
			// Rows follow the clone's key-set iteration order and take the key as their name. A
			// null entry adds no row, and a non-map entry makes the cast throw, so the catch
			// prints it and the table keeps its previous rows.
			IAttributeMap map = (IAttributeMap)((IAttributeMap)value).clone();

			List beanList = new ArrayList(map.size());
			Iterator itr = map.keySet().iterator();
			while(itr.hasNext())
			{
				String key = (String)itr.next();
				IAttributeMap attrMap = (IAttributeMap)map.get(key);

				if(attrMap != null)
				{
					IAttributeDescriptionMap attrDescripTionMap =
						attrMap.getAttributeDescription().getAttributeDescriptions();

					ConfigBeanModel beanModel = new ConfigBeanModel(attrMap, attrDescripTionMap, key);
					beanList.add(beanModel);
				}
			}
			super.setViewAspectValue(beanList);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public Object getViewAspectValue()
	{
		IAttributeMap parentMap = null;
		
		try
		{
			List rowModels = tableModel.getContents();

			// An empty table returns null, and a null value removes the attribute from the config object.
			if(rowModels.size() > 0)
			{
				Iterator itr = rowModels.iterator();
				// The model object's map is cleared in place or created, then refilled. If two
				// rows share a view name, the later row's data replaces the earlier one under that
				// key.
				parentMap = getParentModel();
				while(itr.hasNext())
				{
					ConfigBeanModel beanModel = (ConfigBeanModel)itr.next();
					parentMap.setAttribute(beanModel.getViewName(), beanModel.getData());
				}
			}
		}
		catch(Exception e)
		{
			// Any failure is printed, and the map built so far, or null, is returned.
			e.printStackTrace();
		}

		return parentMap;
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
		// The label joins "changed" with the aspect id; the old and current values let the edit be
		// undone.
		return new UndoableModelAspectEdit
		(
			"changed " + getModelAspectId(),
			mo,
			this.getModelAspectId(),
			getOldModelAspectValue(),
			getModelAspectValue()
		);
	}
	
	private IAttributeMap getParentModel()
	{
		// The aspect name is used as a config path under the edited ConfigBeanModel's data; a
		// missing child map is created there, and an existing one is cleared.
		IConfigPath configPath = ConfigFactory.createConfigPath(getModelAspectId().getName());
		ConfigBeanModel configBeanModel = (ConfigBeanModel)getModelEditMediator().getModel().getModelObject();
	  	IAttributeMap configObject = configBeanModel.getData();
	  	IAttributeMap attributes = (IAttributeMap)configObject.getAttribute(configPath);
		
  		if(attributes == null)
  		{
  			attributes = (IAttributeMap)ConfigHelper.createChild(configObject, configPath);
  		}
  		else
  		{
  			attributes.clear();
  		}
					
		return attributes;
	}	
}
