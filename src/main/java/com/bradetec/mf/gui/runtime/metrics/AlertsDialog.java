/*
 * Edits the alert thresholds of a metric node in a property-sheet dialog whose model object is the
 * inner Model. The Model captures the current high and low threshold lists and the metric's
 * support flags when the dialog is built. initForm binds the two text fields to the Model's string
 * properties. The Validator parses both strings and rejects non-numeric or negative entries. The
 * Propagator parses them again and compares them with the captured lists. It then calls
 * enableAlerts for new values and disableAlerts for dropped ones.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.runtime.metrics.AlertsModel;
import com.bradetec.mf.runtime.metrics.IAlertsProvider;
import com.bradetec.mf.runtime.metrics.InstanceNode;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.util.AbstractNode;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelPropagationException;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * Edits the high and low threshold alerts of one metric (or metric instance) as comma-separated
 * lists. On OK only the added and removed thresholds are sent to the model.
 */
class AlertsDialog extends JPropSheetDialog
{
    private JTextField m_highField = new JTextField(20);
    private JTextField m_lowField = new JTextField(20);
    /**
     * Built in the constructor after the validator and propagator are set, then handed to
     * editInstance; initForm reads its support flags.
     */
    private Model m_alerts;

    public AlertsDialog(JMADialog parent, MetricsModel model, AbstractNode node)
    {
        super(parent, "metrics.alerts", Model.class);
        setTitle(getTitle() + " - " + node.toString());
        setValidator(new Validator());
        setPropagator(new Propagator());

        m_alerts = new Model(model, node);
        try
        {
            // Any exception is only printed, and the constructor still completes.
            super.editInstance(null, m_alerts, false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initUI()
    {
        JPartitionPanel panel = new JPartitionPanel(false, "p,r", "Thresholds (comma separated)");
        panel.addRow("High", m_highField);
        panel.addRow("Low", m_lowField);
        getContentPane().add(JPartitionPanel.wrap(panel));
    }

    /**
     * Each adapter finds its Model property by the aspect name, so "highThresholds" maps to
     * getHighThresholds and setHighThresholds.
     */
    public void initForm()
    {
        // A kind of threshold the metric does not support cannot be edited.
        new JTextFieldAdapter(ModelAspectId.forName("highThresholds"), m_highField,
            m_alerts.m_supportsHigh ? EditRule.ALWAYS : EditRule.NEVER, null, getEditForm().getModelEditMediator());
        new JTextFieldAdapter(ModelAspectId.forName("lowThresholds"), m_lowField,
            m_alerts.m_supportsLow ? EditRule.ALWAYS : EditRule.NEVER, null, getEditForm().getModelEditMediator());
    }

    /**
     * "10, 20" gives [10, 20]; an empty text gives an empty list.
     */
    static List parseThresholds(String text) throws NumberFormatException
    {
        ArrayList values = new ArrayList();
        // Commas and spaces both separate values, so "10,20", "10, 20" and "10 20" all give [10,
        // 20]. Runs of separators produce no empty token.
        StringTokenizer st = new StringTokenizer(text == null ? "" : text, ", ");
        while (st.hasMoreTokens())
        {
            // A non-number such as "ten" makes Long.valueOf throw NumberFormatException, which the
            // validator turns into its message.
            Long value = Long.valueOf(st.nextToken());
            // Negatives are rejected with the same exception type, so callers handle one kind of
            // failure; for example "-5" fails.
            if (value.longValue() < 0)
            {
                throw new NumberFormatException(value.toString());
            }
            // Duplicates are dropped and the first position is kept: "20, 10, 20" gives [20, 10].
            if (!values.contains(value))
            {
                values.add(value);
            }
        }
        return values;
    }

    static String formatThresholds(List values)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < values.size(); i++)
        {
            // The separator goes only between values, so [10, 20] gives "10, 20". An empty list
            // gives an empty string, which parses back to an empty list.
            buf.append(i > 0 ? ", " : "").append(values.get(i));
        }
        return buf.toString();
    }

    /**
     * The values of the first list that are not in the second.
     */
    static Long[] difference(List values, List others)
    {
        // Works on a copy, so neither argument changes. For example, [10, 30] against [10, 20]
        // gives [30].
        ArrayList result = new ArrayList(values);
        result.removeAll(others);
        return (Long[]) result.toArray(new Long[result.size()]);
    }

    /**
     * The old lists stay fixed for the life of the dialog, so the propagator compares the edited
     * text with the state at opening time.
     */
    public class Model
    {
        MetricsModel m_model;
        AbstractNode m_node;
        boolean m_supportsHigh;
        boolean m_supportsLow;
        private List m_oldHigh;
        private List m_oldLow;
        private String m_highThresholds;
        private String m_lowThresholds;

        Model(MetricsModel model, AbstractNode node)
        {
            m_model = model;
            m_node = node;
            // The node must provide an alerts model, or this cast fails.
            AlertsModel alerts = ((IAlertsProvider) node).getAlertsModel();
            m_oldHigh = alerts.getHighThresholdValues();
            m_oldLow = alerts.getLowThresholdValues();
            // The fields start from the formatted current thresholds, so [5, 50] shows as "5, 50".
            m_highThresholds = formatThresholds(m_oldHigh);
            m_lowThresholds = formatThresholds(m_oldLow);
            // An instance takes its metric info from its parent.
            IMetricInfo info = (IMetricInfo) ((AbstractNode) (node instanceof InstanceNode ? node.getParent() : node)).getUserObject();
            m_supportsHigh = info.supportsHighThresholdAlerts();
            m_supportsLow = info.supportsLowThresholdAlerts();
        }

        public String getHighThresholds()
        {
            return m_highThresholds;
        }

        public void setHighThresholds(String highThresholds)
        {
            m_highThresholds = highThresholds;
        }

        public String getLowThresholds()
        {
            return m_lowThresholds;
        }

        public void setLowThresholds(String lowThresholds)
        {
            m_lowThresholds = lowThresholds;
        }
    }

    private static class Validator implements ModelObjectValidator
    {
        public void validateModelEdit(ModelObjectAdapter adapter) throws ModelValidationException
        {
            // Parses only to check the text; the results are discarded and the propagator parses
            // again.
            Model model = (Model) adapter.getModelObject();
            try
            {
                parseThresholds(model.getHighThresholds());
                parseThresholds(model.getLowThresholds());
            }
            catch (NumberFormatException e)
            {
                throw new ModelValidationException("Alert thresholds must be whole numbers >= 0");
            }
        }

        /**
         * The dialog only edits an existing node's thresholds, so creation and deletion are always
         * refused.
         */
        public void validateModelCreation(ModelObjectAdapter adapter) throws ModelValidationException
        {
            throw new ModelValidationException("Create invalid");
        }

        public void validateModelDeletion(ModelObjectAdapter adapter) throws ModelValidationException
        {
            throw new ModelValidationException("Delete invalid");
        }
    }

    private static class Propagator implements ModelObjectPropagator
    {
        public void propagateModelEdit(ModelObjectAdapter adapter) throws ModelPropagationException
        {
            Model model = (Model) adapter.getModelObject();
            List high = parseThresholds(model.getHighThresholds());
            List low = parseThresholds(model.getLowThresholds());
            // With old high [10, 20] and new text "20, 30", highAdded is [30] and highRemoved is
            // [10]. The value 20 is left alone.
            Long[] highAdded = difference(high, model.m_oldHigh);
            Long[] lowAdded = difference(low, model.m_oldLow);
            Long[] highRemoved = difference(model.m_oldHigh, high);
            Long[] lowRemoved = difference(model.m_oldLow, low);
            try
            {
                // Each call is skipped when it has nothing to send, so an unchanged form makes no
                // model calls.
                if (highAdded.length + lowAdded.length > 0)
                {
                    // Enabling runs before disabling, and if enabling throws, disabling is not
                    // attempted.
                    model.m_model.enableAlerts(model.m_node, highAdded, lowAdded);
                }
                if (highRemoved.length + lowRemoved.length > 0)
                {
                    model.m_model.disableAlerts(model.m_node, highRemoved, lowRemoved);
                }
            }
            catch (Throwable t)
            {
                // Failures are shown as a warning instead of being rethrown, so no
                // ModelPropagationException reaches the dialog.
                MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_WARNING, "Failed to enable/disable alerts", t, true);
            }
        }

        /**
         * Nothing to do, since the validator refuses both creation and deletion.
         */
        public void propagateModelCreation(ModelObjectAdapter adapter) throws ModelPropagationException
        {
        }

        public void propagateModelDeletion(ModelObjectAdapter adapter) throws ModelPropagationException
        {
        }
    }
}
