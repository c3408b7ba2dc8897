/*
 * Builds Swing panels laid out by a PartitionLayout, with constructors that fill in default
 * orientation, partition encoding and gaps, and that add a titled border when a title is given.
 * Rows are added through a chain of addRow overloads that each end in addRow(JComponent[]). That
 * method puts a label component first, then places one child per layout partition and pads unused
 * partitions with empty panels. When a row holds a scroll pane, the other components in that row
 * are wrapped in their own single-partition panels. Static helpers wrap a panel, or merge a
 * component array into a new partition panel with empty panels in place of null entries.
 */
package com.bradetec.ma.gui.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import modelobjects.layout.PartitionLayout;

public class JPartitionPanel extends JPanel
{
    private static final boolean DEFAULT_VERTICAL_LAYOUT    = false; // note: rows are horizontal elements.
    private static final String  DEFAULT_ENCODED_LAYOUT     = "p,r,p"; // label|columned-items|filler
    public static final int      DEFAULT_GAP_SIZE           = 5;
    public static final int      DEFAULT_TB_EDGE_GAP        = 2;
    public static final int      DEFAULT_LR_EDGE_GAP        = 2;

    /**
     * Delegates with a null title, so the panel gets no border.
     */
    public JPartitionPanel()
    {
        this((String)null);
    }
    
    public JPartitionPanel(String title)
    {
        this(DEFAULT_VERTICAL_LAYOUT, DEFAULT_ENCODED_LAYOUT, title);
    }
    
    public JPartitionPanel(boolean isVertical, String title)
    {
        this(isVertical, DEFAULT_ENCODED_LAYOUT, title);
    }
    
    public JPartitionPanel(boolean isVertical, String encodedLayout, String title)
    {
        this(isVertical, encodedLayout, title, DEFAULT_GAP_SIZE, DEFAULT_TB_EDGE_GAP, DEFAULT_LR_EDGE_GAP);
    }
    
    public JPartitionPanel(boolean isVertical, String encodedLayout, String title, int gapSize)
    {
        // Uses one value for the inner gap and both edge gaps; for example, gapSize 4 gives gaps
        // of 4, 4 and 4.
        this(isVertical, encodedLayout, title, gapSize, gapSize, gapSize);
    }
    
    public JPartitionPanel(boolean isVertical, 
                           String encodedLayout, 
                           String title,
                           int gapSize, int tbEdgeGaps, int lrEdgeGaps)
    {
        // The layout must stay a PartitionLayout, because addRow adds nothing when the panel holds
        // any other layout manager.
        super(new PartitionLayout(isVertical, encodedLayout, gapSize, tbEdgeGaps, lrEdgeGaps, null));
        if (title != null)
        {
            setBorder(BorderFactory.createTitledBorder(title));
        }
    }
    
    public JComponent addRow(JComponent value)
    {
        // The null label is replaced by an empty JLabel in the label slot, so index 1 of the
        // returned array is the given component.
        return addRow((JLabel)null, new JComponent[]{value})[1];
    }
    
    public JComponent addRow(JLabel label, JComponent value)
    {
        return addRow(label, new JComponent[]{value})[1];
    }
    
    public JComponent addRow(String labelText, JComponent text)
    {
        return addRow(labelText, text, null);
    }
    
    /**
     * Adds the component followed by a JLabel showing valueText; when valueText is null, as with
     * the two-argument overload, that trailing label is created with null text.
     */
    public JComponent addRow(String labelText, JComponent text, String valueText)
    {
        return addRow(labelText, new JComponent[]{text, new JLabel(valueText)})[1];
    }
    
    public JComponent addRow(JLabel label, JComponent text, String valueText)
    {
        return addRow(label, new JComponent[]{text, new JLabel(valueText)})[1];
    }

    public JComponent[] addRow(String labelText, JComponent[] values)
    {
        // A label text such as Name becomes Name:, while a null text yields a label with empty
        // text, so the label slot is still filled.
        String s = labelText!=null ? labelText + ":" : "";
        return addRow(new JLabel(s), values);
    }
    
