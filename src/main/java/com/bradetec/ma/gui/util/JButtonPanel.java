package com.bradetec.ma.gui.util;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import modelobjects.layout.PartitionLayout;

/**
 * A row (or, when vertical, a column) of buttons. Each button takes its preferred size; a
 * remainder added with addRemainder() takes the space left over, so buttons added after it sit
 * at the far end. Buttons are found again by their action command, an action value or their
 * class.
 */
public class JButtonPanel extends JPanel
{
    public JButtonPanel(boolean vertical)
    {
        this(vertical, JPartitionPanel.DEFAULT_GAP_SIZE, JPartitionPanel.DEFAULT_GAP_SIZE,
             JPartitionPanel.DEFAULT_TB_EDGE_GAP);
    }

    /**
     * @param hgap gap between buttons in a row
     * @param vgap gap between buttons in a column
     * @param ins gap at the edges of the panel
     */
    public JButtonPanel(boolean vertical, int hgap, int vgap, int ins)
    {
        setLayout(new ButtonLayout(vertical, vertical ? vgap : hgap, ins, ins));
    }

    public JButton addButton(Action action)
    {
        JButton button = new JButton(action);
        add(button);
        return button;
    }

    /**
     * Adds a filler that takes the space no button needs.
     */
    public void addRemainder()
    {
        add(new Remainder());
    }

    public void addSeparator()
    {
        add(new JSeparator(((ButtonLayout)getLayout()).m_vertical ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL));
    }

    /**
     * The button whose action command is the given one, or null.
     */
    public JButton getButton(String actionCommand)
    {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof JButton
                && actionCommand != null && actionCommand.equals(((JButton)getComponent(i)).getActionCommand()))
            {
                return (JButton)getComponent(i);
            }
        }
        return null;
    }

    /**
     * The button whose action holds the value under the key, e.g. getButton("Name", "OK"), or null.
     */
    public JButton getButton(String key, String value)
    {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (getComponent(i) instanceof JButton)
            {
                Action action = ((JButton)getComponent(i)).getAction();
                if (action != null && value.equals(action.getValue(key)))
                {
                    return (JButton)getComponent(i);
                }
            }
        }
        return null;
    }

    /**
     * The first button of the class, or null.
     */
    public JButton getButton(Class buttonClass)
    {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if (buttonClass.isInstance(getComponent(i)))
            {
                return (JButton)getComponent(i);
            }
        }
        return null;
    }

    static class Remainder extends JPanel
    {
        Remainder()
        {
            setPreferredSize(new Dimension(0, 0));
        }
    }

    /**
     * A partition layout whose partitions follow the components: a remainder is a rest
     * partition, anything else a preferred one.
     */
    static class ButtonLayout extends PartitionLayout
    {
        final boolean m_vertical;

        ButtonLayout(boolean vertical, int gap, int tbEdgeGap, int lrEdgeGap)
        {
            super(vertical, "p", gap, tbEdgeGap, lrEdgeGap, null);
            m_vertical = vertical;
        }

        protected boolean[] partitions(Container parent)
        {
            if (parent.getComponentCount() == 0)
            {
                return new boolean[] { false };
            }
            boolean[] rest = new boolean[parent.getComponentCount()];
            for (int i = 0; i < rest.length; i++)
            {
                rest[i] = parent.getComponent(i) instanceof Remainder;
            }
            return rest;
        }
    }
}
