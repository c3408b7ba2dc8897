/*
 * Builds a Swing tree model of a remote component's metrics and passes enable, disable and alert
 * changes to that component through a remote MBean connector. The constructor sorts the metric
 * descriptors by name and turns each dotted identity into a chain of parent nodes ending in a
 * leaf; instance metrics end in an instance-parent node. refreshTree asks the component for its
 * active metrics, enabled metrics and alerts, applies them to the leaves, rebuilds each instance
 * parent's children and then recomputes parent state. Value listeners are stored per identity in a
 * Hashtable that also serves as the lock. The first listener starts a daemon Timer whose
 * self-rescheduling task polls getMetricsData and notifies listeners, and removing the last
 * listener cancels that Timer.
 */
package com.bradetec.mf.runtime.metrics;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.mf.comm.InvokeTimeoutCommsException;
import com.bradetec.mf.comm.InvokeTimeoutException;
import com.bradetec.mf.common.metrics.IAlert;
import com.bradetec.mf.common.metrics.IMetric;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.metrics.IMetricsData;
import com.bradetec.mf.common.metrics.MetricsFactory;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.runtime.util.AbstractNode;
import com.bradetec.mf.runtime.util.AbstractParentNode;
import com.bradetec.mx.util.ICollationKeyProvider;
import com.bradetec.mx.util.IEmptyArray;
import com.bradetec.mx.util.Sorter;

import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.ObjectName;
import javax.swing.tree.DefaultTreeModel;

/**
 * The data model for the metrics tree.
 *
 */
public class MetricsModel extends DefaultTreeModel implements IEmptyArray, ICollationKeyProvider {
    
    /**
     * Connector used for every remote operation in this class; each call targets m_componentName.
     */
    IRemoteMBeanServer  m_connector;
    ObjectName          m_componentName;
    
    /**
     * The same object as the DefaultTreeModel root, kept with its concrete type; the ancestor loop
     * in enableMetric stops when it reaches it.
     */
    private ParentNode  m_treeRootNode;
    /**
     * Set by constructTree when any descriptor is an instance metric; refreshTree only queries
     * getEnabledMetrics when this is true.
     */
    private boolean     m_hasInstanceMetrics = false;
    /**
     * Set by constructTree when any descriptor supports high or low threshold alerts; otherwise
     * refreshTree skips the remote alerts query.
     */
    private boolean     m_hasMetricAlertsSupport = false;
    /**
     * Non-null only while at least one value listener is registered. ValueUpdater tasks compare
     * against it to detect cancellation, so it is replaced only while holding the m_valueListeners
     * lock.
     */
    private Timer       m_pollTimer;
    /**
     * Limits a run of failing polls to one warning: it is set after the warning is shown and
     * cleared after the next successful poll.
     */
    private boolean     m_pollLostComms = false;
    
    private Hashtable   m_valueListeners = new Hashtable(); // Sets of IValueListener keyed by metric identity.
    /**
     * Reused argument array for getMetricsData. The poller overwrites slot 0 on each run with the
     * identities being listened to, and slot 1 stays FALSE.
     */
    private Object[] m_pollParams = new Object[] { null, Boolean.FALSE };
    
    /**
     * Each signature array names the parameter types of a remote operation and must match, element
     * for element, the argument array passed with it to invoke.
     */
    private static final String[]  POLL_SIGNATURE = new String[] {
                                        IMetricIdentity[].class.getName(),
                                        Boolean.class.getName() };
                                        
    private static final String[]  ALERTS_SIGNATURE = new String[] {
                                        IAlert[].class.getName()  };
                                        
    private static final String[]  METRIC_ID_SIGNATURE = new String[] {
                                        IMetricIdentity.class.getName()  };
                                        
    private static final String[]  METRIC_IDS_SIGNATURE = new String[] {
                                        IMetricIdentity[].class.getName()  };
                                        
    /**
     * A single null argument, passed to the getActiveMetrics, getEnabledMetrics and
     * getEnabledAlerts queries in refreshTree instead of an identity array.
     */
    private static final Object[]   SINGLE_NULL_ARG = new Object[] { null };
    
