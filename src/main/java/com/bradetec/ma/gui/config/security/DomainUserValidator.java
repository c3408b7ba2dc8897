/*
 * Rejects creation of a user whose USER_NAME already exists among the beans in the new user bean's
 * own directory, then defers to the base validator's creation checks. Only creation is overridden
 * here.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.IConfigBean;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class DomainUserValidator extends ConfigBeanValidator 
{

	public DomainUserValidator() 
	{
		super();
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.model.IModelValidator#validateModelCreation(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public void validateModelCreation(ModelObjectAdapter model)	throws ModelValidationException 
	{
	    try
	    {
			ConfigBeanModel cbm = (ConfigBeanModel)model.getModelObject();
			
			IConfigBean cb = (IConfigBean)cbm.getData();
	
			// check if user name exist
			String strLocName = cb.getName();
			// Example: a new bean named "/domains/d1/_MFUsers/bob" is checked against the
			// directory "/domains/d1/_MFUsers".
			String strParentLocName = strLocName.substring(0, strLocName.lastIndexOf("/"));
	
			String strNewUserName = (String)cb.getAttribute(AuthenticationDomainUsersPlugin.USER_NAME);
	
			Where where = new Where
				( 
					new BooleanExpression[] 
					{ 
						new EqualExpression
							( 
								new AttributeName(AuthenticationDomainUsersPlugin.USER_NAME.toString()), 
								strNewUserName 
							)
					} 	
				 );
		
			Query query = new Query().setFrom( new FromDirectory( strParentLocName ) ).setWhere(where);
	
			// Any element with the same user name counts as a duplicate, whatever its location
			// name.
			if ( !cb.getConfigServer().listConfigElements( query ).isEmpty() )
			{
				throw new ModelValidationException("The user name already exists. Please enter a different user name");
			}
			
			super.validateModelCreation(model);
	    }
	    catch (ModelValidationException t_e)
	    {
	        // Validation failures pass through; any other exception, such as a failed query, is
	        // wrapped in ModelValidationException.
	        throw (t_e);
	    }
	    catch (Exception t_e)
	    {
	        throw new ModelValidationException(t_e);
	    }

	}
}
