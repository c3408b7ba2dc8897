package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.ConfigBeanPropagator;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigServer;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DeleteConfigBeanAction extends BasicPluginAction {
	
    protected IGUIPlugin 		m_parentPlugin;
    
    /**
     *  The model object for a plugin
     */
    protected ConfigBeanModel	m_model;

    /**
     * Delete config bean
     */
    public DeleteConfigBeanAction(String resKey, IGUIPlugin plugin, ConfigBeanModel model)
    {
        super(plugin, resKey);
        m_parentPlugin = plugin;
		m_model = model;
    }

    /**
     * Deletes the config bean after confirmation; a deleted user is also removed from its groups.
     * @param e
     */
    public void actionPerformed(ActionEvent e) 
    {
		if(m_model != null)
		{
			// run on the swing thread
			Runnable runOnSwingThread = new Runnable()
			{
				public void run()
				{
					IGUIConfigPlugin configPlugin = null;
					boolean o_doDelete = true;
					
					try
					{
						IConfigBean ib = (IConfigBean) m_model.getData();
						String ctn = ib.getConfigType().getName();
						
						if (ctn.equals("MF_AUTHENTICATION_GROUP"))
						{

							// display a delete confirmation dialog

							String msg = ResourceManager.getString(
									this.getClass(), 
									"DeleteConfigBeanAction.WarningMessage");
							String title = ResourceManager.getString(
									this.getClass(), 
									"DeleteConfigBeanAction.WarningTitle");

							int dlgResult = JOptionPane.showConfirmDialog(
									MgmtConsole.getMgmtConsole(),
									msg,
									title,
									JOptionPane.YES_NO_OPTION);
						
							if (dlgResult != JOptionPane.YES_OPTION)
							{
								o_doDelete = false;
							}
						}
						else if (ctn.equals(AuthenticationDomainUsersPluginFactory.PLUGIN_TYPE))
						{

							// display a delete confirmation dialog

							String msg = ResourceManager.getString(
									this.getClass(), 
									"DeleteConfigBeanAction.UserWarningMessage");
							String title = ResourceManager.getString(
									this.getClass(), 
									"DeleteConfigBeanAction.UserWarningTitle");

							int dlgResult = JOptionPane.showConfirmDialog(
									MgmtConsole.getMgmtConsole(),
									msg,
									title,
									JOptionPane.YES_NO_OPTION);
						
							if (dlgResult != JOptionPane.YES_OPTION)
							{
								o_doDelete = false;
							}
						}

						if (o_doDelete == true)
						{
							configPlugin = (IGUIConfigPlugin) getPlugin();
							
							ConfigBeanPropagator propagator = new ConfigBeanPropagator(configPlugin); 
							propagator.performModelDeletion(m_model);
							
							configPlugin.refresh();
							
							//If we are deleting a user, then remove the user from any group membership
							if ( ctn.equals(AuthenticationDomainUsersPluginFactory.PLUGIN_TYPE) )
							{
								//Set cursor to signal busy
								MgmtConsole.getMgmtConsole().setApplicationCursor(true);
								try
								{
								
								//Remove user from all groups
								IConfigElement[] groupbeans = deleteGroupMemberships(configPlugin);
								IConfigServer  s = configPlugin.getPluginContext().getConfigContext().getConfigServer();
								s.storeConfigElements(groupbeans, new String[0]);
							
								}
								finally
								{
									//Set the cursor to signal done
									MgmtConsole.getMgmtConsole().setApplicationCursor(false);
								}
							}
	
						}

					}
					catch (Exception t_e)
					{
						MgmtConsole.getMgmtConsole()
								.notifyMessage(
										IApplication.MESSAGE_ERROR,
										"Failed to delete configuration",
										t_e, true);

					}
				}
			};
			SwingUtilities.invokeLater(runOnSwingThread);
		}
    }


	/**
	 * A user has been deleted, this will go through all the groups and remove the user as a group member
	 * from any groups that this user was a member of
	 * @param configPlugin
	 * @return IConfigElements (of group beans) that contain members that are to be deleted
	 */
	private IConfigElement[] deleteGroupMemberships(IGUIConfigPlugin configPlugin) throws Exception
	{
		//query on the _MFGroups context directory with where MEMBER_NAME = user to delete
		//all found groups have membership of user deleted
		
		//Get my user name
		String username = (String) m_model.getData().getAttribute(AuthenticationDomainUsersPlugin.USER_NAME);
		
        String userLocation = ((AuthenticationDomainUsersPlugin)configPlugin).getUsersLocation();
		int index = userLocation.indexOf(AuthenticationDomainUsersPlugin.USER_LOCATION_SUFFIX);
		String locationPattern = userLocation.substring(0, index);
        StringBuffer sbLocationPattern = new StringBuffer(locationPattern);
        sbLocationPattern.append("/_MFGroups/");
		String groupLocationPattern = sbLocationPattern.toString();
		        
		FromDirectory from    = new FromDirectory(groupLocationPattern);
		
		//Build a query
		AttributeName      att1 = new AttributeName( "GROUP_MEMBERS" );
		AttributeName      att2 = att1.setNextComponent(username);
		AttributeName      att3 = att2.setNextComponent("MEMBER_NAME");
		EqualExpression    expr = new EqualExpression(att3, username);                
		BooleanExpression        [] exarray = new BooleanExpression[] { expr };
		Where              where = new Where( exarray );
		Query              query = new Query().setFrom( from ).setWhere( where );
		
		//Execute the query
		Set groupbeans = configPlugin.getPluginContext().getConfigContext().getConfigServer().loadConfigElements(query);
		
		//Modify all found groups to remove user and new configs to propagate
		if ( groupbeans != null && groupbeans.size() > 0 )
			return removeUserFromGroups( username, groupbeans );
		
		return new IConfigElement[0];
	}

	private IConfigElement[] removeUserFromGroups(String username, Set groupbeans) 
	{
		Iterator iter =  groupbeans.iterator();
		IConfigElement changedGroups[] = new IConfigElement[groupbeans.size()];

		int i=0;
		//for each group bean
		while ( iter.hasNext() )
		{
			//Get the group bean	
			IConfigBean g_bean = (IConfigBean)iter.next();
			ConfigBeanModel gm = new ConfigBeanModel( g_bean , null );
			IAttributeMap g_data = gm.getData();

			changedGroups[i] = g_bean;
			i++;
			
			//Get the group member name(s)
			IAttributeMap gmemAttribMap = (IAttributeMap) g_data.getAttribute(
				AuthenticationDomainGroupsPlugin.GROUP_MEMBERS );

			//Look through and find this user and remove that user
			if ( gmemAttribMap != null )
			{
				Set entries = gmemAttribMap.entrySet();
				for (Iterator iter2 = entries.iterator(); iter2.hasNext(); )
				{
				    Map.Entry entry = (Map.Entry)iter2.next();
					String memUserName = (String)entry.getKey();
					//If the name matches the name we want to delete, then
					if ( username.equals( memUserName ) )
					{
						//Remove this member from the set
						try
						{
							gmemAttribMap.removeAttribute( username );
							break;
						} catch (Exception e) { }
					}
				}
			}
		}
		
		return changedGroups;
	}
	
}