    public MetricsModel(IRemoteMBeanServer connector, ObjectName componentName, IMetricInfo[] infoArray) throws Exception {
        // The root is an unnamed ParentNode with an empty identity. It has to be created inside
        // the super call, before any field of this model can be set.
        super(new ParentNode(MetricsFactory.createMetricIdentity(""), ""));
        m_connector = connector;
        m_componentName = componentName;
        m_treeRootNode = (ParentNode) super.getRoot(); 
        // Sorting by collated full name puts the descriptors in name order before the tree is
        // built, so each parent receives its children in that order. For example, "b.x" and "a.y"
        // sort as "a.y", "b.x", so parent "a" is added before "b".
        Sorter.sort(infoArray, this, infoArray.length);
        constructTree(infoArray);
    }
    
    //-------------------------------------------------------------------------------------
    // INTERFACE - ICollationKeyProvider
    //-------------------------------------------------------------------------------------
    
    public CollationKey getCollationKey(Object object) {
        // Sorter uses these keys. Descriptors sort by their full dotted name and instance nodes by
        // their display text; any other object is rejected.
        if (object instanceof IMetricInfo)
            return Sorter.COLLATOR.getCollationKey(((IMetricInfo) object).getMetricIdentity().getName());
        if (object instanceof InstanceNode)
            return Sorter.COLLATOR.getCollationKey(object.toString());
        throw new IllegalArgumentException("Expected instance of IMetricInfo");
    }

    //-------------------------------------------------------------------------------------
    // PUBLIC INTERFACE
    //-------------------------------------------------------------------------------------
    
    public ObjectName getComponentName() {
        return m_componentName;
    }
    
    /**
     * Collects the identities under the node through setIdentities and enables them all in one
     * remote call. The tree is then refreshed from the component, parent state is recomputed and
     * the changes are reported to the view.
     */
    public void enableMetric(AbstractNode node) throws Exception {
        HashSet identities = new HashSet();
        setIdentities(node, identities);
        IMetricIdentity[]  ids = (IMetricIdentity[]) identities.toArray(new IMetricIdentity[identities.size()]);    
        m_connector.invoke(m_componentName, "enableMetrics", new Object[] { ids }, METRIC_IDS_SIGNATURE);
        // The node counts as enabled only if neither it nor any descendant is an
        // InstanceParentNode. For example, enabling a ParentNode that holds one instance metric
        // leaves enabled false.
        boolean enabled = ! (node instanceof InstanceParentNode);
        if (node instanceof ParentNode) {
            for (Enumeration e=node.depthFirstEnumeration(); e.hasMoreElements(); ) {
                if (e.nextElement() instanceof InstanceParentNode) {
                    enabled = false;
                    break;
                }
            }   
        }
        node.setEnabled(enabled);
        // The tree is refreshed before setParentEnabled runs, so parent state is computed from the
        // leaf states just read from the component.
        refreshTree();
        node.setParentEnabled();
        // Reports the node and each of its ancestors below the root as changed so the view
        // repaints them; the root itself is not reported.
        for (AbstractNode n=node; n != m_treeRootNode; n = (AbstractNode) n.getParent()) {
            super.nodeChanged(n);
        }
        if (! enabled) {
            // When the node is not enabled, refreshTree may have rebuilt instance children beneath
            // it, so the whole subtree structure is reported rather than the node alone.
            super.nodeStructureChanged(node);
        }
    }
    
    public void enableInstancePatterns(InstanceParentNode instanceParentNode, List patterns) throws Exception {
        updateInstancePatterns("enableMetrics", instanceParentNode, patterns);
    }
    
    public void disableInstancePatterns(InstanceParentNode instanceParentNode, List patterns) throws Exception {
        updateInstancePatterns("disableMetrics", instanceParentNode, patterns);
    }
    
