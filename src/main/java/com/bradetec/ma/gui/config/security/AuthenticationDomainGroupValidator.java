/*
 * On creation of a group, runs a config query over the new bean's parent directory for any element
 * whose GROUP_NAME equals the new name, and rejects the bean if any is found. Otherwise it defers
 * to the base validation. Its own validation exceptions pass through unchanged, and any other
 * failure is wrapped in a ModelValidationException.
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

import java.util.Set;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class AuthenticationDomainGroupValidator extends ConfigBeanValidator
{
	public AuthenticationDomainGroupValidator()
	{
		super();
	}

	public void validateModelCreation( ModelObjectAdapter mo )
		throws ModelValidationException
	{
		try
		{
			IConfigBean configBean = (IConfigBean)((ConfigBeanModel)mo.getModelObject()).getData();
			
			//
			// A group name cannot be found previously in Config for any group in the same directory
			//
			String fullUserPath = configBean.getName();
			int delim = fullUserPath.lastIndexOf( "/" );
			// The directory is the bean name up to its last "/": "a/b/c" gives "a/b". A name
			// without "/" makes substring throw, and the catch below wraps that.
			String groupsDirPath = fullUserPath.substring( 0, delim );
			String newUserName = (String)configBean.getAttribute( AuthenticationDomainGroupsPlugin.GROUP_NAME );
			
            BooleanExpression booleanExpression = new EqualExpression( new AttributeName( AuthenticationDomainGroupsPlugin.GROUP_NAME.toString() ), newUserName );
			
            Where where = new Where( new BooleanExpression[]{ booleanExpression } );
			
			Query query = new Query().setFrom( new FromDirectory( groupsDirPath ) ).setWhere( where );
			Set searchResults = configBean.getConfigServer().listConfigElements( query );
			
			// Any match at all, even a single one, blocks creation.
			if ( !searchResults.isEmpty() )
			{
				throw new ModelValidationException( "The group name already exists. Please enter a different group name" );
			}

			super.validateModelCreation( mo );
		}
		catch( ModelValidationException mvex )
		{
			throw mvex;
		}
		catch( Exception ex )
		{
			throw new ModelValidationException( ex );
		}
	}
}