    public JComponent[] addRow(JLabel label, JComponent[] values)
    {
        // The copy is one longer than values, so the label sits at index 0 and the values move up
        // by one; this is why callers read the result from index 1.
        JComponent[] allValues = new JComponent[values.length + 1];
        allValues[0] = label!=null ? label : new JLabel();
        for (int i=1;i<allValues.length;i++)
        {
            allValues[i] = values[i-1];
        }
        return addRow(allValues);
    }

    public JComponent[] addRow(JComponent[] value)
    {
        // Returns an empty array without adding anything if the layout has been replaced by
        // another LayoutManager.
        if (!(getLayout() instanceof PartitionLayout))
        {
            // FIXME:  warn
            return new JComponent[0];
        }
        //
        // special case to preserve scrolling behavior of scroll pane items
        //
        boolean scrollPaneItemsExist = containsScrollPane(value);
        
        // One child is added per partition, however many components are given: if the layout
        // reports 3 partitions and the row has a label and one field, the third slot gets an empty
        // JPanel, and components beyond the partition count are never added.
        int numValues = ((PartitionLayout)getLayout()).getNumPartitions();
        // j counts partitions, while i advances only when a given component is used.
        for (int i=0, j=0; j<numValues; j++)
        {
            if ((value==null)||(i>=value.length))
            {
                // corner filler
                add(new JPanel());
            }
            else
            if ((scrollPaneItemsExist) && (!(value[i] instanceof JScrollPane)))
            {
                // When the row contains a scroll pane, each other component goes into its own
                // wrapper panel, and the scroll pane itself is added directly.
                add(internalWrap(value[i++]));
            }
            else
            {
                add(value[i++]);
            }
        }
        
        // Returns the same array that was passed in, not the components actually added, so wrapper
        // panels and fillers stay hidden from the caller.
        return value;
    }

    private boolean containsScrollPane(JComponent[] value)
    {
        for (int i=0;i<value.length;i++)
        {
            if (value[i] instanceof JScrollPane)
            {
                return true;
            }
        }
        return false;
    }

    private JPanel internalWrap(JComponent value)
    {
        // A vertical single-partition layout with zero gaps, so the wrapper adds no spacing around
        // the component.
        JPanel panel = new JPanel(new PartitionLayout(true, "p", 0, 0, 0, null));
        panel.add(value);
        return panel;
    }

    public static final JPartitionPanel wrap(JPanel panel)
    {
        // Uses the default gaps and no title, unlike internalWrap, which uses zero gaps.
        JPartitionPanel partitionPanel = new JPartitionPanel(true, "p", null);
        partitionPanel.add(panel);
        return partitionPanel;
    }
    
    public static final JPartitionPanel merge(String   encodedLayout,
                                              boolean  isVertical,
                                              Component components[])
    {
        JPartitionPanel partitionPanel = new JPartitionPanel(isVertical, encodedLayout, null);
        for (int i=0;i<components.length;i++)
        {
            // A null entry becomes an empty JPanel, so later components keep their places in the
            // partition order.
            if (components[i]==null)
            {
                partitionPanel.add(new JPanel());
            }
            else
            {
                partitionPanel.add(components[i]);
            }
        }
        return partitionPanel;
    }
    
    public static final JPartitionPanel merge(String   encodedLayout,
                                              boolean  isVertical,
                                              int      gapSize,
                                              int      tbEdgeGaps,
                                              int      lrEdgeGaps,
                                              Component components[])
    {
        // Works like the shorter merge, but passes explicit gaps straight to the six-argument
        // constructor.
        JPartitionPanel partitionPanel = new JPartitionPanel(isVertical, encodedLayout, null, gapSize, tbEdgeGaps, lrEdgeGaps);
        for (int i=0;i<components.length;i++)
        {
            if (components[i]==null)
            {
                partitionPanel.add(new JPanel());
            }
            else
            {
                partitionPanel.add(components[i]);
            }
        }
        return partitionPanel;
    }
}
