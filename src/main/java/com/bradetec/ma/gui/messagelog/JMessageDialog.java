/*
 * Shows the details of one message-log row in a read-only tabbed dialog. The constructor passes
 * MessageRowModel as the model class to the property-sheet base. initUI always builds a General
 * tab. It adds a Trace tab only when the current model row carries a throwable. initForm binds
 * each widget to a named model aspect through adapters registered with the dialog's mediator, all
 * with EditRule.NEVER. The type is shown as text plus icon, and the Long time is converted to
 * text. The only button is Close.
 */
package com.bradetec.ma.gui.messagelog;

import com.bradetec.ma.gui.propsheets.JPropSheetTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JLabelAdapter;
import modelobjects.framework.swing.JTextAreaAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

public class JMessageDialog extends JPropSheetTabbedDialog {

    private JLabel      m_type = new JLabel();
    /**
     * 10 rows by 32 columns, sized to match the width of the time field.
     */
    private JTextArea   m_message = new JTextArea(10,32);
	/**
	 * Created with every dialog, even when no Trace tab is added, so initForm can bind it
	 * unconditionally.
	 */
	private JTextArea	m_throwable = new JTextArea(10,32);
    private JTextField  m_time = new JTextField(32);

    public
    JMessageDialog(JMAFrame parent) {
        super(parent, "message.log.details", 
            MessageRowModel.class);        
    }

    private JPanel
    createGeneralPanel() {
        JPartitionPanel panel = new JPartitionPanel(false, "p,r", "");
        // Wrap at word boundaries so a long message grows downward inside the scroll pane instead
        // of scrolling sideways.
        m_message.setWrapStyleWord(true);
        m_message.setLineWrap(true);
        panel.addRow("Type", m_type);
        panel.addRow("Time", m_time);
        panel.addRow("Message", new JScrollPane(m_message));
        return panel;
    } // end of createGeneralPanel()
    
	private JPanel
	createTracePanel() {
		JPartitionPanel panel = new JPartitionPanel(true, "r", null);
		panel.add(new JScrollPane(m_throwable));
		return panel;
	} // end of createTracePanel()

    protected void
    initUI() {

        addTabPanel("General", JPartitionPanel.wrap(createGeneralPanel()));
		// The Trace tab depends on the model already held by the dialog when initUI runs; with no
		// model or no throwable, only General appears.
		MessageRowModel m = (MessageRowModel) getModel();
		if (m != null && m.getThrowable() != null)
			addTabPanel("Trace", createTracePanel());        

    } // end of initUI()
    
    protected void
    initForm() {
        
        /*
        **	Create convenience bindings
        */        
		JTypeLabelAdapter typeLabel = new JTypeLabelAdapter(this, ModelAspectId.forName("typeInteger"), m_type, null, getMediator());
		JTextAreaAdapter messageText  = new JTextAreaAdapter(ModelAspectId.forName("message"), m_message, EditRule.NEVER, null, getMediator());
		// The model's time aspect is a Long, so the converter turns it into a date-time string for
		// the field.
		JTextFieldAdapter timeText  = new JTextFieldAdapter(ModelAspectId.forName("time"), m_time, EditRule.NEVER,new DateLongToStringConverter(), getMediator());
		if(m_throwable!=null)
		new JTextAreaAdapter(ModelAspectId.forName("throwableString"), m_throwable, EditRule.NEVER, null, getMediator());
	}
    
    public Action[]
    getButtonActions() {
        // The single Close button wraps the base dialog's default cancel action.
        return new Action[]{new CloseAction(this, getDefaultCancelAction())};
    } // end of getButtonActions()
    
    public static class
    CloseAction extends BasicGuiAction {
        public
		CloseAction(final JMessageDialog dialog, Action displayAction) {
            super("dialog.close", displayAction);
            this.dialog = dialog;
        }
        private final JMessageDialog   dialog;
    }

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the converter's getModelClass and
	 * getViewClass need no throws clause.
	 */
	static Class
	classForName(String name) {
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} // end of classForName(String)    
    public static class
    JTypeLabelAdapter extends JLabelAdapter {
    	private final JMessageDialog dialog;
        public
        JTypeLabelAdapter(JMessageDialog dialog, ModelAspectId modelAspectId, JLabel button, ViewValueConverter viewModelAspectTransform, ModelEditMediator mediator) {
            super(modelAspectId, button, viewModelAspectTransform, mediator);
            this.dialog =dialog;
        }
        
        /**
         * null clears both text and icon; an Integer such as 2 is passed to MessageTableModel for
         * its label and its colour icon; any other type throws.
         */
        protected void
        setViewAspectValue(Object modelAspectValue) 
            throws IllegalArgumentException
        {
            if (modelAspectValue == null) {
                ((JLabel)getViewComponent()).setText(null);
                ((JLabel)getViewComponent()).setIcon(null);
            } else if (modelAspectValue instanceof Integer) {
            	int value = ((Integer)modelAspectValue).intValue();
                ((JLabel)getViewComponent()).setText(MessageTableModel.logTypeToString(value));
                ((JLabel)getViewComponent()).setIcon(MessageTableModel.logTypeToIcon(value));
            } else {
                throw new IllegalArgumentException("value must be a Integer");
            }
        }
    }
	/**
	 * Converts the model's Long timestamp to display text; null becomes an empty string and a
	 * non-Long value raises ViewValueConversionException.
	 */
	public class
	DateLongToStringConverter 
		implements ViewValueConverter
	{

		public
		DateLongToStringConverter() { }
	
		public Object
		viewValueToModel(Object viewValueObj) 
			throws ViewValueConversionException 
		{
				return null;
		}

		public Object
		modelValueToView(Object modelValue) 
			throws ViewValueConversionException 
		{
			if(modelValue==null)
			return "";
			else if (modelValue instanceof Long)
			{
				return Helper.getDateTimeString(((Long) modelValue).longValue());
			} else {
				throw new ViewValueConversionException("Failed to convert value: " + modelValue);
			}
		}

		public String[]
		getViewStringValues() {	return null; }
		
		public boolean
		isViewValueToModelSupported() { return true; }
		
		public Class
		getModelClass() 
		{
			// The first call looks up the Class and stores it in the static field; later calls
			// return the cached value.
			return (longClass == null) ? (longClass = JMessageDialog.classForName("java.lang.Long")) : longClass;
		}

		public Class
		getViewClass() 
		{
			return (stringClass == null) ? (stringClass = JMessageDialog.classForName("java.lang.String")) : stringClass;
		}
	}

	/**
	 * Static, so the cache is shared by every dialog and converter instance.
	 */
	static Class longClass;

	static Class stringClass;

}
