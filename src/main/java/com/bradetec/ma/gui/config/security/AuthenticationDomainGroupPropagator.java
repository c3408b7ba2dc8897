/*
 * Copies the group name and, when one is returned, the member map from the property sheet into the
 * edited config bean's data, then hands the model on to the base propagator. Any failure while
 * copying is printed and rethrown as a ModelPropagationException, so the base step runs only after
 * both values are written.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mx.config.IAttributeMap;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class AuthenticationDomainGroupPropagator extends ConfigBeanPropagator
{
	protected AuthenticationDomainGroupPropertySheet m_propSheet;

	public AuthenticationDomainGroupPropagator( IGUIConfigPlugin plugin , AuthenticationDomainGroupPropertySheet sheet )
	{
		super( plugin );
		m_propSheet = sheet;
	}

	public void propagateModelEdit( ModelObjectAdapter mo )
		throws ModelPropagationException
	{
		try
		{
			ConfigBeanModel cbmodel = (ConfigBeanModel)mo.getModelObject();
			IAttributeMap dataMap = cbmodel.getData();
			
			dataMap.setAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME, m_propSheet.getGroupName());
			// Members are written only when the sheet returns a map; a null result leaves the
			// stored members as they were.
			if( m_propSheet.getAttributeMap() != null)
				dataMap.setAttribute( AuthenticationDomainGroupsPlugin.GROUP_MEMBERS, m_propSheet.getAttributeMap());
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			throw new ModelPropagationException(ex);
		}

		super.propagateModelEdit( mo );
	}

}