    /**
     * Builds one identity per pattern by appending the pattern as an extra last name component
     * after the instance parent's components. For example, parent "a.b" with patterns ["x", "y*"]
     * gives "a.b.x" and "a.b.y*". The named operation runs on all of them, then the tree is
     * refreshed and the instance parent's rebuilt children are reported.
     */
    private void updateInstancePatterns(String operation, InstanceParentNode instanceParentNode, List patterns) throws Exception {
        instanceParentNode.getUserObject();
        // The user object of an instance parent is its IMetricInfo descriptor.
        IMetricIdentity parentId = ((IMetricInfo) instanceParentNode.getUserObject()).getMetricIdentity();
        String[] componentNames = parentId.getNameComponents();
        String[] instanceComponentNames = new String[componentNames.length + 1];
        System.arraycopy(componentNames, 0, instanceComponentNames, 0, componentNames.length);
        int index = instanceComponentNames.length - 1;
        HashSet set = new HashSet();
        for (Iterator iter = patterns.iterator(); iter.hasNext(); ) {
            // The array is cloned before its last slot is written, so an array already passed to
            // an earlier createMetricIdentity call is never changed afterwards.
            instanceComponentNames = instanceComponentNames.clone();
            instanceComponentNames[index] = (String) iter.next();
            // Duplicate patterns give equal identities, and the HashSet keeps only one of them.
            set.add(MetricsFactory.createMetricIdentity(instanceComponentNames));
        }
        // An empty pattern list yields an empty array, and the remote operation is still invoked
        // with it.
        IMetricIdentity[] ids = (IMetricIdentity[]) set.toArray(EMPTY_METRIC_IDENTITY_ARRAY);
        m_connector.invoke(m_componentName, operation, new Object[] { ids }, METRIC_IDS_SIGNATURE);
        refreshTree();
        super.nodeStructureChanged(instanceParentNode);
    }
    
    /**
     * Returns the instance names the component reports for this instance metric, copied in order
     * into a new mutable list.
     */
    public List getInstances(InstanceParentNode instanceParentNode) throws Exception {
        instanceParentNode.getUserObject();
        IMetricIdentity parentId = ((IMetricInfo) instanceParentNode.getUserObject()).getMetricIdentity();
        String[] names = (String[]) m_connector.invoke(m_componentName, "getInstanceMetricNames", 
                                                       new Object[]{ parentId }, METRIC_ID_SIGNATURE);
        ArrayList instances = new ArrayList(names.length);
        for (int i=0; i < names.length; ++i) {
            instances.add(names[i]);
        }
        return instances;
    }
    
    /**
     * Passes a one-element array holding the instance parent's identity to getEnabledMetrics and
     * keeps only the last name component of each result. For example, "a.b.y*" gives "y*", so
     * patterns come back in the same form they were entered in.
     */
    public String[] getEnabledMetricsPatterns(InstanceParentNode instanceParentNode) throws Exception {
        instanceParentNode.getUserObject();
        IMetricIdentity parentId = ((IMetricInfo) instanceParentNode.getUserObject()).getMetricIdentity();
        IMetricIdentity[] enabledMetrics = (IMetricIdentity[]) m_connector.invoke(m_componentName, "getEnabledMetrics",
                                                new Object[] { new IMetricIdentity[] {parentId } }, METRIC_IDS_SIGNATURE);
        String[] ret = new String[enabledMetrics.length];
        for (int i=0; i < enabledMetrics.length; ++i) {
            String[] componentNames = enabledMetrics[i].getNameComponents();
            ret[i] = componentNames[componentNames.length - 1];
        }
        return ret;
    }
    
    /**
     * Disables the node's identities remotely, then updates the tree according to the node type,
     * from the narrowest local change to a full refresh.
     */
    public void disableMetric(AbstractNode node) throws Exception {
        HashSet identities = new HashSet();
        setIdentities(node, identities);
        IMetricIdentity[]  ids = (IMetricIdentity[]) identities.toArray(new IMetricIdentity[identities.size()]);
        m_connector.invoke(m_componentName, "disableMetrics", new Object[] { ids }, METRIC_IDS_SIGNATURE);
        if (node instanceof InstanceNode) {
            // An instance node's parent is cast to InstanceParentNode. The node is only removed
            // locally, and no refresh takes place.
            InstanceParentNode instanceParentNode = (InstanceParentNode)node.getParent();
            instanceParentNode.remove(node);
            super.nodeStructureChanged(instanceParentNode);
        } else if (node instanceof InstanceParentNode) {
            // The instance children are dropped, and refreshTree rebuilds them from whatever the
            // component still reports as enabled or active.
            node.removeAllChildren();
            refreshTree();
            super.nodeStructureChanged(node);
        } else if (node instanceof ParentNode) {
            // The instance parents are collected first and cleared afterwards, so the tree is not
            // changed while the depth-first enumeration is walking it.
            ArrayList instanceParents = new ArrayList();
            for (Enumeration e=node.depthFirstEnumeration(); e.hasMoreElements(); ) {
                AbstractNode n = (AbstractNode) e.nextElement();
                if (n instanceof InstanceParentNode) {
                    instanceParents.add(n);
                }
            }
            for (int i=instanceParents.size() - 1; i >= 0; --i) {
                ((InstanceParentNode) instanceParents.get(i)).removeAllChildren();
            }
            refreshTree();  // Could be smarter and just update the state of the leaf nodes.
            super.nodeStructureChanged(node);
        } else {
            // A plain leaf needs no remote refresh. Its flag is cleared locally, and
            // setParentEnabled is called on it, as refreshTree does for leaves.
            node.setEnabled(false);
            node.setParentEnabled();
            super.nodeChanged(node);
        }
    }

