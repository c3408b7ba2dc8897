/*
 * Builds a two-tab dialog for editing one authentication-domain user. The general tab holds the
 * user name, a certificate import button and a password button. The memberships tab lists the
 * groups the user belongs to. initUI builds both tabs and, for an existing user, fills the
 * memberships table by querying the config server for groups that list the user as a member. The
 * add and delete actions edit that table, keep m_groups and m_deletedGroups in step and then
 * notify the edit mediator so the form counts as modified. When the plugin reports an external
 * domain, maInitialize disables the editing controls.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPasswordButtonViewAspectAdapter;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.TableAttributeMapColumnAdapter;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigServer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.util.swing.TableColumnAdapter;

import progress.message.security.cert.X509Certificate;

/**
 * Listens to the memberships table's selection so that the delete button follows what is selected.
 */
public class AuthenticationDomainUserPropertySheet extends
		JConfigTabbedDialog implements ListSelectionListener {
	/**
	 * Prefix for the resource keys used here; for example, RES_BASE + ".import" gives
	 * "authentication.domain.user.import".
	 */
	private static final String RES_BASE = "authentication.domain.user";

	private static final String RES_BTN_IMPORT = RES_BASE + ".import";

	private static final String RES_BTN_PASSWORD = RES_BASE + ".password";

	/**
	 * Bound to USER_NAME in initForm, written by ImportUserAction and read by getUsername.
	 */
	protected JTextField usernameTextField;

	protected JButton importButton;

	protected JButton m_btnPassword;

	protected JRowTable m_table;

	protected JButton addButton, deleteButton;

	/**
	 * Groups the user belongs to. getMemberships sets it for an existing user, the memberships
	 * dialog replaces it on OK, and the delete action removes entries from it. It is also the
	 * starting list handed to the memberships dialog.
	 */
	protected List m_groups;

	/**
	 * Groups taken away from the user: the delete action adds to it, and the memberships dialog's
	 * non-memberships replace it wholesale on OK.
	 */
	protected List m_deletedGroups = new ArrayList();

	private static final String RES_BTN_MEMBER_ADD = RES_BASE
			+ ".membership.add";

	private static final String RES_BTN_MEMBER_DEL = RES_BASE
			+ ".membership.delete";

	public AuthenticationDomainUserPropertySheet(JMAFrame i_parent,
			IAttributeDescriptionMap i_descriptionMap) {
		super(i_parent, RES_BASE, i_descriptionMap);
	}

	/**
	 * @see com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog#initUI()
	 */
	public void initUI() {
		// Both tabs must be built before memberships load, because getMemberships writes into
		// m_table, which createGroupMembershipsTab creates.
		addTabPanel(getResourceString("tab.general.title"),
				createGeneralTab());
		addTabPanel(getResourceString("tab.memberships.title"),
				createGroupMembershipsTab());

		// A new user has no stored groups to query, so m_groups keeps its null default in that
		// case.
		if (!isNew()) {
			if (getModel() != null) {
				m_groups = getMemberships((ConfigBeanModel) getModel());
			}
		}
	}

	protected JPanel createGeneralTab() {
		JPartitionPanel userTabPartitionPanel = new JPartitionPanel(
				true, "p,p", null);

		JPartitionPanel userGroupPanel = new JPartitionPanel(
				true, "r,r",
				getResourceString("UserGroupBox"));

		userTabPartitionPanel.add(userGroupPanel);

		JPartitionPanel usernamePanel = new JPartitionPanel(
				false, "p,r", null);

		userGroupPanel.add(usernamePanel);

		usernameTextField = new JTextField();

		usernamePanel.addRow(
				getResourceLabel(AuthenticationDomainUsersPlugin.USER_NAME),
				usernameTextField);

		JPartitionPanel importPartitionPanel = new JPartitionPanel(
				true, "p,p", null);

		userGroupPanel.add(importPartitionPanel);

		JPartitionPanel iconMsgPanel = new JPartitionPanel(
				false, "p,r", null);

		importPartitionPanel.add(iconMsgPanel);

		iconMsgPanel.add(new JLabel(ResourceManager.getIcon(this.getClass(),
				"Import")));

		JTextArea text = new JTextArea(getResourceString("ImportMsg"));
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setBackground(getBackground());
		text.setEditable(false);
		text.setFocusable(false);

		iconMsgPanel.add(text);

		JButtonPanel btnPanel = new JButtonPanel(false);

		importPartitionPanel.add(btnPanel);

		importButton = new JButton(new ImportUserAction(this,
				RES_BTN_IMPORT));

		btnPanel.addRemainder();
		btnPanel.add(importButton);

		JPartitionPanel passwordGroupPanel = new JPartitionPanel(
				true, "p,p",
				getResourceString("PasswordGroupBox"));

		userTabPartitionPanel.add(passwordGroupPanel);

		JPartitionPanel iconMsgPasswordPanel = new JPartitionPanel(
				false, "p,r", null);

		passwordGroupPanel.add(iconMsgPasswordPanel);

		iconMsgPasswordPanel.add(new JLabel(ResourceManager.getIcon(this
				.getClass(), "Password")));

		JTextArea textMsg = new JTextArea(getResourceString("PasswordMsg"));
		textMsg.setWrapStyleWord(true);
		textMsg.setLineWrap(true);
		textMsg.setBackground(getBackground());
		textMsg.setEditable(false);
		textMsg.setFocusable(false);

		iconMsgPasswordPanel.add(textMsg);

		JButtonPanel btnPasswordPanel = new JButtonPanel(
				false);

		passwordGroupPanel.add(btnPasswordPanel);

		m_btnPassword = new JButton();
		// The adapter ties m_btnPassword to the PASSWORD aspect through the mediator. It is not
		// kept in a field; ImportUserAction later fetches it from the mediator by the same aspect
		// id.
		JPasswordButtonViewAspectAdapter pwViewAspectAdapter = new JPasswordButtonViewAspectAdapter(
				ModelAspectId
						.forName(AuthenticationDomainUsersPlugin.PASSWORD
								.toString()), m_btnPassword, EditRule.ALWAYS,
				null, getMediator(), true, false);

		btnPasswordPanel.addRemainder();
		btnPasswordPanel.add(m_btnPassword);

		return userTabPartitionPanel;
	}

	protected JPanel createGroupMembershipsTab() {
		JPartitionPanel topPanel = new JPartitionPanel(
				false, "r", "");

		Object MULTIPLE_UNITS = null;

		TableColumnAdapter groupNameCol = new TableAttributeMapColumnAdapter(
				AuthenticationDomainGroupsPlugin.GROUP_NAME,
				getResourceString("GroupLabel"), 10, 200, 1000);

		TableColumnAdapter[] cols = { groupNameCol};

		m_table = new JRowTable(cols);
		m_table.getSelectionModel().addListSelectionListener(this);

		JScrollPane scrollPane = new JScrollPane(m_table);
		// The preferred height is ten table rows, so about ten groups show before scrolling.
		scrollPane.setPreferredSize(new Dimension(m_table.getPreferredSize().width, 10*m_table.getRowHeight()));

		addButton = new JButton(new AddMembershipAction(this, RES_BTN_MEMBER_ADD));
		deleteButton = new JButton(new DeleteMembershipAction(this, RES_BTN_MEMBER_DEL));
		// Disabled until valueChanged sees a selection that may be deleted.
		deleteButton.setEnabled(false);

		JPartitionPanel buttonPanel = JPartitionPanel.merge("p,p,r",
				true, new JButton[] { addButton, deleteButton, null });

		topPanel.add(JPartitionPanel.merge("r,p", false,
				new JComponent[] { scrollPane, buttonPanel }));

		return topPanel;
	}

	public List getMemberships(ConfigBeanModel i_user) {

		String username = (String) i_user.getData().getAttribute(
				AuthenticationDomainUsersPlugin.USER_NAME);

		String userLocation = ((AuthenticationDomainUsersPlugin) getPlugin())
				.getUsersLocation();

		// The group directory is a sibling of the user directory. For a users location
		// "/dom/_MFUsers/", the part before "/_MFUsers/" is kept, giving "/dom/_MFGroups/". The
		// location must contain "/_MFUsers/": otherwise indexOf returns -1 and substring throws.
		int dirIndex = userLocation.indexOf("/_MFUsers/");
		String groupLocation = userLocation.substring(0, dirIndex)
				+ "/_MFGroups/";

		FromDirectory fromDirectory = new FromDirectory(groupLocation);

		// Matches groups whose GROUP_MEMBERS entry keyed by this user name has a MEMBER_NAME equal
		// to that same name, so the name is used both as a path component and as the compared
		// value.
		AttributeName attr = new AttributeName("GROUP_MEMBERS")
				.setNextComponent(username)
				.setNextComponent("MEMBER_NAME");

		Where where = new Where(new BooleanExpression[] { new EqualExpression(
				attr, username) });

		Query q = new Query().setFrom(fromDirectory).setWhere(where);

		// A config service failure is reported to the user, and the method returns whatever rows
		// the table already holds.
		try {
			Set results = getPluginContext().getConfigContext().getConfigServer()
					.loadConfigElements(q);

			if (results != null && results.size() > 0) {
				Iterator iter = results.iterator();
				while (iter.hasNext()) {
					IConfigBean itf = (IConfigBean) iter.next();

					ConfigBeanModel gp = new ConfigBeanModel(itf, null);
					// Each group is wrapped as a row model and inserted at its sorted position;
					// the table is notified once, after the loop.
					m_table.getModelListTableModel().insertRowMaintainSort(gp);
				}
				m_table.getModelListTableModel().fireTableDataChanged();
			}
		} catch (ConfigServiceException e) {
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
					"Unable to load the group memberships of the user.", e, true);
		}
		// The result comes from the table model, not from the query, so rows already in the table
		// are included as well.
		return m_table.getModelListTableModel().getContents();
	}

	public void initForm() {
		// Binds the user name field to the USER_NAME aspect, passing typed text through
		// ValidNameFromTextFieldConverter.
		createJTextFieldAdapter(
				AuthenticationDomainUsersPlugin.USER_NAME, usernameTextField,
				new ValidNameFromTextFieldConverter(13));
	}

	protected void maInitialize() {
		super.maInitialize();

		// The external flag comes from the plugin; when it is set, every control that can change
		// the user or its memberships is disabled, including the table itself.
		boolean external = ((AuthenticationDomainUsersPlugin) getPlugin())
				.isExternal();

		// for model being built from an external domain,
		// do not allow users to change the model's values
		if (external) {
			usernameTextField.setEnabled(false);
			importButton.setEnabled(false);
			m_btnPassword.setEnabled(false);
			m_table.setEnabled(false);
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	/**
	 * Returns true when the table already holds a row with the same GROUP_NAME as o. The
	 * comparison is by name, not by object identity, so a fresh model of a group already listed
	 * still counts as a match. The name of o must be non-null, since equals is called on it.
	 */
	public boolean findGroup(ConfigBeanModel o) {
		boolean match = false;
		String username = (String) o.getData().getAttribute(
				AuthenticationDomainGroupsPlugin.GROUP_NAME);

		Iterator iter = m_table.getModelListTableModel().getContents()
				.iterator();
		while (iter.hasNext()) {
			ConfigBeanModel gp = (ConfigBeanModel) iter.next();
			String str = (String) gp.getData().getAttribute(
					AuthenticationDomainGroupsPlugin.GROUP_NAME);
			if (username.equals(str)) {
				match = true;
				break;
			}
		}
		return match;
	}

	/**
	 * Enables delete only when at least one row is selected and no selected group name starts with
	 * "$". If "admins" and "$x" are both selected, the single "$" name keeps the button disabled.
	 */
	public void valueChanged(ListSelectionEvent e) {
		boolean needToSelect = false;
		int rows[] = m_table.getSelectedRows();
		for (int index = 0; index < rows.length; index++) {
			ConfigBeanModel itm = (ConfigBeanModel) m_table
					.getModelListTableModel().getRowModel(rows[index]);
			String name = (String) itm.getData().getAttribute(
					AuthenticationDomainGroupsPlugin.GROUP_NAME);
			if (name.startsWith("$")) {
				needToSelect = true;
			}
		}
		deleteButton.setEnabled(m_table.getSelectedRowCount() > 0
				&& !needToSelect);
	}

	public String getUsername() {
		return usernameTextField.getText();
	}

	/**
	 * Returns the groups currently shown in the table, which is the membership list as edited.
	 */
	public List getSelectedMemberships() {
		return m_table.getModelListTableModel().getContents();
	}

	public List getDeletedMemberships() {
		return m_deletedGroups;
	}

	/**
	 * Removes the selected rows from the memberships table, records each removed group in
	 * m_deletedGroups and drops it from m_groups.
	 */
	static class DeleteMembershipAction extends BasicGuiAction {
		private final AuthenticationDomainUserPropertySheet propertySheet;

		/**
		 * Constructor
		 */
		public DeleteMembershipAction(AuthenticationDomainUserPropertySheet propertySheet, String resKey) {
			super(resKey);
			this.propertySheet = propertySheet;
		}

		public void actionPerformed(ActionEvent i_event) {
			try {
				int[] rows = propertySheet.m_table.getSelectedRows();
				Object user;
				// Walks the selected indices from last to first. getSelectedRows is ascending, so
				// deleting the highest index first leaves the lower indices valid. For rows 1 and
				// 3, row 3 goes first; deleting row 1 first would shift the old row 3 to index 2.
				for (int index = rows.length - 1; index >= 0; index--) {
					user = propertySheet.m_table.getModelListTableModel().getRowModel(rows[index]);
					propertySheet.m_deletedGroups.add(user);
					propertySheet.m_table.getModelListTableModel().deleteRow(rows[index]);
					if (propertySheet.m_groups.contains(user)) {
						propertySheet.m_groups.remove(user);
					}
				}

				propertySheet.m_table.getModelListTableModel().fireTableDataChanged();

				// No bound field changed, so a ChangeEvent sourced from the USER_NAME view adapter
				// is sent to the edit form's mediator to make the form register a modification.
				ModelAspectId id = ModelAspectId.forName(AuthenticationDomainUsersPlugin.USER_NAME.toString());
				ViewAspectAdapter aspect = propertySheet.getMediator().getViewAspectAdapter(id);

				ModelEditMediator mediator = propertySheet.getEditForm().getModelEditMediator();
				mediator.stateChanged(new ChangeEvent(aspect));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Recomputed after the deletions because the selection has changed.
			propertySheet.deleteButton.setEnabled(propertySheet.m_table.getSelectedRowCount() > 0);
		}
	}

	/**
	 * Opens the group memberships dialog and, on OK, rebuilds the table from the groups chosen
	 * there.
	 */
	static class AddMembershipAction extends BasicGuiAction {
		final AuthenticationDomainUserPropertySheet propertySheet;

		/**
		 * Constructor
		 */
		public AddMembershipAction(AuthenticationDomainUserPropertySheet propertySheet, String resKey) {
			super(resKey);
			this.propertySheet = propertySheet;
		}

		public void actionPerformed(ActionEvent i_event) {
			// Deferred with invokeLater so the modal dialog opens after the button's event has
			// been handled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String userLocation = ((AuthenticationDomainUsersPlugin) propertySheet.getPlugin()).getUsersLocation();
					int dirIndex = userLocation.indexOf("/_MFUsers/");
					// Same sibling-directory derivation as in getMemberships: everything from
					// "/_MFUsers/" onward is replaced by "/_MFGroups/".
					String groupLocation = userLocation.substring(0, dirIndex) + "/_MFGroups/";
					IConfigServer configServer = propertySheet.getPluginContext().getConfigContext().getConfigServer();
					GroupMembershipsDialog dialog = new GroupMembershipsDialog((JMAFrame) propertySheet.getParent(),
							propertySheet.m_groups, groupLocation, configServer);
					dialog.setVisible(true);
					// Cancel leaves the table, m_groups and m_deletedGroups untouched.
					if (dialog.getResult() == JOptionPane.OK_OPTION) {
						// On OK, the dialog's results replace both lists rather than merging with
						// them. The table is cleared and refilled, and findGroup skips any group
						// whose name is already present.
						propertySheet.m_deletedGroups = dialog.getNonMemberships();
						propertySheet.m_table.getModelListTableModel().clear();
						propertySheet.m_groups = dialog.getMemberships();
						Iterator iter = propertySheet.m_groups.iterator();
						while (iter.hasNext()) {
							ConfigBeanModel gp = (ConfigBeanModel) iter.next();
							if (!propertySheet.findGroup(gp)) {
								propertySheet.m_table.getModelListTableModel().insertRowMaintainSort(gp);
							}
						}

						propertySheet.m_table.getModelListTableModel().fireTableDataChanged();

						// Notifies the mediator through the USER_NAME adapter, as the delete
						// action does, so the form sees the membership change.
						ModelAspectId id = ModelAspectId.forName(AuthenticationDomainUsersPlugin.USER_NAME.toString());
						ViewAspectAdapter aspect = propertySheet.getMediator().getViewAspectAdapter(id);

						ModelEditMediator mediator = propertySheet.getEditForm().getModelEditMediator();
						mediator.stateChanged(new ChangeEvent(aspect));

					}
				}
			});
		}
	}

	/**
	 * Fills the user from an X.509 certificate file: the user name becomes the common name of the
	 * certificate's subject.
	 */
	static class ImportUserAction extends BasicGuiAction {
		final AuthenticationDomainUserPropertySheet propertySheet;

		/**
		 * Constructor
		 */
		public ImportUserAction(AuthenticationDomainUserPropertySheet propertySheet, String resKey) {
			super(resKey);
			this.propertySheet = propertySheet;
		}

		public void actionPerformed(ActionEvent i_event) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JFileChooser chooser = new JFileChooser();
					chooser.setCurrentDirectory(new File("c:\\"));
					chooser.setDialogTitle(propertySheet
							.getResourceString("ImportCertChainFile"));
					int result = chooser.showOpenDialog(propertySheet);

					// Only an approved, non-null selection is loaded; cancelling the chooser
					// leaves the form unchanged.
					if (result == JFileChooser.APPROVE_OPTION) {
						File file = chooser.getSelectedFile();
						if (file != null) {
							try {
								X509Certificate user = X509Certificate
										.loadCertificate(file.getAbsolutePath());
								// A null result from loadCertificate becomes an exception, so it
								// reaches the same error report as a load failure.
								if (user == null) {
									throw new Exception(
											"Failed to load the certificate.");
								}

								propertySheet.usernameTextField.setText(user.getSubjectCommonName());
								ModelAspectId id = ModelAspectId.forName(AuthenticationDomainUsersPlugin.PASSWORD.toString());
								// update password also
								if (propertySheet.getMediator().getCurrentViewAspectValue(id) == null) {
									JPasswordButtonViewAspectAdapter aspect = (JPasswordButtonViewAspectAdapter) propertySheet.getMediator().getViewAspectAdapter(id);
									aspect.setPasswordValue(createRandomPassword());
								}
							} catch (Throwable t) {
								MgmtConsole
										.getMgmtConsole()
										.notifyMessage(IApplication.MESSAGE_ERROR, "Unable to set the user.", t, true);
							}
						}
					}
				}
			});
		}

		/**
		 * Builds 12 random bytes limited to 32..127. A negative byte is masked to its low seven
		 * bits, and anything still below 32 is raised by 32. For example, -100 (0x9C) masks to 28
		 * and then becomes 60; 5 becomes 37; 90 stays 90.
		 */
		final byte[] createRandomPassword() {
			Random random = new SecureRandom();
			byte[] byteData = new byte[12];
			random.nextBytes(byteData);
			for (int i = 0; i < byteData.length; i++) {
				if (byteData[i] < 0) {
					byteData[i] &= 0x7F;
				}
				if (byteData[i] < 32) {
					byteData[i] += 32;
				}
			}

			return byteData;
		}
	}

	/**
	 * For a missing USER_NAME or PASSWORD attribute, appends "-mgmtconsole-attr" to the error key,
	 * replaces the second error argument with a readable label and returns the exception's
	 * message. For key "am-validate-complete-req-attr-missing" with args[1] "PASSWORD", the key
	 * becomes "am-validate-complete-req-attr-missing-mgmtconsole-attr" and args[1] becomes
	 * "Password". Every other failure falls through to the base message.
	 */
	protected String getModelEditFailureMessage(Throwable e) {
		if (e instanceof ModelValidationException) {
			Throwable nestedException = ((ModelValidationException) e).getNestedException();
			if (nestedException != null && nestedException instanceof ConfigAttributeException) {
				ConfigAttributeException configAttrException = (ConfigAttributeException) nestedException;
				if (configAttrException.getErrorKey().equals("am-validate-complete-req-attr-missing")) {
					Object[] args = configAttrException.getErrorArgs();
					// The length check guards the access to args[1] when fewer than two arguments
					// are supplied.
					if (args.length >= 2 && configAttrException.getErrorArgs()[1].equals("USER_NAME")) {
						configAttrException.setErrorKey(configAttrException.getErrorKey() + "-mgmtconsole-attr");
						configAttrException.getErrorArgs()[1] = "User Name";
						return configAttrException.getMessage();
					} else if (args.length >= 2 && configAttrException.getErrorArgs()[1].equals("PASSWORD")) {
						configAttrException.setErrorKey(configAttrException.getErrorKey() + "-mgmtconsole-attr");
						configAttrException.getErrorArgs()[1] = "Password";
						return configAttrException.getMessage();
					}
				}
			}
		}
		return super.getModelEditFailureMessage(e);
	}
}
