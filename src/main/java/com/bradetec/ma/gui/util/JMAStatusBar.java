package com.bradetec.ma.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A status bar containing a read-only message area. A message shown in it is
 * cleared again once the timer expires.
 */

public class JMAStatusBar
    extends JPanel
    implements PropertyChangeListener, ActionListener
{

    /**
     * Delay in milliseconds after which the status message is cleared.
     */
    private static final int TIMER_DELAY = 5000;

    /**
     * The text field showing messages to the user.
     */
    private JTextField m_statusArea;

    /**
     * Clears the status message 5 seconds after it was shown.
     */
    private Timer m_timer = new Timer(TIMER_DELAY, this);

    private JPanel panelField;
    private JPanel panelProgress;
    private Action m_cancelAction;
    private JSupportProgressBar m_progressBar;


    private boolean progressBarTracksCancelButton;


    public JMAStatusBar(Action pCancelAction)
    {
        super();
        m_cancelAction = pCancelAction;
        init();
    }

    /**
     * Timer callback: empties the status area without restarting the timer.
     */
    public void actionPerformed(ActionEvent event) {
        showStatusMessage(null);
    }

    /**
     * Provides access to the progress bar for this status bar if needed.
     *
     * @return The ProgressBar for this status bar.
     */
    public JProgressBar getProgressBar() {
        return m_progressBar;
    }



    /**
     * Gets the cancelAction attribute of the JMAStatusBar object
     *
     * @return The cancelAction value
     */
    public Action getCancelAction()
    {
        return m_cancelAction;
    }


    public void setCancelAction(Action action)
    {

    }


    public void setCancelButton(JButton button) {

    }


    public boolean getProgressBarTracksCancelButton() {
        return progressBarTracksCancelButton;
    }


    public void setProgressBarTracksCancelButton(boolean pProgressBarTracksCancelButton) {

    }

    /**
     * Shows a message in the status area; null clears it.
     *
     * @param message The message to show
     */
    public void showStatusMessage(String message)
    {
        // A null message shows as empty text and does not restart the timer.
        updateText(m_statusArea, (message != null) ? message : "");

        if (message != null) {
            // Restarting means the area clears 5 seconds after the latest message, not the first
            // one.
            m_timer.restart();
        }
    }

    /**
     * Sets the preferred width of the label to the given number of 'M' characters.
     *
     * @param label  The label to size
     * @param width  The width in characters
     * @param padder The dimension to set as preferred size
     */
    private void sizeField(JLabel label, int width, Dimension padder)
    {
        // Widths of zero or less leave the label unchanged. Only padder.width is overwritten; its
        // height is kept. Example: an 'M' of 9 pixels, width 8 and insets 2 and 2 give 76.
        if(width > 0)
        {
            Font font = label.getFont();
            if(font != null)
            {
                FontMetrics metrics = getFontMetrics(font);
                if(metrics != null)
                {
                    Insets insets = label.getInsets();
                    padder.width = metrics.charWidth('M') * width + (insets.left + insets.right);
                    label.setPreferredSize(padder);
                }
            }
        }
    }


    public void setFields(int[] newFields)
    {
        panelField.removeAll();
        this.add(panelField, BorderLayout.EAST);
        for (int i = 0; i < newFields.length; i++)
        {
            JLabel label = new JLabel(" ");
            sizeField(label, newFields[i], label.getPreferredSize());
            panelField.add(label);
        }
        panelField.revalidate();
    }

    /**
     * Returns the text of the given field.
     *
     * @param fieldno Index of the field
     */
    public String getFieldValue(int fieldno)
    {
        // fieldno indexes the children of panelField, which must be JLabels here.
        JLabel field = (JLabel) panelField.getComponent(fieldno);
        return field.getText();
    }

    /**
     * Sets the text of the given field.
     *
     * @param fieldno Index of the field
     * @param value   The new text
     */
    public void setFieldValue(int fieldno, String value)
    {
        // Only JTextField and JLabel children are updated; other types are ignored by TextUpdater.
        updateText((JComponent)panelField.getComponent(fieldno), value);
    }

    /**
     * Helper method to update the text of a component in the event dispatch thread.
     *
     * @param pText  The component to update.
     * @param pValue The new text value.
     */
    protected void updateText(JComponent pText, String pValue) {
        // Always queued, even on the event thread, so a getFieldValue() made right after may still
        // return the old text.
        SwingUtilities.invokeLater(new TextUpdater(pText, pValue));
    }

    /**
     * Switches the indeterminate mode of the progress bar, if there is one.
     *
     * @param pStart true to start the progress display, false to stop it.
     */
    public synchronized void monitorProgress(boolean pStart)
    {
        // Without a progress bar this does nothing.
        if (m_progressBar != null)
        {
            m_progressBar.setIndeterminate(pStart);
        }
    }



    /**
     * This method gets called when a bound property is changed.
     *
     * @param evt A PropertyChangeEvent object describing the event source and the property that has
     *            changed.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {

        if(evt.getSource() instanceof JButton)
        {
            JButton btn = (JButton) evt.getSource();

            BasicAction action = (BasicAction)btn.getAction();
            // Reacts only to "enabled" changes on a button whose action is the cancel action or
            // targets it. The progress display runs while cancel is enabled.
            if ( action != null && (action == m_cancelAction
                    || ((action.getTargetAction() != null) && (action.getTargetAction() == m_cancelAction)) ) 
                    && m_progressBar != null 
                    && (evt.getPropertyName().equals("enabled")) )
            {
                monitorProgress(m_cancelAction.isEnabled());    
            }
            
        }
    }


    private void init() {

        // 2-pixel horizontal gap, no vertical gap; the message area fills the center.
        setLayout(new BorderLayout(2, 0));

        m_statusArea = new JTextField("");
        m_statusArea.setEditable(false);
        m_statusArea.setBorder(null);
        this.add(m_statusArea, BorderLayout.CENTER);

        // The fields panel joins the bar when setFields is called.
        panelField = new JPanel();

    }


    /**
     * A progress bar that can step its value on timer events.
     */
    static class JSupportProgressBar
        extends JProgressBar
        implements ActionListener
    {

        private final JMAStatusBar statusBar;

        private transient Timer m_timer;


        private transient boolean m_indeterminate;


        public JSupportProgressBar(JMAStatusBar statusBar, int min, int max) {
            super(min, max);
            this.statusBar = statusBar;
            m_timer = null;
            m_indeterminate = false;
        }


        /**
         * Sets the indeterminate attribute of the progress bar
         *
         * @param value The new indeterminate value
         */
        public void setIndeterminate(boolean value)
        {
            super.setIndeterminate(value);
        }


        /**
         * Advances the value on each timer event, wrapping to 0 at the maximum.
         *
         * @param event the timer event
         */
        public void actionPerformed(ActionEvent event) {
            // Ignores events from other sources. Steps by one and wraps at the maximum, e.g. with
            // min 0 and max 3: 1, 2, 3, 0.
            if (event.getSource() == m_timer) {
                if (getValue() < getMaximum()) {
                    setValue(getValue() + 1);
                }
                else {
                    setValue(0);
                }
            }
        }


        /**
         * Stops the timer before the component is removed.
         */
        public void removeNotify() {
            // The timer is stopped before the peer goes away so it no longer fires into a removed
            // component.
            if (m_timer != null) {
                m_timer.stop();
                m_timer = null;
            }
            super.removeNotify();
        }
    }


    public static void main(String[] args) {

        try {

            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {
        }

        JFrame f = new JFrame("StatusBar Test");
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setBounds(300, 300, 700, 400);

        final JMAStatusBar statusBar = new JMAStatusBar(null);
        statusBar.setCancelAction(new AbstractAction("Cancel") {

            boolean running;

            public void actionPerformed(ActionEvent e) {
                running = !running;
                statusBar.monitorProgress(running);
            }
        });

        statusBar.setFields(new int[]{2, 4, 6, 8});

        statusBar.setFieldValue(0, "NN");
        statusBar.setFieldValue(1, "NNNN");
        statusBar.setFieldValue(2, "NNNNNN");
        statusBar.setFieldValue(3, "Whassup?");

        f.getContentPane().add(statusBar, BorderLayout.SOUTH);
        f.setVisible(true);
    }

    /**
     * A Runnable to update the contents of a JComponent's in the event dispatch thread.
     */
    static class TextUpdater implements Runnable {

        private Component comp;
        private String text;

        public TextUpdater(JComponent pComp, String pValue) {
            comp = pComp;
            text = pValue;
        }

        /**
         * Updates the component's text on the event dispatch thread.
         */
        public void run() {
            if (comp instanceof JTextField) {
                ((JTextField) comp).setText(text);
            } else if (comp instanceof JLabel) {
                ((JLabel) comp).setText(text);
            }
        }
    }
}
