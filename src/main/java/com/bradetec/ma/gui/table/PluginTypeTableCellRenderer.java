/*
 * Paints a table cell with the row plugin's name text, a type icon and, for configuration plugins,
 * a font that marks templates. One lazily created instance is shared by every column that asks for
 * it, so its cached fonts come from the first cell it paints. The row plugin is looked up through
 * the table's ModelListTableModel; with any other model the cell shows text and no icon.
 */
package com.bradetec.ma.gui.table;

import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.IConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import modelobjects.util.swing.ModelListTableModel;

public class PluginTypeTableCellRenderer extends DefaultTableCellRenderer
{
	/** controlling instance */
	private static PluginTypeTableCellRenderer _instance = null;

	/** the plain font */
	protected Font plainFont;

	/** the italic font */
	protected Font italicFont;

	// ctor
	public static PluginTypeTableCellRenderer getInstance()
	{
		// Created on the first call and returned on every later one.
		if (_instance == null)
			_instance = new PluginTypeTableCellRenderer();
		return _instance;
	}

	// internal ctor
	private PluginTypeTableCellRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column)
	{
		// The base call sets the default look; comp is this renderer, so the fonts derived below
		// come from its current font.
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		// cache fonts
		if (plainFont == null)
			plainFont = comp.getFont().deriveFont(Font.PLAIN);

		// The font used for templates is bold and italic.
		if (italicFont == null)
			italicFont = comp.getFont().deriveFont(Font.BOLD | Font.ITALIC);

		if (isSelected)
		{
			setBackground(table.getSelectionBackground());
			setForeground(table.getSelectionForeground());
		}
		else
		{
			setBackground(table.getBackground());
			setForeground(table.getForeground());
		}

		// only care if the table is a model list table
		if (table.getModel() instanceof ModelListTableModel)
		{
			Object model = ((ModelListTableModel) table.getModel()).getRowModel(row);
			if (model instanceof IGUIPlugin)
			{
				// get the icon
				IGUIPlugin plugin = (IGUIPlugin) model;
				Icon icon = null;
				String type = plugin.getType();
				// Folder rows use the look-and-feel's closed-folder tree icon; every other type is
				// looked up by its type string in ResourceManager.
				if(type.equals("Folder"))
				{
					icon = javax.swing.UIManager.getIcon("Tree.closedIcon");
				}
				else
				{
					icon = ResourceManager.getTypeIcon(plugin.getType());
				}
				setIcon(icon);

				// font style
				if (plugin instanceof IConfigPlugin)
				{
					if (((IConfigPlugin) plugin).isTemplate())
						comp.setFont(italicFont);
					else
						comp.setFont(plainFont);
				}
			}
			else
				setIcon(null);
		}
		else
			setIcon(null);

		// Text is set last and requires a String or null value.
		setText((String) value);

		return this;
	}

}
