/*
 * Presents a four-tab dialog for editing the user's general, message viewer, metrics and
 * notification preferences, and writes accepted edits back to a PreferenceManager. The inner Model
 * reads every value from the manager once, in its constructor, with the defaults declared here as
 * fallbacks. initUI creates the controls and initForm then binds each one to a Model property
 * through the mediator, so initUI must run before initForm or most adapters would receive null
 * controls. On an edit, Validator checks each value's range and Propagator writes every property
 * back under its group and key, then flushes the manager; creation and deletion are always
 * refused.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.DomainConnectionModel;
import com.bradetec.ma.gui.propsheets.JPropSheetTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPathField;
import com.bradetec.ma.gui.util.JPathFieldAdapter;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelPropagationException;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JSpinnerViewAspectAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * JPreferencesDialog is a JPropSheetTabbedDialog that contains a UI
 * to edit preferences.
 */
public final class JPreferencesDialog extends JPropSheetTabbedDialog
{
    /** General preference names */
    public static final String GENERAL_PREFS = "preferences.general";

    /** Metric preference names */
    public static final String METRIC_PREFS = "preferences.metrics";

    /** Notification preference names */
    public static final String NOTIFICATION_PREFS = "preferences.notifications";
    
    /** Message viewer preferences */
    public static final String MESSAGE_PREFS = "preferences.messages";

    /** False if forms are to have default sizes.  True otherwise */
    public static final String SAVE_WINDOW_SIZES = "saveWindowSizes";

    /** False if forms are to have default positions.  True otherwise */
    public static final String SAVE_WINDOW_POSITIONS = "saveWindowPositions";

    /** Poll frequency (in seconds) for the Agent Manager */
    public static final String AM_POLL_FREQUENCY = "amPollFrequencySecs";
    
    /** Default poll frequency (in seconds) for the Agent Manager */
    public static final int DEFAULT_AM_POLL_FREQUENCY = 60;
    
    /** True if window sizes are saved in preferences.  False otherwise */
    private JCheckBox m_saveWindowSizes;
    
    /** True if window positions are saved in preferences.  False otherwise */
    private JCheckBox m_saveWindowPositions;
    
    /** Poll frequency for the Agent Manager */
    private JTextField m_amPollFrequency;
    
    /* metric window */
    
    /** Poll frequency for all metrics */
    private JTextField m_pollFrequency;

    /** Maximum plot values in the metric windows */
    private JTextField m_maxPlotPoints;

    /** Number of seconds per pixel on the X axis */
    private JTextField m_secondsPerPixel;
    
    /** Default width of metric windows */
    private JTextField m_width;
    
    /** Default height of metric windows */
    private JTextField m_height;
    
    /** Metric preference names */
    public static final String POLL_FREQUENCY = "pollFrequencySecs";
    /**
     * These values are preference keys within METRIC_PREFS; initForm binds the matching controls
     * with separate literal aspect names such as "maxPlotPoints", not with these constants.
     */
    public static final String MAX_PLOT_POINTS = "defaultMaxPlotPoints";
    public static final String SECONDS_PER_PIXEL = "defaultSecondsPerPixel";
    public static final String WIDTH = "defaultWindowWidth";
    public static final String HEIGHT = "defaultWindowHeight";

    /** default Metric preference values */
    public static final int DEFAULT_POLL_FREQUENCY = 30;                    // 30 seconds
    /**
     * Validator computes most of its limits from these defaults (the metrics window's maximum
     * width and height are a fixed 1000 pixels). For example, DEFAULT_MAX_PLOT_POINTS 500
     * yields an accepted range of 2..10000, so editing a default also edits a validation bound.
     */
    public static final int DEFAULT_MAX_PLOT_POINTS = 500;
    /**
     * Fallback for SECONDS_PER_PIXEL in the Model constructor; Validator also derives its minimum
     * from it.
     */
    public static final int DEFAULT_SECONDS_PER_PIXEL = 15;
    public static final int DEFAULT_WIDTH = 400;
    public static final int DEFAULT_HEIGHT = 300;

    /* misc */
    /** Maximum notifications per watch model */
    private JTextField m_maxNotifications;

    /** Maximum notifications preference name */
    public static final String MAX_NOTIFICATIONS = "maxNotifications";

    /** default Notification preference value */
    public static final int DEFAULT_MAX_NOTIFICATIONS = 200;
    
