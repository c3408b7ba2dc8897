/*
 * Plots a time series of long values as a scrolling line graph, with a bevelled plot area, y-axis
 * labels on the left and x-axis labels below. Samples arrive through addValue into a
 * fixed-capacity ring buffer made of two parallel arrays. Each paint of the inner PlotArea copies
 * that buffer oldest-first, locking on the plotter, and then rescales the y axis and redraws the
 * grid, the threshold lines and the polyline. All plotters share one static daemon thread that
 * repaints every registered plot area on a polling interval read from preferences. Popup menu and
 * menu-bar items offer a refresh and a properties sheet that edits the scale settings through the
 * public setters.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;

public final class MetricPlotter extends JPanel
{
    // class used to update the view
    private static final PlotUpdater m_plotUpdater = new PlotUpdater();
    
    // Actions for the popup menu
    private PlotPropertiesAction m_plotPropertiesAction = new PlotPropertiesAction( this );
    /**
     * Instance initializers run before the constructor body, so both actions already exist when
     * the constructor builds the PlotArea, whose constructor asks getSelectedMenuItems for menu
     * items wrapping them.
     */
    private RefreshAction m_refreshAction = new RefreshAction( this );
    
    // in pixels - grid square size
    private static final int CELL_SIZE = 12;
    
    // in pixels - moving grid lines horizontally
    private static final int CELL_MOVE = 2;
    
    // default max value - in case we start a plot at all 0's
    private static final long DEFAULT_MAX_VALUE = 100;
    
    // Y axis max value
    private long m_yMaxValue;
    
    // data pts.
    private int m_maxPlotPoints;
    /**
     * Horizontal scale: each pixel of plot width stands for this many seconds of sample age. It
     * drives point x positions, the x-axis span label, grid scrolling and the tooltip time.
     */
    private int m_secondsPerPixel;
    
    // y axis fit max value to plot
    private boolean m_fitMaxValue = true;
    
    // y axis units/pixel, default to auto-scale
    private double m_unitsPerPixel = 0;
    
    // y axis right side high/low reference lines - default to off
    private long m_highThreshold = 0;
    /**
     * Both thresholds are in y-value units, and a reference line is drawn only when the value is
     * greater than zero.
     */
    private long m_lowThreshold = 0;
    
    // fields
    private JLabel m_yMaxValueLabel;
    private JLabel m_yMinValueLabel;
    private JLabel m_xMaxValueLabel;
    private JLabel m_xMinValueLabel;
    
    /**
     * Written by the paint code as well as read by it: the paint code sets the y-max label text
     * and colour, and switches the x-max label to red when data runs past the right edge.
     */
    private PlotArea m_plotArea;
    
    /**
     * Parallel ring buffer: the slots with the same index hold one sample and its timestamp. Both
     * arrays are always swapped together under the plotter lock.
     */
    private long[] m_values;
    private long[] m_timestamps;
    /**
     * Both are -1 while the buffer is empty. Once it has wrapped, newest sits just before oldest,
     * so the count is (newest + 1 - oldest) + length. For example, with length 5 after 7 adds,
     * newest is 1 and oldest is 2, giving 0 + 5 = 5 samples.
     */
    private int m_newestValueIndex = -1;
    private int m_oldestValueIndex = -1;

    // SimpleDateFormat handles the juggling of date/time for us,
    // otherwise we'd have to re-implement that functionality with a Calendar.
    private static SimpleDateFormat SIMPLE_DATE_FORMAT = 
        new SimpleDateFormat();
    static
    {
        // One shared formatter renders both the x-axis span label and the tooltip time as
        // hours:minutes:seconds.
        SIMPLE_DATE_FORMAT.applyPattern("HH:mm:ss");
    }
    
    private static long MIDNIGHT;
    
    static
    {
        try
        {
            // Parsing a bare time of day yields that time on the epoch day in the default zone.
            // Formatting MIDNIGHT plus a duration in milliseconds therefore shows the duration
            // itself: for example, 15 s/px × 400 px = 6,000,000 ms prints as 01:40:00.
            MIDNIGHT = SIMPLE_DATE_FORMAT.parse("00:00:00").getTime();
        }
        catch(java.text.ParseException ex)
        {
            // MIDNIGHT stays 0
        }
    }
    
    // the time differential between the agent server and this client
    // when we first start accepting values
    long m_delta = Long.MIN_VALUE;
    
    /**
     * Capacity and horizontal scale come from preferences, falling back to 500 points and 15
     * seconds per pixel. The ring buffer arrays are sized to that capacity before the PlotArea
     * reads it.
     */
    MetricPlotter()
    {
        PreferenceManager pm = PreferenceManager.getInstance();
        
        m_maxPlotPoints = pm.getInt("preferences.metrics", "defaultMaxPlotPoints", 500);
        m_secondsPerPixel = pm.getInt("preferences.metrics", "defaultSecondsPerPixel", 15);
        
        m_values = new long[m_maxPlotPoints];
        m_timestamps = new long[m_maxPlotPoints];
        
        m_yMaxValueLabel = new JLabel();
        // Both minimum labels stay at 0: the bottom of the plot is value 0, and the left edge is
        // age 0, meaning the newest sample.
        m_yMinValueLabel = new JLabel("0");
        m_xMaxValueLabel = new JLabel();
        m_xMinValueLabel = new JLabel("0");
        
        // The wrapper carries the bevel border, so the PlotArea's own bounds cover only the
        // drawing surface used for scaling.
        JPanel plotArea = new JPanel(new BorderLayout());

        plotArea.setBorder(new SoftBevelBorder(BevelBorder.LOWERED));
        m_plotArea = new PlotArea(this);
        plotArea.add(m_plotArea, BorderLayout.CENTER);
        
        JPanel plotLabelPanelY = new JPanel(new BorderLayout());
        JPanel plotLabelPanelX = new JPanel(new BorderLayout());
        
        JPanel upperY = new JPanel(new BorderLayout());
        upperY.add(m_yMaxValueLabel, BorderLayout.EAST);
        plotLabelPanelY.add(upperY, BorderLayout.NORTH);
        
        JPanel lowerY = new JPanel(new BorderLayout());
        lowerY.add(m_yMinValueLabel, BorderLayout.EAST);
        plotLabelPanelY.add(lowerY, BorderLayout.SOUTH);
        
        plotLabelPanelX.add(m_xMinValueLabel, BorderLayout.WEST);
        plotLabelPanelX.add(m_xMaxValueLabel, BorderLayout.EAST);
        
        // Grid of three cells: y labels at (0,0), the plot at (1,0) and the x labels at (1,1),
        // directly under the plot.
        GridBagLayout gbLayout = new GridBagLayout();
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.fill = GridBagConstraints.BOTH;
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 0;
        gbConstraints.weighty = 0;
        gbLayout.setConstraints(plotLabelPanelY, gbConstraints);
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 0;
        // Only the plot cell has non-zero weights, so it absorbs all extra width and height when
        // the window is resized.
        gbConstraints.weightx = 1;
        gbConstraints.weighty = 1;
        gbLayout.setConstraints(plotArea, gbConstraints);
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 1;
        gbConstraints.weightx = 0;
        gbConstraints.weighty = 0;
        gbLayout.setConstraints(plotLabelPanelX, gbConstraints);
        this.setLayout(gbLayout);
        
        this.add(plotLabelPanelY); 
        this.add(plotArea);
        this.add(plotLabelPanelX);
 
        // Registration makes Swing consult PlotArea.getToolTipText on hover. cleanup undoes it.
        ToolTipManager.sharedInstance().registerComponent(m_plotArea);
    } 
    
    // 6 = options menu, 5 = view menu
    JComponent[] getSelectedMenuItems(int menuType)
    {
    	// Any menu type other than the two handled ones returns null.
    	JComponent[] menus = null;
    	if (menuType == IGUIPlugin.PROPERTIES_TYPE) {
    		menus = new JComponent [] {
            	    new JBasicMenuItem( m_plotPropertiesAction )            	    
    		};
    	} else if (menuType == IGUIPlugin.VIEW_TYPE) {
    		menus = new JComponent [] {
            	    new JBasicMenuItem( m_refreshAction )      	    
    	    };
    	}
    	return menus;
    }
    
    void redisplayPlotter()
    {
    	m_plotArea.repaint();
    }
    
    public int getMaxPlotPoints()
    {
        return m_maxPlotPoints;
    }
    
    public void setMaxPlotPoints(int maxPlotPoints)
    {
        // Unchanged capacity keeps the current arrays and indices.
        if ( maxPlotPoints == m_maxPlotPoints )
        {
            return;
        }
        
        long[] newValues = new long[maxPlotPoints];
        long[] newTimestamps = new long[maxPlotPoints];
        
        // Scratch arrays at the old capacity receive the buffer unrolled into chronological order,
        // oldest at index 0.
        long[] oldValues = new long[m_maxPlotPoints];
        long[] oldTimestamps = new long[m_maxPlotPoints];
        
        // let's try to copy our values to the new array
        // we assume it may be reset between the get and the copy (very very slim chance
        // of this)
        int valuesFilled = 0; // including CapacityEnforced
        
        // Same lock as addValue and the paint snapshot, so indices and arrays change together.
        synchronized (this)
        {
            valuesFilled = (m_newestValueIndex + 1) - m_oldestValueIndex;
            boolean capacityEnforced = (m_newestValueIndex < m_oldestValueIndex);
            if ( capacityEnforced )
            {
                valuesFilled += m_values.length;
            }
            // With an empty buffer (oldest is -1) only the arrays are replaced, and both indices
            // stay at -1.
            if ( valuesFilled > 0 && m_oldestValueIndex >= 0 )
            {
                System.arraycopy(m_values, 
                                 m_oldestValueIndex, 
                                 oldValues, 
                                 0, 
                                 capacityEnforced ? m_values.length - m_oldestValueIndex : valuesFilled);
                System.arraycopy(m_timestamps, m_oldestValueIndex, oldTimestamps, 0, capacityEnforced ? m_values.length - m_oldestValueIndex : valuesFilled);
                if ( capacityEnforced )
                {
                    // The wrapped segment, indices 0 to newest, lands right after the tail segment
                    // copied from oldest to the end.
                    System.arraycopy(m_values, 0, oldValues, valuesFilled - m_newestValueIndex - 1, m_newestValueIndex + 1);
                    System.arraycopy(m_timestamps, 0, oldTimestamps, valuesFilled - m_newestValueIndex - 1, m_newestValueIndex + 1);
                }
                
                int startAt = 0;
                // take the most recent values from the old array
                if ( maxPlotPoints < m_maxPlotPoints && valuesFilled > maxPlotPoints )
                {
                    startAt = valuesFilled - maxPlotPoints;
                }
                
                // numToCopy is the smallest of old capacity, new capacity and filled count, so it
                // never overruns either array.
                int numToCopy = maxPlotPoints > m_maxPlotPoints ? m_maxPlotPoints : maxPlotPoints;
                if ( valuesFilled < numToCopy )
                {
                    numToCopy = valuesFilled;
                }
                
                System.arraycopy(oldValues, startAt, newValues, 0, numToCopy);
                System.arraycopy(oldTimestamps, startAt, newTimestamps, 0, numToCopy);
                
                // The copied samples start at index 0 again. If they fill the new capacity, the
                // next addValue wraps straight to overwriting index 0.
                m_newestValueIndex = numToCopy - 1;
                m_oldestValueIndex = 0;
            }
            
            m_values = newValues;
            m_timestamps = newTimestamps;
        }
        
        // The PlotArea compares its own snapshot arrays with this value on each paint and
        // reallocates them when it differs.
        m_maxPlotPoints = maxPlotPoints;
    }

    public int getSecondsPerPixel()
    {
        return m_secondsPerPixel;
    }

    public void setSecondsPerPixel(int secondsPerPixel)
    {
        m_secondsPerPixel = secondsPerPixel;
    }

    public boolean getFitMaxValue()
    {
        return m_fitMaxValue;
    }

    /**
     * While true, every paint recomputes and overwrites the units-per-pixel value.
     */
    public void setFitMaxValue(boolean fitMaxValue)
    {
        m_fitMaxValue = fitMaxValue;
    }

    public double getUnitsPerPixel()
    {
        return m_unitsPerPixel;
    }

    public void setUnitsPerPixel(double unitsPerPixel)
    {
        // Takes effect only while fit-max is false, because each paint replaces it otherwise.
        m_unitsPerPixel = unitsPerPixel;
    }

    public long getHighThreshold()
    {
        return m_highThreshold;
    }

    public void setHighThreshold(long highThreshold)
    {
        m_highThreshold = highThreshold;
    }

    public long getLowThreshold()
    {
        return m_lowThreshold;
    }

    public void setLowThreshold(long lowThreshold)
    {
        m_lowThreshold = lowThreshold;
    }
    
    /**
     * Synchronized on the plotter, the same monitor used for the snapshot in plotGraph and in
     * setMaxPlotPoints.
     */
    synchronized void addValue(long value, long timestamp)
    {
        // the first value fixes the clock difference
        if ( m_delta == Long.MIN_VALUE )
        {
            // Long.MIN_VALUE marks "no sample yet". The difference between the client clock and
            // the first sample's timestamp is then fixed for the plotter's lifetime and converts
            // local time into the sample clock when plotting.
            m_delta = System.currentTimeMillis() - timestamp;
        }
        
        ++m_newestValueIndex;
        if ( m_newestValueIndex == m_values.length )
        {
            m_newestValueIndex = 0;
        }
        
        // When the advancing newest index reaches oldest, the buffer is full, so oldest moves
        // forward one slot and the oldest sample gets overwritten.
        if ( m_newestValueIndex == m_oldestValueIndex )
        {
            ++m_oldestValueIndex;
            if ( m_oldestValueIndex == m_values.length )
            {
                m_oldestValueIndex = 0;
            }
        }
        
        // Only true on the very first add, when newest has just gone from -1 to 0.
        if ( m_oldestValueIndex == -1 )
        {
            m_oldestValueIndex = 0;
        }
        
        m_values[m_newestValueIndex] = value;
        m_timestamps[m_newestValueIndex] = timestamp;
    }
    
    void cleanup()
    {
        // Removing the area from the shared updater stops background repaints and drops the set's
        // reference to it.
        ToolTipManager.sharedInstance().unregisterComponent(m_plotArea);
        m_plotUpdater.removePlotArea(m_plotArea);
    }

    /**
     * The panel we paint the graph in.  This registers itself with the
     * plot updater, so that the graph is re-painted periodically.
     */
    static final class PlotArea extends JPanel
    {
        private final MetricPlotter plotter;
    
        /**
         * x position of the leftmost vertical grid line, kept in 0 to CELL_SIZE-1. Growth with
         * elapsed time shifts the grid right.
         */
        private int firstCellOffset;
        
        // the values to draw
        private long[] values;
        private long[] timestamps;
        /**
         * x and y hold polyline coordinates, filled newest-first.
         */
        private int x[];
        private int y[];
        private int valueCount;
        
        private boolean isRegisteredWithUpdater; 
        
        // so we don't grab the object each time
        private Rectangle bounds;
        
        // fractional pixels carried over between repaints
        private double lastPlotCarryPixels;
        /**
         * Time of the last full paint, used to turn elapsed milliseconds into grid pixels.
         */
        private long lastPlotTime;
        
        // pop menu
        private JPopupMenu popup;
        
        private PlotArea(MetricPlotter plotter)
        {
            super();
        
            this.plotter = plotter;
            
            firstCellOffset = 1; // so it scrolls from right to left
            values = new long[this.plotter.m_maxPlotPoints]; 
            timestamps = new long[this.plotter.m_maxPlotPoints]; 
            x = new int[this.plotter.m_maxPlotPoints];
            y = new int[this.plotter.m_maxPlotPoints];
            isRegisteredWithUpdater = false;
            bounds = new Rectangle();
            
            lastPlotTime = System.currentTimeMillis();
            
            popup = new JPopupMenu();
            
            JComponent [] vmenus = plotter.getSelectedMenuItems(IGUIPlugin.VIEW_TYPE);
            for ( int i = 0; i < vmenus.length; i++ ) {
            	popup.add( vmenus[i] );
            }

            popup.addSeparator();
            
            JComponent [] omenus = plotter.getSelectedMenuItems(IGUIPlugin.PROPERTIES_TYPE);
            for ( int i = 0; i < omenus.length; i++ ) {
            	popup.add( omenus[i] );
            }
            
            // Popup requests go to showPopup for pressed, clicked and released events, because
            // which event reports isPopupTrigger differs between platforms.
            super.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent me)
                {
                    showPopup(me);
                }
                
                public void mouseClicked(MouseEvent me)
                {
                    showPopup(me);
                }
                
                public void mouseReleased(MouseEvent me)
                {
                    showPopup(me);
                }
            });
            
        }
        
        final void showPopup(MouseEvent me)
        {
            if ( me.isPopupTrigger() )
            {
                popup.show(this, me.getX(), me.getY());
            }
        }
        
        /**
         * Overriding paint draws the whole area itself instead of using the default JPanel
         * painting.
         */
        public void paint(Graphics g)
        {
            plotGraph(g);
        }
        
        public String getToolTipText(MouseEvent me)
        {
            // Maps the cursor height back to a value using the last y max. For example, height
            // 200, y 50 and y max 1100 give 150 × 1100 / 200 = 825.
            double value = ((double)(bounds.height - me.getY()) * plotter.m_yMaxValue /
                           (double)bounds.height);
            
            // Uses the local clock without the stored delta. For example, x 40 at 15 s/px is
            // 600,000 ms, ten minutes before now.
            long lastEvent = System.currentTimeMillis() - me.getX() * plotter.m_secondsPerPixel * 1000;
            
            StringBuffer sb = new StringBuffer();
            sb.append("<html>");
            
            sb.append("Actual Time: ").append(SIMPLE_DATE_FORMAT.format(new Date(lastEvent))).append("<br>");

            sb.append("Value: ").append(Math.round(value));
            
            sb.append("</html>");
            
            return sb.toString();
        }
        
        private void plotGraph(Graphics g)
        {
        	// root pane's parent is the internal frame
            MetricPlotWindow iframe = (MetricPlotWindow)getRootPane().getParent();
            // The root pane's parent is cast to MetricPlotWindow. When iconified or hidden,
            // nothing is drawn and lastPlotTime is not advanced, so the next visible paint scrolls
            // the grid by the whole hidden interval.
            if ( iframe.isIcon() || ! iframe.isShowing() )
            {
            	// don't waste our time if we are not showing
            	return;
            }
            
            long now = System.currentTimeMillis();
            
            // Converts elapsed time to pixels plus the previous fraction, modulo one cell, since a
            // full-cell shift looks identical. For example, 30 s at 15 s/px is 2.0 px, plus 0.4
            // carry gives 2.4: the grid moves 2 px and 0.4 is carried.
            lastPlotCarryPixels = (((double)(now - lastPlotTime) / (double)(plotter.m_secondsPerPixel * 1000) + lastPlotCarryPixels) % CELL_SIZE);
            int pixelAdjust = (int)Math.floor(lastPlotCarryPixels);
            lastPlotCarryPixels -= pixelAdjust;
            lastPlotTime = now;
            
            firstCellOffset += pixelAdjust;
            // A single wrap is enough because pixelAdjust is below CELL_SIZE.
            if ( firstCellOffset >= CELL_SIZE )
            {
                firstCellOffset -= CELL_SIZE;
            }
        
            // the max plot points may be changed by the properties
            // dialog, so we handle this in the painting
            if ( values.length != plotter.m_maxPlotPoints )
            {
                // Capacity changed through setMaxPlotPoints, so all four snapshot arrays are
                // resized to match.
                values = new long[plotter.m_maxPlotPoints];
                timestamps = new long[plotter.m_maxPlotPoints];
                x = new int[plotter.m_maxPlotPoints];
                y = new int[plotter.m_maxPlotPoints];
            }
            
            // let's try to get an interval of points to work with
            // we assume it may be reset between the get and the copy (very very slim chance
            // of this)
            synchronized (plotter)
            {
                // Same count and two-segment unrolling as setMaxPlotPoints, leaving values and
                // timestamps oldest-first from index 0.
                valueCount = (plotter.m_newestValueIndex + 1) - plotter.m_oldestValueIndex;
                boolean capacityEnforced = (plotter.m_newestValueIndex < plotter.m_oldestValueIndex);
                if ( capacityEnforced )
                {
                    valueCount += plotter.m_values.length;
                }
                // Samples are copied only when there are at least two, since a polyline needs two
                // points.
                if ( valueCount > 1 )
                {
                    System.arraycopy(plotter.m_values, 
                                     plotter.m_oldestValueIndex, 
                                     values, 
                                     0, 
                                     capacityEnforced ? plotter.m_values.length - plotter.m_oldestValueIndex : valueCount);
                    System.arraycopy(plotter.m_timestamps, 
                                     plotter.m_oldestValueIndex, 
                                     timestamps, 
                                     0, 
                                     capacityEnforced ? plotter.m_values.length - plotter.m_oldestValueIndex : valueCount);
                    if ( capacityEnforced )
                    {
                        System.arraycopy(plotter.m_values, 
                                         0, 
                                         values, 
                                         valueCount - plotter.m_newestValueIndex - 1, 
                                         plotter.m_newestValueIndex + 1);
                        
                        System.arraycopy(plotter.m_timestamps, 
                                         0, 
                                         timestamps, 
                                         valueCount - plotter.m_newestValueIndex - 1, 
                                         plotter.m_newestValueIndex + 1);
                    }
                }
            }
            	        
            getBounds(bounds);
            // Largest sample in the snapshot sets the auto-fit scale.
            long max = 0;
            for ( int idx = 0; idx < valueCount; idx++ )
            {
                if ( values[idx] > max )
                {
                    max = values[idx];
                }
            }
            
            if ( max == 0 )
            {
                // An all-zero series gets a default top so the scale stays non-zero.
                max = DEFAULT_MAX_VALUE;
            }
            
            // 110/100 puts us a little above the calculated max
            if ( plotter.m_fitMaxValue )
            {
                // Gives about 10% headroom, rounded up to hundredths of a unit per pixel. For
                // example, max 1000 and height 200 give ceil(550)/100 = 5.5 units/px.
                plotter.m_unitsPerPixel = Math.ceil(max * 110.0 / bounds.height) / 100.0;
            }
            
            // Continuing the example, 5.5 × 200 = 1100 is the top-of-axis value, which the tooltip
            // reuses.
            plotter.m_yMaxValue = (long)Math.ceil(plotter.m_unitsPerPixel * bounds.height);
            // Red marks a maximum at or above the top of the axis, meaning samples are clipped off
            // the top when scaling was fixed manually.
            if ( max < plotter.m_yMaxValue )
            {
                plotter.m_yMaxValueLabel.setForeground(plotter.m_xMinValueLabel.getForeground());
            }
            else
            {
                plotter.m_yMaxValueLabel.setForeground(Color.RED.darker());
            }
            plotter.m_yMaxValueLabel.setText(Long.toString(plotter.m_yMaxValue));
            
            String s = "";
            // time span covered by the plot width, in ms
            long lastEvent = plotter.m_secondsPerPixel * 1000 * bounds.width;
            plotter.m_xMaxValueLabel.setForeground(plotter.m_xMinValueLabel.getForeground());
            // Label text is the span of the full width: secondsPerPixel × 1000 × width
            // milliseconds, shown as a duration.
            plotter.m_xMaxValueLabel.setText(SIMPLE_DATE_FORMAT.format(new Date(MIDNIGHT + lastEvent)));
            
            int idx = 0;
            int maxIdx = 0;
            
            g.setColor(Color.black);
            // The black fill clears everything drawn on the previous paint.
            g.fillRect(0,0,bounds.width,bounds.height);
            
            // draw the grid
            g.setColor(Color.yellow.darker().darker());
            // Horizontal lines are fixed, one per cell up from the bottom edge.
            int row = bounds.height - CELL_SIZE;
            while ( row > 0 )
            {
                g.drawLine (0, row, bounds.width - 1, row);
                row -= CELL_SIZE;
            }

            // Vertical lines start at the scrolling offset, so they move in step with aging
            // samples.
            int col = firstCellOffset;
            while ( col < bounds.width )
            {
                g.drawLine (col, 0, col, bounds.height - 1);
                col += CELL_SIZE;
            }
            
            if ( plotter.m_highThreshold > 0 )
            {
                g.setColor(Color.red.darker());
                // Threshold value converted to a row with the same units-per-pixel scale as the
                // data.
                row = bounds.height - (int)(plotter.m_highThreshold / plotter.m_unitsPerPixel);
                g.drawLine (0, row, bounds.width - 1, row);
            }
            
            if ( plotter.m_lowThreshold > 0 )
            {
                g.setColor(Color.red.darker());
                row = bounds.height - (int)(plotter.m_lowThreshold / plotter.m_unitsPerPixel);
                g.drawLine (0, row, bounds.width - 1, row);
            }
            
            if ( valueCount > 1 )
            {
                
                // Current time expressed in the samples' clock via the stored delta, so point age
                // does not depend on clock skew.
                long time = System.currentTimeMillis() - plotter.m_delta;
                
                g.setColor(Color.yellow.brighter().brighter());
                
                // 1 px/ (ms/px) => 1/ms
                double pixelRatio = (double)bounds.width / (double)lastEvent;
                
                // Walks newest to oldest. Each point's x is its age divided by milliseconds per
                // pixel, so the newest point sits at the left edge.
                for ( idx = valueCount - 1; idx >= 0; idx-- )
                {
                    x[maxIdx] = (int)((time - timestamps[idx]) * pixelRatio);
                    y[maxIdx] = bounds.height - (int)(values[idx] / plotter.m_unitsPerPixel);
                    // The first point past the right edge is kept so the line reaches the edge.
                    // The loop then stops and the span label turns red to show older data is
                    // hidden.
                    if ( x[maxIdx++] > bounds.width )
                    {
                        plotter.m_xMaxValueLabel.setForeground(Color.RED.darker());
                        break;
                    }
                }

                g.drawPolyline(x, y, maxIdx);
            }            
            
            // Registration happens on each full paint. Duplicates in the set are ignored, and the
            // shared thread is started lazily on the first paint.
            m_plotUpdater.addPlotArea(this);
            if ( ! m_plotUpdater.isAlive() )
            {
                m_plotUpdater.start();
            }
        }
    }    

    /**
     * A single daemon thread shared by every plotter, so it never keeps the JVM running.
     */
    private static final class PlotUpdater extends Thread
    {
        private HashSet m_plotAreas;
        
        private PlotUpdater()
        {
            m_plotAreas = new HashSet();
            
            setDaemon(true);
            setName("PlotUpdater");
        }
        
        /**
         * Both mutators lock the set, the same lock held while run iterates.
         */
        private void addPlotArea(PlotArea plotArea)
        {
            synchronized(m_plotAreas)
            {
                m_plotAreas.add(plotArea);
            }
        }
        
        private void removePlotArea(PlotArea plotArea)
        {
            synchronized(m_plotAreas)
            {
                m_plotAreas.remove(plotArea);
            }
        }
        
        /**
         * Loops forever, and an interrupt only cuts the current sleep short.
         */
        public void run()
        {            
            int sleepFor = 0;
            while(true)
            {
                try
                {
                    // The interval is re-read each cycle, so a preference change applies from the
                    // next sleep.
                    sleepFor = PreferenceManager.getInstance().getInt("preferences.metrics", "pollFrequencySecs", 30);
                    Thread.sleep(1000 * sleepFor);
                    
                    synchronized(m_plotAreas)
                    {
                        Iterator iter = m_plotAreas.iterator();
                        while(iter.hasNext())
                        {
                            PlotArea plotArea = (PlotArea)iter.next();
                            // repaint only queues a paint request, so calling it from this thread
                            // is allowed by Swing.
                            plotArea.repaint();
                        }
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Serves both as the popup item and as the properties-menu item returned by
     * getSelectedMenuItems.
     */
    static class PlotPropertiesAction extends BasicGuiAction
	{
        private final MetricPlotter plotter;
        
		public PlotPropertiesAction( MetricPlotter mp )
		{
			super( "MetricPlotter.properties" );
            plotter = mp;
		}

		public void actionPerformed( ActionEvent event )
		{
			final PlotterPropSheet sheet =
				new PlotterPropSheet( MgmtConsole.getMgmtConsole(), plotter);

			// The sheet is built immediately, but shown in a later event-dispatch turn.
			SwingUtilities.invokeLater( 
				new Runnable()
				{
					public void run()
					{
						sheet.setVisible( true );
					}
				}
			);
		}
	}
    
    private static class RefreshAction extends BasicGuiAction
    {
        private final MetricPlotter plotter;
        
        public RefreshAction(MetricPlotter mp)
        {
            super("MetricPlotter.refresh");
            plotter = mp;
        }
        
        /**
         * Repaints now rather than waiting for the next background cycle.
         */
        public void actionPerformed(ActionEvent ignore)
        {
        	plotter.redisplayPlotter();
        }
    }
}
