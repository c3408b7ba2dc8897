/*
 * Lists the child containers of an activation daemon in a three-column table (name, status, exit
 * code) and offers activate, deactivate and properties actions on the selected row. getRowModel
 * pulls the rows from ActivationDaemonPlugin.getChildStates, StateTableColumnAdapter picks a value
 * per column from each IChildContainerState, and the two renderers turn identities and exit codes
 * into text. The actions keep a reference to this pane and read its table selection to decide
 * whether they are enabled and which container to act on. Activation and deactivation go to the
 * plugin by canonical name, while properties opens ActivationDaemonEntryPropSheet on the
 * MgmtConsole.
 */
package com.bradetec.mf.gui.runtime;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.table.StatusTableCellRenderer;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenu;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.runtime.IChildContainerState;
import com.bradetec.mf.common.runtime.IContainerExitCodes;
import com.bradetec.mf.common.runtime.IIdentity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import modelobjects.util.swing.TableColumnAdapter;

/**
 * The Activation Daemon ObjectListPlugin GUI
 */
public class ActivationDaemonPluginContentPane extends ObjectListContentPane
{   
    public ActivationDaemonPluginContentPane(IGUIPlugin plugin) {
        super(plugin);
    }

    /**
     * Overrides {@link ObjectListContentPane}.{@link #getTableColumnAdapters()}
     */
    public TableColumnAdapter[] getTableColumnAdapters()
    {
        // Built once and cached in m_colAdapters, so later calls return the same adapters. Name
        // uses IdentityTableCellRenderer and Exit Code uses ExitCodeTableCellRenderer; Status gets
        // its renderer inside the adapter constructor.
        if (m_colAdapters == null) {
            m_colAdapters = new TableColumnAdapter[] {
            	new StateTableColumnAdapter(this, "Name", StateTableColumnAdapter.ID, 500, new IdentityTableCellRenderer(this)),
                new StateTableColumnAdapter(this, "Status", StateTableColumnAdapter.STATUS, 200), 
                new StateTableColumnAdapter(this, "Exit Code", StateTableColumnAdapter.EXITCODE, 300, new ExitCodeTableCellRenderer(this))
            };
        }
        return m_colAdapters;
    }

    /**
     * Get list from the plugin and use for the table model
     * @see com.bradetec.ma.gui.table.ObjectListContentPane#getRowModel(com.bradetec.ma.plugin.gui.IGUIPlugin)
     */
    protected List getRowModel(IGUIPlugin plugin) {
        // The cast assumes this pane was built for an ActivationDaemonPlugin; any other plugin
        // type throws ClassCastException here.
        ActivationDaemonPlugin adPlugin = (ActivationDaemonPlugin) plugin;
        IChildContainerState[] children = adPlugin.getChildStates();
        // Copies the states in array order into a new list sized to the array; an empty array
        // yields an empty table.
        ArrayList list = new ArrayList(children.length);
    	for (int i = 0; i < children.length; ++i) {
    		list.add(children[i]);    		
    	}
        return list;
    }

    /*
     * Menu items for "Runtime >" menu
     */
    static class ADOperationsAction extends BasicGuiAction {
        /**
         * @param label the action label key
         */
        public ADOperationsAction(ActivationDaemonPluginContentPane plugin, String label) {
            super(label);
        }
    }

    /**
     * Overrides {@link ObjectListContentPane}.{@link #getMenuItems(int)}
     */
    public JComponent[] getMenuItems(int menuType) {
        
        // 2: operations menu
        if (menuType == IGUIPlugin.PLUGIN_TYPE) {
            
            // PLUGIN_TYPE menus get one Operations submenu holding Activate and Deactivate; each
            // of those actions works out its own enabled state from the selected row.
            JMenuItem operMenu = new JBasicMenu(new ADOperationsAction(this,"runtime.operations"));
            
            operMenu.add(new JBasicMenuItem(new ActivationDaemonActivateAction(this, getPlugin())));
            operMenu.add(new JBasicMenuItem(new ActivationDaemonDeactivateAction(this, getPlugin())));            
            
            return new JComponent[] { operMenu };
        // 6: context menu
        } else if (menuType == IGUIPlugin.PROPERTIES_TYPE) {
            // PROPERTIES_TYPE menus get a single Properties item; any other menu type gets null.
            return new JComponent[] {
                    new JBasicMenuItem(new ActivationDaemonEntryAction(this, getPlugin()))
               };            
        } 
        return null;
    }