    //-------------------------------------------------------------------------------------
    // IMPLEMENTATION
    //-------------------------------------------------------------------------------------

    private void constructTree(IMetricInfo[] infoArray) {
        // For each descriptor, walks its name components down from the root, reusing or creating
        // one ParentNode per intermediate component; each such parent's identity is the dotted
        // prefix so far. For example, "a.b.c" reuses or creates "a" and "a.b", then adds leaf "c".
        // The last component becomes an InstanceParentNode for instance metrics and a Node
        // otherwise. A single-component name is added directly under the root.
        for (int i=0; i < infoArray.length; ++i) {
            AbstractParentNode parent = m_treeRootNode;
            String[] componentNames = infoArray[i].getMetricIdentity().getNameComponents();
            StringBuffer currentName = new StringBuffer();
            for (int j=0; j < componentNames.length; ++j) {
                if (j == componentNames.length - 1) {
                    boolean instanceMetric = infoArray[i].isInstanceMetric();
                    if (instanceMetric) { m_hasInstanceMetrics = true; }
                    if (infoArray[i].supportsHighThresholdAlerts() || infoArray[i].supportsLowThresholdAlerts()) { 
                        m_hasMetricAlertsSupport = true;
                    }
                    AbstractNode newNode = instanceMetric 
                                         ? (AbstractNode) new InstanceParentNode(infoArray[i], componentNames[j])
                                         : (AbstractNode) new Node(infoArray[i], componentNames[j]);
                    parent.add(newNode);
                } else {
                    // A dot goes only between components, so the prefix for "a.b.c" grows as "a",
                    // then "a.b".
                    if (j > 0) { currentName.append('.'); }
                    currentName.append(componentNames[j]);
                    // An existing child with this name is cast to a parent node; a null result
                    // means no such child exists yet, and one is created.
                    AbstractParentNode newParent = (AbstractParentNode) parent.getChild(componentNames[j]);
                    if (newParent == null) {
                        newParent = new ParentNode(MetricsFactory.createMetricIdentity(currentName.toString()), componentNames[j]);
                        parent.add(newParent);
                    }
                    parent = newParent;
                } 
            }
        }
    }

    /**
     * Reads the component's state and applies it to the whole tree. Each set built here is
     * consumed as nodes claim their identities, so each identity is applied to at most one node.
     */
    public void refreshTree() throws Exception {
        IMetricIdentity[]   activeArr = null;
        IMetricIdentity[]   enabledArr = null;
        IAlert[]            alertsArr = null;
        
        // getActiveMetrics is always queried. The other two queries run only when constructTree
        // found a use for them; otherwise empty arrays let the code below run unchanged.
        activeArr = (IMetricIdentity[]) m_connector.invoke(m_componentName, "getActiveMetrics", SINGLE_NULL_ARG, METRIC_IDS_SIGNATURE);
        if (m_hasInstanceMetrics) {
            enabledArr = (IMetricIdentity[]) m_connector.invoke(m_componentName, "getEnabledMetrics", SINGLE_NULL_ARG, METRIC_IDS_SIGNATURE);
        } else {
            enabledArr = IEmptyArray.EMPTY_METRIC_IDENTITY_ARRAY;
        }
        if (m_hasMetricAlertsSupport) {
            alertsArr = (IAlert[]) m_connector.invoke(m_componentName, "getEnabledAlerts", SINGLE_NULL_ARG, METRIC_IDS_SIGNATURE);
        } else {
            alertsArr = new IAlert[0];
        }
        
        HashSet enabledSet = new HashSet();
        for (int i=0; i < enabledArr.length; ++i) {
            // Names containing '*' are patterns rather than concrete instances, and only concrete
            // names become instance nodes.
            if (enabledArr[i].getName().indexOf('*') == -1) {   // Don't care about patterns at this stage.
                enabledSet.add(enabledArr[i]);
            }
        }
        HashSet activeSet = new HashSet(activeArr.length);
        for (int i=0; i < activeArr.length; ++i) {
            activeSet.add(activeArr[i]);
        }
        // Groups the alerts by metric identity. For example, two alerts on "a.b" and one on "a.c"
        // give two entries holding 2 and 1 alerts.
        HashMap alertsMap = new HashMap();
        for (int i=0; i < alertsArr.length; ++i) {
            HashSet set = (HashSet) alertsMap.get(alertsArr[i].getMetricIdentity());
            if (set == null) {
                set = new HashSet();
                alertsMap.put(alertsArr[i].getMetricIdentity(), set);
            }
            set.add(alertsArr[i]);
        }
        setLeafNodeStates(m_treeRootNode, enabledSet, activeSet, alertsMap);
        //now that leaf node states are set, the parent node states will need to be set
        ParentNode lastEnabledParent = null;
        for (Enumeration e = m_treeRootNode.depthFirstEnumeration(); e.hasMoreElements(); ) {
            ParentNode parent;
            AbstractNode node = (AbstractNode)e.nextElement();
            if (node instanceof Node && (parent = (ParentNode)node.getParent()) != null &&
                parent != lastEnabledParent) {
                    lastEnabledParent = parent;
                    node.setParentEnabled();
            }
        }
    }
    
