/*
 * Renders each metrics tree node as a small left-aligned panel. The panel holds the default label,
 * then optional badge icons. The label takes an icon by node type. Badges show the alert state for
 * nodes that supply an alerts model, a plus for parent nodes, and glasses when the tree's
 * MetricsModel has value listeners for the node's metric. A new panel is built on every call, and
 * every node passed in must be an AbstractNode.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.mf.common.metrics.IMetricIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.runtime.metrics.AlertsModel;
import com.bradetec.mf.runtime.metrics.IAlertsProvider;
import com.bradetec.mf.runtime.metrics.InstanceNode;
import com.bradetec.mf.runtime.metrics.InstanceParentNode;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mf.runtime.metrics.Node;
import com.bradetec.mf.runtime.util.AbstractNode;
import com.bradetec.mf.runtime.util.AbstractParentNode;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * JTree cell renderer for metrics tree.
 *
 */
public final class MetricsTreeCellRenderer extends DefaultTreeCellRenderer
{	
	private static final Icon ENABLED_METRIC_ICON    = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "Metric");
	private static final Icon DISABLED_METRIC_ICON   = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "disabled/Metric");
	private static final Icon ENABLED_ALERT_ICON     = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "Alert");
	private static final Icon DISABLED_ALERT_ICON    = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "disabled/Alert");
	private static final Icon INSTANCE_PARENT_ICON   = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "InstanceParent");
	private static final Icon GREENPLUS_ICON         = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "GreenPlus");
	private static final Icon AMBERPLUS_ICON         = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "AmberPlus");
	private static final Icon GLASSES_ICON           = ResourceManager.getIcon(MetricsTreeCellRenderer.class, "Glasses");
	
	
    /**
	 * Package-private constructor
	 */
	MetricsTreeCellRenderer() 
	{
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The super call sets this label's text, colours and default icon from the selection and
		// expansion state; the icon set below only overrides that icon, and the panel copies the
		// background chosen here.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

		boolean enabled = ((AbstractNode)value).isEnabled();

		// Determine if user objects are being watched
		boolean watched = false;
		TreeModel model = tree.getModel();
		// Watch state is only looked up on a MetricsModel, so any other tree model leaves watched
		// false and no glasses badge is drawn.
		if ( model instanceof MetricsModel )
		{
			Object userObject = ((AbstractNode)value).getUserObject();
			if ( userObject != null )
			{
				// The metric identity comes either straight from the user object or through an
				// IMetricInfo; any other user object counts as not watched.
				if ( userObject instanceof IMetricIdentity )
				{
					watched = ((MetricsModel)model).hasValueListeners((IMetricIdentity)userObject);
				}
				else if ( userObject instanceof IMetricInfo )
				{
					watched = ((MetricsModel)model).hasValueListeners(((IMetricInfo)userObject).getMetricIdentity());
				}
			}
		}
		
		// Node and InstanceNode get the same enabled or disabled metric icon, InstanceParentNode
		// gets a fixed icon, and any other node type keeps the icon the super call chose.
		if ( value instanceof Node )
		{
			super.setIcon(enabled ? ENABLED_METRIC_ICON : DISABLED_METRIC_ICON);
		}
		else if ( value instanceof InstanceNode )
		{
			super.setIcon(enabled ? ENABLED_METRIC_ICON : DISABLED_METRIC_ICON);
		}
		else if ( value instanceof InstanceParentNode )
		{
			super.setIcon(INSTANCE_PARENT_ICON);
		}
		
		// Zero gaps keep the badges flush. This label is added first, so it is always leftmost.
		JPanel ret = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		ret.setBackground(getBackground());
		ret.add(this);
		
		if ( value instanceof IAlertsProvider )
		{
			AlertsModel alertsModel = ((IAlertsProvider)value).getAlertsModel();
			if ( alertsModel != null )
			{
				HashSet alerts = alertsModel.getAlerts();
				// The active alert icon shows when the set has at least one alert; a null or empty
				// set shows the disabled one, and a null alerts model adds no alert badge at all.
				ret.add(new JLabel(alerts != null && alerts.size() > 0 ? ENABLED_ALERT_ICON : DISABLED_ALERT_ICON)); 
			}
		}

		if ( enabled )
		{
			if ( value instanceof AbstractParentNode )
			{
				ret.add(new JLabel(GREENPLUS_ICON));
			}
		}
		else
		{
			if ( value instanceof AbstractParentNode )
			{
				// A disabled parent gets the amber plus only while an ancestor is still enabled;
				// otherwise it gets no plus badge.
				if ( ((AbstractParentNode)value).isAncestorEnabled() )
				{
					ret.add(new JLabel(AMBERPLUS_ICON));
				}
			}
		}
		
		if ( watched )
		{
			ret.add(new JLabel(GLASSES_ICON));
		}
	
		// The composite panel is returned instead of this label, so the tree paints the label and
		// its badges together.
		return ret;
	}
}
