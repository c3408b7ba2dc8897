package com.bradetec.ma.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * ColorIcon 
 */
public class ColorIcon
	implements Icon
{
	/** Various colors as Icons */
	public static final ColorIcon GREEN = new ColorIcon(Color.green);
	/**
	 * Shared instances: setColor or setBorderColor on one changes it for every user.
	 */
	public static final ColorIcon RED = new ColorIcon(Color.red);
	public static final ColorIcon BLUE = new ColorIcon(Color.blue);
	public static final ColorIcon YELLOW = new ColorIcon(Color.yellow);
	public static final ColorIcon ORANGE = new ColorIcon(Color.orange);

	/** Default dimensions */
	private static final int SIZE_SMALL = 8;
	private static final int SIZE_LARGE = 16;

	/** Inset of the colored square within the icon */
	private static final int BORDER = 2;

	/** Color */
	private Color m_color;

	/** Border color */
	private Color m_borderColor = Color.black;

	/** Whether the large size is used */
	private boolean m_large;

	/**
	 * Constructor
	 * @param color
	 */
	public ColorIcon(Color color)
	{
		this(color, true);
	}

	/**
	 * Constructor
	 * @param color
	 * @param large
	 */
	public ColorIcon(Color color, boolean large)
	{
		setColor(color);
		m_large = large;
	}

	public Color getColor()
	{
		return m_color;
	}

	public void setColor(Color color)
	{
		m_color = color;
	}

	public Color getBorderColor()
	{
		return m_borderColor;
	}

	public void setBorderColor(Color color)
	{
		m_borderColor = color;
	}

	/**
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight()
	{
		return m_large ? SIZE_LARGE : SIZE_SMALL;
	}

	/**
	 * @see javax.swing.Icon#getIconWidth()
	 */
	public int getIconWidth()
	{
		// Always square.
		return getIconHeight();
	}

	/**
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Paint
		g.setColor(m_color);
		// The square is inset by BORDER on each side: 16 - 4 = 12 pixels for the large size, 4 for
		// the small one.
		g.fillRect(x + BORDER, y + BORDER, getIconWidth() - (2 * BORDER), getIconHeight() - (2 * BORDER));
		// The outline is drawn after the fill so it sits on top. drawRect covers width + 1 pixels,
		// so it ends one pixel past the fill, at offsets 2 to 14 for the large size.
		g.setColor(m_borderColor);
		g.drawRect(x + BORDER, y + BORDER, getIconWidth() - (2 * BORDER), getIconHeight() - (2 * BORDER));
	}
}
