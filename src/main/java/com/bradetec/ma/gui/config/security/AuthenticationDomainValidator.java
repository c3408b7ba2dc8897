package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class AuthenticationDomainValidator extends ConfigBeanValidator {

	/* (non-Javadoc)
	 * @see modelobjects.framework.model.IModelValidator#validateModelCreation(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public void validateModelCreation(ModelObjectAdapter model) throws ModelValidationException 
	{
		setDomainName(model);
		clearReferences(model);
		super.validateModelCreation(model);
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.model.IModelValidator#validateModelEdit(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public void validateModelEdit(ModelObjectAdapter model) throws ModelValidationException 
	{
		setDomainName(model);	
		clearReferences(model);
		super.validateModelEdit(model);
	}


	/**
	 *  Sets the domain name attribute to the view name of the config bean to enable search by
	 *  domain-name key.
	 *
	 *@param  model                     The model adapter
	 *@exception  ModelValidationException  Thrown on exceptions
	 */
	protected void setDomainName(ModelObjectAdapter model) throws ModelValidationException
	{
		try
		{
			ConfigBeanModel bm = (ConfigBeanModel) model.getModelObject();
			IAttributeMap adata = bm.getData();
			
			//Set the domain name if it doesn't match the view name
			String atval = (String) adata.getAttribute(AuthenticationDomainPlugin.DOMAIN_NAME);
			if ( atval == null || !atval.equals(bm.getViewName()) )
			{
				adata.setAttribute(AuthenticationDomainPlugin.DOMAIN_NAME, bm.getViewName());
			}
		}
		catch (ConfigServiceException t_e) 
		{
			t_e.printStackTrace();
		}

	}

	/**
	 *  Removes the management and authentication SPI references when the domain is not external.
	 *
	 *@param  model                     The model adapter
	 *@exception  ModelValidationException  Thrown on exceptions
	 */
	protected void clearReferences(ModelObjectAdapter model) throws ModelValidationException
	{
		try
		{
			ConfigBeanModel bm = (ConfigBeanModel) model.getModelObject();
			IAttributeMap adata = bm.getData();
			//If external == false, then remove mgmt-spi and authentication-spi attrs
			Object ebox = adata.getAttribute(AuthenticationDomainPlugin.EXTERNAL);
			boolean isExternal = ( ebox == null ? false : ((Boolean) ebox).booleanValue() );
			if ( !isExternal )
			{
				adata.removeAttribute(AuthenticationDomainPlugin.MGMT_SPI);
				adata.removeAttribute(AuthenticationDomainPlugin.AUTH_SPI);
			}
		}
		catch (ConfigServiceException t_e) 
		{
			t_e.printStackTrace();
		}

	}


}