    /**
     * Recursively collects identities. A plain leaf adds its exact identity, a ParentNode recurses
     * into its children and an InstanceParentNode adds a wildcard identity built from its identity
     * and "*". An InstanceNode matches no branch and adds nothing.
     */
    private void setIdentities(AbstractNode node, HashSet identities) {
        if (node instanceof Node) {
            identities.add(((IMetricInfo) node.getUserObject()).getMetricIdentity());
        } else if (node instanceof ParentNode) {
            for (Enumeration e=((ParentNode) node).children(); e.hasMoreElements(); ) {
                setIdentities((AbstractNode) e.nextElement(), identities);
            }
        } else if (node instanceof InstanceParentNode) {
            IMetricIdentity id = ((IMetricInfo) node.getUserObject()).getMetricIdentity();
            IMetricIdentity pattern = MetricsFactory.createMetricIdentity(id, "*");
            identities.add(pattern);
        }
    }
    
    /**
     * An InstanceNode holds its identity directly as its user object, while other nodes hold an
     * IMetricInfo. The remote call comes first, so the local alert set changes only if that call
     * does not throw. The node must implement IAlertsProvider, and both arrays are iterated here,
     * so they must not be null.
     */
    public void enableAlerts(AbstractNode node, Long[] highThresholds, Long[] lowThresholds) throws Exception {
        IMetricIdentity metricIdentity = (node instanceof InstanceNode 
                                          ? (IMetricIdentity) node.getUserObject() 
                                          : ((IMetricInfo) node.getUserObject()).getMetricIdentity());
        //------------------------------------------------------------------------------
        // Create the array of alerts to be enabled and invoke enableAlerts.
        //------------------------------------------------------------------------------
        Object[] params = new Object[] { createAlertArray(metricIdentity, highThresholds, lowThresholds) };
        m_connector.invoke(m_componentName, "enableAlerts", params, ALERTS_SIGNATURE);
        
        //------------------------------------------------------------------------------
        // Add each alert to alerts set.
        //------------------------------------------------------------------------------
        HashSet alerts = ((IAlertsProvider) node).getAlertsModel().getAlerts();
        for (int i=0; i < highThresholds.length; ++i) {
            alerts.add(MetricsFactory.createAlert(metricIdentity, true, highThresholds[i].longValue()));
        }
        for (int i=0; i < lowThresholds.length; ++i) {
            alerts.add(MetricsFactory.createAlert(metricIdentity, false, lowThresholds[i].longValue()));
        }
        super.nodeChanged(node);
    }
    
