/*
 * Renders text cells and marks configuration elements. Rows whose model is, or wraps through
 * ConfigBeanModel, an IConfigPrototype are drawn bold italic, other elements are drawn plain, and
 * each element gets an HTML tooltip describing it. Because one renderer instance paints many
 * cells, the tooltip is reset to null for rows that are not elements.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigPrototype;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import modelobjects.util.swing.ModelListTableModel;

public class ConfigElementTableCellRenderer extends DefaultTableCellRenderer
{
    protected Font m_plainFont;
    protected Font m_italicFont;
    protected String m_typeTip;
    protected IConfigPath m_namePath;
        
    public ConfigElementTableCellRenderer(IConfigPath namePath)
    {
        this(null, namePath);
    }
    
    public ConfigElementTableCellRenderer(String typeTip, IConfigPath namePath)
    {
        setHorizontalAlignment(LEFT);
        m_typeTip = typeTip;
        m_namePath = namePath;
    }
	
	public Component getTableCellRendererComponent( JTable jTable, Object theValue,
	    boolean isSelected, boolean isFocus, int row, int column )
	{
	    Component comp =
			super.getTableCellRendererComponent( jTable, theValue, isSelected, isFocus,row, column );

		comp.setBackground(isSelected ? jTable.getSelectionBackground() : jTable.getBackground());		
		comp.setForeground(isSelected ? jTable.getSelectionForeground() : jTable.getForeground());
		
		TableModel tableModel = jTable.getModel();
		
		if (tableModel instanceof ModelListTableModel)
		{
    		// A ConfigBeanModel row is unwrapped to its data, so both plain elements and
    		// bean-wrapped ones are recognised below.
    		Object rowO = ((ModelListTableModel) tableModel).getRowModel(row);
    		
    		// unwrap 
    		if (rowO instanceof ConfigBeanModel)
    		    rowO = ((ConfigBeanModel) rowO).getData();
    		    		    
    		if (rowO instanceof IConfigElement)
    		{
    		    IConfigElement l = (IConfigElement) rowO;
    		    
    		    String name = null;
    		    if (m_namePath != null)
    		        name = (String) l.getAttribute(m_namePath);
    		    
    		    if (l instanceof IConfigPrototype)
    		    {
    		        // Each font is derived once, from the component's font on first use, and then
    		        // reused for every later cell.
    		        if (m_italicFont == null)
    		            m_italicFont = comp.getFont().deriveFont(Font.BOLD | Font.ITALIC);

                    comp.setFont(m_italicFont);
    		    }
    		    else
    		    {
    		        if (m_plainFont == null)
    		            m_plainFont = comp.getFont().deriveFont(Font.PLAIN);
    		        
		            comp.setFont(m_plainFont);
    		    }
    		    
    		    setToolTipText(buildToolTipText(l, name));
    		    
    		}
    		else
    		    setToolTipText(null);
		}
		else
		    setToolTipText(null);
		    
		// The cell value must be a String or null; any other value throws ClassCastException.
		setText( (String)theValue );

		return this;
	}

    private String buildToolTipText(IConfigElement l, String name)
    {
        // Builds lines joined by <br>: Type and Name only when they are set, Configuration always,
        // then the Template and template-link lines when they apply. With type tip "Route", name
        // "a" and a plain element named X, the result is <html>Type: Route<br>Name:
        // a<br>Configuration: X</html>.
        StringBuffer buff = new StringBuffer();
        buff.append("<html>");
        
        if (m_typeTip != null)
            buff.append("Type: " + m_typeTip).append("<br>");
        
        if (name != null)
            buff.append("Name: " + name).append("<br>");
            
        buff.append("Configuration: " + l.getName()); 
        
        if (l instanceof IConfigPrototype)
            buff.append("<br>").append("Template: yes"); 

        if (l.isPrototypeInstance())
        {
            buff.append("<br>");
            buff.append("Linked to template: ").append(l.getPrototype().getName()); 
        }
        
        buff.append("</html>");
        
        return buff.toString();
    }
}
