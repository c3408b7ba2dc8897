package com.bradetec.ma.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Square icon that paints a filled triangle pointing in one SwingConstants direction.
 */
public class ArrowIcon implements Icon, SwingConstants
{

    /** Preconstructed generic up icon for general purposes */
    public static final ArrowIcon ARROW_NORTH = new ArrowIcon(NORTH);
    
    /** Preconstructed generic down icon for general purposes */
    public static final ArrowIcon ARROW_SOUTH = new ArrowIcon(SOUTH);

    /** Default size of these arrows */
    private static final int DEFAULT_SIZE = 12;

    /** N, S, W, or E */
    protected int      direction;

    /** Size of the icon */
    private int      size;

    /** The color used to paint the shadow side of the arrow */
    private Color    shadow;

    /** The color used for the dark shadowing */
    private Color    darkShadow;

    /** The color used for the highlight border */
    private Color    highlight;


	// CONSTRUCTION

    public ArrowIcon(int direction, int size, Color shadow,
                         Color darkShadow, Color highlight)
    {
        setDirection(direction);
        this.size = size;

        this.shadow     = shadow;
        this.darkShadow = darkShadow;
        this.highlight  = highlight;
    }

    public ArrowIcon(int direction, int size)
    {
        // Colors are read from the current look and feel once, at construction, and later
        // look-and-feel changes do not update them. ARROW_NORTH and ARROW_SOUTH take theirs when
        // the class loads.
        this(direction, size,
            UIManager.getColor("controlShadow"),
            UIManager.getColor("controlDkShadow"),
            UIManager.getColor("controlLtHighlight"));
    }

    public ArrowIcon(int direction)
    {
        this(direction, DEFAULT_SIZE);
    }


	// INQUIRY

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
    }


	// ICON SUPPORT

    public int getIconHeight()
    {
        return size;
    }

    public int getIconWidth()
    {
        return getIconHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int w = getIconWidth();
        int h = getIconHeight();

        // The triangle is a third of the inner size, at least 2. With the default size 12,
        // min(10/3, 10/3) = 3, drawn from x+5, y+5.
        int m = Math.min((h-2)/3, (w-2)/3);
        m = Math.max(m, 2);


        paintTriangle(g, x+w/2 - 1, y+h/2 - 1, m, getDirection(), true);
    }

    /**
     * Paints a small triangle
     *
     * @param g Where to paint
     * @param x Left x coordinate
     * @param y Top y coordinate
     * @param size Size of the triangle (altitude and base)
     * @param direction Direction the triangle points: one of (NORTH | SOUTH | EAST | WEST)
     * @param isEnabled True if enabled
     */
    public void paintTriangle(Graphics g, int x, int y, int size, int direction, boolean isEnabled)
    {
        Color oldColor = g.getColor();
        int j = 0;
        // mid is the centre for rows of half-width i. With size 3, mid is 0 and the wider rows
        // reach into negative offsets, e.g. -2 to 2.
        size = Math.max(size, 2);
        int mid = size / 2 - 1;

        // All drawing below is relative to (x, y). The translation and colour are undone at the
        // end because the Graphics object belongs to the caller.
        g.translate(x, y);
        g.setColor(isEnabled ? darkShadow : shadow);
        switch (direction) {
        case NORTH:
            int i;
            // Row i spans 2*i+1 pixels, so the apex is at the top.
            for (i=0; i< size; i++)
                g.drawLine(mid-i, i, mid+i, i);
            if (!isEnabled) {
                g.setColor(highlight);
                g.drawLine(mid-i+2, i, mid+i, i);
            }
            break;

        case SOUTH:
            // The disabled look first draws a highlight copy shifted by (1, 1), then the
            // shadow-coloured triangle over it.
            if (!isEnabled) {
                g.translate(1, 1);
                g.setColor(highlight);
                for (i=size-1; i>=0; i--) {
                    g.drawLine(mid-i, j, mid+i, j);
                    j++;
                }
                g.translate(-1, -1);
                g.setColor(shadow);
            }

            // rows go down while the half-width shrinks
            j = 0;
            // Row j gets half-width size-1-j, so the widest row is at the top and the apex at the
            // bottom.
            for (i=size-1; i>=0; i--) {
                g.drawLine(mid-i, j, mid+i, j);
                j++;
            }
            break;

        case EAST:
            if (!isEnabled) {
                g.translate(1, 1);
                g.setColor(highlight);
                for (i=size-1; i>=0; i--) {
                    g.drawLine(j, mid-i, j, mid+i);
                    j++;
                }
                g.translate(-1, -1);
                g.setColor(shadow);
            }

            // columns go right while the half-height shrinks
            j = 0;
            for (i=size-1; i>=0; i--) {
                g.drawLine(j, mid-i, j, mid+i);
                j++;
            }
            break;

        case WEST:
            // Column i spans 2*i+1 pixels, so the apex points left.
            for (i=0; i< size; i++)
                g.drawLine(i, mid-i, i, mid+i);
            if (!isEnabled) {
                g.setColor(highlight);
                g.drawLine(i, mid-i+2, i, mid+i);
            }
            break;
        }
        g.translate(-x, -y);
        g.setColor(oldColor);
    }
}