    /**
     * Mirrors enableAlerts. The remote call is made first, and each threshold is then removed from
     * the node's local alert set; the node must implement IAlertsProvider and neither array may be
     * null.
     */
    public void disableAlerts(AbstractNode node, Long[] highThresholds, Long[] lowThresholds) throws Exception {
        IMetricIdentity metricIdentity = (node instanceof InstanceNode 
                                          ? (IMetricIdentity) node.getUserObject() 
                                          : ((IMetricInfo) node.getUserObject()).getMetricIdentity());
        //------------------------------------------------------------------------------
        // Create the array of alerts to be disabled and invoke disableAlerts.
        //------------------------------------------------------------------------------
        Object[] params = new Object[] { createAlertArray(metricIdentity, highThresholds, lowThresholds) };
        m_connector.invoke(m_componentName, "disableAlerts", params, ALERTS_SIGNATURE);
        
        //------------------------------------------------------------------------------
        // Update alerts set to remove each alert.
        //------------------------------------------------------------------------------
        HashSet alerts = ((IAlertsProvider) node).getAlertsModel().getAlerts();
        for (int i=0; i < highThresholds.length; ++i) {
            removeAlert(alerts, true, highThresholds[i]);
        }
        for (int i=0; i < lowThresholds.length; ++i) {
            removeAlert(alerts, false, lowThresholds[i]);
        }
        super.nodeChanged(node);
    }
    
    /**
     * A null array counts as zero thresholds. The array is filled from the end backwards, low
     * alerts first, then high ones. For example, high [100, 200] and low [5] give a size of 3:
     * slot 2 gets low 5, slot 1 gets high 200 and slot 0 gets high 100.
     */
    private IAlert[]  createAlertArray(IMetricIdentity id, Long[] highThresholds, Long[] lowThresholds) {
        //------------------------------------------------------------------------------
        // Build an array holding the high threshold alerts followed by the low ones.
        //------------------------------------------------------------------------------
        int numThresholds = (highThresholds == null ? 0 : highThresholds.length) + 
                                 (lowThresholds == null ? 0 : lowThresholds.length);
        IAlert[] alerts = new IAlert[numThresholds];
        if (lowThresholds != null) {
            for (int i=lowThresholds.length - 1; i >= 0; --i) { 
                alerts[--numThresholds] = MetricsFactory.createAlert(id, false, lowThresholds[i].longValue());
            }
        }
        if (highThresholds != null) {
            for (int i=highThresholds.length - 1; i >= 0; --i) { 
                alerts[--numThresholds] = MetricsFactory.createAlert(id, true, highThresholds[i].longValue());
            }
        }
        return alerts;
    }
    
    /**
     * Removes only the first alert that matches both direction and threshold, and returns at once,
     * so the iterator is never advanced after the set has changed. The threshold argument is
     * unboxed from the caller's Long.
     */
    private void removeAlert(HashSet alerts, boolean high, long threshold) {
        for (Iterator iter = alerts.iterator(); iter.hasNext(); ) {
            IAlert alert = (IAlert) iter.next();
            if (alert.isHighThreshold() != high || alert.getThresholdValue() != threshold) {
                continue;
            }
            alerts.remove(alert);
            return;
        }
    }
    
    /**
     * Applies the fetched state recursively. A Node is enabled exactly when its identity is
     * active. An InstanceNode stays only if its identity is still in the active or enabled set. An
     * InstanceParentNode gets its children rebuilt from scratch. Alerts are attached through
     * addAlerts.
     */
    private void setLeafNodeStates(AbstractNode node, HashSet enabledSet, HashSet activeSet, HashMap alertsMap) {
        if (node instanceof Node) {
            IMetricIdentity id = ((IMetricInfo) node.getUserObject()).getMetricIdentity();
            // Set.remove both tests and consumes, so a claimed identity cannot be applied again
            // elsewhere in the tree.
            boolean active = activeSet.remove(id);
            ((Node) node).setEnabled(active);
            addAlerts(node, id, alertsMap);
        } else if (node instanceof ParentNode) {
            for (Enumeration e=((ParentNode) node).children(); e.hasMoreElements(); ) {
                setLeafNodeStates((AbstractNode) e.nextElement(), enabledSet, activeSet, alertsMap);
            }
        } else if (node instanceof InstanceNode) {
            if (! activeSet.remove(node.getUserObject())) {
                if (! enabledSet.remove(node.getUserObject())) {
                    node.removeFromParent();
                }
            }
        } else if (node instanceof InstanceParentNode) {
            node.removeAllChildren();
            IMetricIdentity id = ((IMetricInfo) node.getUserObject()).getMetricIdentity();
            addAlerts(node, id, alertsMap);
            // Instances that are enabled but not yet active are built first, marked not enabled.
            // An identity found again in the active pass replaces its map entry with an active
            // node, because the map is keyed by identity.
            HashMap map = new HashMap();
            buildInstanceNodes(id, map, enabledSet, false);             // leaf instances not yet active
            buildInstanceNodes(id, map, activeSet, true);               // leaf instances active
            if (map.size() > 0) {
                // Sorted by display text through getCollationKey, so the instances appear
                // alphabetically.
                Object[] instanceNodes = Sorter.sort(map.values().toArray(), this, map.size());
                for (int i=0; i < instanceNodes.length; ++i) {
                    node.add((InstanceNode) instanceNodes[i]);
                    addAlerts((InstanceNode) instanceNodes[i], (IMetricIdentity) ((InstanceNode) instanceNodes[i]).getUserObject(), alertsMap);
                }
            }
            // Each instance parent reports its own structure change, because all of its children
            // have been replaced.
            nodeStructureChanged(node);
        }
    }
    
