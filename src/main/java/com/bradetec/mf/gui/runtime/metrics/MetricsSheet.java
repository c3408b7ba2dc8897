/*
 * A dialog that shows a MetricsModel as a tree and lets the user enable or disable metrics, pick
 * instances, set alerts, and open watch or plot windows for the selected node. Tree selection and
 * model structure changes both run enableButtons, which decides which buttons apply to the single
 * selected node. Each button action keeps a reference back to the sheet, reads the selection
 * through getCurrentNode, calls the model, and some then re-select a node through setCurrentNode.
 * The constructor refreshes the model; maInitialize must then build the panel before wiring
 * listeners and expanding rows, because both use m_tree, and maCleanup undoes the tooltip
 * registration.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.ArrowIcon;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JMAInternalFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.runtime.metrics.IMetricWatcher;
import com.bradetec.mf.runtime.metrics.InstanceNode;
import com.bradetec.mf.runtime.metrics.InstanceParentNode;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.metrics.ParentNode;
import com.bradetec.mf.runtime.util.AbstractNode;
import com.bradetec.mf.runtime.util.AbstractParentNode;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class MetricsSheet extends JMADialog {
    /**
     * The buttons are built during field initialisation with actions holding this sheet; makePanel
     * later disables all of them until a node is selected.
     */
    private JButton                  m_enableButton = new JButton(new EnableAction(this));
    private JButton                  m_enableInstancesButton = new JButton(new InstancesAction(this));
    private JButton                  m_alertsButton = new JButton(new AlertsAction(this));
    private JButton                  m_disableButton = new JButton(new DisableAction(this));
    private JButton                  m_watchButton = new JButton(new WatchButtonAction(this));
    private JButton                  m_plotButton = new JButton(new PlotAction(this));
    /**
     * Created in makeMetricsPanel, so it stays null until maInitialize runs; initListeners,
     * initExpandedView and maCleanup all dereference it.
     */
    private JTree                    m_tree;

    /**
     * Watch and plot windows are registered on this frame as dependant frames when they are
     * opened.
     */
    private JMAInternalFrame         m_parentInternal;

    /**
     * Package-private so the nested action classes can reach the model directly.
     */
    MetricsModel  m_model;

    public MetricsSheet(JMAFrame parent,
                        JMAInternalFrame parentInternal,
                        MetricsModel model)
        throws Exception
    {

        super(parent, "metrics");

        setTitle(getTitle() + " - " +
                 model.getComponentName().toString());

        m_parentInternal = parentInternal;
        m_model = model;
        // Refreshed here, before maInitialize creates the JTree on this model, so the first tree
        // display starts from refreshed contents.
        m_model.refreshTree();
    }

    public void maInitialize()
    {

        Container con = getContentPane();

        // makeMetricsPanel assigns m_tree, so it has to run before initListeners and
        // initExpandedView, which both use the tree.
        con.add(makeMetricsPanel());
        initListeners();
        initExpandedView();
    }

    public void maCleanup()
    {

        // remove the tooltip registration
        ToolTipManager.sharedInstance().unregisterComponent(m_tree);
    }

    public Action[] getButtonActions()
    {

        return new Action[] {
            new CloseAction(this, getDefaultCancelAction())
        };
    }

    private void initListeners()
    {

        // Every selection change recomputes which buttons apply to the newly selected node.
        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent tse)
                {
                    enableButtons();
                }
            });

        // Only treeStructureChanged recomputes the buttons; node changes, insertions and removals
        // leave the button states as they are.
        m_model.addTreeModelListener(new TreeModelListener() {
                public void treeNodesChanged(TreeModelEvent tme)
                {
                }

                public void treeNodesInserted(TreeModelEvent tme)
                {
                }

                public void treeNodesRemoved(TreeModelEvent tme)
                {
                }

                public void treeStructureChanged(TreeModelEvent tme)
                {

                    enableButtons();
                }
            });
    }

    private void initExpandedView()
    {

        // getRowCount is read again on each pass, and expanding row i adds its children as rows
        // right after it, so nested ParentNode rows get expanded too. For example, rows [A, B]
        // with A a ParentNode become [A, a1, a2, B] after expanding row 0, and the loop goes on to
        // a1.
        for (int i = 0; i < m_tree.getRowCount(); i++){

            Object object = m_tree.getPathForRow(i).getLastPathComponent();

            if (object instanceof ParentNode){

                m_tree.expandRow(i);
            }
        }
    }

    private JPanel makeMetricsPanel()
    {

        m_tree = new JTree(m_model){

                // Returns null when the pointer is over empty space, so no tooltip shows;
                // otherwise the tooltip is the hovered node's description.
                public String getToolTipText(MouseEvent event)
                {

                    TreePath path = getPathForLocation(event.getX(), event.getY());

                    if (path == null) return null;

                    AbstractNode node = (AbstractNode) path.getLastPathComponent();

                    return node.getDescription();
                }
            };

        // The root stays hidden, while root handles let the user collapse and expand the top-level
        // nodes.
        m_tree.setRootVisible(false);
        m_tree.setShowsRootHandles(true);
        m_tree.setCellRenderer(new MetricsTreeCellRenderer());
        m_tree.setVisibleRowCount(10);
        // Single selection matches enableButtons and getCurrentNode, which only look at one
        // selection path.
        m_tree.getSelectionModel().
            setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // register the tooltip
        ToolTipManager.sharedInstance().registerComponent(m_tree);

        // scroll pane for tree
        JScrollPane scrollPane = new JScrollPane(m_tree);

        // button panel
        JButtonPanel buttonPanel = new JButtonPanel(true);

        // Text comes before the icon, so the south arrow set by WatchButtonAction appears after
        // the label, next to where its popup menu opens.
        m_watchButton.setHorizontalTextPosition(SwingConstants.LEADING);
        buttonPanel.add(m_enableButton);
        buttonPanel.add(m_disableButton);
        buttonPanel.add(m_enableInstancesButton);
        buttonPanel.addSeparator();
        buttonPanel.add(m_alertsButton);
        buttonPanel.addSeparator();
        buttonPanel.add(m_watchButton);
        buttonPanel.add(m_plotButton);
        buttonPanel.addRemainder();

        // Every button starts disabled because nothing is selected yet; enableButtons turns them
        // on later.
        m_enableButton.setEnabled(false);
        m_enableInstancesButton.setEnabled(false);
        m_alertsButton.setEnabled(false);
        m_disableButton.setEnabled(false);
        m_watchButton.setEnabled(false);
        m_plotButton.setEnabled(false);

        JPartitionPanel partitionPanel = new JPartitionPanel(false, "r,p", "");

        partitionPanel.add(scrollPane);
        partitionPanel.add(buttonPanel);

        return partitionPanel;
    }

    private void enableButtons()
    {

        // With no selection every button is disabled; that keeps the actions, which call
        // getCurrentNode, out of reach when no path is selected.
        TreePath path = m_tree.getSelectionPath();

        if (path == null){

            m_enableButton.setEnabled(false);
            m_disableButton.setEnabled(false);
            m_enableInstancesButton.setEnabled(false);
            m_alertsButton.setEnabled(false);
            m_watchButton.setEnabled(false);
            m_plotButton.setEnabled(false);

            return;
        }

        AbstractNode node = (AbstractNode) path.getLastPathComponent();

        // A node counts as enabled for disabling if it is enabled itself or, for parent nodes, if
        // an ancestor is enabled, so a parent covered by an enabled ancestor can still be
        // disabled.
        boolean isEnabled =
            node.isEnabled() ||
            (node instanceof AbstractParentNode &&
             ((AbstractParentNode) node).isAncestorEnabled());

        // Enable needs a node that is not yet enabled and is not an InstanceNode; Disable needs
        // the enabled state above and also excludes InstanceNode.
        m_enableButton.setEnabled(!node.isEnabled() && !(node instanceof InstanceNode));
        m_disableButton.setEnabled(isEnabled && !(node instanceof InstanceNode));
        m_enableInstancesButton.setEnabled(node instanceof InstanceParentNode);
        m_alertsButton.setEnabled(isAlertsEnabled(node));
        // Watch and Plot only apply to enabled leaves; a parent node is excluded even when it is
        // enabled.
        m_watchButton.setEnabled(node.isEnabled() && !(node instanceof AbstractParentNode));
        m_plotButton.setEnabled(node.isEnabled() && !(node instanceof AbstractParentNode));
    }

    final AbstractNode getCurrentNode()
    {

        // Requires a selection: with none, getSelectionPath returns null and the next line throws.
        // Callers are the actions, whose buttons are only enabled while a path is selected.
        TreePath path = m_tree.getSelectionPath();

        return (AbstractNode) path.getLastPathComponent();
    }

    private boolean isAlertsEnabled( AbstractNode node )
    {
        // Takes the metric info from the node's own user object, or for an instance node from its
        // parent, which is cast to InstanceParentNode. Alerts are offered when either a high or a
        // low threshold is supported; any other node gives false.
        boolean enabled = false;
        IMetricInfo mi = null;
        if (node.getUserObject() instanceof IMetricInfo)
        {
            mi = (IMetricInfo)node.getUserObject();
        }
        else if (node instanceof InstanceNode)
        {
            InstanceParentNode parentNode = (InstanceParentNode)node.getParent();
            if (parentNode != null)
            {
                mi = (IMetricInfo)parentNode.getUserObject();
            }            
        }
        if (mi != null)
        {
            enabled = mi.supportsHighThresholdAlerts() || mi.supportsLowThresholdAlerts();
        }
        return enabled;
    }
    
    private void setCurrentNode(AbstractNode node)
    {

        // Builds the root-to-node path by prepending each ancestor while walking up, so the array
        // begins at the model root as TreePath expects.
        ArrayList path = new ArrayList();

        while(node != null){

            path.add(0, node);

            node = (AbstractNode) node.getParent();
        }

        m_tree.setSelectionPath(new TreePath(path.toArray()));

        // Called directly because re-selecting the path that is already selected may raise no
        // selection event, while the node's enabled state has just changed.
        enableButtons();
    }

    static class CloseAction
        extends BasicGuiAction {

        private final MetricsSheet sheet;

        public CloseAction(MetricsSheet sheet, Action cancelAction) {

            // The close button delegates to the dialog's default cancel action passed in by
            // getButtonActions.
            super("dialog.close", cancelAction);

            this.sheet = sheet;
        }
    }

    private static class EnableAction
        extends BasicGuiAction {

        private final MetricsSheet sheet;

        public EnableAction(MetricsSheet sheet) {

            super("MetricsSheet.enable");

            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent event)
        {

            try {

                AbstractNode node = this.sheet.getCurrentNode();

                // Errors from the model are shown as a warning through the console instead of
                // leaving this event handler. After success, re-selecting the node refreshes the
                // buttons for its new state.
                this.sheet.m_model.enableMetric(node);

                this.sheet.setCurrentNode(node);

            } catch (Throwable t) {

                MgmtConsole.getMgmtConsole()
                    .notifyMessage(
                        IApplication.MESSAGE_WARNING,
                        "Failed to enable metric",
                        t,
                        true);
            }
        }
    }

    static class InstancesAction
        extends BasicGuiAction {

        final MetricsSheet sheet;

        public InstancesAction(MetricsSheet sheet) {

            super("MetricsSheet.instances");

            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent event)
        {

            // The cast below holds because the Instances button is only enabled for an
            // InstanceParentNode. The model's currently enabled patterns for that node are handed
            // to the instance enablement sheet.
            SwingUtilities.invokeLater(new Runnable(){

                    public void run()
                    {

                        try {

                            InstanceParentNode node = (InstanceParentNode)
                                sheet.getCurrentNode();

                            String [] patterns = sheet.m_model.getEnabledMetricsPatterns(node);

                            InstanceEnablementSheet props =
                                new InstanceEnablementSheet(sheet, sheet.m_model, node, patterns);

                            props.setVisible(true);

                        } catch (Throwable t) {

                            MgmtConsole.getMgmtConsole()
                                .notifyMessage(
                                    IApplication.MESSAGE_WARNING,
                                    "Failed to enable/disable metric instances",
                                    t,
                                    true);
                        }
                    }
                });
        }
    }

    private static class DisableAction
        extends BasicGuiAction {

        private final MetricsSheet sheet;

        public DisableAction(MetricsSheet sheet) {

            super("MetricsSheet.disable");

            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent event)
        {

            AbstractNode node = this.sheet.getCurrentNode();
            
            // The node to select afterwards is picked before disableMetric runs, from the sibling
            // and parent links the tree shows at that moment. Disabling instance i2 of [i1, i2,
            // i3] selects i1; disabling i1 selects the parent; a node of any other kind stays
            // selected.
            AbstractNode parentNode = node;
            if(node instanceof InstanceNode)
            {
                //If we're disabling an instance node, don't keep selecting this node.
                if(node.getPreviousSibling() == null)
                {
                    parentNode = (AbstractNode)node.getParent();
                }
                else
                {
                    parentNode = (AbstractNode)node.getPreviousSibling();
                }
            }
            
            try {

                this.sheet.m_model.disableMetric(node);

                this.sheet.setCurrentNode(parentNode);

            } catch (Throwable t) {

                MgmtConsole.getMgmtConsole()
                    .notifyMessage(
                        IApplication.MESSAGE_WARNING,
                        "Failed to disable metric",
                        t,
                        true);
            }
        }
    }

    private static class WatchButtonAction
        extends BasicGuiAction {

        private final MetricsSheet sheet;

        public WatchButtonAction(MetricsSheet sheet) {

            super("MetricsSheet.watch");

            this.sheet = sheet;

            this.putValue(Action.SMALL_ICON, ArrowIcon.ARROW_SOUTH);
        }

        public void actionPerformed(ActionEvent event)
        {

            // Three items map each scope key to a short scope value (component 2, container 1,
            // domain 0) that WatchAction passes to getWatchWindow.
            JPopupMenu popupMenu = new JPopupMenu("-");

            popupMenu.add(new JBasicMenuItem(new WatchAction(sheet, "MetricsSheet.watch.component", (short) 2)));
            popupMenu.add(new JBasicMenuItem(new WatchAction(sheet, "MetricsSheet.watch.container", (short) 1)));
            popupMenu.add(new JBasicMenuItem(new WatchAction(sheet, "MetricsSheet.watch.domain",    (short) 0)));

            if (popupMenu.getComponentCount() > 0){

                JButton button = (JButton) event.getSource();
                // The popup position is worked out from the pressed button, taken from the event
                // source, and the menu itself.
                Point menuOrigin = Helper.getPopupMenuOrigin(button, popupMenu);

                popupMenu.show(button, menuOrigin.x, menuOrigin.y);
            }
        }
    }

    private static class WatchAction
        extends BasicGuiAction {

        private short m_scope;
        private final MetricsSheet sheet;

        public WatchAction(MetricsSheet sheet, String key, short scope) {

            super(key);

            this.sheet = sheet;

            m_scope = scope;
        }

        public void actionPerformed(ActionEvent event)
        {

            // The watch window comes from getWatchWindow for this scope and component and is used
            // as a JInternalFrame. Only a window that is not yet visible is registered as a
            // dependant frame and shown; a visible one just receives the new watches.
            IMetricWatcher window =
                MetricsWatchWindow.getWatchWindow(m_scope, sheet.m_model.getComponentName());

            //add the external
            if (!((JInternalFrame) window).isVisible()){

                sheet.m_parentInternal.addDependantFrame((JMAInternalFrame) window);

                MgmtConsole.getMgmtConsole().showInternalFrame((JInternalFrame) window, true);
            }

            // new objects
            AbstractNode currentNode = this.sheet.getCurrentNode();
            ArrayList userObjects = new ArrayList();

            // add leaves
            if (currentNode instanceof AbstractParentNode){

                // The depth-first enumeration includes currentNode and every inner node, but
                // parent nodes are skipped, so only leaves under the selection are watched.
                Enumeration enume = currentNode.depthFirstEnumeration();

                while(enume.hasMoreElements()){

                    AbstractNode node = (AbstractNode) enume.nextElement();

                    if (!(node instanceof AbstractParentNode)){

                        userObjects.add(node);
                    }
                }

            } else {

                userObjects.add(currentNode);
            }

            // start watches
            int num = userObjects.size();

            for(int i = 0; i < num; i++){

                AbstractNode node = (AbstractNode) userObjects.get(i);

                Object obj = node.getUserObject();

                // A leaf's user object is either an IMetricIdentity or an IMetricInfo whose
                // identity is used. nodeChanged then tells the tree to repaint that node.
                window.addWatch(obj instanceof IMetricIdentity ? (IMetricIdentity) obj : ((IMetricInfo) obj).getMetricIdentity(), this.sheet.m_model); 
                
                // Tell the tree that this component has changed, it may need to paint.
                this.sheet.m_model.nodeChanged(node);
            }
        }
    }
    
    private static class PlotAction
        extends BasicGuiAction {

        private final MetricsSheet sheet;
        
        public PlotAction(MetricsSheet sheet) {

            super("MetricsSheet.plot");

            this.sheet = sheet;
        }
        
        public void actionPerformed(ActionEvent e) {

            AbstractNode currentNode = this.sheet.getCurrentNode();
            ArrayList userObjects = new ArrayList();

            // add leaves
            if (currentNode instanceof AbstractParentNode){

                Enumeration enume = currentNode.depthFirstEnumeration();

                while(enume.hasMoreElements()){

                    AbstractNode node = (AbstractNode) enume.nextElement();

                    if (!(node instanceof AbstractParentNode)){

                        userObjects.add(node);
                    }
                }

            } else {

                userObjects.add(currentNode);
            }

            // start plotting
            int num = userObjects.size();

            // Unlike watching, which reuses one window per scope, each leaf here gets its own new
            // plot window, so a parent with five leaves opens five windows.
            for(int i = 0; i < num; i++){

                AbstractNode node = (AbstractNode) userObjects.get(i);

                Object obj = node.getUserObject();

                IMetricIdentity uniqueAttr = obj instanceof IMetricIdentity ? (IMetricIdentity) obj : ((IMetricInfo) obj).getMetricIdentity();

                // Each plot window is registered as a dependant of the parent internal frame and
                // then shown through the console.
                MetricPlotWindow window = new MetricPlotWindow(uniqueAttr, sheet.m_model);
              
                //add the external
                sheet.m_parentInternal.addDependantFrame(window);

                MgmtConsole.getMgmtConsole().showInternalFrame(window, true);

                // Tell the tree that this component has changed, it may need to paint.
                this.sheet.m_model.nodeChanged(node);
            }
        }
    }
    
    static class AlertsAction
        extends BasicGuiAction 
    {
        final MetricsSheet sheet;

        public AlertsAction(MetricsSheet sheet) 
        {
            super("MetricsSheet.alerts");
            this.sheet = sheet;
        }

        public void actionPerformed(ActionEvent event)
        {
            // Runs later on the event thread, then opens an AlertsDialog for the selected node,
            // whose button is only enabled when isAlertsEnabled found threshold alert support.
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    InstanceParentNode parentNode = null;
                    AbstractNode node = sheet.getCurrentNode();

                    AlertsDialog dialog = new AlertsDialog(sheet, sheet.m_model, node);
                    dialog.setVisible(true);
                }
            });
        }
    }
}