    private void launchProperties() {
        // Only the first selected row is shown, and with no selection nothing opens. The dialog is
        // parented to the console reached through the plugin context.
        Object[] models = getSelectedRowModels();
        
        if (models != null && models.length > 0) {
            IChildContainerState child = (IChildContainerState) models[0];

            IGUIPlugin plugin = getPlugin();
            IGUIPluginContext gpc = plugin.getPluginContext();
            MgmtConsole mc = gpc.getMgmtConsole();
            
            ActivationDaemonEntryPropSheet propSheet = new ActivationDaemonEntryPropSheet(mc, child);

            propSheet.setVisible(true);
        }
    }    
    
    static class StateTableColumnAdapter extends ObjectColumnAdapter
    {
        /**
         * Selects which part of an IChildContainerState a column shows; getColumnValue switches on
         * this value.
         */
        public static final int ID  = 0;
        public static final int STATUS  = 1;
        public static final int TIMESTAMP  = 2;
        public static final int EXITCODE  = 3;
        public static final int LOGTAIL  = 4;
        //
        protected int m_index;

        private final ActivationDaemonPluginContentPane pane;
        /**
         * @param header the column header
         * @param index the column index, one of the constants above
         * @param width the preferred column width
         * @param renderer an optional cell renderer
         */        
        public StateTableColumnAdapter(ActivationDaemonPluginContentPane pane, String header, int index, int width, TableCellRenderer renderer) {
            super(header, 5, width, 1000);
            this.pane = pane;
            // A null renderer keeps the superclass default, which is what the four-argument
            // constructor passes.
            if (renderer != null) {
            	setCellRenderer(renderer);
            }
            
            m_index = index;
            // STATUS columns always use the shared StatusTableCellRenderer with a JLabel column
            // class; because it is set after the caller's renderer, it replaces any renderer
            // passed in.
            if (m_index == STATUS) {
                // The JLabel class is looked up once and kept in the static jLabelClass, so later
                // STATUS columns reuse it.
                setColumnClass(jLabelClass == null ? jLabelClass = loadClass("javax.swing.JLabel") : jLabelClass);
                setCellRenderer(StatusTableCellRenderer.getInstance());
            }
            
        }

        public StateTableColumnAdapter(ActivationDaemonPluginContentPane pane, String header, int index, int width)
        {
            this(pane, header, index, width, null);
        }

        /**
         * Extracts a column value from a bean.
         * @param bean may be a {@link IChildContainerState}
         */
        public Object getColumnValue(Object bean, int column)
        {
            // The column argument is ignored and m_index alone decides the value; a null bean, or
            // an index outside the five constants, returns null.
            Object value = null;
            IChildContainerState state = (IChildContainerState) bean;
            if (state != null) {
                switch (m_index) {
                    case ID:
                        value = state.getRuntimeIdentity();
                        break;
                    case STATUS:
                        // The whole state is returned rather than a string, so the status renderer
                        // receives the IChildContainerState itself.
                        value = state;
                        break;
                    case TIMESTAMP:
                        // Boxed so the primitive timestamp can be returned as an Object.
                        value = new Long(state.getTimeStamp());
                        break;
                    case EXITCODE:
                        value = state.getExitCode();
                        break;
                    case LOGTAIL:
                        value = state.getLogTail();
                        break;
                }
            }
            return value;
        }

    }

    /**
     * Filled lazily by the first STATUS column constructor and null until then.
     */
    static Class jLabelClass;
    /**
     * Loads a class by name and rethrows a missing class as NoClassDefFoundError, so callers need
     * no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Renderer used for the ID column.<br>
     * This displays the container name.
     */
    static class IdentityTableCellRenderer extends DefaultTableCellRenderer
    {
        private final ActivationDaemonPluginContentPane pane;
        public IdentityTableCellRenderer(ActivationDaemonPluginContentPane pane) { this.pane = pane; }
    
        /**
         * Overrides {@link DefaultTableCellRenderer}.{@link #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
         */
        public Component getTableCellRendererComponent
        (
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
        )
        {
            // The superclass call applies selection and focus colours first; the text is then
            // replaced with the identity's container name, or cleared for any value that is not an
            // IIdentity, such as null.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);       
            if (value != null && value instanceof IIdentity) {
            
                String fullName = ((IIdentity) value).getContainerName();
            
                setText(fullName);            
            } else {
                setText(null);
            }        
            return this;
        }
    }

    /**
     * Renderer used for the Exit Code column.<br>
     */
    static class ExitCodeTableCellRenderer extends DefaultTableCellRenderer
    {
        private final ActivationDaemonPluginContentPane pane;
        /** Create new table cell renderer  */
        public ExitCodeTableCellRenderer(ActivationDaemonPluginContentPane pane) { this.pane = pane; }
    
