/*
 * Builds the tabbed property dialog for a container configuration and binds each Swing control to
 * a model attribute. initUI lays the controls out in four tabs, and initForm connects each one to
 * a ContainerPlugin attribute through the dialog's mediator, using integer or long converters for
 * numeric fields. The control objects are created once, with the dialog, and are shared by both
 * methods, so layout and binding refer to the same instances. A shared LocalDependentFieldEditRule
 * hears changes to the hosts and persistent-cache checkboxes. It decides whether the
 * persistent-cache checkbox, the cache directory and the cache password button may be edited.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPasswordButtonViewAspectAdapter;
import com.bradetec.ma.gui.util.ValidNameFromTextFieldConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modelobjects.framework.DependentFieldEditRule;
import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.LongToStringConverter;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;

public class ContainerPropSheet extends JConfigTabbedDialog {

    /**
     * Each control below is created when the dialog object is built, so initUI can place it and
     * initForm can bind it whichever of the two runs first.
     */
    JTextField m_name = new JTextField();
    JTextField m_dsPingInterval = new JTextField();
    JCheckBox m_hosts = new JCheckBox();

    JCheckBox m_commandline = new JCheckBox();

    JCheckBox m_enablePersistentCache = new JCheckBox();
    JButton   m_cachePassword = new JButton();
    JTextField m_cacheDir = new JTextField();
    JTextField m_cacheMaxMem = new JTextField();	
	
    JTextField m_connURL = new JTextField();
    JTextField m_connUser = new JTextField();
    JButton m_connPassword = new JButton();
    JTextField m_connManagementNode = new JTextField();
    JTextField m_connTimeout = new JTextField();

    JCheckBox m_logConsole = new JCheckBox();
    JCheckBox m_logToFile = new JCheckBox();
    JTextField m_logFile = new JTextField();
    JTextField m_logFileThreshold = new JTextField();

    JTextField m_statusPollInterval = new JTextField();
    JTextField m_statusPollTimeout = new JTextField();

    JTextField m_maxThreads = new JTextField();
    JTextField m_minThreads = new JTextField();

	private static final String DEFAULT_URL = "tcp://localhost:2506";

    public ContainerPropSheet(JMAFrame frame, IAttributeDescriptionMap modeldescMap) {
        super(frame, "container", modeldescMap);
    }

	@Override
    public void initUI() {
		// Any exception while building a tab is printed and swallowed, so tabs added before the
		// failure stay in the dialog and later ones are not added.
		try {
			addTabPanel("General", JPartitionPanel.wrap(makeGeneralPanel()) );
			addTabPanel("Directory", JPartitionPanel.wrap(makeDirectoryPanel()) );
			addTabPanel("Logging", JPartitionPanel.wrap(makeLogPanel()) );
			addTabPanel("Advanced", JPartitionPanel.wrap(makeAdvancedPanel()) );

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public void initForm() {
        // Only the name field goes through a converter here, ValidNameFromTextFieldConverter; the
        // command-line checkbox binding passes null for its converter.
        createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, new ValidNameFromTextFieldConverter(5));      
        createJCheckBoxAdapter(ContainerPlugin.COMMAND_LINE, m_commandline, null);
		
		// CONTAINER_CONFIG	 	
		createJTextFieldAdapter(ContainerPlugin.CONN_URL, m_connURL, null);
		createJTextFieldAdapter(ContainerPlugin.CONN_USER, m_connUser, null);
        // The password button's adapter is constructed directly with EditRule.ALWAYS and this
        // dialog's mediator instead of through a create helper, and the new object is not kept in
        // any local or field.
        new JPasswordButtonViewAspectAdapter(ModelAspectId.forName(ContainerPlugin.CONN_PASSWORD.toString()), m_connPassword, 
                               EditRule.ALWAYS, null, getMediator(), false);

        // One rule instance serves the persistent-cache checkbox, the cache directory and the
        // cache password; it gets the IDs of the two checkboxes whose model values it reads and of
        // the two fields that depend on them.
        LocalDependentFieldEditRule editRule = new LocalDependentFieldEditRule(getMediator(), 
									 ModelAspectId.forName(ContainerPlugin.HOSTS_DS.toString()),
									 ModelAspectId.forName(ContainerPlugin.PERSISTENT_CACHE.toString()),
								     ModelAspectId.forName(ContainerPlugin.CACHE_DIR.toString()),
									 ModelAspectId.forName(ContainerPlugin.CACHE_PASSWORD.toString()) );
		
        ViewAspectAdapter aspectAdapter = null;	
          
        // The hosts checkbox gets no edit rule of its own here; it only drives the others.
        aspectAdapter = createJCheckBoxAdapter(ContainerPlugin.HOSTS_DS, m_hosts, null);
		// Registering the rule as a listener lets it hear each change to the hosts value, one of
		// the two inputs it reads.
		aspectAdapter.addChangeListener(editRule);	
		// Turning hosts on also clears the persistent-cache checkbox, so the cache is switched off
		// at the same moment the rule locks that checkbox (hosts on makes it non-editable).
		aspectAdapter.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (m_hosts.isSelected()) {
					m_enablePersistentCache.setSelected(false);
				}
			}
		});
        // Persistent cache is both governed by the rule (editable only while hosts is off) and an
        // input to it, hence setEditRule and addChangeListener together.
        aspectAdapter = createJCheckBoxAdapter(ContainerPlugin.PERSISTENT_CACHE, m_enablePersistentCache, null);
		aspectAdapter.setEditRule(editRule);
		aspectAdapter.addChangeListener(editRule);
        // Cache directory here and cache password below are editable only when hosts is off and
        // persistent cache is on.
        aspectAdapter = createJTextFieldAdapter(ContainerPlugin.CACHE_DIR, m_cacheDir, null);
		aspectAdapter.setEditRule(editRule);
        new JPasswordButtonViewAspectAdapter(ModelAspectId.forName(ContainerPlugin.CACHE_PASSWORD.toString()), m_cachePassword, 
                               EditRule.ALWAYS, null, getMediator(), false).setEditRule(editRule);
        // Numeric text fields use IntToStringConverter to map between the text shown and an
        // integer model value; the log threshold below uses LongToStringConverter instead.
        createJTextFieldAdapter(ContainerPlugin.DIRECTORY_SERVICE_PING_INTERVAL, m_dsPingInterval, new IntToStringConverter());
        createJTextFieldAdapter(ContainerPlugin.CACHE_MEMORY, m_cacheMaxMem, new IntToStringConverter());		

        // LOGGING_CONFIG
        createJCheckBoxAdapter(ContainerPlugin.LOG_TO_CONSOLE, m_logConsole, null);
        createJCheckBoxAdapter(ContainerPlugin.LOG_TO_FILE, m_logToFile, null);
        createJTextFieldAdapter(ContainerPlugin.LOG_FILE, m_logFile, null);
        createJTextFieldAdapter(ContainerPlugin.LOG_THRESHOLD, m_logFileThreshold, new LongToStringConverter());

        // MONITORING
        createJTextFieldAdapter(ContainerPlugin.MONITORING_INTERVAL, m_statusPollInterval, 
				new IntToStringConverter());
        createJTextFieldAdapter(ContainerPlugin.MONITORING_TIMEOUT, m_statusPollTimeout, 
				new IntToStringConverter());
	
        // THREAD POOL
        createJTextFieldAdapter(ContainerPlugin.MAX_THREADS, m_maxThreads, 
				new IntToStringConverter());
        createJTextFieldAdapter(ContainerPlugin.MIN_THREADS, m_minThreads, 
				new IntToStringConverter());

        // CONNECTION
        createJTextFieldAdapter(ContainerPlugin.CONN_NODE, m_connManagementNode, null);
        createJTextFieldAdapter(ContainerPlugin.CONN_TIMEOUT, m_connTimeout, new IntToStringConverter());
    }
    
    /**
     * Rows are added in order: name, connection URL, user, an unlabeled row for the password
     * button, and the command-line checkbox.
     */
    private JPanel makeGeneralPanel() {
        JLabel label = null;
        JComponent component = null;
        JPartitionPanel panel = new JPartitionPanel("Container Information");

        label = getResourceLabel(ConfigBeanModel.NAME);
        component = m_name;
        panel.addRow(label, component);

        label = getResourceLabel(ContainerPlugin.CONN_URL);
        component = m_connURL;
        panel.addRow(label, component);
        
        label = getResourceLabel(ContainerPlugin.CONN_USER);
        component = m_connUser;
        panel.addRow(label, component);
        
        // An empty JPanel takes the first slot of the merged row so the password button lands in
        // the second, and the row gets a null label.
        label = null;
        component = JPartitionPanel.merge("r,p", false, 0, 0, 0, 
           new JComponent[]{new JPanel(), m_connPassword});
        panel.addRow(label, component);

        label = getResourceLabel(ContainerPlugin.COMMAND_LINE);
        component = m_commandline;
        panel.addRow(label, component);

        return panel;
    }

    private JPanel makeDirectoryPanel() {
        // The outer panel holds four boxed sections: the hosts checkbox, persistent-cache
        // settings, cache memory and ping interval.
        JPartitionPanel panel = new JPartitionPanel(true, "p,p,p,p", null);
        // Unit strings come from resources and are shown after the field they describe: bytes for
        // cache memory, minutes for the ping interval.
        String unitLabel = getResourceUnit("bytes");
        String minutesLabel = getResourceUnit("minutes");
        JLabel label = null;
        JComponent component = null;
        JPartitionPanel tmpPanel;
        
        tmpPanel = new JPartitionPanel("");
        label = getResourceLabel(ContainerPlugin.HOSTS_DS);
        component = m_hosts;
        tmpPanel.addRow(label, component);
        panel.add(tmpPanel);
        
        tmpPanel = new JPartitionPanel("Persistent Cache");
        label = getResourceLabel(ContainerPlugin.PERSISTENT_CACHE);
        component = m_enablePersistentCache;
       	tmpPanel.addRow(label, component);
        
        label = getResourceLabel(ContainerPlugin.CACHE_DIR);
        component = m_cacheDir;
        tmpPanel.addRow(label, component);

        label = null;
        component = JPartitionPanel.merge("r,p", false, 0, 0, 0,
                                new JComponent[]{new JPanel(), m_cachePassword});
        tmpPanel.addRow(label, component);
        panel.add(tmpPanel);

        tmpPanel = new JPartitionPanel("Cache Memory");
        label = getResourceLabel(ContainerPlugin.CACHE_MEMORY);
        component = m_cacheMaxMem;
       	tmpPanel.addRow(label, component, unitLabel);
        panel.add(tmpPanel);

        tmpPanel = new JPartitionPanel("Ping Interval");
        label = getResourceLabel(ContainerPlugin.DIRECTORY_SERVICE_PING_INTERVAL);
        component = m_dsPingInterval;
        tmpPanel.addRow(label, component, minutesLabel);
        panel.add(tmpPanel);

        return panel;
    }

	/**
	 * The Logging tab has one section; only the threshold row carries a unit, the bytes label.
	 */
	private JPanel makeLogPanel() {
        JPartitionPanel panel = new JPartitionPanel(true, null);
        JPartitionPanel tmpPanel;

        JLabel label = null;
        JComponent component = null;
        String unitLabel = getResourceUnit("bytes");

        tmpPanel = new JPartitionPanel("Logging");
        
        label = getResourceLabel(ContainerPlugin.LOG_TO_CONSOLE);
        component = m_logConsole;
        tmpPanel.addRow(label, component);
        
        label = getResourceLabel(ContainerPlugin.LOG_TO_FILE);
        component = m_logToFile;
        tmpPanel.addRow(label, component);

        label = getResourceLabel(ContainerPlugin.LOG_FILE);
        component = m_logFile;
        tmpPanel.addRow(label, component);

		label = getResourceLabel(ContainerPlugin.LOG_THRESHOLD);
        component = m_logFileThreshold;
        tmpPanel.addRow(label, component, unitLabel);

        panel.add(tmpPanel);

        return panel;
    }

    /**
     * The Advanced tab groups monitoring, thread pool and connection settings; the seconds unit is
     * shared by the two monitoring fields and the connection timeout, while the thread counts have
     * no unit.
     */
    private JPanel makeAdvancedPanel() {
        JPartitionPanel panel = new JPartitionPanel(true, "p,p,p", null);
        JPartitionPanel tmpPanel;
        JLabel label = null;
        JComponent component = null;
        String unitLabel = getResourceUnit("seconds");

        tmpPanel = new JPartitionPanel("Monitoring");

		label = getResourceLabel(ContainerPlugin.MONITORING_INTERVAL);
        component = m_statusPollInterval;
        tmpPanel.addRow(label, component, unitLabel);

		label = getResourceLabel(ContainerPlugin.MONITORING_TIMEOUT);
		component = m_statusPollTimeout;
		tmpPanel.addRow(label, component, unitLabel);

        panel.add(tmpPanel);

        tmpPanel = new JPartitionPanel("Management Thread Pool");

        label = getResourceLabel(ContainerPlugin.MAX_THREADS);
        component = m_maxThreads;
        tmpPanel.addRow(label, component);

        label = getResourceLabel(ContainerPlugin.MIN_THREADS);
        component = m_minThreads;
        tmpPanel.addRow(label, component);

        panel.add(tmpPanel);

        tmpPanel = new JPartitionPanel("Connection");

        label = getResourceLabel(ContainerPlugin.CONN_NODE);
        component = m_connManagementNode;
        tmpPanel.addRow(label, component);

        label = getResourceLabel(ContainerPlugin.CONN_TIMEOUT);
        component = m_connTimeout;
        tmpPanel.addRow(label, component, unitLabel);

        panel.add(tmpPanel);        

        return panel;
    }

	//inner class LocalDependentFieldEditRule
	class LocalDependentFieldEditRule extends DependentFieldEditRule {
        /**
         * Kept so isEditableInEditor can reject calls made with any other mediator and can look up
         * adapters by aspect ID.
         */
        private ModelEditMediator m_editMediator;

        /**
         * IDs of the two inputs (hosts and persistent cache) and of the two dependent fields;
         * persistent cache is also governed itself.
         */
        private ModelAspectId m_hostsDSId;
		private ModelAspectId m_persistentCacheId;
		private ModelAspectId m_cacheDirId;
		private ModelAspectId m_cachePasswordId;

		public LocalDependentFieldEditRule(ModelEditMediator editMediator,
								  ModelAspectId hostsDSId,								  
                                  ModelAspectId persistentCacheId,
								  ModelAspectId cacheDirId,
								  ModelAspectId cachePasswordId) {
			super(editMediator, null, Boolean.TRUE);
            m_hostsDSId = hostsDSId;
            m_persistentCacheId = persistentCacheId;
            m_cacheDirId = cacheDirId;
            m_cachePasswordId = cachePasswordId;
            m_editMediator = editMediator;
        }

		/**
		 * Decides from the current model values held by the hosts and persistent-cache adapters,
		 * not from the Swing checkboxes. For example, hosts=false with cache=true unlocks all
		 * three governed fields; hosts=false with cache=false unlocks only the cache checkbox;
		 * hosts=true locks all three.
		 */
		public boolean isEditableInEditor(
							ViewAspectAdapter adapter,
							ModelEditMediator editMediator) {

			// A different mediator is treated as a usage error and thrown, not answered with
			// false.
			if( editMediator != m_editMediator ) {
				throw new IllegalArgumentException("wrong ModelEditMediator");
			}
			
			// Any failure inside, such as a null or non-Boolean model value, is swallowed and ends
			// in the false below.
			try {
				ViewAspectAdapter hostsVaa = m_editMediator.getViewAspectAdapter(m_hostsDSId);
				boolean hosts = ((Boolean) hostsVaa.getModelAspectValue()).booleanValue();

				ViewAspectAdapter persistentCacheVaa = m_editMediator.getViewAspectAdapter(m_persistentCacheId);
				boolean persistentCache = ((Boolean) persistentCacheVaa.getModelAspectValue()).booleanValue();
			    
				if (adapter.getModelAspectId().equals(m_cacheDirId)) {
					return !hosts && persistentCache;
				}

				if (adapter.getModelAspectId().equals(m_cachePasswordId)) {
					return !hosts && persistentCache;
				}
				
				if (adapter.getModelAspectId().equals(m_persistentCacheId)) {
					return !hosts;
				}
			    
			}
			catch (Exception e) {
			}
			
			// Reached for any aspect other than the three it knows and after any exception, so
			// unknown or failing cases are locked.
			return false;
		}
		
	}	

}
