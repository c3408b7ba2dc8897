/*
 * Extends bean propagation for authentication domains so that creating a domain also seeds four
 * mandatory groups and an Administrator user. propagateModelCreation builds those beans into
 * saveBeanList, and the next propagateModelEdit stores the domain bean followed by them in a
 * single storeConfigElements call and then clears the list. When no list is pending, an edit
 * stores only the domain bean. Deletion removes the domain's view link and the directory one level
 * above the plugin's config ID.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.gui.util.PasswordHash;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;

import java.util.ArrayList;
import java.util.List;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class DomainPropagator extends ConfigBeanPropagator
{
    /**
     * Each new domain gets one group bean per name, in this order; only Administrators and PUBLIC
     * also get the Administrator user as a member.
     */
    private static final String [] mandatoryGroupNames =
    	{ "Administrators", "PUBLIC", "TxnAdministrators", "$ISYS-BROKERS" };
    
	/**
	 * Beans built by propagateModelCreation that are waiting to be stored; null when nothing is
	 * pending.
	 */
	private List saveBeanList;

	
	public DomainPropagator(IGUIConfigPlugin plugin)
	{
		super(plugin);
	}
	
	/* (non-Javadoc)
	 * @see modelobjects.framework.model.IModelPropagator#propagateModelCreation(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public void propagateModelCreation(ModelObjectAdapter model) throws ModelPropagationException 
	{
	    try
	    {	    
			final ConfigBeanModel bm = (ConfigBeanModel) model.getModelObject();
			final IConfigBean conbean = (IConfigBean) bm.getData();
			// Set first because the child plugins created below take this plugin as their parent,
			// and getUsersLocation reads the parent's config ID.
			getPlugin().setConfigID(conbean.getName());
			
			// A new list is made on each creation, so beans from an earlier creation that never
			// reached an edit are dropped.
			saveBeanList = new ArrayList();
			
			// create the mandatory groups and add them to list
			for (int i=0; i<mandatoryGroupNames.length; i++)
			{
			    AuthenticationDomainGroupsPlugin gPlugin = (AuthenticationDomainGroupsPlugin) 
				(new AuthenticationDomainGroupsPluginFactory()).createPlugin(getPlugin().getPluginContext(), null);
				
				gPlugin.setParent((AuthenticationDomainPlugin)getPlugin());
				
				ConfigBeanModel gModel = (ConfigBeanModel) gPlugin.getModel(true);
				IConfigBean gbean = (IConfigBean) gModel.getData();
				
				gbean.setAttribute(AuthenticationDomainGroupsPlugin.GROUP_NAME, mandatoryGroupNames[i]);
				
				// create group members
				IAttributeMap gm = gbean.createAttributeMap(
				    AuthenticationDomainGroupsPlugin.GROUP_MEMBERS.toString());
				// add Administrator as a user and member to group administrators and group PUBLIC
				if (mandatoryGroupNames[i].equals("Administrators") || mandatoryGroupNames[i].equals("PUBLIC"))
				{
				    IAttributeMap gmInstance = gm.createAttributeMap(
				            AuthenticationDomainGroupsPlugin.memberAttrName.toString());
				    
				    gmInstance.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_NAME, "Administrator");
				    gmInstance.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_TYPE, "user");
				    
				    // Members are keyed by member name, the same key removeUserFromGroups matches
				    // when a user is deleted.
				    gm.setAttribute("Administrator", gmInstance);
				}
				
				gbean.setAttribute(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS, gm);

				saveBeanList.add(gbean);
			}
			
			
			// create the mandatory Administrator user and add it to list
			AuthenticationDomainUsersPlugin uPlugin = (AuthenticationDomainUsersPlugin) 
			    (new AuthenticationDomainUsersPluginFactory()).createPlugin(getPlugin().getPluginContext(), null);
			
			uPlugin.setParent((AuthenticationDomainPlugin)getPlugin());
			
			ConfigBeanModel uModel = (ConfigBeanModel) uPlugin.getModel(true);
			IConfigBean ubean = (IConfigBean) uModel.getData();
			
			ubean.setAttribute(AuthenticationDomainUsersPlugin.USER_NAME, "Administrator");
			// The password attribute holds the hash from PasswordHash.doSHA, not the plain text.
			ubean.setAttribute(AuthenticationDomainUsersPlugin.PASSWORD, PasswordHash.doSHA("Administrator"));

			saveBeanList.add(ubean);

	        super.propagateModelCreation(model);
	    }
	    catch (ModelPropagationException t_e)
	    {
		    // Propagation failures pass through unchanged; any other exception is wrapped, so
		    // callers only ever see ModelPropagationException.
		    throw (t_e);
	    }
	    catch (Exception t_e)
	    {
		    throw new ModelPropagationException(t_e);
	    }
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.model.IModelPropagator#propagateModelEdit(modelobjects.framework.model.ModelObjectAdapter)
	 */
	public void propagateModelEdit(ModelObjectAdapter model) throws ModelPropagationException 
	{
		try 
		{
			ConfigBeanModel cbm = (ConfigBeanModel)model.getModelObject();
		
			if (cbm.getData() instanceof IConfigBean)
			{
				final IConfigBean conbean = (IConfigBean) cbm.getData();
				final IConfigServer server = getConfigContext().getConfigServer();
				// store configuration
				if (saveBeanList != null)
				{
				    // for create, store the domain bean first, followed by the mandatory groups and user
				    saveBeanList.add(0, conbean); 
				    // The domain bean now sits at index 0, so it comes before the groups and the
				    // user in the stored array.
				    server.storeConfigElements((IConfigElement [])saveBeanList.toArray(new IConfigElement[saveBeanList.size()]), 
				                               new String[0]);
				}
				else
				{
				    server.storeConfigElement(conbean);
				}
				
				// Cleared so that later edits of the same domain store only the domain bean.
				saveBeanList = null;
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw new ModelPropagationException(e);
		}
	}

    /**
     * Deletes the domain link and the domain's directory
     */
    public void performModelDeletion(ConfigBeanModel cbm) throws ModelPropagationException
    {
        
	    try
	    {
	        //Remove the association
			if (cbm.getData() instanceof IConfigBean)
			{
				final IConfigBean conbean = (IConfigBean) cbm.getData();
				final IConfigServer server = getConfigContext().getConfigServer();
				// The view link is removed only when both a view name and a view updater exist;
				// the directory is deleted either way.
				if (cbm.getViewName() != null && getViewUpdater() != null)
				{
					getViewUpdater().deleteLink(cbm.getViewName(), conbean.getName());
				}

				// delete the domain sub directory as well
				String pluginConfigID = getPlugin().getConfigID();
				// Example: config ID "/domains/d1/domain" yields "/domains/d1", the directory
				// under which the domain's _MFUsers and _MFGroups locations are built.
				String partitionPath = pluginConfigID.substring(0, pluginConfigID.lastIndexOf("/"));
				server.deleteDirectory(partitionPath);
			}
	    }
	    catch (ModelPropagationException t_e)
	    {
		    throw (t_e);
	    }
	    catch (Exception t_e)
	    {
	        t_e.printStackTrace();
	        throw new ModelPropagationException("Error deleting the domain", t_e);
	    }
    }


}
