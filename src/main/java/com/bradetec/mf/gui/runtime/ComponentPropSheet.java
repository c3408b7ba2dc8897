/*
 * Builds a three-tab runtime property dialog (General, Loading, Tracing) that shows a component's
 * identity, state, error and loader settings, binding each Swing control to a named model aspect
 * through framework view adapters. initUI must run before initForm, because initUI creates the
 * trace list that initForm hands to two trace adapters, whose constructors register on its model.
 * The trace list is fed two kinds of value: a comma-separated list of "mask=description" entries
 * rebuilds its rows, and an integer mask checks the rows whose bits it holds. m_startMask on the
 * dialog keeps that mask, so either arrival order ends with the right rows checked. Checked rows
 * are ORed back into one integer for the model.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.runtime.propsheets.JRuntimeTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPathChooser;
import com.bradetec.ma.gui.util.StateHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.LongDateToStringConverter;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import com.bradetec.ma.gui.util.ColorIcon;

public class ComponentPropSheet extends JRuntimeTabbedDialog
{
    /**
     * Last trace mask received as an Integer; -1 means none yet. The trace adapters read and write
     * it through their owner, so a mask that arrives before the trace rows can still be applied
     * once the rows are built.
     */
    private int m_startMask = -1;
    /**
     * Kept unwrapped so getGeneralPanel can return it; the tab itself shows the wrapped panel.
     */
    private JPartitionPanel m_generalPanel;

    private JTextField m_name           = new JTextField();
    private JTextField m_uptime         = new JTextField();
    private JTextField m_releaseVersion = new JTextField();
    private JTextField m_className      = new JTextField(32);
    private JTextArea  m_classPath      = new JTextArea(8, 32);
    private JTextField m_configID       = new JTextField();
    private JTextField m_sharedSpace    = new JTextField();
    private JLabel   m_state        = new JLabel();
    private JLabel   m_stateIcon    = new JLabel();
    private JLabel   m_errorIcon    = new JLabel();
    private JLabel   m_errorLevel   = new JLabel();
    private JTextArea  m_lastError      = new JTextArea(4, 32);
    /**
     * Created by makeTracePanel, not here, so it stays null until initUI has run.
     */
    private JTraceList m_trace;
    
    private static final String RES_COMPONENT = "component";
    /**
     * Prefix stripped from each classpath entry by ClassViewValueConverter.
     */
    private static final String SCHEMA_FILE   = "file:/";
    
    public ComponentPropSheet(JMAFrame f, String title)
    {
        super(f, title);
    }
    
    public void initUI()
    {
        try
        {
            // The cast holds because makeGeneralPanel builds a JPartitionPanel, though it declares
            // JPanel.
            m_generalPanel = (JPartitionPanel)makeGeneralPanel();

            addTabPanel("General", JPartitionPanel.wrap(m_generalPanel));
            addTabPanel("Loading", makeLoadingPanel());
            // makeTracePanel assigns m_trace, which initForm later hands to the trace adapters.
            addTabPanel("Tracing", makeTracePanel());
        }
        catch (Exception e)
        {
            // A failure here is only printed; tabs added before it stay and later ones are
            // missing.
            e.printStackTrace();
        }
    }

    public void initForm()
    {
        createJTextFieldAdapter("_NAME", m_name, null);
        createJTextFieldAdapter("Classname", m_className, null);
        // The classpath arrives as a ';'-separated string, and the converter shows it one entry
        // per line.
        createJTextAreaAdapter("Classpath", m_classPath,
            new ClassViewValueConverter());
        createJTextFieldAdapter("ReleaseVersion", m_releaseVersion, null);
        createJTextFieldAdapter("ConfigID", m_configID, null);
        createJTextFieldAdapter("SharedNamespace", m_sharedSpace, null);
        
        createJTextFieldAdapter("Uptime", m_uptime,
            new LongDateToStringConverter(true, "{0} days, {1} hours, {2} minutes"));
        
        // Icon-only binding: the State value picks a color icon, while the text beside it comes
        // from the StateString aspect bound below.
        new JStateIconLabelAdapter(this,
            ModelAspectId.forName("State"), m_stateIcon, null, getEditForm().getModelEditMediator());

        createJLabelAdapter("StateString", m_state, null);

        new JErrorLevelIconLabelAdapter(this,
            ModelAspectId.forName("LastErrorLevel"), m_errorIcon, null, getEditForm().getModelEditMediator());

        createJLabelAdapter("LastErrorLevelString", m_errorLevel, null);

        createJTextAreaAdapter("LastError", m_lastError, null);
        // Word wrapping keeps long error text inside the 32-column area instead of widening it.
        m_lastError.setWrapStyleWord(true);
        m_lastError.setLineWrap(true);

        // Both trace adapters share m_trace and both listen to its model, so any row change fires
        // a change event on each. Each accepts either a String row list or an Integer mask in
        // setViewAspectValue, so both aspects run through the same code.
        new JTraceListViewAspectAdapter(this,
            ModelAspectId.forName("TraceMaskValues"), m_trace, null, getEditForm().getModelEditMediator());

        new JTraceListViewAspectAdapter(this,
    		ModelAspectId.forName("TraceMask"), m_trace, null, getEditForm().getModelEditMediator());
    }
    
    /**
     * Returns the inner panel, not the wrapper installed as the tab.
     */
    protected JPartitionPanel getGeneralPanel()
    {
        return m_generalPanel;
    }
    
    //---------------------------------------------------------
    // general panel
    //---------------------------------------------------------

    private JPanel makeGeneralPanel()
    {
        JPartitionPanel top = new JPartitionPanel(true, "p,p,p", null,
            0, 0, 0);

        top.add(makeGeneralMainPanel());
        top.add(makeGeneralStatusPanel());

        return top;
    }
    
    private JPanel makeGeneralMainPanel()
    {
        JPartitionPanel mp = new JPartitionPanel("Identity");

        // Label keys match the aspect names bound in initForm.
        mp.addRow(getResourceLabel("_NAME"), m_name);
        mp.addRow(getResourceLabel("ConfigID"), m_configID);
        mp.addRow(getResourceLabel("Uptime"), m_uptime);
        
        return mp;
    }
    
    private JPanel makeGeneralStatusPanel()
    {
        // Each merge puts a color icon label and its text label side by side, so one row shows
        // both.
        JPartitionPanel state = JPartitionPanel.merge("p,r", false, 0, 0, 0,
            new Component [] {m_stateIcon, m_state});

        JPartitionPanel error = JPartitionPanel.merge("p,r", false, 0, 0, 0,
            new Component [] {m_errorIcon, m_errorLevel});

        JPartitionPanel mp = new JPartitionPanel("Status");
        mp.addRow(getResourceLabel("StateString"), state);
        mp.addRow(getResourceLabel("LastErrorLevelString"), error);
        // The scroll pane lets the four-row error area hold longer text.
        mp.addRow(getResourceLabel("LastError"),
            new JScrollPane(m_lastError));

        return mp;
    }
    
    //---------------------------------------------------------
    // loading panel
    //---------------------------------------------------------

    private JPanel makeLoadingPanel()
    {
        JPartitionPanel favoritesPanel = new JPartitionPanel("Loader Details");

        favoritesPanel.addRow(getResourceLabel("Classname"), m_className);
        // Wrapped in a scroll pane because the converter puts each classpath entry on its own
        // line.
        favoritesPanel.addRow(getResourceLabel("Classpath"),
            new JScrollPane(m_classPath));
        favoritesPanel.addRow(getResourceLabel("ReleaseVersion"), m_releaseVersion);
        favoritesPanel.addRow(getResourceLabel("SharedNamespace"), m_sharedSpace);
        return JPartitionPanel.wrap(favoritesPanel);
    }
    
    //---------------------------------------------------------
    // trace panel
    //---------------------------------------------------------

    private JPanel makeTracePanel()
    {
        // Must be built here, before initForm creates the trace adapters, which call getModel() on
        // this list in their constructors.
        m_trace = new JTraceList(this);

        JPartitionPanel traceEntryPanel = new JPartitionPanel(false, "r", null);
        traceEntryPanel.add(new JScrollPane(m_trace));

        return traceEntryPanel;
    }
    
    //---------------------------------------------------------
    // private (helpers, adapters, itc.)
    //---------------------------------------------------------

    private String capitalizeDescription(String desc)
    {
        // Capitalize first letters in string
        StringBuffer sb = new StringBuffer(desc);
        
        // First String first letter
        if (Character.isLowerCase(sb.charAt(0)))
        {
            // Reached only after charAt(0), so desc must be non-empty; an empty string throws
            // StringIndexOutOfBoundsException.
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }
        
        // Then treat space/non-letter/non-digit first letters
        for (int i = 1; i < sb.length(); i++)
        {
            // A letter or digit is upper-cased when the character before it is neither, so "trace
            // all-calls" becomes "Trace All-Calls", while "2nd" stays "2nd".
            if (!Character.isLetterOrDigit(sb.charAt(i-1)) &&
                Character.isLetterOrDigit(sb.charAt(i)))
            {
                sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
            }
        }
        
        return sb.toString();
    }

    //---------------------------------------------------------------
    //  class TraceItem
    //---------------------------------------------------------------

    class TraceItem
    {
        /**
         * Bit value of this trace level, ORed into the result by getModelAspectValue and matched
         * one bit at a time by enforceMask.
         */
        private int m_mask;
        private String m_desc;
        /**
         * Checkbox state, separate from the JList's row selection; starts unchecked, so only an
         * incoming mask or a user click checks it.
         */
        private boolean m_selected;
        
        public TraceItem(int mask, String desc)
        {
            m_mask = mask;
            // Needs the enclosing dialog for capitalizeDescription, which is why TraceItem is an
            // inner class created with owner.new.
            m_desc = capitalizeDescription(desc);
            m_selected = false;
        }
        
        public int getMask()
        {
            return m_mask;
        }
        
        public String getDescription()
        {
            return m_desc;
        }
        
        public boolean isSelected()
        {
            return m_selected;
        }
        
        public void setSelected(boolean b)
        {
            m_selected = b;
        }

        public String toString()
        {
            // Text the renderer puts on the checkbox; mask 4 with "warnings" gives "Warnings (4)".
            StringBuffer buf = new StringBuffer();
            
            buf.append(getDescription());
            buf.append(" (");
            buf.append(getMask());
            buf.append(")");
            
            return buf.toString();
        }
    }
    
    //---------------------------------------------------------------
    //  class JTraceList
    //---------------------------------------------------------------
    
    static class JTraceList extends JList implements MouseListener
    {
        private final ComponentPropSheet owner;
        /**
         * Row selected before the current press, -1 when none; lets mouseClicked tell a click on
         * the already selected row from a click that only just selected it.
         */
        private int m_selectedBeforePress = -1;
        /**
         * Whether the first click of the current sequence toggled the row, so the second click of
         * a double click does not toggle it back.
         */
        private boolean m_firstClickToggled;

        public JTraceList(ComponentPropSheet owner)
        {
            super(new DefaultListModel());

            this.owner = owner;
            setCellRenderer(new TraceListCellRenderer(owner));
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            addMouseListener(this);
        }

        protected void processMouseEvent(MouseEvent e)
        {
            // Remember the selected row before the list UI changes it on this press.
            if (e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                m_selectedBeforePress = getSelectedIndex();
            }
            super.processMouseEvent(e);
        }
        
        public void mouseClicked(MouseEvent e)
        {
            int clickCount = e.getClickCount();
            Point point = e.getPoint();
            DefaultListModel m = (DefaultListModel) getModel();
            
            // locationToIndex gives -1 only for an empty list; a click below the last row maps to
            // the last row.
            int index = locationToIndex(point);
            if (index < 0)
            {
                return;
            }
            TraceItem traceItem = (TraceItem) m.getElementAt(index);

            // On an unselected row the first click only selects it and the double click then
            // toggles it. On the already selected row the single click toggles and the double
            // click's second click does nothing, since m_firstClickToggled is true.
            boolean itemWasSelected = (clickCount == 1 && index == m_selectedBeforePress );
            if (clickCount == 1)
            {
                m_firstClickToggled = itemWasSelected;
            }

            if ( itemWasSelected || (clickCount == 2 && !m_firstClickToggled))
            {
                traceItem.setSelected(!traceItem.isSelected());
                // Setting the same object back fires contentsChanged, which repaints the row and
                // makes both trace adapters report a change.
                m.set(index, traceItem);
            }
        }
        
        public void mouseEntered(MouseEvent e)
        {
        }
        
        public void mouseExited(MouseEvent e)
        {
        }
        
        public void mousePressed(MouseEvent e)
        {
        }
        
        public void mouseReleased(MouseEvent e)
        {
        }
    }

    //---------------------------------------------------------------
    // class TraceListCellRenderer
    //---------------------------------------------------------------

    static class TraceListCellRenderer extends JCheckBox implements ListCellRenderer
    {
        private final ComponentPropSheet owner;

        public TraceListCellRenderer(ComponentPropSheet owner)
        {
            this.owner = owner;
            // Opaque so the background chosen for each row is actually painted.
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
            setBorderPainted(true);
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Every list value must be a TraceItem; any other type fails this cast.
            TraceItem cbi = (TraceItem) value;

            setComponentOrientation(list.getComponentOrientation());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());

            setText(cbi.toString());
            // The tick shows the item's own checked flag, while background and foreground show the
            // list's row selection.
            setSelected(cbi.isSelected());
            
            setEnabled(list.isEnabled());

            setFont(list.getFont());
            
            return this;
        }

        // no-op overrides
        public void validate() {}
        /**
         * As with DefaultListCellRenderer, one instance is painted for every row, so layout,
         * repaint and property-change work is skipped.
         */
        public void revalidate() {}
        public void repaint(long tm, int x, int y, int width, int height) {}
        public void repaint(Rectangle r) {}
        public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {}
        public void firePropertyChange(String propertyName, char oldValue, char newValue) {}
        public void firePropertyChange(String propertyName, short oldValue, short newValue) {}
        public void firePropertyChange(String propertyName, int oldValue, int newValue) {}
        public void firePropertyChange(String propertyName, long oldValue, long newValue) {}
        public void firePropertyChange(String propertyName, float oldValue, float newValue) {}
        public void firePropertyChange(String propertyName, double oldValue, double newValue) {}
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {}
    }

    //---------------------------------------------------------------
    // class JTraceListViewAspectAdapter
    //---------------------------------------------------------------

    static class JTraceListViewAspectAdapter extends ViewAspectAdapter implements ListDataListener
    {
        private JTraceList m_list;
        private final ComponentPropSheet owner;

        public JTraceListViewAspectAdapter(ComponentPropSheet owner,
            ModelAspectId aspectId, JTraceList list, EditRule editRule, ModelEditMediator mediator)
        {
            super(aspectId, editRule, null, mediator);

            this.owner = owner;
            m_list = list;
            // Any add, remove or change in the list model makes this adapter report a change,
            // whether it comes from a user click or from setViewAspectValue rebuilding the rows.
            m_list.getModel().addListDataListener(this);
        }

        public Component getViewComponent()
        {
            return m_list;
        }

        public Object getModelAspectValue() throws ViewValueConversionException
        {
            // Checked rows with masks 1 and 4 give 1|4 = 5; no checked rows give 0.
            int mask = 0;

            ListModel model = m_list.getModel();
            for (int i = 0; i < model.getSize(); ++i)
            {
                TraceItem traceItem = (TraceItem) model.getElementAt(i);

                if (traceItem.isSelected())
                {
                    mask |= traceItem.getMask();
                }
            }

            return new Integer(mask);
        }

        public Object getViewAspectValue()
        {
            // Returns the live list model, not a snapshot.
            return m_list.getModel();
        }

        public void setViewAspectValue(Object value)
        {
        	if ( value != null )
        	{
        		if ( value instanceof Integer)
        		{
        			int mask = ((Integer)value).intValue();

        			// Negative masks are ignored, leaving any earlier stored mask in place.
        			if ( mask >= 0 )
        			{
        				// Stored on the dialog so that a row list arriving later, through either
        				// trace adapter, can apply it again.
        				owner.m_startMask = mask;
        				enforceMask();
        			}
        		}
        		else if ( value instanceof String )
        		{
        			String str = (String) value;

        			StringTokenizer st = new StringTokenizer(str, ",");

        			((DefaultListModel) m_list.getModel()).clear();

        			while ( st.hasMoreTokens())
        			{
						// each token is "<mask>=<description>"
						String [] halves = st.nextToken().split("=");

						// "4=warnings" yields mask 4 and description "Warnings". A non-numeric
						// mask throws NumberFormatException, and a token without '=' throws
						// ArrayIndexOutOfBoundsException.
						TraceItem traceItem = owner.new TraceItem(Integer.parseInt(halves[0]), halves[1]);

            			((DefaultListModel) m_list.getModel()).addElement(traceItem);
        			}

        			// Applies a mask that arrived before these rows; while it is still -1, no row
        			// is checked.
        			if ( owner.m_startMask >= 0 )
        			{
        				enforceMask();
        			}
        		}
        		else
        		{
            		// Any value that is neither an Integer nor a String is rejected, while null is
            		// ignored.
            		throw new IllegalArgumentException("value must be a String");
        		}
        	}
        }

        public String getViewAspectStringValue()
        {
            throw new UnsupportedOperationException();
        }

        public void setViewAspectStringValue(String value)
        {
            throw new UnsupportedOperationException();
        }

        public void setEditable(boolean editable)
        {
            // the list is always enabled, whatever is passed in
            m_list.setEnabled(true);
        }

        public boolean isEditable()
        {
            // Reports the enabled state, which setEditable keeps true.
            return m_list.isEnabled();
        }

        public void contentsChanged(ListDataEvent e)
        {
            // Each model event, including those from clear, addElement and set, is passed on to
            // the framework as a change.
            fireChangeEvent();
        }

        public void intervalAdded(ListDataEvent e)
        {
            fireChangeEvent();
        }

        public void intervalRemoved(ListDataEvent e)
        {
            fireChangeEvent();
        }

        /**
         * Checks the row for each set bit of m_startMask, testing bits 0 to 15 and stopping at the
         * first power of two above the mask. It only checks rows and never unchecks them. Mask 5
         * tests 1 (set), 2 (clear) and 4 (set), then stops at 8, checking the rows with masks 1
         * and 4.
         */
        private void enforceMask()
        {
        	DefaultListModel m = (DefaultListModel) m_list.getModel();
    		for ( int i = 0; i < 16; i++ )
			{
				// Math.pow returns a double, and the cast gives the exact power of two for these
				// small exponents.
				int x = (int)Math.pow(2, i);

				if ( x > owner.m_startMask )
				{
					break;
				}

				if ( (x & owner.m_startMask) == x )
				{
					// Bits with no matching row are skipped.
					int index = findMask(m, x);
					if ( index >= 0 )
					{
			        	TraceItem traceItem = (TraceItem) m.getElementAt(index);
			        	if ( traceItem != null )
			        	{
			        		traceItem.setSelected(true);
			        		// Setting the item back fires contentsChanged so its checkbox
			        		// repaints.
			        		m.set(index, traceItem);
			        	}
					}
				}
			}
        }

        /**
         * Linear search for the first row whose mask equals x exactly, or -1; since x is a single
         * bit, rows with multi-bit masks never match.
         */
        private int findMask(DefaultListModel m, int x)
        {
        	for ( int i = 0; i < m.size(); i++ )
        	{
        		TraceItem traceItem = (TraceItem) m.getElementAt(i);
        		if ( x == traceItem.getMask() )
        		{
        			return i;
        		}
        	}

        	return -1;
        }
 }

    //---------------------------------------------------------------
    // class JErrorLevelIconLabelAdapter
    //---------------------------------------------------------------

    public static class JErrorLevelIconLabelAdapter extends ViewAspectAdapter
    {
        private JLabel viewComponent;
        private final ComponentPropSheet owner;

        public JErrorLevelIconLabelAdapter(ComponentPropSheet owner,
            ModelAspectId aspectId, JLabel viewComponent)
        {
            super(aspectId);

            this.owner = owner;
            setViewComponent(viewComponent);
        }

        public JErrorLevelIconLabelAdapter(ComponentPropSheet owner,
            ModelAspectId aspectId, JLabel viewComponent,
            ViewValueConverter converter, ModelEditMediator editMediator)
        {
            // EditRule.NEVER, together with isEditable returning false, keeps this binding
            // display-only.
            super(aspectId, EditRule.NEVER, converter, editMediator);

            this.owner = owner;
            setViewComponent(viewComponent);
        }

        private void setViewComponent(JLabel jLabel)
        {
            viewComponent = jLabel;
        }

        public java.awt.Component getViewComponent()
        {
            return viewComponent;
        }

        public boolean isEditable()
        {
            return false;
        }

        public void setEditable(boolean editable)
        {
        }

        /**
         * Reads back the label text, not the level that chose the icon.
         */
        public Object getViewAspectValue()
        {
            return viewComponent.getText();
        }

        public String getViewAspectStringValue()
        {
            return viewComponent.getText();
        }

        protected void setViewAspectValue(Object value)
            throws IllegalArgumentException
        {
        	if (value == null)
        	{
        		// A null level shows a blue icon rather than no icon.
        		viewComponent.setIcon(new ColorIcon(Color.BLUE, true));
        	}
        	else
        	{
            	if ( value instanceof Integer )
            	{
                	int errorLevel = ((Integer)value).intValue();
					Color color = StateHelper.errorLevelToColor(errorLevel);

                	// When StateHelper has no color for the level, the previous icon stays.
                	if ( null != color )
                	{
                		viewComponent.setIcon(new ColorIcon(color, true));
                	}
            	}
            	else
            	{
            		throw new IllegalArgumentException("value must be an Integer");
            	}
        	}
        }

        protected void setViewAspectStringValue(String value)
            throws IllegalArgumentException
        {
        	if (value == null)
        	{
        		// Null text shows as an empty label.
        		viewComponent.setText("");
        	}
        	else
          	{
        		viewComponent.setText(value);
			}
        }
    }

    //---------------------------------------------------------------
    // class JStateIconLabelAdapter
    //---------------------------------------------------------------

    public static class JStateIconLabelAdapter extends ViewAspectAdapter
    {
        private JLabel viewComponent;
        private final ComponentPropSheet owner;

        public JStateIconLabelAdapter(ComponentPropSheet owner,
            ModelAspectId aspectId, JLabel viewComponent)
        {
            super(aspectId);

            this.owner = owner;
            setViewComponent(viewComponent);
        }

        public JStateIconLabelAdapter(ComponentPropSheet owner,
            ModelAspectId aspectId, JLabel viewComponent,
            ViewValueConverter converter, ModelEditMediator editMediator)
        {
            super(aspectId, EditRule.NEVER, converter, editMediator);

            this.owner = owner;
            setViewComponent(viewComponent);
        }

        private void setViewComponent(JLabel jLabel)
        {
            viewComponent = jLabel;
        }

        public java.awt.Component getViewComponent()
        {
            return viewComponent;
        }

        public boolean isEditable()
        {
            return false;
        }

        public void setEditable(boolean editable)
        {
        }

        public Object getViewAspectValue()
        {
            return viewComponent.getText();
        }

        public String getViewAspectStringValue()
        {
            return viewComponent.getText();
        }

        protected void setViewAspectValue(Object value)
            throws IllegalArgumentException
        {
        	if (value == null)
        	{
        		// Unlike the error-level adapter, a null state removes the icon.
        		viewComponent.setIcon(null);
        	}
        	else
        	{
            	// The state must be a Short; an Integer is rejected like any other type.
            	if ( value instanceof Short )
            	{
                	short componentState = ((Short)value).shortValue();
					Color color = StateHelper.componentStateToColor(componentState);

                	// An unmapped state keeps the previous icon.
                	if ( null != color )
                	{
                		viewComponent.setIcon(new ColorIcon(color, true));
                	}
            	}
            	else
            	{
            		throw new IllegalArgumentException("value must be a Short");
            	}
        	}
        }

        protected void setViewAspectStringValue(String value)
            throws IllegalArgumentException
        {
        	if (value == null)
        	{
        		viewComponent.setText("");
        	}
        	else
          	{
        		viewComponent.setText(value);
			}
        }
    }

    //---------------------------------------------------------------
    // class ClassViewValueConverter
    //---------------------------------------------------------------

    public class ClassViewValueConverter implements ViewValueConverter
    {
        public String[] getViewStringValues()
        {
            // null means there is no fixed list of view choices.
            return null;
        }

        /**
         * Lazily loads the String class into the shared static stringClass; model and view values
         * are both strings.
         */
        public Class getModelClass()
        {
            if (stringClass == null)
                stringClass = loadClass("java.lang.String");
            return stringClass;
        }

        public Class getViewClass()
        {
            if (stringClass == null)
                stringClass = loadClass("java.lang.String");
            return stringClass;
        }

        public Object viewValueToModel(Object viewValue)
            throws ViewValueConversionException
        {
            // Text in the classpath area cannot be turned back into a model value.
            throw new ViewValueConversionException("not supported - read only");
        }

        public Object modelValueToView(Object modelValue)
            throws ViewValueConversionException
        {
            // Non-string values, including null, are shown as null.
            if (modelValue != null && modelValue instanceof String)
            {
                String modelString = (String) modelValue;

                StringTokenizer token = new StringTokenizer((String) modelValue,
                    ";");
                StringBuffer buf = new StringBuffer();

                while (token.hasMoreTokens())
                {
                    // "file:/C:/Lib%20Dir/a.jar;b.jar" becomes "C:/Lib Dir/a.jar" and "b.jar" on
                    // separate lines; %20 is replaced before the prefix check, and empty segments
                    // between ';' are skipped by StringTokenizer.
                    String tok = token.nextToken().replaceAll("%20", " ");

                    if (tok.startsWith(SCHEMA_FILE))
                    {
                        tok = tok.substring(SCHEMA_FILE.length());
                    }

                    // A newline goes between entries, with none after the last.
                    if (buf.length() > 0)
                    {
                        buf.append("\n");
                    }

                    buf.append(tok);
                }

                return buf.toString();
            }
            else
            {
                return null;
            }
        }

        public boolean isViewValueToModelSupported()
        {
            return true;
        }
    }

    //---------------------------------------------------------------
    // class ClassPathAction
    //---------------------------------------------------------------

    public static class ClassPathAction extends BasicGuiAction
    {
        private final ComponentPropSheet owner;

        public ClassPathAction(ComponentPropSheet owner)
        {
            super("ComponentPropSheet.classpath");

            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {

                // Reads the dialog's classpath area, which after conversion holds one entry per
                // line.
                String propValue = owner.m_classPath.getText();
                String[] paths = Helper.stringToArray(propValue);

                JPathChooser pathChooser = new JPathChooser();
                // The chooser only displays the paths; nothing is written back to m_classPath.
                pathChooser.setReadOnly(true);
                pathChooser.setSelectedPaths(paths);

                pathChooser.showDialog(owner);
            }
            catch (Exception ex)
            {
                // Failures are only printed.
                ex.printStackTrace();
            }

        }
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so callers need not handle a
     * checked exception.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    /**
     * Filled on first use by getModelClass or getViewClass and shared by every converter instance.
     */
    static Class stringClass = null;


}
