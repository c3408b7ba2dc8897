/*
 * Shows a component state cell as its state text next to a colored square, whose color StateHelper
 * derives from the state. One shared instance serves all callers, and values that are not an
 * IState are shown through a placeholder state that reads "Unknown".
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.ColorIcon;
import com.bradetec.ma.gui.util.StateHelper;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.common.runtime.IState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusTableCellRenderer extends DefaultTableCellRenderer
{
    /** controlling instance */
    private static StatusTableCellRenderer _instance = null;
    
    // ctor
    public static StatusTableCellRenderer getInstance()
    {
        // Created on the first call and reused afterwards.
        if (_instance == null)
            _instance = new StatusTableCellRenderer();
        return _instance;
    }

    // internal ctor
    private StatusTableCellRenderer()
    {
        super();
        setHorizontalAlignment(SwingConstants.LEFT);
    }


    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
        // The base call applies the selection and focus colors before the text and icon are
        // replaced.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);        

        if (value != null)
        {
            // A non-IState value, such as a String, is shown as "Unknown" with state code 0.
            IState state = (value instanceof IState) ? (IState)value : new UnknownState();
            setText(state.getStateString());
            
            setIcon(new ColorIcon(StateHelper.componentStateToColor(state)));
        }
        else
        {
            // Null clears both text and icon, so the shared renderer keeps nothing from the
            // previous cell.
            setText("");
            setIcon(null);
        }

        return this;
    }


    /* state shown for values that are not an IState */
    class UnknownState implements IState
    {
        /**
         * Placeholder state with no runtime identity, code 0 and the text "Unknown".
         */
        public IIdentity getRuntimeIdentity() {	return null; }
		public short getState() { return 0; }
		public String getStateString() { return "Unknown"; }    
    }
}
