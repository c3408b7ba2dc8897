/*
 * Presents a container in the management console by loading its state from the agent manager
 * connection and listing its hosted components as child plugins built through runtime plugin
 * factories. Those children are shown in a four-column table pane. The operations menu offers
 * launch, shutdown, clear log, save log and, when supported, reset metrics. The first four are
 * enabled by isComponentAvailable: launch only when it is false, the others only when it is true.
 * Launching opens a dialog listing active activation daemons, then invokes the chosen daemon's
 * launch MBean operation with this container's configuration ID.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.table.PluginTypeTableCellRenderer;
import com.bradetec.ma.gui.table.StatusTableCellRenderer;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.PropertyDescriptorHelper;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.IRuntimePlugin;
import com.bradetec.ma.plugin.IRuntimePluginFactory;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.ma.plugin.gui.IGUIRuntimePlugin;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.runtime.IComponentIdentity;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import modelobjects.util.swing.BeanPropertyTableColumnAdapter;
import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

public class ContainerPlugin extends ComponentPlugin
{

	/**
	 * State is loaded only when a configuration ID is given. With null the plugin has no state, so
	 * isComponentAvailable returns false and getChildren returns an empty array.
	 */
	public ContainerPlugin( IGUIPluginContext context, String configId, IPluginFactory factory )
	{
		super( context, configId, factory );
		
		if (configId != null)
		{
			setState(context.getConnectionInfo().getAgentManagerConnection().getContainerStateByConfigID(configId));
		
			// The runtime ID is copied from the state only when the state code is 3 or 0; for any
			// other code it is left unset here.
			if (isComponentAvailable())
			{
				setRuntimeID(getState().getRuntimeIdentity());
			}
		}
	}
	
	/**
	 * Each call builds a new property sheet parented to the console frame.
	 */
	public JPropSheetDialog getPropSheetDialog()
	{
		return new ContainerPropSheet(MgmtConsole.getMgmtConsole());
	}
	
	public IContentPane getPluginContentPane()
	{
		return new LocalContentPane( this, this );
	}
	
	/**
	 * Builds fresh child plugins on every call from the container's component states, but only
	 * when the state code is 3; otherwise it returns an empty array.
	 */
	public IPlugin[] getChildren()
	{
		if (getState() != null && getState().getState() == 3)
		{
			IComponentState [] kids = ((IContainerState)getState()).getComponentStates();
			ArrayList list = new ArrayList();
			for (int i=0; i<kids.length; i++)
			{
				IRuntimePluginFactory factory = null;
			
				String type = null;
				
				//need to check which specific type of runtime plugin we should use here.
				if (kids[i].getRuntimeIdentity().getConfigIdentity() != null)
				{
					type = kids[i].getRuntimeIdentity().getConfigIdentity().getType();
					
					// container entries are not listed as children
					if (type != null && type.equals("MF_CONTAINER"))
					{
						continue;
					}

					// Looks up a factory by the child's own type and release version, with no root
					// type or version.
					factory = m_context.getRuntimeContext().getRuntimePluginFactory(
						null,
						null,
						type,
						kids[i].getRuntimeIdentity().getConfigIdentity().getReleaseVersion());
				}
										
				// Fallback to the MF_COMPONENT factory under this plugin's root type and version.
				// If this also yields null, the component is left out of the returned array.
				if (factory == null)
				{
					factory = m_context.getRuntimeContext().getRuntimePluginFactory(
						m_pluginFactory.getRootType(),
						m_pluginFactory.getRootVersion(),
						"MF_COMPONENT",
						m_pluginFactory.getRootVersion());
				}
				if (factory != null)
				{
					list.add(( IGUIRuntimePlugin )factory.createPlugin(m_context, kids[i]));
				}
			}
			
			return (IPlugin[]) list.toArray(new IPlugin[list.size()]);
		}
		else
		{
			return new IPlugin[0];
		}
	}
	
	/**
	 * Returns true regardless of state, even when getChildren would return an empty array.
	 */
	public boolean hasChildren()
	{
		return true;
	}

	protected boolean isComponentAvailable()
	{
		if (getState() == null)
		{
			return false;
		}
		
		//available if the state is 3 or 0
		return (
			getState().getState() == 3	||
			getState().getState() == 0);
	}
	
	/**
	 * The dialog is built later on the Swing event thread, and the daemon list is fetched at that
	 * time rather than when the menu item was chosen.
	 */
	protected void loadLaunchContainerDialog()
	{

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// only get it when the dialog is going to show.
				IIdentity containerIDs[] = m_context.getViewManager().getDomainModel()
				  .getAgentManagerConnection()
				  .getActiveComponentIdentitiesByPluginType("MF_ACTIVATION_DAEMON");

				new LaunchContainerDlg(ContainerPlugin.this, MgmtConsole.getMgmtConsole(), containerIDs).setVisible(true);
			}
		});
	}
	
	/**
	 * Invokes the "launch" operation on the MBean named by objectName, passing this container's
	 * configuration ID as its single String argument. A malformed name or any failure of the
	 * remote call is caught and reported as an error message instead of being thrown.
	 */
	protected void launchContainerAction(String objectName)
	{
		IRemoteMBeanServer server = m_context.getRuntimeContext().getMBeanServer();
		try
		{
			server.invoke(new ObjectName(objectName),
			  "launch", new Object[]
			  {
				getConfigID()
			  },
			  new String[]
			  {
				String.class.getName()
			  });
		}
		catch (Throwable t)
		{
			MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR,
			  "Failed to launch container " + getConfigID(), t, true);
		}
	}
	
	/**
	 * Launch, shutdown, clear log and save log are always added; each one's isEnabled decides
	 * whether it can be used. Reset metrics is added only if the container is available and
	 * metrics are supported when the menu is built.
	 */
	protected JComponent[] getOperationsMenuItems()
	{
		ArrayList results = new ArrayList();
		results.add(new JBasicMenuItem(new LaunchContainerAction(this)));
		results.add(new JBasicMenuItem(new ShutdownAction(this, this)));
		results.add(new JBasicMenuItem(new ClearLogAction(this, this)));
		results.add(new JBasicMenuItem(new SaveLogFileAction(this, this)));


		if (isComponentAvailable() && isMetricsSupported())
		{
			results.add(new JBasicMenuItem(new RuntimeAction(this, "ComponentPlugin.resetMetrics", "resetMetrics", "Are you sure you want to reset all metrics?")));
		}

		return (JComponent[]) results.toArray(new JComponent[results.size()]);
	}
	
	public static final String	ATTRIBUTE_CMDLINE = "CommandLine";
	public static final String	ATTRIBUTE_LOGCONSOLE = "LogToConsole";
	public static final String	ATTRIBUTE_LOGTOFILE = "LogToFile";
	public static final String	ATTRIBUTE_LOGFILE = "LogFile";
	public static final String	ATTRIBUTE_LOGFILESIZE = "LogFileSize";
	public static final String ATTRIBUTE_LOGFILEMAX = "LogFileSizeThreshold";
	
	public static final String ATTRIBUTE_MAXTHREADS = "MaxThreads";
	public static final String ATTRIBUTE_MINTHREADS = "MinThreads";
	
	public static final String ATTRIBUTE_HOSTNAME = "Hostname";

	/**
	 * Table pane with one row per current child plugin of this container.
	 */
	static class LocalContentPane extends ObjectListContentPane
	{
		public LocalContentPane( ContainerPlugin plugin, IGUIPlugin guiPlugin )
		{
			super ( guiPlugin );
		}
		protected List getRowModel( IGUIPlugin guiPlugin )
		{
			return guiPlugin.getCurrentChildren();
		}
		/**
		 * Delegates to the selected child's own menu items. With zero or several rows selected it
		 * returns null.
		 */
		public JComponent[] getMenuItems ( int menuType )
		{
			if ( getTable().getSelectedRowCount() == 1 )
			{
				return ((IGUIPlugin) getTableModel().getRowModel(getTable().getSelectedRow())).getMenuItems(menuType);
			}

            return null;
		}

		/**
		 * Each adapter's id must be one of the COL_* values so that getColumnValue picks the
		 * matching field. The last number is the width passed to the adapter.
		 */
		public TableColumnAdapter[] getTableColumnAdapters()
		{
			return new TableColumnAdapter[] {
				new LocalTableColumnAdapter ( this, "Name", LocalTableColumnAdapter.COL_NAME, 330 ),
				new LocalTableColumnAdapter ( this, "Status", LocalTableColumnAdapter.COL_STATE, 185 ),
				new LocalTableColumnAdapter ( this, "Release Version", LocalTableColumnAdapter.COL_VERSION, 185 ),
				new LocalTableColumnAdapter ( this, "Last Error", LocalTableColumnAdapter.COL_ERROR, 300 )
			};
		}
		static class LocalTableColumnAdapter extends ObjectColumnAdapter
		{
			public static final int COL_NAME = 0;
			public static final int COL_STATE = 1;
			public static final int COL_VERSION = 2;
			public static final int COL_ERROR = 3;

			/**
			 * The state column declares JLabel as its class and uses the status renderer, and the
			 * name column uses the plugin-type renderer. Version and error keep the default
			 * rendering.
			 */
			public LocalTableColumnAdapter ( LocalContentPane contentPane, String headerLabel, int id, int width )
			{
				super ( headerLabel, 5, width, 1000 );

				m_id = id;
				if (m_id == COL_STATE)
				{
					setColumnClass(JLabel.class);
					setCellRenderer(StatusTableCellRenderer.getInstance());
				}
				else 
				if (m_id == COL_NAME)
				{
					setCellRenderer(PluginTypeTableCellRenderer.getInstance());
				}
			}

			/**
			 * Rows that are not a ComponentPlugin give "" in every column. The state column
			 * returns the state object itself for the status renderer; the other columns yield
			 * strings.
			 */
			public Object getColumnValue ( Object object, int columnIndex )
			{
				String value = "";
				if (object != null)
				{
					if (object instanceof ComponentPlugin == false) return value;

					ComponentPlugin plugin = (ComponentPlugin) object;
					IComponentState state = (IComponentState) plugin.getState();

					switch (m_id)
					{
						case COL_NAME:
							// A runtime identity that is not an IComponentIdentity is shown as
							// "Unknown".
							IIdentity id = state.getRuntimeIdentity();
							if (id instanceof IComponentIdentity)
							{
								value = ((IComponentIdentity)id).getComponentName();
							}
							else
							{
								value = "Unknown";
							}
							break;
						case COL_STATE:
							return state;
						case COL_VERSION:
							IElementIdentity configId = state.getRuntimeIdentity().getConfigIdentity();
							// With no config identity the version cell is empty.
							value = configId == null ? "" : configId.getReleaseVersion();
							break;
						case COL_ERROR:
							value = state.getLastErrorDescription();
							break;
						default:
							break;
					}
				}

				return value;
			}

			private int m_id;
		}
	}
	
	private static class LaunchContainerAction extends BasicGuiAction
	{
		public LaunchContainerAction(ContainerPlugin plugin)
		{
			super("ContainerPlugin.launchContainer");
		
			m_containerPlugin = plugin;
		}
	
		public void actionPerformed( ActionEvent evt )
		{
			m_containerPlugin.loadLaunchContainerDialog();
		}
		
		/**
		 * This is the inverse of the check in ShutdownAction, so at most one of launch and
		 * shutdown is enabled at a time.
		 */
		public boolean isEnabled()
		{
			//enabled if not already launched
			return !m_containerPlugin.isComponentAvailable();
		}
	
		private final ContainerPlugin	m_containerPlugin;
	}
	
	private static class ShutdownAction extends RuntimeAction
	{
		public ShutdownAction( ContainerPlugin plugin, IRuntimePlugin rtPlugin )
		{
			super(rtPlugin, "ContainerPlugin.shutdown", "shutdown");
		
			m_containerPlugin = plugin;
		}
		
		public void actionPerformed( ActionEvent evt )
		{
			// special warning for AM & DS
			IContainerState state = (IContainerState) m_plugin.getState();
			// The cast of each runtime identity to IComponentIdentity requires every hosted
			// component to carry one. Names are compared exactly and case-sensitively.
			IComponentState compStates[] = state.getComponentStates();
			String message = "Are you sure you want to shutdown this container?";
			for (int j = 0; j < compStates.length; j++)
			{
				String compName = ((IComponentIdentity)compStates[j].getRuntimeIdentity()).getComponentName();
                if (compName.equals("AGENT MANAGER") || compName.equals("DIRECTORY SERVICE"))
				{
					message = "Warning: You are about to shutdown a container which is hosting " +
						"the Directory Service and/or the Agent Manager. Proceeding with the " +
						"container shutdown will limit your ability to manage your " +
						"applications" + "\n" + "Are you sure you want to shutdown this container?";
					break;
				}
			}
			
			
			// Shutdown is invoked only when the dialog returns 0; any other response leaves the
			// container untouched.
			int response = MgmtConsole.getMgmtConsole().showConfirmDialog(
				message,
				"Perform operation",
				3,
				0);
			
			if (response == 0)
			{
				invokeAction();
			}
		}
				
		public boolean isEnabled()
		{
			return m_containerPlugin.isComponentAvailable();
		}
		
		private final ContainerPlugin	m_containerPlugin;
	}
	
	private static class LaunchContainerDlg extends JMADialog
	{
		/**
		 * Appends the plugin name to the title taken from the "container-launch" dialog key.
		 */
		LaunchContainerDlg(ContainerPlugin plugin, JMAFrame parent, IIdentity containerIDs[])
		{
			super(parent, "container-launch");

			m_containerPlugin = plugin;
			m_list = null;

			setTitle(getTitle() + " " + plugin.getName());
		
			m_list = containerIDs;
		}

		protected void maCleanup()
		{
			m_list = null;
		}

		/**
		 * Expects the content pane's first component to be a JButtonPanel holding the OK button.
		 * That button is wired to LaunchAction and disabled when no daemons were found.
		 */
		protected void maInitialize()
		{
			getContentPane().add(createDialogPanel());

			JButton okbutton = ((JButtonPanel)getContentPane().getComponent(0)).getButton("Name", "OK");
			okbutton.setAction(new LaunchAction(this));
			if ( m_list.length == 0 )
			{
				okbutton.setEnabled(false);
			}

			// Every row is inserted at index 0, so the table shows the daemons in reverse array
			// order. Each host comes from the container state looked up by that daemon's runtime
			// ID.
			for ( int i = 0; i < m_list.length; i++ )
			{
				String objectIDStr = m_list[i].getCanonicalName();
				String cntrHost = m_containerPlugin.m_context.getConnectionInfo().getAgentManagerConnection().getContainerStateByRuntimeID(objectIDStr).getContainerHost();
				((ModelListTableModel)m_table.getModel()).insertRow(new ActivationDaemonInfo(objectIDStr, cntrHost), 0);
			}
		}

		static class LaunchAction extends BasicGuiAction
		{
			private final LaunchContainerDlg dialog;
			
			public LaunchAction(LaunchContainerDlg dialog_)
			{
				super("ContainerPlugin.launch");
			
				dialog = dialog_;
			}

			/**
			 * With no row selected nothing is launched, but the dialog is still closed. The dialog
			 * to dispose is found by walking up from the button that fired the event.
			 */
			public void actionPerformed( ActionEvent evt )
			{
				int row = dialog.m_table.getSelectedRow();
				if (row != -1)
				{
					ActivationDaemonInfo info = (ActivationDaemonInfo) ((ModelListTableModel)dialog.m_table.getModel()).getRowModel(row);
					
					dialog.m_containerPlugin.launchContainerAction(info.getRuntimeID());
				}
				
				JDialog dialog = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, (Component) evt.getSource());
				dialog.dispose();
			}
		}

		protected JPanel createDialogPanel()
		{
			JPartitionPanel basePanel = new JPartitionPanel(true, "r,p", null);

			JPartitionPanel nameHolder = new JPartitionPanel(false, "r,p", "Select Activation Daemon");
			nameHolder.add(makeTablePanel());

			basePanel.add( nameHolder );
			return basePanel;
		}

		/**
		 * Builds two read-only columns bound to the Name and Host bean properties of
		 * ActivationDaemonInfo. Single selection means LaunchAction handles one daemon at a time,
		 * and the scroll pane is sized to ten rows.
		 */
		private JComponent makeTablePanel()
		{
			try
			{
				TableColumnAdapter[] cols = new TableColumnAdapter[2];

				cols[0] = new ADTableColumnAdapter(PropertyDescriptorHelper.find( ContainerPlugin.LaunchContainerDlg.ActivationDaemonInfo.class, "Name"), "Name", 10, 150, 1000);
				
				cols[1] = new ADTableColumnAdapter(PropertyDescriptorHelper.find( ContainerPlugin.LaunchContainerDlg.ActivationDaemonInfo.class, "Host"), "Host",  10, 150, 1000);

				m_table = new JRowTable(cols);
				m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			}
			catch (Exception e)
			{
                e.printStackTrace();
			}

			JScrollPane scrolly = new JScrollPane(m_table);
			scrolly.setPreferredSize(new Dimension(m_table.getPreferredSize().width, m_table.getRowHeight()*10));

			return scrolly;

		}

		/**
		 * Table row model holding the full runtime ID, used for the launch call, plus a display
		 * name and host.
		 */
		public class ActivationDaemonInfo
		{
			public ActivationDaemonInfo(String runtimeID, String host)
			{
				m_runtimeID = runtimeID;
				setupName(runtimeID);
				m_host = host;
			}

			/**
			 * The name is the text after the first "=", so "type=Daemon1" becomes "Daemon1". With
			 * no "=", indexOf gives -1 and the whole ID is kept.
			 */
			private void setupName(String runtimeID)
			{
				m_name = runtimeID.substring(runtimeID.indexOf("=") + 1);
			}

			public String getName(){return m_name;}
			public String getRuntimeID(){return m_runtimeID;}
			public String getHost(){return m_host;}

			private String m_runtimeID;
			private String m_host;
			private String m_name;
		}

		/**
		 * Bean-property column with an explicit header label and cells that cannot be edited.
		 */
		class ADTableColumnAdapter extends BeanPropertyTableColumnAdapter
		{
			ADTableColumnAdapter(PropertyDescriptor desc, String headerLabel, int align, int width, int maxWidth)
			{
				super(desc, false, align, width, maxWidth);

				setHeaderLabel(headerLabel);
				setColumnEditable(false);
			}
		}

		JRowTable m_table;
		IIdentity m_list[];
		private final ContainerPlugin	m_containerPlugin;
	}

	/**
     * The <code>SaveLogFileAction</code> class performs the "Save Log" action
     * on the container.
     */
    private static class SaveLogFileAction extends RuntimeAction
    {
		private final ContainerPlugin containerPlugin;
		
        public SaveLogFileAction(ContainerPlugin plugin, IRuntimePlugin rtPlugin)
		{
			super(rtPlugin, "ContainerPlugin.saveLogFile", "saveLogFile");

			containerPlugin = plugin;
        }

        /**
         * <code>
         * actionPerformed</code> performs a saveLogFile action.
         * 
         * @param evt
         */
        public void actionPerformed(ActionEvent evt)
        {
            // have a dialog that asks for the name of the LOG file to save.
			JSaveLogDialog dlg = new JSaveLogDialog(
				containerPlugin,
				MgmtConsole.getMgmtConsole());

            dlg.setVisible(true);

            // saveLogFile is invoked only when the close command is 0 and the trimmed name is not
            // empty. The name is passed as the single String argument.
            if (dlg.getCloseCommand() == 0)
            {
                String filename = dlg.getLogFileName();
                if (filename != null && !filename.trim().equals(""))
                {
                    invokeAction(new Object[] { filename }, new String[] { String.class.getName() });
                }
            }
        }
        
		public boolean isEnabled()
		{
			return containerPlugin.isComponentAvailable();
		}
    }
    
    /**
     * The <code>ClearLogAction</code> class performs the "Clear log file" action
     * on the container.
     */
    private static class ClearLogAction extends RuntimeAction
    {
    	private final ContainerPlugin containerPlugin;
    	
        public ClearLogAction(ContainerPlugin plugin, IRuntimePlugin rtPlugin)
		{
			// All behaviour, including the confirmation prompt, comes from RuntimeAction; this
			// class only adds the availability check.
			super(rtPlugin, "ContainerPlugin.clearLogFile", "clearLogFile", "Are you sure you want to clear the container log file?");

			containerPlugin = plugin;
        }
		
		public boolean isEnabled()
		{
			return containerPlugin.isComponentAvailable();
		}
    }

    static class JSaveLogDialog extends JMADialog
    {
        /**
         * The text field is created here, so getLogFileName works even before maInitialize adds
         * the labels and input row.
         */
        public JSaveLogDialog(ContainerPlugin plugin, JMAFrame parent)
        {
            super(parent, "runtime.container.savelog");

            m_filename = new JTextField();
            setSizeMethod(SIZE_PREFERRED);
            setResizable(false);

            BorderLayout ll = (BorderLayout) getContentPane().getLayout();
            ll.setVgap(5);

            m_panel = new JPartitionPanel(false, "r", "");
            super.getContentPane().add(m_panel);
        }

        protected void maInitialize()
        {
            m_panel.add(new JLabel("Enter the filename where the container's log file should be saved."));
            m_panel.add(new JLabel());
            m_panel.add(new JLabel("NOTE: The file will be saved relative to the machine hosting this container."));
            m_panel.add(JPartitionPanel.merge("p,r", false, 5, 2, 0, new Component[]
            { new JLabel("Filename:"), m_filename }));
        }

        protected void maCleanup()
        {}

        /**
         * Returns the trimmed text, which is empty when nothing was typed.
         */
        public String getLogFileName()
        {
            return m_filename.getText().trim();
        }

        private JTextField m_filename;
        private JPartitionPanel m_panel;


    }
}