    /** Log path and show counts */
    private JPathField m_logFilePath;
    /**
     * Bound to the LOG_FILE aspect; the constant's value matches the Model's getLogFile/setLogFile
     * pair, so it serves as both preference key and aspect name.
     */
    private JCheckBox m_logFile;
    /**
     * Holds Integer values from a SpinnerNumberModel limited to 1..1000, which is why the Model
     * exposes logScreenShow as Integer rather than int.
     */
    private JSpinner m_logScreenShow;

    /** General connection preferences */
    private JTextField m_connTimeout = new JTextField();
    
    /* Log file names */
    public static final String LOG_FILE = "logFile";
    /**
     * LOG_FILEPATH likewise doubles as the aspect name for getLogFilePath/setLogFilePath;
     * LOG_SCREENSHOW does not match a property, so initForm uses the literal "logScreenShow".
     */
    public static final String LOG_FILEPATH = "logFilePath";
    public static final String LOG_SCREENSHOW = "logScreenShowLast";

    /** Preferences model being edited */
    Model m_model;

    /** CONSTRUCTOR */
    public JPreferencesDialog(JMAFrame i_parent, PreferenceManager i_pManager)
    {
        // The base dialog receives the Model class here; the instance is created below and handed
        // to editInstance only when maInitialize runs.
        super (i_parent, "preferences", Model.class);
        
        // Validator and Propagator keep no state of their own; each reads the Model from the
        // adapter it is given, so one instance of each serves every edit.
        setValidator(new Validator());
        
        setPropagator (new Propagator());
        
        // Reads every stored preference now; values changed elsewhere after construction are not
        // seen until a new Model is built, as ResetAction does.
        m_model = new Model(i_pManager);
    }
    
    
    /** Initializes the dialog and starts editing the preferences model */
    public void maInitialize()
    {
        super.maInitialize();

        // set up model
        // edit model without a plugin
        try
        {
            // Starts editing with no plugin and isNew false, so the edit paths of Validator and
            // Propagator apply rather than creation. A failure is only printed to standard error
            // and maInitialize still returns normally.
            editInstance(null, m_model, false);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /** Edits the given model instance */
    public void editInstance(IGUIPlugin i_mgdObj, Object i_model, boolean isNew)
        throws Exception
    {
        // Only delegates; ResetAction calls it again with a fresh Model to swap the instance being
        // edited.
        super.editInstance(i_mgdObj, i_model, isNew );
    }


    /**
     * Tabs appear in the order added: General, Message Viewer, Metrics, Notifications. Each create
     * method also assigns the control fields that initForm later binds.
     */
    public void initUI()
    {
        // general tab
        addTabPanel("General", createGeneralPanel());

        // message panel
        addTabPanel("Message Viewer", createMessagesPanel());

        // metrics tab
        addTabPanel("Metrics", createMetricsPanel());

        // Notifications tab
        addTabPanel("Notifications", createNotificationsPanel());
    }

    
    /**
     * Binds each control to a Model aspect through the mediator; integer fields use
     * IntToStringConverter to move between text and int. The aspect names correspond to the
     * Model's getter/setter pairs, for example "amPollFrequency" to
     * getAmPollFrequency/setAmPollFrequency, so a rename must be made on both sides.
     */
    public void initForm()
    {
        // setup bindings for gui controls
        new JCheckBoxAdapter(
                ModelAspectId.forName(SAVE_WINDOW_SIZES), 
                m_saveWindowSizes, 
                EditRule.ALWAYS, 
                null, 
                getMediator());

        new JCheckBoxAdapter(
                ModelAspectId.forName(SAVE_WINDOW_POSITIONS), 
                m_saveWindowPositions, 
                EditRule.ALWAYS, 
                null, 
                getMediator());

        // general
        new JTextFieldAdapter(
                ModelAspectId.forName("amPollFrequency"), 
                m_amPollFrequency, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        // The connection timeout field is created at declaration, so this binding does not depend
        // on createGeneralConnectionPanel having run.
        new JTextFieldAdapter(
                ModelAspectId.forName("connectionTimeout"), 
                m_connTimeout, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        // metrics
        new JTextFieldAdapter(
                ModelAspectId.forName("pollFrequency"), 
                m_pollFrequency, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        new JTextFieldAdapter(
                ModelAspectId.forName("maxPlotPoints"), 
                m_maxPlotPoints, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        new JTextFieldAdapter(
                ModelAspectId.forName("secondsPerPixel"), 
                m_secondsPerPixel, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        new JTextFieldAdapter(
                ModelAspectId.forName("width"), 
                m_width, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        new JTextFieldAdapter(
                ModelAspectId.forName("height"), 
                m_height, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());
        
        // misc
        new JTextFieldAdapter(
                ModelAspectId.forName(MAX_NOTIFICATIONS), 
                m_maxNotifications, 
                EditRule.ALWAYS, 
                new IntToStringConverter(), 
                getMediator());

        //message
        new JSpinnerViewAspectAdapter(ModelAspectId.forName("logScreenShow"), m_logScreenShow, EditRule.ALWAYS, null, getMediator());
        new JCheckBoxAdapter(ModelAspectId.forName(LOG_FILE), m_logFile, EditRule.ALWAYS, null, getMediator());
        // Uses JPathFieldAdapter because the control is a JPathField, whose browse button runs
        // LogFileAction.
        new JPathFieldAdapter(ModelAspectId.forName(LOG_FILEPATH), m_logFilePath, EditRule.ALWAYS, null, getMediator());

    }

    /**
     * Builds two titled groups, plot data and plot window defaults, and assigns the five metric
     * text fields; the integer passed to each JTextField is its column width, not a limit on
     * input.
     */
    private JPanel createMetricsPanel()
    {
        JPanel mainPanel;
        JPartitionPanel p1;
        JPartitionPanel p2;

        // The same unit lookup is repeated in createGeneralPanel and createGeneralConnectionPanel.
        String lUnit = ResourceManager.getString(getClass(), new Object[]{"unit", "seconds"});

        mainPanel = new JPartitionPanel(true, "p,p", null);

        p1 = new JPartitionPanel("Plot Data");
       
        m_pollFrequency = new JTextField(3);
        m_maxPlotPoints = new JTextField(5);
        
        // Only the poll frequency row gets the seconds label; the plot point count has no unit.
        p1.addRow("Poll Frequency", m_pollFrequency, lUnit);
        p1.addRow("Default Max Plot Points", m_maxPlotPoints);

        mainPanel.add(p1);
        

        p2 = new JPartitionPanel("Plot Window Defaults");

        m_secondsPerPixel = new JTextField(3);
        m_width = new JTextField(3);
        m_height = new JTextField(3);

        p2.addRow("Seconds per Pixel (X axis)", m_secondsPerPixel);
        p2.addRow("Width", m_width);
        p2.addRow("Height", m_height);
        
        mainPanel.add(p2);
        
        return mainPanel;
    }
    
    
    /**
     * Builds the single Watch Data group that holds the maximum notifications field.
     */
    private JPanel createNotificationsPanel()
    {
        JPartitionPanel mainPanel;
        JPartitionPanel watchPanel;
        
        mainPanel = new JPartitionPanel(true, "p", null);

        watchPanel = new JPartitionPanel("Watch Data");

        m_maxNotifications = new JTextField(3);
        watchPanel.addRow("Default Max Notifications", m_maxNotifications);

        mainPanel.add(watchPanel);

        return mainPanel;
    }

    /** Create Log panel */
    private JPanel createMessagesPanel() 
    {
        JPartitionPanel lPanel = new JPartitionPanel(true, "p,p", null);
        
        final JPartitionPanel lScreenPanel = new JPartitionPanel("Screen");

        // Range 1..1000 in steps of 1, so the spinner cannot produce a value outside it; its
        // starting value 1 differs from the Model fallback of 100.
        m_logScreenShow = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
        
        lScreenPanel.addRow("Show last N messages", m_logScreenShow);
        
        lPanel.add(lScreenPanel);

        final JPartitionPanel lFilePanel = new JPartitionPanel("File");

        m_logFile = new JCheckBox();
        m_logFilePath = new JPathField(16);
        // The browse button opens a file chooser seeded from this field's current text.
        m_logFilePath.setButtonAction(new LogFileAction(this));
        
        lFilePanel.addRow("Log to file", m_logFile);
        lFilePanel.addRow("Log path", m_logFilePath);
        // The clear button sits in its own row inside the File group, below the path.
        lFilePanel.addRow(createClearLogFilePanel());

        lPanel.add(lFilePanel);

        return lPanel;
    }

    /** Create Clear log file panel */
    private JPanel createClearLogFilePanel() 
    {
        JPartitionPanel lPanel = new JPartitionPanel(false, "p, r", null);
        
        // LogFileClearAction deletes whatever file the path field names at click time, even if
        // that path has not been saved.
        lPanel.add(new JButton(new LogFileClearAction(this)));
        lPanel.add(new JPanel());
        
        return lPanel;
    }

    /**
     * Assembles four groups top to bottom: window size/position checkboxes, Agent Manager poll
     * frequency, connection timeout and the reset button.
     */
    private JPanel createGeneralPanel()
    {
        JPartitionPanel mainPanel;
        JPartitionPanel windowPanel;
        JPartitionPanel amPanel;
        JPartitionPanel resetPanel;
        
        String lUnit = ResourceManager.getString(getClass(), new Object[]{"unit", "seconds"});

        mainPanel = new JPartitionPanel(true, "p,p,p,p", null);

        windowPanel = new JPartitionPanel(true, "p,p", "Window Size / Position");

        // Checkbox labels, the Agent Manager label and the timeout label come from the resource
        // bundle, while tab titles and the other row labels are literal strings.
        m_saveWindowSizes = new JCheckBox(ResourceManager.getString(getClass(), "JPreferencesDialog.SaveWindowSizes"));
        windowPanel.add(m_saveWindowSizes);
        
        m_saveWindowPositions = new JCheckBox(ResourceManager.getString(getClass(), "JPreferencesDialog.SaveWindowPositions"));
        windowPanel.add(m_saveWindowPositions);

        amPanel = new JPartitionPanel(false, "p,r,p", "Agent Manager");

        m_amPollFrequency = new JTextField(4);
        amPanel.addRow(
                ResourceManager.getString(getClass(), "JPreferencesDialog.AMPollFrequency"), 
                                          m_amPollFrequency,
                                          lUnit);
        
        
        resetPanel = new JPartitionPanel(false, "r,p", "User Preferences");
        
        resetPanel.add(new JLabel("Delete all stored user preferences"));
        // ResetAction wipes all stored user preferences after a confirmation, not just the fields
        // on this tab.
        resetPanel.add(new JButton(new ResetAction(this)));
        

        // master
        mainPanel.add(windowPanel);
        mainPanel.add(amPanel);
        // Adds the group holding m_connTimeout, which was created at declaration rather than in a
        // create method.
        mainPanel.add(createGeneralConnectionPanel());
        mainPanel.add(resetPanel);

        return mainPanel;
    }

    /** Create the connection timeout panel */
    private JPanel createGeneralConnectionPanel() 
    {
        JPartitionPanel lPanel = new JPartitionPanel("Connection");
        
        String lUnit = ResourceManager.getString(getClass(), new Object[]{"unit", "seconds"});
        String lPrefix = "JPreferencesDialog.Connection.";
        
        lPanel.addRow(ResourceManager.getString(getClass(), lPrefix + "Timeout"), 
                m_connTimeout,
                lUnit);

        return lPanel;
    }

    /**
     * Checks run in order and the first failure throws, so the user sees one message at a time.
     * Every bound is derived from a default constant except the fixed width and height maximum of
     * 1000.
     */
    private static class Validator implements  ModelObjectValidator
    {
        public void validateModelEdit(ModelObjectAdapter i_model)
            throws ModelValidationException
        {
            // The cast relies on the adapter holding a Model, as both editInstance calls in this
            // class supply.
            Model prefs = (Model)i_model.getModelObject();

            // The default of 60 is also the minimum, so values 0..59 are refused; the message
            // hard-codes 60 and must change with the constant.
            if (prefs.getAmPollFrequency() < DEFAULT_AM_POLL_FREQUENCY)
            {
                throw new ModelValidationException("The Agent Manager poll frequency must be >= 60 seconds");
            }    
            
            // Zero passes this check; only negative timeouts are refused.
            if (prefs.getConnectionTimeout() < 0 )
            {
                throw new ModelValidationException("The connection timeout must be a positive number");
            }
            // 30 / 3 gives a minimum of 10 seconds.
            if (prefs.getPollFrequency() < DEFAULT_POLL_FREQUENCY / 3)
            {
                throw new ModelValidationException("The poll frequency must be >= 10 seconds");
            }
            // 30 * 30 gives a maximum of 900 seconds.
            if (prefs.getPollFrequency() > DEFAULT_POLL_FREQUENCY * 30)
            {
                throw new ModelValidationException("The poll frequency must be <= 900 seconds");
            }
            if (prefs.getMaxPlotPoints() < DEFAULT_MAX_PLOT_POINTS / 250)
            {
                throw new ModelValidationException("The default maximum number of plot points must be >= 2");
            }
            if (prefs.getMaxPlotPoints() > DEFAULT_MAX_PLOT_POINTS * 20)
            {
                throw new ModelValidationException("The default maximum number of plot points must be <= 10000");
            }
            // 15 / 3 gives a minimum of 5; no upper bound is checked for seconds per pixel.
            if (prefs.getSecondsPerPixel() < DEFAULT_SECONDS_PER_PIXEL / 3)
            {
                throw new ModelValidationException("The seconds per pixel must be >= 5");
            }
            // 400 / 8 gives a minimum width of 50 pixels. The maximum is a fixed 1000 pixels.
            if (prefs.getWidth() < DEFAULT_WIDTH / 8)
            {
                throw new ModelValidationException("The default metrics window width must be >= 50 pixels");
            }
            if (prefs.getWidth() > 1000)
            {
                throw new ModelValidationException("The default metrics window width must be <= 1000 pixels");
            }
            // 300 / 6 gives a minimum height of 50 pixels. The maximum is a fixed 1000 pixels.
            if (prefs.getHeight() < DEFAULT_HEIGHT / 6)
            {
                throw new ModelValidationException("The default metrics window height must be >= 50 pixels");
            }
            if (prefs.getHeight() > 1000)
            {
                throw new ModelValidationException("The default metrics window height must be <= 1000 pixels");
            }
            // 200 / 200 = 1, so zero is refused; the check below allows at most 200 * 5 = 1000.
            if (prefs.getMaxNotifications() < DEFAULT_MAX_NOTIFICATIONS / 200)
            {
                throw new ModelValidationException("The maximum number of notifications per watch window must be > 0");
            }
            if (prefs.getMaxNotifications() > DEFAULT_MAX_NOTIFICATIONS * 5)
            {
                throw new ModelValidationException("The maximum number of notifications per watch window must be <= 1000");
            }
        }

        /**
         * Creation and deletion are always refused, since the dialog only edits the one
         * preferences object it is given.
         */
        public void validateModelCreation(ModelObjectAdapter i_model)
            throws ModelValidationException
        {
            throw new ModelValidationException("Create invalid");
        }

        public void validateModelDeletion(ModelObjectAdapter i_model)
            throws ModelValidationException
        {
            throw new ModelValidationException("Delete invalid");
        }

    }

    /**
     * Defines a Preferences dialog model object
     */
    public class Model
    {
        /** Preference manager for editing preferences */
        protected PreferenceManager m_pManager;

        /* general - private since we access them indirectly thru getters/setters */
        /** Poll frequency for Agent Manager */
        private int m_amPollFrequency;
        
        /** Connection timeout in seconds */
        private int m_connTimeout;
        
        /** Poll frequency for all metrics */
        private int m_pollFrequency;

        /** Maximum plot values in the metric windows */
        private int m_maxPlotPoints;

        /** Number of seconds per pixel on the X axis */
        private int m_secondsPerPixel;
        
        /** Default width of metric windows */
        private int m_width;
        
        /** Default height of metric windows */
        private int m_height;
        
        /** Maximum notifications per watch model */
        private int m_maxNotifications;

        /* misc */
        
        /** True if window sizes are saved in preferences.  False otherwise */
        private boolean m_saveWindowSizes = false;
        
        /** True if window positions are saved in preferences.  False otherwise */
        private boolean m_saveWindowPositions = false;

        /** Log file path */
        private String m_logFilePath;
        /**
         * Backs the "Log to file" checkbox.
         */
        private boolean m_logFile;
        /**
         * Backs the spinner; stored as int but exposed as Integer.
         */
        private int m_logScreenShow;
        
        /**
         * Loads every property from the manager, each with a fallback used when the key is absent.
         * The field initializers for the two window flags are overwritten here, and their fallback
         * is true, not the initializers' false.
         */
        Model(PreferenceManager i_pManager)
        {
            m_pManager = i_pManager;
          
            // general
            m_saveWindowSizes = m_pManager.getBoolean(GENERAL_PREFS, SAVE_WINDOW_SIZES, true);
            m_saveWindowPositions = m_pManager.getBoolean(GENERAL_PREFS, SAVE_WINDOW_POSITIONS, true);
            // Reads the key "amPollFrequencySecs" although the aspect is named amPollFrequency;
            // the value is in seconds.
            m_amPollFrequency = m_pManager.getInt(GENERAL_PREFS, AM_POLL_FREQUENCY, DEFAULT_AM_POLL_FREQUENCY);
            // Uses DomainConnectionModel's key constant under GENERAL_PREFS, with a fallback of 30
            // seconds.
            m_connTimeout = m_pManager.getInt(GENERAL_PREFS, DomainConnectionModel.PREFS_TIMEOUT, 30);
            
            // metrics
            m_pollFrequency = m_pManager.getInt(METRIC_PREFS, POLL_FREQUENCY, DEFAULT_POLL_FREQUENCY);
            m_maxPlotPoints = m_pManager.getInt(METRIC_PREFS, MAX_PLOT_POINTS, DEFAULT_MAX_PLOT_POINTS);
            m_secondsPerPixel = m_pManager.getInt(METRIC_PREFS, SECONDS_PER_PIXEL, DEFAULT_SECONDS_PER_PIXEL);
            m_width = m_pManager.getInt(METRIC_PREFS, WIDTH, DEFAULT_WIDTH);
            m_height = m_pManager.getInt(METRIC_PREFS, HEIGHT, DEFAULT_HEIGHT);
            // misc
            m_maxNotifications = m_pManager.getInt(NOTIFICATION_PREFS, MAX_NOTIFICATIONS, DEFAULT_MAX_NOTIFICATIONS);

        	// log
            m_logFile = m_pManager.getBoolean(MESSAGE_PREFS, LOG_FILE, false);
            // Fallback is console.log in the user's home directory; for example a user.home of
            // "/home/u" with separator "/" gives "/home/u/console.log".
            m_logFilePath = m_pManager.getString(MESSAGE_PREFS, LOG_FILEPATH, System.getProperty("user.home") + File.separator + "console.log");
            // The fallback of 100 lies inside the spinner's 1..1000 range.
            m_logScreenShow = m_pManager.getInt(MESSAGE_PREFS, LOG_SCREENSHOW, 100);
        }
        
        
        /**
         * Each getter/setter pair below is one aspect for the form adapters and is read by
         * Validator and Propagator; the setters store values without checking, leaving range
         * checks to Validator.
         */
        public boolean getSaveWindowSizes()
        {
            return m_saveWindowSizes;
        }

        public void setSaveWindowSizes(boolean savesizes)
        {
            m_saveWindowSizes = savesizes;
        }
        
        public boolean getSaveWindowPositions()
        {
            return m_saveWindowPositions;
        }

        public void setSaveWindowPositions(boolean i_pos)
        {
        	m_saveWindowPositions = i_pos;
        }

        public int getAmPollFrequency()
        {
            return m_amPollFrequency;
        }
        
        public void setAmPollFrequency(int i_freq)
        {
            m_amPollFrequency = i_freq;
        }

        public int getConnectionTimeout()
        {
            return m_connTimeout;
        }
        
        public void setConnectionTimeout(int i_s)
        {
            m_connTimeout = i_s;
        }
        
        
        public int getPollFrequency()
        {
            return m_pollFrequency;
        }
        
        public void setPollFrequency(int i_freq)
        {
            m_pollFrequency = i_freq;
        }

        public int getMaxPlotPoints()
        {
            return m_maxPlotPoints;
        }
        
        /**
         * Set the number of points in the metric window
         */
        public void setMaxPlotPoints(int i_maxPoints)
        {
            m_maxPlotPoints = i_maxPoints;
        }
        
        public int getSecondsPerPixel()
        {
            return m_secondsPerPixel;
        }
        
        public void setSecondsPerPixel(int value)
        {
            m_secondsPerPixel = value;
        }
        
        public int getWidth()
        {
            return m_width;
        }
        
        public void setWidth(int i_width)
        {
            m_width = i_width;
        }
        
        public int getHeight()
        {
            return m_height;
        }
        
        public void setHeight(int i_height)
        {
            m_height = i_height;
        }
        
        
        public int getMaxNotifications()
        {
            return m_maxNotifications;
        }
        
        /**
         * Set the maximum number of notifications per watch window
         */
        public void setMaxNotifications(int i_maxNot)
        {
            m_maxNotifications = i_maxNot;
        }

        /*** Message output to stdout and file ****/
        public boolean getLogFile()
        {
            return m_logFile;
        }
        public void setLogFile(boolean i_value)
        {
            m_logFile = i_value;
        }
        public String getLogFilePath()
        {
            return m_logFilePath;
        }
        public void setLogFilePath(String i_value)
        {
            m_logFilePath = i_value;
        }
        
        /** Show last n console output */
        public Integer getLogScreenShow()
        {
            // Boxes the int because the spinner adapter works with the Integer values the spinner
            // model produces.
            return new Integer(m_logScreenShow);
        }
        
        public void setLogScreenShow(Integer i_value)
        {
            // A null argument throws NullPointerException at intValue().
            m_logScreenShow = i_value.intValue();
        }
    }


    /**
     * Writes every Model property back under the same group and key the Model constructor read it
     * from, then flushes.
     */
    private static class Propagator implements ModelObjectPropagator
    {
        public Propagator()
        {
            super();
        }


        public void propagateModelEdit(ModelObjectAdapter i_model)
            throws ModelPropagationException
        {
            Model prefs = (Model)i_model.getModelObject();
            
            // general
            prefs.m_pManager.setBoolean(GENERAL_PREFS, SAVE_WINDOW_SIZES, prefs.getSaveWindowSizes(), false);
            // The trailing false is passed on every set call, and flush is called once after all
            // of them.
            prefs.m_pManager.setBoolean(GENERAL_PREFS, SAVE_WINDOW_POSITIONS, prefs.getSaveWindowPositions(), false);
            prefs.m_pManager.setInt(GENERAL_PREFS, AM_POLL_FREQUENCY, prefs.getAmPollFrequency(), false);
            prefs.m_pManager.setInt(GENERAL_PREFS, DomainConnectionModel.PREFS_TIMEOUT, prefs.getConnectionTimeout(), false);
            
            // metrics
            prefs.m_pManager.setInt(METRIC_PREFS, POLL_FREQUENCY, prefs.getPollFrequency(), false);
            prefs.m_pManager.setInt(METRIC_PREFS, MAX_PLOT_POINTS, prefs.getMaxPlotPoints(), false);
            prefs.m_pManager.setInt(METRIC_PREFS, SECONDS_PER_PIXEL, prefs.getSecondsPerPixel(), false);
            prefs.m_pManager.setInt(METRIC_PREFS, WIDTH, prefs.getWidth(), false);
            prefs.m_pManager.setInt(METRIC_PREFS, HEIGHT, prefs.getHeight(), false);
            // misc
            prefs.m_pManager.setInt(NOTIFICATION_PREFS, MAX_NOTIFICATIONS, prefs.getMaxNotifications(), false);

            // log
            prefs.m_pManager.setBoolean(MESSAGE_PREFS, LOG_FILE, prefs.getLogFile(), false);
            prefs.m_pManager.setString(MESSAGE_PREFS, LOG_FILEPATH, prefs.getLogFilePath(), false);
            // getLogScreenShow returns Integer, which is unboxed for setInt.
            prefs.m_pManager.setInt(MESSAGE_PREFS, LOG_SCREENSHOW, prefs.getLogScreenShow(), false);

            // Runs once after all values are set, so an exception from an earlier set call means
            // this call never flushes.
            prefs.m_pManager.flush();
        }


        /**
         * Left empty; Validator's creation and deletion checks always throw.
         */
        public void propagateModelCreation(ModelObjectAdapter i_model)
            throws ModelPropagationException
        {
            // not supported
        }


        public void propagateModelDeletion(ModelObjectAdapter i_model)
            throws ModelPropagationException
        {
            // not supported
        }

    }


    /*****************/
    /* ACTIONS       */
    /*****************/

    public static class ResetAction extends BasicGuiAction {
        /**
         * Kept so the action can hide the dialog, read its title and replace its model.
         */
        final JPreferencesDialog dialog;
        
        public ResetAction(JPreferencesDialog dialog) {
            super("JPreferencesDialog.reset");
            this.dialog = dialog;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The confirmation title joins this action's Name with the dialog title; any answer
            // other than Yes leaves preferences untouched.
            if (JOptionPane.showConfirmDialog(null, 
                    ResourceManager.getString(getClass(),
                            "JPreferencesDialog.ResetWarning"),
                    this.getValue("Name")+" "+dialog.getTitle(), 
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                // Hidden first; the reset itself runs later on the event dispatch thread through
                // invokeLater.
                dialog.setVisible(false);
                
                // Recreate the model from the reset preferences and simulate
                // clicking OK so that the defaults are applied.
                SwingUtilities.invokeLater(new Runnable() {
                    // runs after the dialog has been hidden
                    public void run() {
                        PreferenceManager pm = PreferenceManager.getInstance();
                        // Uses the shared instance from getInstance, not necessarily the manager
                        // passed to the dialog's constructor. After the reset, the Model
                        // constructor's fallback arguments supply values for any keys that are no
                        // longer stored.
                        pm.resetUserPreferences();
                        // Model is an inner class, so it is created against the dialog instance.
                        dialog.m_model = dialog.new Model(pm);

                        // NOW set up fields in dialog
                        try {
                            // Points the editor at the fresh Model before the form is rebound.
                            dialog.editInstance(null, dialog.m_model, false);
                            
                            // rebind the form, then get the default control from the button panel
                            dialog.initForm();
                            // Without a default OK action nothing is clicked, and the dialog
                            // simply stays hidden.
                            javax.swing.Action defaultAction = dialog.getDefaultOKAction();
                            if (null != defaultAction) {
                                // Enabled first, since a disabled button ignores doClick.
                                defaultAction.setEnabled(true);
                                // The button is found by the action's ACTION_COMMAND_KEY; the cast
                                // requires the button panel to be a JButtonPanel.
                                javax.swing.JButton okButton = ((JButtonPanel) dialog.getButtonPanel()).getButton(
                                        (String) defaultAction.getValue(javax.swing.Action.ACTION_COMMAND_KEY));
                                // click the OK button if found
                                if (null != okButton) {
                                    okButton.doClick();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure is only printed; the dialog stays hidden.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    
    /***********************************************/
    /* LOG MODEL
    /***********************************************/
    static class LogFileAction extends BasicGuiAction {

        private final JPreferencesDialog dialog;
        
        LogFileAction(JPreferencesDialog dialog) {
            super("tool.prefs.log.file.browse");
            this.dialog = dialog;
        }
        
        /**
         * Uses a save-style chooser so a file that does not exist yet can be named.
         */
        public void actionPerformed(ActionEvent e) {
            JFileChooser fc = new JFileChooser();
            
            // Seeds the chooser with the path currently in the field, saved or not.
            fc.setSelectedFile(new File(dialog.m_logFilePath.getText()));
            fc.setApproveButtonText("OK");
            fc.setDialogTitle("Choose log path");
            
            // Only an approved choice changes the field; cancelling keeps the old text.
            if (fc.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
                dialog.m_logFilePath.setText(fc.getSelectedFile().getPath());
            }
        }
    }
    
    static class LogFileClearAction extends BasicGuiAction {
        
        private final JPreferencesDialog dialog;
        
        LogFileClearAction(JPreferencesDialog dialog) {
            super("tool.prefs.log.file.clear");
            this.dialog = dialog;
        }
        
        public void actionPerformed(ActionEvent arg0) {
            // Reads the field, not the saved preference, so an unsaved edit decides which file is
            // deleted.
            String logPath = dialog.m_logFilePath.getText();

            // Wait cursor during the delete; it is reset after the try block, on both the success
            // and the catch path.
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            try {
                new File(logPath).delete();
                
                // The beep follows the delete call as completion feedback.
                Toolkit.getDefaultToolkit().beep();
            } catch (Exception ex) {
                // Exceptions from the delete, such as a SecurityException, are reported through
                // MgmtConsole.notifyMessage as an error naming the path.
                MgmtConsole.getMgmtConsole().notifyMessage(
                        IApplication.MESSAGE_ERROR, 
                        "Failed to clear log file: " + logPath,
                        ex, false);
            }
            dialog.setCursor(Cursor.getDefaultCursor());

        }
    }

}
