/*
 * Opens the group property sheet either on a newly created group bean or on the model given at
 * construction. actionPerformed defers the work with SwingUtilities.invokeLater; the task reads
 * the config server and groups location from the plugin, which must also be an
 * AuthenticationDomainGroupsPlugin and an IGUIConfigPlugin for the casts to succeed. It then
 * attaches a propagator and validator to the sheet, shows it, and refreshes the plugin when the
 * sheet closes with command 0. Any exception along the way is reported as an error message.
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
 * Plugin Action to instantiate and launch a new property sheet.
 */
public class NewGroupAction extends BasicPluginAction {

    protected IGUIPlugin m_plugin;
    /**
     * A null model selects the create path; otherwise the existing group is edited.
     */
    protected ConfigBeanModel m_model;

	public NewGroupAction(String name, IGUIPlugin plugin, ConfigBeanModel model)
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
		// Deferred to the event dispatch thread, after the current event has finished.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
                IConfigBean data = null;
                ConfigBeanModel model = null;
                boolean isNew = true;

                IConfigServer m_configServer = m_plugin.getPluginContext().getConfigContext().getConfigServer();
                String groupsLocation = ((AuthenticationDomainGroupsPlugin)m_plugin).getGroupsLocation();
				try {
                    // A new container path is the groups location followed by a fresh GUID, so
                    // each created group gets its own path.
                    if (m_model == null) {
                        // Use new Guid version to create unique GUID for container
                        String container = groupsLocation +
                                             ConfigFactory.createGUID();
                        data = m_configServer.createConfigBean(container,
                                                               "MF_AUTHENTICATION_GROUP",
                                                               "2.0");
                        model = new ConfigBeanModel(data, null);
                    }
                    else {
                        model = m_model;
                        // editInstance receives isNew false so the sheet edits rather than
                        // creates.
                        isNew = false;
                    }

                    AuthenticationDomainGroupPropertySheet cs = new AuthenticationDomainGroupPropertySheet(MgmtConsole.getMgmtConsole(), model.getType());
                    AuthenticationDomainGroupPropagator propagator = new AuthenticationDomainGroupPropagator((IGUIConfigPlugin)m_plugin, cs);
                    AuthenticationDomainGroupValidator validator = new AuthenticationDomainGroupValidator();
                    cs.setPropagator(propagator);
                    cs.setValidator(validator);
                    cs.editInstance(m_plugin, model, isNew);
                    cs.setVisible(true);

					// The close command is read right after setVisible returns; only command 0
					// triggers a refresh of the plugin's view.
					if (cs.getCloseCommand() == 0) {
						m_plugin.refresh();
					}
                } catch (Exception ex) {
                    MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
                                                               "Failed to create new group" ,
                                                               ex, true);
				}
			}
		});
	}
}
