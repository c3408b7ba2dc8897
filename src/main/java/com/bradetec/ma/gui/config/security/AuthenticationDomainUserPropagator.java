/*
 * Extends the config bean save path for domain users so that group membership stays in step with
 * the user. On creation the new user is added to the domain's PUBLIC group, and that group bean is
 * queued in m_saveBeans. On edit the username is written from the property sheet, selected groups
 * gain the user and, unless the user is new, deleted groups lose it. Every queued bean and the
 * user bean are then stored in one storeConfigElements call, and the list is cleared. Creation
 * only queues beans; the next edit stores them.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.util.ConfigHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelPropagationException;

public class AuthenticationDomainUserPropagator extends ConfigBeanPropagator 
{
    protected AuthenticationDomainUserPropertySheet m_propSheet;  
    /**
     * Group and user beans waiting to be stored together; creation and updateGroups fill it, and a
     * successful store in propagateModelEdit empties it.
     */
    private ArrayList m_saveBeans;
    /**
     * When true, propagateModelEdit skips removing deleted memberships.
     */
    private boolean m_isNew = false;
    
	public AuthenticationDomainUserPropagator(IGUIConfigPlugin plugin, AuthenticationDomainUserPropertySheet ps)
	{
		super(plugin);

		m_propSheet = ps;
		m_saveBeans = new ArrayList(2);
	}  
	
	public void setIsNew(boolean isNew)
	{
		m_isNew = isNew;
	}
   
	public boolean isNew()
	{
		return m_isNew;
	}
    
	public void propagateModelCreation(final ModelObjectAdapter mo) throws ModelPropagationException 
	{
		ConfigBeanModel cbm = (ConfigBeanModel) mo.getModelObject();
		IConfigBean bean = (IConfigBean) cbm.getData();
		String username = (String) bean.getAttribute(AuthenticationDomainUsersPlugin.USER_NAME);
		
		try
		{
			String userPath = bean.getName();
			
			// adjust the path to the parent
			userPath = userPath.substring(0, userPath.lastIndexOf("/"));
			String domainPath = userPath.substring(0, userPath.lastIndexOf("/"));
			String groupPath = domainPath + AuthenticationDomainGroupsPlugin.GROUP_LOCATION_SUFFIX;
			
			FromDirectory fromDir = new FromDirectory(groupPath);
			EqualExpression equalExpr = new EqualExpression(new AttributeName(AuthenticationDomainGroupsPlugin.GROUP_NAME.toString()), "PUBLIC");
			
	        Where where = new Where(new BooleanExpression[]{equalExpr});
	        
	        Query query = new Query();
	        query.setFrom(fromDir);                
	        query.setWhere(where);
	        // Takes the first match of the GROUP_NAME = PUBLIC query; an empty result throws, and
	        // the catch turns that into a ModelPropagationException.
	        Set elements = bean.getConfigServer().loadConfigElements(query);
	        IConfigBean result = (IConfigBean) elements.toArray()[0];
	        
        
			IAttributeMap map = (IAttributeMap) result.getAttribute(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS);
	                
			// Members are keyed by username, so an existing entry means the user is already in
			// PUBLIC and nothing is queued.
			if (map.getAttribute(username) == null)
			{                       
				IAttributeMap child = (IAttributeMap) map.createAttributeMap(AuthenticationDomainGroupsPlugin.memberAttrName.toString());
				// set the details now for future use.
				child.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_NAME, username);
				child.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_TYPE, "user");
				
				map.setAttribute(username, child);
				m_saveBeans.add(result);
			}

			// The inherited creation runs only after the PUBLIC membership is prepared; any
			// failure, including one from the inherited call, is reported as a PUBLIC group error.
			super.propagateModelCreation(mo);
		}
		catch(Exception e)
		{
			throw new ModelPropagationException("Could not add user " + username + " to the PUBLIC group", e);
		}
	}

	public void propagateModelEdit(final ModelObjectAdapter mo) throws ModelPropagationException 
	{
		try{
			ConfigBeanModel cbm = (ConfigBeanModel) mo.getModelObject();
			IConfigBean bean = (IConfigBean) cbm.getData();
			
			// The username is copied from the sheet first, because updateGroups reads it from this
			// bean.
			bean.setAttribute(AuthenticationDomainUsersPlugin.USER_NAME, m_propSheet.getUsername());
	        
	        // add a user's name to the appropriate group's group members when user is saved
	        updateGroups(cbm, m_propSheet.getSelectedMemberships(), true);   

	        // A new user has no earlier memberships to remove.
	        if (!isNew())
	        	updateGroups(cbm, m_propSheet.getDeletedMemberships(), false);
			
			// we may have to save 2 elements since we added
			// a group membership to a group we also might save
			// the main user elements.
			m_saveBeans.add(bean);
	
			IConfigServer server = this.getConfigContext().getConfigServer();
			
			IConfigBean[] configBeans = new IConfigBean[m_saveBeans.size()];
			m_saveBeans.toArray(configBeans);
			
			String[] locations = {};
			server.storeConfigElements(configBeans, locations);
			// Cleared only after the store succeeds; if it fails, the queued beans remain in the
			// list.
			m_saveBeans.clear();
		}
		catch(Exception e)
		{
			throw new ModelPropagationException(e);
		}
      
	    // Runs after the store and outside the try, so its own exceptions are not wrapped here.
	    super.propagateModelEdit(mo);
	}
	
	/**
	 * Adds the user to each group model in the list (bAdd true) or removes the user from it (bAdd
	 * false), and queues every changed group bean.
	 */
	protected void updateGroups(ConfigBeanModel cbm, List groupsToAdd, boolean bAdd)
	{
		ConfigBeanModel model;
		// Declared outside the loop; the duplicate scan is skipped while it is true, and the else
		// branch resets it.
		boolean memberExists = false;
		IAttributeMap bean = cbm.getData();
		String username = (String) bean.getAttribute(AuthenticationDomainUsersPlugin.USER_NAME);
		
		for (Iterator it=groupsToAdd.iterator(); it.hasNext();)
		{
			model = (ConfigBeanModel) it.next();
			bean = model.getData();
	        
			IAttributeMap mbrs = (IAttributeMap) bean.getAttribute(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS);
			if (mbrs == null)
				mbrs = (IAttributeMap) ConfigHelper.createChild(bean, AuthenticationDomainGroupsPlugin.GROUP_MEMBERS);
	            
			Iterator mbrIt = mbrs.keySet().iterator(); 
			

			// check for duplicates
			while (mbrIt.hasNext() && !memberExists)
			{
				String name = (String) mbrIt.next();
				IAttributeMap childMap = (IAttributeMap) mbrs.get(name);
				String childName = (String) childMap.getAttribute(AuthenticationDomainGroupsPlugin.MEMBER_NAME);
				if (username.equals(childName))
				{
					memberExists = true;
				}
			}
	                
			// Acts only when adding an absent user or removing a present one; for example, adding
			// alice to a group that already lists alice changes nothing.
			if ((!memberExists && bAdd) || (memberExists && !bAdd))
			{
				try{
					// if deleting, just delete using the name key.
					if (bAdd)
					{
						IAttributeMap child = (IAttributeMap) mbrs.createAttributeMap("member");
						
						model.getType().getAttributeDescription(ConfigFactory.createConfigPath(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS).append("member")).getAttributeDescriptions(); 
						
						// set the details now 
						child.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_NAME, username);
						child.setAttribute(AuthenticationDomainGroupsPlugin.MEMBER_TYPE, "user");
						mbrs.setAttribute(username, child);
					}
					else
					{
						mbrs.removeAttribute(username);
					}
					
					// Writes the map back and queues the group bean; a config service failure is
					// rethrown unchecked and becomes a ModelPropagationException in
					// propagateModelEdit.
					bean.setAttribute(AuthenticationDomainGroupsPlugin.GROUP_MEMBERS, mbrs);
					m_saveBeans.add(bean);					
				}
				catch(ConfigServiceException e)
				{
					throw new IllegalStateException("Could not update membership of user " + username, e);
				}
			}
			else
			{
	            memberExists = false; 
			}
		}
	}
}
