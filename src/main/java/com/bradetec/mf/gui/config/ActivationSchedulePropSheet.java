/*
 * A tabbed property dialog for an activation daemon configuration, with a General tab for the
 * container reference, JVM options and retry rules, and a Schedule tab holding a table of schedule
 * entries. initUI builds the Swing widgets and initForm then binds them to model aspects through
 * adapters and the sheet's edit mediator, so initForm relies on initUI having created the browse
 * button and the table. The nested actions open further dialogs on the event queue: one picks a
 * container through a filtered chooser, and the others create or edit a schedule entry in an
 * ActivationEntryPropSheet and refresh the table. Two column adapters split the stored
 * semicolon-separated occurrence value into readable time and date cells.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.tree.ViewElementFilter;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBrowseButton;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;
import com.bradetec.ma.gui.util.JRowTableButtonPanel;
import com.bradetec.ma.gui.util.JTableAttributeListAspectAdapter;
import com.bradetec.ma.gui.util.ReferenceToStringConverter;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.gui.util.TableAttributeMapColumnAdapter;
import com.bradetec.ma.gui.util.ViewPathToDSPathConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.util.ConfigHelper;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.LongToStringConverter;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.swing.JTextFieldAdapter;
import modelobjects.util.swing.TableColumnAdapter;

@SuppressWarnings( { "unchecked", "unchecked" })
public class ActivationSchedulePropSheet extends JConfigTabbedDialog {

    // Column definitions for the schedule table, passed to the adapters as path, header, dataType,
    // minWidth and prefWidth. The Time and Date columns both read SCHEDULE_OCCURS_VALUE, and each
    // shows a different part of that semicolon-separated value.
    private static final TableColumnAdapter COLUMN[] = {
        new TableAttributeMapColumnAdapter(
            ActivationDaemonPlugin.SCHEDULE_ACTION_TYPE, "Action", 5, 200,
            1000),
        new TableAttributeMapColumnAdapter(
            ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE, "Type", 5, 200, 1000),
        new TimeTableColumnAdapter(
            ActivationDaemonPlugin.SCHEDULE_OCCURS_VALUE, "Time", 5, 200,
            1000),
        new DateTableColumnAdapter(
            ActivationDaemonPlugin.SCHEDULE_OCCURS_VALUE, "Date", 5, 400, 1000) };

    // Shows the chosen container reference; BrowseAction writes it with setText because its
    // adapter keeps it read-only.
    protected JTextField m_container = new JTextField();
    
    protected JTextField m_jvmOptions = new JTextField();

    protected JTextField m_retryTimes = new JTextField();

    protected JTextField m_retryInterval = new JTextField();

    protected JRowTable m_table;

    // Created in makeGeneralPanel and handed to JTextFieldAndButtonAdapter in initForm, so it must
    // exist before initForm runs.
    protected JButton	m_containerButton;
    
    public ActivationSchedulePropSheet(JMAFrame frame,
            IAttributeDescriptionMap metaData) {
        super(frame, "activation.schedule", metaData);
    }

    public ActivationSchedulePropSheet(JConfigDialog dialog,
            IAttributeDescriptionMap metaData) {
        super(dialog, "activation.schedule", metaData);
    }

    public void initUI() {
        
        // Tab order follows call order, so General comes before Schedule.
        addTabPanel("General", makeGeneralPanel());

        addTabPanel("Schedule", makeSchedulePanel());

    }

    public void initForm() {
        
        // The adapter stays live through its registration with the mediator, so no reference to it
        // is kept. Paths go through ViewPathToDSPathConverter, and EditRule.FOR_INIT applies here
        // while the schedule table uses EditRule.ALWAYS.
        new JTextFieldAndButtonAdapter(this,
                getModelAspectId(ConfigBeanModel.NAME), 
                m_container, 
                m_containerButton,
                EditRule.FOR_INIT,
                new ViewPathToDSPathConverter(getPluginContext()),
                getEditForm().getModelEditMediator());
        
        createJTextFieldAdapter(ActivationDaemonPlugin.JVM_OPTIONS,
                m_jvmOptions, null);

        // Retry count is converted as an int and the interval as a long; JVM options pass through
        // with no converter.
        createJTextFieldAdapter(ActivationDaemonPlugin.RETRY_TIMES,
                m_retryTimes, new IntToStringConverter());

        createJTextFieldAdapter(ActivationDaemonPlugin.RETRY_INTERVAL,
                m_retryInterval, new LongToStringConverter());

        // Binds the whole SCHEDULES list to m_table, which makeSchedulePanel must already have
        // created.
        new JTableAttributeListAspectAdapter(
                getModelAspectId(ActivationDaemonPlugin.SCHEDULES), m_table,
                EditRule.ALWAYS, getEditForm().getModelEditMediator());

    }

    private JPanel makeGeneralPanel() {
        String secondsString = getResourceUnit("seconds");

        // The button is built here rather than as a field initializer because BrowseAction needs
        // this sheet and its plugin.
        m_containerButton = new JBrowseButton(new BrowseAction(this, getPlugin()));
        
        // create the container info panel
        JPartitionPanel containerPanel = new JPartitionPanel(
                "Container Information");

        containerPanel.addRow(getResourceLabel(ConfigBeanModel.NAME,
                "MF_ACTIVATION_DAEMON.CONTAINER_NAME"),
                new JComponent[] { 
                	m_container,
                	m_containerButton
        });
       
        containerPanel.addRow(getResourceLabel(ActivationDaemonPlugin.JVM_OPTIONS), m_jvmOptions);

        // create the retry rules panel
        final JPartitionPanel retryPanel = new JPartitionPanel(
                "Retry Rules");

        retryPanel.addRow(getResourceLabel(ActivationDaemonPlugin.RETRY_TIMES),
                m_retryTimes);

        // The extra string is the resource-looked-up unit shown after the field, marking the
        // interval as seconds.
        retryPanel.addRow(getResourceLabel(ActivationDaemonPlugin.RETRY_INTERVAL),
                m_retryInterval, secondsString);

        // combine into one panel
        JPartitionPanel generalPanel = new JPartitionPanel(true, "p,p", null);

        generalPanel.add(containerPanel);
        generalPanel.add(retryPanel);

        return JPartitionPanel.wrap(generalPanel);
    }

    private JPanel makeSchedulePanel() {

        m_table = new JRowTable(COLUMN);
        JScrollPane sp = new JScrollPane(m_table);

        JRowTableButtonPanel bp = new JRowTableButtonPanel(m_table);
        // Only add and edit actions are set on the button panel.
        bp.setAddAction(new AddAction(this));
        bp.setEditAction(new EditAction(this));

        // The layout spec has one entry for the scroll pane and one for the button panel.
        JPartitionPanel tablePanel = new JPartitionPanel(false, "r,p", null);

        tablePanel.add(sp);
        tablePanel.add(bp);

        JPartitionPanel schedulePanel = new JPartitionPanel(true, "r", null);
        schedulePanel.add(tablePanel);

        return schedulePanel;
    }

    protected String getDialogTitle(boolean isNew, boolean validator) {
        // isNew picks between the create and the edit title resource keys.
        if (isNew) {
            return ResourceManager.getString(getClass(),
                    "dialog.activation.schedule.title");
        } else {
            return ResourceManager.getString(getClass(),
                    "dialog.activation.schedule.edit.title");
        }
    }

    /**
     * Returns the name of the type of resource that this editor handles.
     */
    @Override
	public String getTypedResourceKey() {
        return "MF_ACTIVATION_DAEMON";
    }
    
    // Binds a text field to a model aspect while keeping the field itself read-only, so the value
    // can only change through the paired button.
    static class JTextFieldAndButtonAdapter extends JTextFieldAdapter {
    	
    	private JButton 		m_button;
    	private final ActivationSchedulePropSheet sheet;
    	
		public JTextFieldAndButtonAdapter(
				ActivationSchedulePropSheet sheet,
				ModelAspectId aspectId, 
				JTextField textField,
				JButton button,
				EditRule editRule,
				ViewValueConverter viewValueConverter,
				ModelEditMediator mediator) {
			super(aspectId, textField, editRule, viewValueConverter, mediator);
			this.sheet = sheet;
			m_button = button;
		}
		
		@Override
		public void setEditable(boolean editable) {
			// the text field is never editable; only the browse button follows the edit state
			super.setEditable(false);
			// The superclass constructor runs before m_button is assigned, so a setEditable call
			// made during super() sees null here.
			if ( m_button != null ) // can be null during instantiation
				m_button.setEnabled(editable);
		}
    }
    	
	// Inner rather than static, so it is created with sheet.new in BrowseAction.
	class ScheduleViewElementFilter implements ViewElementFilter {

        /**
         * Rejects any ILink that ViewManager reports as a template, then accepts only elements
         * whose ELEMENT_TYPE attribute equals "MF_CONTAINER". Any exception along the way, such as
         * a missing attribute, falls through to false.
         */
        public boolean accept(IViewElement elem) {
        	
        	try {
	        	boolean isTemplate = false;
            	
	        	if ( elem instanceof ILink )
	        		isTemplate = ViewManager.isTemplate((ILink)elem);
	        	
	        	if ( isTemplate )
	        		return false;
	        	
	            if (elem.getAttributes().getAttribute("ELEMENT_TYPE").equals("MF_CONTAINER"))
	            	return true;
        	} catch( Exception e ) {}
        	
        	return false;
        }

		public String getDescription() {
			return "ScheduleViewElementFilter";
		}
    }
    
    static class BrowseAction extends BasicPluginAction {
    	
    	final ActivationSchedulePropSheet sheet;
    	
        public BrowseAction(ActivationSchedulePropSheet sheet, IGUIPlugin plugin) {

            super(plugin, "activation_daemon.schedule.choose");
            
            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent evt) {
        	// The chooser is opened later on the event thread, after the button event has
        	// finished.
        	SwingUtilities.invokeLater( new Runnable() {
            	public void run() {

                    ScheduleViewElementFilter filter = sheet.new ScheduleViewElementFilter();
                    
                    ViewManager viewMgr = getPlugin().getPluginContext().getViewManager();

                    JPropSheetDialog dlg = new ComponentChooserDialog(sheet,
                            "activation_daemon.schedule.choose", viewMgr,
                            filter, false);

                    try {
                        // Starts the chooser with an empty name list, and the final false is
                        // passed through as the editInstance flag.
                        dlg.editInstance(getPlugin(), new ArrayList<String>(), 
                                false);
                        dlg.setVisible(true);

                        // A close command of 0 takes the first selected name; with no names, or
                        // with another close command, the field is left unchanged.
                        if (dlg.getCloseCommand() == 0) {

                            ArrayList namelist = (ArrayList) dlg.getModel();
                            if (namelist != null) {
                                if (!namelist.isEmpty()) {
                                    String name = (String) namelist.get(0);
                                    // The raw reference name is converted to its view form before
                                    // display, and initForm's converter maps it back on the model
                                    // side.
                                    sheet.m_container.setText(ReferenceToStringConverter.convertToView(name));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            	}
        	});
        }
        
    }

    static class AddAction extends BasicGuiAction {
    	
    	final ActivationSchedulePropSheet sheet;
    	
        AddAction(ActivationSchedulePropSheet sheet) {
        	
            super("activation_daemon.schedule.add");
            
            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent evt) {
        	SwingUtilities.invokeLater( new Runnable() {
            	public void run() {

                    try {
                        // the new entry's model needs the meta data of a schedule
                        ConfigBeanModel bean = (ConfigBeanModel) sheet.getModel();
                        // The new entry needs the attribute descriptions of a single schedule
                        // element, taken from the bean type's description for SCHEDULES_SCHEDULE.
                        IAttributeDescriptionMap metaData = bean.getType()
                                .getAttributeDescription(
                                        ActivationDaemonPlugin.SCHEDULES_SCHEDULE)
                                .getAttributeDescriptions();
                        
                        // Gets the SCHEDULES child of the bean data as an attribute list and
                        // creates a map in it named after the last path component of
                        // SCHEDULES_SCHEDULE.
                        IAttributeMap map = ((IAttributeList) ConfigHelper
                                .createChild(bean.getData(),
                                        ActivationDaemonPlugin.SCHEDULES))
                                .createAttributeMap(ActivationDaemonPlugin.SCHEDULES_SCHEDULE
                                        .getLastComponent());

                        ConfigBeanModel entry = new ConfigBeanModel(map, metaData, null);

                        // The add dialog's parent is the main console frame, while EditAction uses
                        // this sheet; the true flag marks the entry as new.
                        JPropSheetDialog dlg = new ActivationEntryPropSheet(MgmtConsole
                                .getMgmtConsole(), entry.getType());
                        dlg.editInstance(sheet.getPlugin(), entry, true);
                        dlg.setVisible(true);

                        if (dlg.getCloseCommand() == 0) {
                            // The entry is added to the table only on close command 0, and it goes
                            // in at its sorted position rather than at the end.
                            sheet.m_table.getModelListTableModel()
                                    .insertRowMaintainSort(entry);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            	}
        	});
        }
    }
    
    /** 
     * EditAction is the action performed when the Edit
     * button is pressed on the schedule panel
     *
     **/

    static class EditAction extends BasicGuiAction {
    	
    	final ActivationSchedulePropSheet sheet;
    	
        EditAction(ActivationSchedulePropSheet sheet) {
        	
            super("activation_daemon.schedule.edit");
            
            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent evt) {
        	SwingUtilities.invokeLater(new Runnable() {
            	public void run() {

                    try {
                        // The entry is edited in place: the row model object is passed to the
                        // dialog directly, not copied.
                        int selectedRow = sheet.m_table.getSelectedRow();
                        ConfigBeanModel entry = (ConfigBeanModel) sheet.m_table.
                        getModelListTableModel().getRowModel(selectedRow);

                        JPropSheetDialog dlg = new ActivationEntryPropSheet(sheet, entry.getType());
                        dlg.editInstance(sheet.getPlugin(), entry, false);
                        dlg.setVisible(true);

                        if (dlg.getCloseCommand() == 0) {

                            // Only the edited row is repainted, since the entry object in the list
                            // was changed directly.
                            sheet.m_table.getModelListTableModel()
                                    .fireTableRowsUpdated(selectedRow, selectedRow);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
            	}
        	});

        }
    }
    
    static class TimeTableColumnAdapter extends TableAttributeMapColumnAdapter {
        public TimeTableColumnAdapter(IConfigPath path, String name,
                int dataType, int minWidth, int prefWidth) {
            super(path, name, dataType, minWidth, prefWidth);

        }

        /**
         * Returns only the part of the semicolon separated value before the
         * first semicolon.
         */
        @Override
		public Object getColumnValue(Object row, int modelIndex) {
            // Keeps the text before the first semicolon, so "10:00;3" shows as "10:00" and a value
            // without a semicolon is shown whole.
            String value = (String) super.getColumnValue(row, modelIndex);
            String type = (String) getColumnValue(row,
                    ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE);
            int pos = value.indexOf(";");
            if (pos>=0) {
                value = value.substring(0, pos);
            }
            return value;
        }
    }

    static class DateTableColumnAdapter extends TableAttributeMapColumnAdapter {
        public DateTableColumnAdapter(IConfigPath path, String name,
                int dataType, int minWidth, int prefWidth) {
            super(path, name, dataType, minWidth, prefWidth);

        }

        /**
         * Picks the date part of the semicolon separated value according to
         * the schedule type.
         */
        @Override
		public Object getColumnValue(Object row, int modelIndex) {
            String value = (String) super.getColumnValue(row, modelIndex);
            // Example for weekly "10:00;3": split gives ["10:00","3"] and the cell shows DOW[3].
            // For monthly "10:00;15" it shows "15", and for yearly "10:00;15;2" it shows "15 "
            // plus MOY[2]. Daily yields null, and any other type returns the raw value.
            String type = (String) getColumnValue(row, ActivationDaemonPlugin.SCHEDULE_OCCURS_TYPE);
            if ( type.equals("daily") ) {
                value = null;
            }else if ( type.equals("weekly") ) {
                String parts[] = split(value, ";");
                // A wrong part count keeps the raw value and appends " (invalid)" rather than
                // failing the row.
                if ( parts.length != 2 ) {
                    value = value + " (invalid)";
                }
                else {
                    int index = stringToInt(parts[1]);
                    // stringToInt returns -1 for non-numeric text, so bad indexes and out-of-range
                    // indexes end up in the same " (invalid)" branch.
                    if ( index < 0 || index >= ActivationEntryPropSheet.DOW.length ) {
                        value = value + " (invalid)";
                    }
                    else {
                        value = ActivationEntryPropSheet.DOW[index];
                    }
                }
            }else if ( type.equals("monthly") ) {
                String parts[] = split(value, ";");
                if ( parts.length != 2 ) {
                    value = value + " (invalid)";
                }
                else {
                    value = parts[1];
                }
            }else if ( type.equals("yearly") ) {
                String parts[] = split(value, ";");
                if ( parts.length != 3 ) {
                    value = value + " (invalid)";
                }
                else {
                    int index = stringToInt(parts[2]);
                    if ( index < 0 || index >= ActivationEntryPropSheet.MOY.length ) {
                        value = value + " (invalid)";
                    }
                    else {
                        value = parts[1] + " " + ActivationEntryPropSheet.MOY[index];
                    }
                }
            }

            return value;
        }

        private String[] split(String str, String delim) {
            // Tokenizes on semicolons, and StringTokenizer drops empty tokens, so "10:00;;3"
            // yields two parts, not three.
            StringTokenizer st = new StringTokenizer(str, ";");
            String parts[] = new String[st.countTokens()];
            int i = 0;
            while ( st.hasMoreTokens()) {
                parts[i++] = st.nextToken();
            }
            return parts;
        }
        
        /**
         * Returns -1 when parsing fails, which is below every valid array index.
         */
        private int stringToInt(String str) {
            int i = -1;
            try {
                i = Integer.parseInt(str);
            }catch(Exception e) {e.printStackTrace();}
            return i;
        }
    }

}
