/*
 * Opens the user property sheet either on a newly created user bean or on the model given at
 * construction. The work runs later on the event dispatch thread; it takes the config server and
 * users location from the plugin, which must be an AuthenticationDomainUsersPlugin and an
 * IGUIConfigPlugin. It attaches a propagator told whether the user is new and a validator, shows
 * the sheet, and refreshes the plugin when it closes with command 0. Failures are reported as an
 * error message.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Mirrors NewGroupAction for users, but also passes the new-or-existing flag to the propagator.
 */
public class NewUserAction extends BasicPluginAction {

    protected IGUIPlugin m_plugin;
    /**
     * A null model means a new user bean is created on each action.
     */
    protected ConfigBeanModel m_model;

	public NewUserAction(String name, IGUIPlugin plugin, ConfigBeanModel model)
    {
		super(plugin, name);
        m_plugin = plugin;
        m_model = model;
	}

	/**
	 * Invoke a property sheet on an instance of the component specified at
	 * creation, which is also registered to receive and apply configuration
	 * updates.
	 *
	 * @param e the triggering event
	 */
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
                IConfigBean data = null;
                ConfigBeanModel model = null;
                boolean isNew = true;

                IConfigServer m_configServer = m_plugin.getPluginContext().getConfigContext().getConfigServer();
                String usersLocation = ((AuthenticationDomainUsersPlugin)m_plugin).getUsersLocation();
				try {
                    // The container path is the users location plus a fresh GUID, so each new user
                    // gets its own path.
                    if (m_model == null) {
                        // Use new Guid version to create unique GUID for container
                        String container = usersLocation +
                                             ConfigFactory.createGUID();
                        data = m_configServer.createConfigBean(container,
                                                               "MF_AUTHENTICATION_USER",
                                                               "2.0");
                        model = new ConfigBeanModel(data, null);
                    }
                    else {
                        model = m_model;
                        isNew = false;
                    }

                    AuthenticationDomainUserPropertySheet cs = new AuthenticationDomainUserPropertySheet(MgmtConsole.getMgmtConsole(), model.getType());
                    AuthenticationDomainUserPropagator propagator = new AuthenticationDomainUserPropagator((IGUIConfigPlugin)m_plugin, cs);
                    // The propagator gets the same isNew flag that editInstance receives below.
                    propagator.setIsNew(isNew);
                    cs.setPropagator(propagator);
                    DomainUserValidator validator = new DomainUserValidator();
                    cs.setValidator(validator);
                    cs.editInstance(m_plugin, model, isNew);
                    cs.setVisible(true);

					// The close command is read as soon as setVisible returns; only 0 causes a
					// refresh.
					if (cs.getCloseCommand() == 0) {
                        m_plugin.refresh();
					}
                } catch (Exception ex) {
                    MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
                                                               "Failed to create new user" ,
                                                               ex, true);
				}
			}
		});
	}
}
