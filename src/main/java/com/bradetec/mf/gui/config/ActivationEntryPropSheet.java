/*
 * Provides a dialog for editing one activation schedule entry: a start/stop action, a reoccurence
 * type, and time, day and month controls. initUI builds the controls and initForm binds them, so
 * initUI must run first. The action and type combos are bound through the base dialog's helper.
 * The time/day/month trio is bound as one model aspect through ReoccurenceViewAspectAdapter, which
 * packs the enabled controls into a semicolon-separated string and unpacks it again.
 * ReoccurenceConverter checks the hour and minute before that string reaches the model, and
 * choosing a reoccurence type switches which controls are enabled and what the day list holds.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JTimeField;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class ActivationEntryPropSheet extends JConfigDialog implements ItemListener
{
    /**
     * Each table starts with an empty entry so that a combo's selected index equals the number
     * shown: index 1 is Sunday or January, and index 5 in DOM is day 5.
     */
    public static final String [] DOW = {"","Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    public static final String [] MOY = {"","January","Febuary","March","April","May","June","July","August","September","October","November","December"};
    public static final String [] DOM = {"","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};

    /**
     * Stays null until initForm runs, which lets itemStateChanged ignore selection events fired
     * while the panel is being built.
     */
    protected ViewAspectAdapter m_adapter;
    
    protected JComboBox   m_action;
    protected JComboBox   m_reoccurence;
    protected JTimeField    m_time;
    protected JComboBox   m_day;
    protected JComboBox   m_month;

	/**
     * Constructor: creates the property sheet owned by the given frame.
	 */
    public ActivationEntryPropSheet(JMAFrame owner, IAttributeDescriptionMap attrDescrMap)
    { 
        super(owner, "activation.entry", attrDescrMap);
    }

	/**
     * Constructor: creates the property sheet owned by the given parent dialog.
	 */
    public ActivationEntryPropSheet(JConfigDialog parentDialog, IAttributeDescriptionMap attrDescrMap)
    { 
        super(parentDialog, "activation.entry", attrDescrMap);
    }

	/**
     * Initialize the User interface, laying out the dialog.
	 */
    public void initUI()
    {
        getContentPane().add( makePanel() );
    }

    /**
     * Sets up the adapters for the Schedule fields 
     */
    public void initForm()
    {
    	// Reads the combos created in makeActionPanel, so calling this before initUI would pass
    	// null components to the adapters.
    	createJComboBoxAdapter( ActivationDaemonPlugin.SCHEDULE_ACTION_TYPE, m_action, null );
    	createJComboBoxAdapter( ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE, m_reoccurence, null );
    	
    	// One adapter covers three controls, because the model keeps time, day and month together
    	// as a single string attribute.
    	m_adapter = new ReoccurenceViewAspectAdapter( this,
                ModelAspectId.forName( ActivationDaemonPlugin.SCHEDULE_OCCURS_VALUE.toString() ),
                m_time, m_day, m_month, 
                EditRule.ALWAYS, new ReoccurenceConverter(m_time), 
                getEditForm().getModelEditMediator());
    }


    private JPanel makePanel()
    {
    	JPartitionPanel edit  = new JPartitionPanel(true,"p,p,r", null );
    	edit.add( makeActionPanel() );
    	return edit;
    }
  
    private JPartitionPanel makeActionPanel()
	{
        // Build up the panel. 
        m_action        = new JComboBox( new String[]{"start", "stop"} );
        m_reoccurence   = new JComboBox( new String[]{"daily", "weekly", "monthly", "yearly"} );
        // Starts at the current time. Minutes are not zero-padded, so 9:05 gives "9:5".
        m_time          = new JTimeField( getCurrentTime() );
        m_day           = new JComboBox();
        m_month         = new JComboBox(MOY);
    	
        // The sheet listens here while the adapter listens to the time, day and month controls. A
        // change of type re-enables controls, and a change of value notifies the mediator.
        m_reoccurence.addItemListener( this );	// keeps the enabled controls in step with the selected reoccurence
    	
        JPartitionPanel form = new JPartitionPanel( "Action" );
        form.addRow( getResourceLabel( ActivationDaemonPlugin.SCHEDULE_ACTION_TYPE ), m_action);
        form.addRow( getResourceLabel( ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE ), m_reoccurence );
        form.addRow( "Time", m_time);
        form.addRow( "Day", m_day);
        form.addRow( "Month", m_month);
        
        return form;
	}
    

    public String getTypedResourceKey()
    {
    	return "MF_ACTIVATION_DAEMON";
    }

    private String getCurrentTime()
    {
        Calendar now = Calendar.getInstance();
        // Uses the 24-hour clock, so 2:30 pm gives "14:30".
        return new StringBuffer().append( now.get( Calendar.HOUR_OF_DAY ) ).append( ":" ).append( now.get( Calendar.MINUTE ) ).toString();
    }
    
    public void itemStateChanged( ItemEvent e )
    {
    	// Relies on m_adapter being the ReoccurenceViewAspectAdapter created in initForm.
    	if ( m_adapter != null )
    		((ReoccurenceViewAspectAdapter)m_adapter).enableControls( (String)m_reoccurence.getSelectedItem());
    }
    
    
    /**
     * Translates between three Swing controls and one string aspect. Any edit in those controls
     * fires a change event so the mediator can read the new value.
     */
    public static class ReoccurenceViewAspectAdapter extends ViewAspectAdapter implements DocumentListener, ItemListener
    {
    	private final ActivationEntryPropSheet propSheet;  	
        private JTimeField  m_viewTime;
        private JComboBox   m_viewDay;
        private JComboBox   m_viewMonth;
        
        public ReoccurenceViewAspectAdapter( ActivationEntryPropSheet propSheet,
                                             ModelAspectId        modelId,
                                             JTimeField           viewTime,
                                             JComboBox            viewDay,
                                             JComboBox            viewMonth,
                                             EditRule             editRule,
                                             ViewValueConverter   converter,
                                             ModelEditMediator   mediator )
        {
            super( modelId, editRule, converter, mediator );
            
        	this.propSheet = propSheet;
            
            m_viewTime = viewTime;
            m_viewDay = viewDay;
            m_viewMonth = viewMonth;
            
            m_viewTime.addDocumentListener( this );
            m_viewDay.addItemListener( this );
            m_viewMonth.addItemListener( this );
        }
        
        /**
         * There is no single view component for this aspect, because the value is spread over
         * three controls.
         */
        public Component getViewComponent()
        {
            return null;
        }

        public boolean isEditable()
        {
            return true;
        }
     
        /**
         * Ignored: editability is instead driven by enableControls, which enables or disables each
         * control on its own.
         */
        public void setEditable(boolean editable)
        {
        }
        
        public Object getViewAspectValue()
        {
        	return getViewAspectStringValue();
        }

        /**
         * Only enabled controls contribute. For yearly, with time "9:30", day index 5 and month
         * index 3, the result is "9:30;05;03". For daily it is just "9:30". A day with no
         * selection (index -1) leaves "9:30;".
         */
        public String getViewAspectStringValue()
        {
            StringBuffer result = new StringBuffer();
            if ( m_viewTime.isEnabled() )
            	result.append( m_viewTime.getText() );
            if ( m_viewDay.isEnabled() )
            	result.append( ";" ).append( intToPaddedString( m_viewDay.getSelectedIndex() ) );
            if ( m_viewMonth.isEnabled() )
            	result.append( ";" ).append( intToPaddedString( m_viewMonth.getSelectedIndex() ) );
            
            return result.toString();
        }
        
        /**
         * Null is ignored, so an unset attribute leaves the controls as they are. Any value that
         * is not a String is rejected.
         */
        protected void setViewAspectValue(Object value) throws IllegalArgumentException
        {
            if ( value == null )
                return;
            
            if ( value instanceof String )
            {
                setViewAspectStringValue( (String) value );
            }
            else
            {
                throw new IllegalArgumentException( "value must be a String - not a "
                                                    + value.getClass().getName() );
            }
        }
        
        protected void setViewAspectStringValue( String aStringValue ) throws IllegalArgumentException
        {
            if (aStringValue==null)
                return;

            // enable/disable the components, based the reoccurence control
            ConfigBeanModel model = (ConfigBeanModel)getModelEditMediator().getModel().getModelObject();
            // enableControls calls equals on this value, so the stored occurs type must not be
            // null.
            String value = (String)model.getData().getAttribute( ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE );
            enableControls( value );
            // Tokens are applied by position: time, then day index, then month index. For weekly,
            // "10:15;03" sets the time to 10:15 and selects Tuesday. A non-numeric day or month
            // token throws NumberFormatException.
            StringTokenizer st = new StringTokenizer( aStringValue, ";" );
            if ( st.hasMoreTokens() ) 
            	m_viewTime.setText( st.nextToken() );
            if ( st.hasMoreTokens() )
            	m_viewDay.setSelectedIndex( Integer.parseInt( st.nextToken() ) );
            if ( st.hasMoreTokens() )
            	m_viewMonth.setSelectedIndex( Integer.parseInt( st.nextToken() ) );
        }
        
        /**
         * Works on the sheet's own fields, which are the same controls this adapter was given in
         * initForm. A value other than the four listed types leaves every control as it is.
         */
        public void enableControls( String value )
        {
            if ( value.equals("daily") )
            {
                propSheet.m_time.setEnabled(true);
                propSheet.m_day.setEnabled(false);
                propSheet.m_month.setEnabled(false);
            }
            else if ( value.equals("weekly") )
            {
                propSheet.m_time.setEnabled(true);
                propSheet.m_day.setEnabled(true);
                // Installing a new DefaultComboBoxModel selects its first entry, the blank at
                // index 0, so a previously chosen day is lost when the type changes.
                propSheet.m_day.setModel(new DefaultComboBoxModel( DOW ));
                propSheet.m_month.setEnabled(false);
            }
            else if ( value.equals("monthly") )
            {
                propSheet.m_time.setEnabled(true);
                propSheet.m_day.setEnabled(true);
                // Monthly and yearly share the day-number list. Its indices run 1..31 with no
                // check against the month's length.
                propSheet.m_day.setModel(new DefaultComboBoxModel( DOM ));
                propSheet.m_month.setEnabled(false);
            }
            else if ( value.equals("yearly") )
            {
                propSheet.m_time.setEnabled(true);
                propSheet.m_day.setEnabled(true);
                propSheet.m_day.setModel(new DefaultComboBoxModel( DOM ));
                propSheet.m_month.setEnabled(true);
            }
        }

        // DocumentListener Methods
        public void changedUpdate( DocumentEvent e ) { fireChangeEvent(); }        
        public void insertUpdate(  DocumentEvent e ) { fireChangeEvent(); }        
        public void removeUpdate(  DocumentEvent e ) { fireChangeEvent(); }
        
        // ItemListener methods
        public void itemStateChanged( ItemEvent itemEvent ) { fireChangeEvent(); }
        
        
        /**
         * Zero-pads 1..9 to two digits, so 7 gives "07". Zero and values of 10 or more stay as
         * they are, so 0 gives "0" and 12 gives "12". A negative index, meaning no selection,
         * gives an empty string.
         */
        private String intToPaddedString( int value )
        {
            if ( value < 0 )
                return "";
            
            if ( value > 0 && value < 10 )
            {
                return new StringBuffer().append("0").append( Integer.toString( value ) ).toString();
            }
            else
                return Integer.toString( value ); 
        }
        
    }
    
    
    /**
     * An inner class, so it needs an enclosing sheet instance; initForm creates it with the same
     * time field the adapter uses.
     */
    class ReoccurenceConverter implements ViewValueConverter
    {
        JTimeField m_time;
        
        public ReoccurenceConverter( JTimeField time)
        {
            m_time = time;
        }

        /**
         * Validates using the hour and minute text of the time field rather than by parsing
         * viewValue, then passes viewValue through unchanged. For example "24:00" fails with hour
         * 24 > 23. Values that are not Strings are passed through unchecked.
         */
        public Object viewValueToModel( Object viewValue ) throws ViewValueConversionException
        {
            if ( viewValue == null )
                return null;
                
            if ( viewValue instanceof String )
            {
                try 
                {
                	int h = Integer.parseInt( m_time.getHourText() );
                  	int m = Integer.parseInt( m_time.getMinuteText() );
              	
                	if ( h < 0 || h > 23 )
                	{
                		throw new ViewValueConversionException( 
                				new StringBuffer().append( "The value '" ).append( m_time.getHourText() )
                				.append( "' is not a valid hour. Valid value must be in range 0..23" ).toString() );
                	}
                	if ( m < 0 || m > 59 )
                	{
                		throw new ViewValueConversionException( 
                				new StringBuffer().append( "The value '" ).append( m_time.getMinuteText() )
                				.append( "' is not a valid minute. Valid value must be in range 0..59" ).toString() );
                	}
                }
                catch ( NumberFormatException nfe )
                {
                	throw new ViewValueConversionException( 
            				new StringBuffer().append( "The value '" ).append( viewValue )
            				.append( "' is not a valid time" ).toString() );
                }
            }
            return viewValue;
        }
        public Object modelValueToView( Object modelValue ) throws ViewValueConversionException
        {
            // No conversion is needed on the way to the view, because setViewAspectStringValue
            // parses the string itself.
            return modelValue;
        }
        public String[] getViewStringValues()
        {
            return null;
        }
        
        public boolean isViewValueToModelSupported()
        {
            return true;
        }
        
        public Class getModelClass()
        {
        	// Loads String on first use and caches it in the shared static field, which
        	// getViewClass reuses.
        	return stringClass == null ?stringClass = classForName("java.lang.String"):stringClass;
          
        }
        
        public Class getViewClass()
        {
        	return stringClass == null ?stringClass = classForName("java.lang.String"):stringClass;           
        }
        
    }
     

/**
 * Miscellaneous static method for loading classes. 
 * 
 */
 static Class stringClass;
 static Class classForName(String name)
{
    try
    {
         return Class.forName(name);
    }
catch (java.lang.ClassNotFoundException e)
    {
        // A failed lookup is rethrown as an Error, so callers need not catch a checked exception.
        throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
}
               


}