        /**
         * Overrides {@link DefaultTableCellRenderer}.{@link #getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}
         */
        public Component getTableCellRendererComponent
        (
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
        )
        {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);            
            // Convert the integer value into a human readable text
            String text = null;
            // An Integer code selects its text from IContainerExitCodes.EXIT_CODE_TEXTS; a null
            // value, or a code outside the array such as -1, leaves text null, since the exception
            // is swallowed, so the cell shows blank.
            if (value != null && value instanceof Integer) {
                Integer exitValue = (Integer) value;

                try {
                    text = IContainerExitCodes.EXIT_CODE_TEXTS[exitValue.intValue()];
                } catch (Exception e) {
                }                
            }
            
            setText(text);
            
            return this;
        }
    }

    /**
     * Action to launch the properties sheet
     */
    static class ActivationDaemonEntryAction extends BasicPluginAction
    {
        private final ActivationDaemonPluginContentPane pane;
        public ActivationDaemonEntryAction(ActivationDaemonPluginContentPane pane, IGUIPlugin plugin) {
            // Uses the "edit.properties" label key; the dialog itself is built by the pane's
            // launchProperties.
            super(plugin, "edit.properties");
            this.pane = pane;
        }

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            pane.launchProperties();
        }
        
        /**
         * Overrides {@link BasicGuiAction}.{@link #isEnabled()}
         */
        public boolean isEnabled()
        {
            // Enabled only with exactly one row selected, so the item is greyed out with none or
            // several rows selected.
            return pane.getTable().getSelectedRowCount() == 1;
        }
    }

    /**
     * Action activates container
     */
    static class ActivationDaemonActivateAction extends BasicPluginAction
    {
        private final ActivationDaemonPluginContentPane pane;
        /**
         * Enabled only while the selected container's state is not 3. Deactivate uses the opposite
         * test, so with a row selected exactly one of the two is enabled.
         */
        public ActivationDaemonActivateAction(ActivationDaemonPluginContentPane pane, IGUIPlugin plugin) {
            super(plugin, "runtime.activation_daemon.activate");
            this.pane = pane;
        }

        /**
         * Overrides {@link BasicGuiAction}.{@link #actionPerformed(ActionEvent)}
         */
        public void actionPerformed(ActionEvent e) {
            // The canonical name, not the displayed container name, identifies the container to
            // the plugin's activate call.
            String name = getChildContainerState().getRuntimeIdentity().getCanonicalName();                
            ((ActivationDaemonPlugin) getPlugin()).activate(name);
        }
        
        /**
         * Overrides {@link BasicGuiAction}.{@link #isEnabled()}
         */
        public boolean isEnabled()
        {
            // 3: activated state; disabled with no row selected
            return pane.getTable().getSelectedRow() != -1 && (getChildContainerState().getState() != 3);
        }

        private IChildContainerState getChildContainerState() {
            // The selected row index is used directly as the row-model index; getSelectedRow
            // returns -1 without a selection, which is why isEnabled tests it before calling this.
            int selectedRow = pane.getTable().getSelectedRow();
            return (IChildContainerState) pane.getTable().getModelListTableModel().getRowModel(selectedRow);
        }        
        
    }

    /**
     * Action deactivates container
     */
    static class ActivationDaemonDeactivateAction extends BasicPluginAction
    {
        private final ActivationDaemonPluginContentPane pane;
        public ActivationDaemonDeactivateAction(ActivationDaemonPluginContentPane pane, IGUIPlugin plugin) {
            super(plugin, "runtime.activation_daemon.deactivate");
            this.pane = pane;
        }

        /**
         * Overrides {@link BasicGuiAction}.{@link #actionPerformed(ActionEvent)}
         */
        public void actionPerformed(ActionEvent e) {
            // Same lookup as the Activate action, but the canonical name goes to the plugin's
            // deactivate call.
            String name = getChildContainerState().getRuntimeIdentity().getCanonicalName();                
            ((ActivationDaemonPlugin) getPlugin()).deactivate(name);
        }
        
        /**
         * Overrides {@link BasicGuiAction}.{@link #isEnabled()}
         */
        public boolean isEnabled()
        {
            // 3: activated state; disabled with no row selected
            return pane.getTable().getSelectedRow() != -1 && (getChildContainerState().getState() == 3);
        }

        /**
         * Same as the Activate helper: reads the row model at the selected index, so it must only
         * be called while a row is selected.
         */
        private IChildContainerState getChildContainerState() {
            int selectedRow = pane.getTable().getSelectedRow();
            return (IChildContainerState) pane.getTable().getModelListTableModel().getRowModel(selectedRow);
        }        
        
    }

}