    /**
     * Iterates over an array snapshot so that matching identities can be removed from the set
     * during the loop. Each match becomes an InstanceNode, named by its last component and given
     * the supplied enabled flag. Removing the match keeps any later instance parent from claiming
     * it.
     */
    private void buildInstanceNodes(IMetricIdentity parentIdentity, HashMap map, Set identities, boolean active) {
        IMetricIdentity[] identityArray = (IMetricIdentity[]) identities.toArray(EMPTY_METRIC_IDENTITY_ARRAY);
        for (int i=0; i < identityArray.length; ++i) {
            IMetricIdentity id = identityArray[i];
            if (identityArray[i].isInstanceOf(parentIdentity)) {
                identities.remove(identityArray[i]);
                String[] componentNames = identityArray[i].getNameComponents();
                InstanceNode node = new InstanceNode(identityArray[i], componentNames[componentNames.length - 1]);
                node.setEnabled(active);
                map.put(identityArray[i], node);
            }
        }
    }
    
    /**
     * Removes the map entry so each alert group is handed to only one node. Nodes that do not
     * implement IAlertsProvider leave the map untouched, and if no entry exists the node's current
     * alerts are not replaced.
     */
    private void addAlerts(AbstractNode node, IMetricIdentity identity, HashMap alertsMap) {
        if (node instanceof IAlertsProvider) {
            HashSet alerts = (HashSet) alertsMap.remove(identity);
            if (alerts != null) {
                ((IAlertsProvider) node).getAlertsModel().setAlerts(alerts);
            }
        }
    }
    
    /**
     * Listeners are held in a HashSet per identity, so adding the same listener twice has no
     * effect. The first registration made while no timer exists creates a daemon Timer and
     * schedules an immediate poll; later registrations reuse that Timer.
     */
    public void addValueListener(IMetricIdentity id, IValueListener listener) {
        synchronized(m_valueListeners) {
            HashSet listeners = (HashSet) m_valueListeners.get(id);
            if (listeners == null) {
                listeners = new HashSet();
                m_valueListeners.put(id, listeners);
            }
            listeners.add(listener);
            if (m_pollTimer == null) {
                m_pollTimer = new Timer(true);
                m_pollTimer.schedule(new ValueUpdater(this), new Date(System.currentTimeMillis()));
            }
        }
    }
    
    /**
     * Removing the last listener for an identity drops that identity's entry. When no entries
     * remain the Timer is cancelled and cleared, which also tells a poll already in progress to
     * stop.
     */
    public void removeValueListener(IMetricIdentity id, IValueListener listener) {
        synchronized(m_valueListeners) {
            HashSet s = (HashSet) m_valueListeners.get(id);
            if (s != null) {
                s.remove(listener);
                if (s.size() == 0) {
                    m_valueListeners.remove(id);
                }
            }
            if (m_valueListeners.size() == 0) {
                if (m_pollTimer != null) {
                    m_pollTimer.cancel();
                    m_pollTimer = null;
                }
            }
        }
    }
    
    /** Determines whether the specified identity has one or more ValueListeners attached to it.
     * 
     * @param id    the metric in question.
     * @return  true if a ValueListener has been added for the metric with the specified identity and
     * has not subsequently been removed; otherwise false.
     */
    public boolean hasValueListeners(IMetricIdentity id) {
        // Uses the same lock as add and remove, so the read sees a set that is not being changed
        // at the same moment.
        synchronized(m_valueListeners) {
            HashSet s = (HashSet) m_valueListeners.get(id);
            if (s == null) {
                return false; // will be null if set is empty as remove() removes empty set
            }
            return ! s.isEmpty();

        }
    }

