package modelobjects.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.StringTokenizer;

/**
 * Lays components out in partitions along one axis: horizontally (columns of a row) or, when
 * vertical, vertically (sections of a column). The encoded layout is a comma separated list of
 * partitions: "p" takes its preferred size, "r" its preferred size and an equal share of the
 * space left over with the other "r" partitions. Components fill the partitions in turn; when
 * all are filled, the next component starts a new line (a new row, or a new column when
 * vertical). Lines take their preferred size across the axis, except a single line, which
 * fills the container.
 */
public class PartitionLayout implements LayoutManager {
    private final boolean vertical;
    private final boolean[] rest;
    private int gap;
    private int tbEdgeGap;
    private int lrEdgeGap;

    /**
     * @param constraints not used
     */
    public PartitionLayout(boolean vertical, String encodedLayout, int gap, int tbEdgeGap, int lrEdgeGap, Object constraints) {
        this.vertical = vertical;
        StringTokenizer st = new StringTokenizer(encodedLayout, ",");
        rest = new boolean[st.countTokens()];
        for (int i = 0; i < rest.length; i++) {
            String kind = st.nextToken().trim();
            if (!kind.equals("p") && !kind.equals("r"))
                throw new IllegalArgumentException("partition must be p or r: " + encodedLayout);
            rest[i] = kind.equals("r");
        }
        this.gap = gap;
        this.tbEdgeGap = tbEdgeGap;
        this.lrEdgeGap = lrEdgeGap;
    }

    public int getNumPartitions() {
        return rest.length;
    }

    public void setTbEdgeGap(int tbEdgeGap) {
        this.tbEdgeGap = tbEdgeGap;
    }

    public void setLrEdgeGap(int lrEdgeGap) {
        this.lrEdgeGap = lrEdgeGap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Whether each partition of the parent's layout is a rest partition; by default those of
     * the encoded layout.
     */
    protected boolean[] partitions(Container parent) {
        return rest;
    }

    public Dimension preferredLayoutSize(Container parent) {
        int[] along = new int[partitions(parent).length];
        int[] across = new int[lineCount(parent, along.length)];
        measure(parent, along, across);
        int a = sum(along) + gap * (along.length - 1) + 2 * edgeAlong();
        int c = sum(across) + gap * Math.max(0, across.length - 1) + 2 * edgeAcross();
        Insets in = parent.getInsets();
        return vertical ? new Dimension(c + in.left + in.right, a + in.top + in.bottom)
                : new Dimension(a + in.left + in.right, c + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        boolean[] parts = partitions(parent);
        int n = parts.length;
        int[] along = new int[n];
        int[] across = new int[lineCount(parent, n)];
        measure(parent, along, across);
        Insets in = parent.getInsets();
        int sizeAlong = vertical ? parent.getHeight() - in.top - in.bottom : parent.getWidth() - in.left - in.right;
        int sizeAcross = vertical ? parent.getWidth() - in.left - in.right : parent.getHeight() - in.top - in.bottom;
        int free = sizeAlong - 2 * edgeAlong() - gap * (n - 1);
        int rests = 0;
        for (int j = 0; j < n; j++) {
            if (parts[j])
                rests++;
            free -= along[j];
        }
        for (int j = 0; j < n; j++)
            if (parts[j])
                along[j] = Math.max(0, along[j] + free / rests);
        if (across.length == 1)
            across[0] = Math.max(0, sizeAcross - 2 * edgeAcross());

        int posAcross = edgeAcross();
        for (int line = 0; line < across.length; line++) {
            int posAlong = edgeAlong();
            for (int j = 0; j < n; j++) {
                int k = line * n + j;
                if (k < parent.getComponentCount()) {
                    Component c = parent.getComponent(k);
                    if (vertical)
                        c.setBounds(in.left + posAcross, in.top + posAlong, across[line], along[j]);
                    else
                        c.setBounds(in.left + posAlong, in.top + posAcross, along[j], across[line]);
                }
                posAlong += along[j] + gap;
            }
            posAcross += across[line] + gap;
        }
    }

    /** Preferred size of each partition along the axis, and of each line across it. */
    private void measure(Container parent, int[] along, int[] across) {
        for (int k = 0; k < parent.getComponentCount(); k++) {
            Component c = parent.getComponent(k);
            if (!c.isVisible())
                continue;
            Dimension d = c.getPreferredSize();
            int j = k % along.length, line = k / along.length;
            along[j] = Math.max(along[j], vertical ? d.height : d.width);
            across[line] = Math.max(across[line], vertical ? d.width : d.height);
        }
    }

    private int lineCount(Container parent, int n) {
        return (parent.getComponentCount() + n - 1) / n;
    }

    private int edgeAlong() {
        return vertical ? tbEdgeGap : lrEdgeGap;
    }

    private int edgeAcross() {
        return vertical ? lrEdgeGap : tbEdgeGap;
    }

    private static int sum(int[] values) {
        int s = 0;
        for (int i = 0; i < values.length; i++)
            s += values[i];
        return s;
    }
}
