/*
 * Table cell renderer that shows a config bean as a type icon plus a formatted name. The name is
 * formatted using the plugin context's view manager, and any non-bean value renders blank.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.table.DSToViewPathStringTableColumnAdapter;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.IConfigBean;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ConfigBeanTableCellRenderer extends DefaultTableCellRenderer {
    private IGUIPlugin m_plugin;
    public ConfigBeanTableCellRenderer(final IGUIPlugin plugin) {
        super();
        setHorizontalAlignment(SwingConstants.LEFT);
        m_plugin = plugin;        
    }    
    
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
        boolean hasFocus, int row, int column)
    {
        // Called first so the base renderer applies selection and focus colours; the icon and text
        // set below then replace its default text.
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        String iconKey = null;
        String label = "";
        // For values that are not config beans, the label stays empty and the icon is looked up
        // with a null key.
        if (value instanceof IConfigBean) {
            IConfigBean cb = (IConfigBean)value;
            iconKey = cb.getConfigType().getName();
            label = DSToViewPathStringTableColumnAdapter.formatConfigName(cb.getName(), m_plugin.getPluginContext().getViewManager());   
        }
        setIcon(ResourceManager.getTypeIcon(iconKey));
        setText(label);
        // DefaultTableCellRenderer returns itself, so c is this component with the icon and text
        // just set.
        return c; 
    }
}