    //**************************************************************************************************
    // INNER CLASS
    //**************************************************************************************************
    
    private static class ValueUpdater extends TimerTask {
    
        /**
         * Target model whose fields this task reads and updates on each run.
         */
        private final MetricsModel model;
        /**
         * The Timer that was current when this task was created. A task reschedules itself only
         * while that same Timer is still the model's, so tasks belonging to a cancelled Timer die
         * out even after a new Timer has been started.
         */
        private final Timer timer;
    
        /**
         * Must be constructed while m_pollTimer holds the Timer the task will be scheduled on;
         * addValueListener assigns the field before creating the first task.
         */
        private ValueUpdater(MetricsModel model) {
            this.model = model;
            this.timer = model.m_pollTimer;
        }
        
        public void run() {
            // Listeners may have been removed after this run was scheduled.
            if (model.m_pollTimer == null) { return; }
            // Takes a snapshot of the identities being listened to for the request. The remote
            // call runs without holding the lock, so adding or removing listeners is not blocked
            // by a slow poll.
            model.m_pollParams[0] = model.m_valueListeners.keySet().toArray(EMPTY_METRIC_IDENTITY_ARRAY);
            IMetricsData data = null;
            try {
                data = (IMetricsData) model.m_connector.invoke(model.m_componentName, "getMetricsData", model.m_pollParams, POLL_SIGNATURE);
                // If every listener was removed while the call was pending, the results are
                // discarded.
                if (model.m_pollTimer == null) { return; }
                IMetric[] metrics = data.getMetrics();
                for (int i=0; i < metrics.length; ++i) {
                    HashSet listeners;
                    synchronized(model.m_valueListeners) {
                        listeners = (HashSet) model.m_valueListeners.get(metrics[i].getMetricIdentity());
                        // The listener set is copied under the lock, so callbacks run without
                        // holding it and changes made during dispatch do not disturb the
                        // iteration.
                        if (listeners != null) { listeners = new HashSet(listeners); }
                    }
                    if (listeners != null) {
                        Iterator iter = listeners.iterator();
                        // One event is built per metric and shared by all of that metric's
                        // listeners.
                        ValueUpdatedEvent event = new ValueUpdatedEvent(model.m_componentName, metrics[i]);
                        while (model.m_pollTimer != null && iter.hasNext()) {
                            // Checked before each callback so that dispatch stops soon after
                            // cancellation.
                            if (model.m_pollTimer == null) { return; }
                            IValueListener vl = (IValueListener) iter.next();
                            vl.valueUpdated(event);
                        }
                    }
                }
                model.m_pollLostComms = false;
            } catch (Exception e) {
                // Timeouts never produce a warning. Any other failure produces one warning, and no
                // further warnings appear until a poll succeeds.
                if (! (e instanceof InvokeTimeoutCommsException) &&
                    ! (e instanceof InvokeTimeoutException) &&
                    ! model.m_pollLostComms) {
                    MgmtConsole.getMgmtConsole().notifyMessage(
                        IApplication.MESSAGE_WARNING, 
                        "Failed to collect metrics from " + model.m_componentName, e, false);
                    model.m_pollLostComms = true;
                }
            }
            // The interval is read from preferences in seconds, with a default of 30, on every
            // run, so a changed setting takes effect from the next poll.
            int pollFrequency = PreferenceManager.getInstance().getInt("preferences.metrics", 
                                              "pollFrequencySecs", 30);
            pollFrequency *= 1000;    // Convert from seconds to milliseconds
            // The next run is measured from this run's scheduled time, not from when it finished,
            // and slots already passed are skipped. For example, with a schedule at 0 ms, a 30 s
            // interval and the current time at 75000 ms, 30000 and 60000 are skipped and 90000 is
            // chosen.
            long nextExecutionTime = scheduledExecutionTime() + pollFrequency;
            while (nextExecutionTime <= System.currentTimeMillis()) {
                nextExecutionTime += pollFrequency;     // Skip any missed scans.
            }
            synchronized(model.m_valueListeners) {
                // Checked under the lock, so it cannot interleave with the cancel in
                // removeValueListener. A cancelled Timer would throw IllegalStateException from
                // schedule, and its tasks simply stop here.
                if (timer != null && model.m_pollTimer == timer) {
                    model.m_pollTimer.schedule(new ValueUpdater(model), new Date(nextExecutionTime));
                }
            }
        }
    }

}
