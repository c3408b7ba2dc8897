/*
 * Draws tree cells the default way, then replaces the text and icon with what a DynamicTreeNode
 * gives for the cell's expanded, leaf, selected and focus state.
 */
package modelobjects.util.swing;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/** *
Renders a DynamicTreeNode with the text and icon that the node gives.
*/
public class DynamicTreeCellRenderer extends DefaultTreeCellRenderer
{
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		// The super call comes first so that its colours and border stay, while the setText and
		// setIcon below override its text and icon.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof DynamicTreeNode)
		{
			DynamicTreeNode node = (DynamicTreeNode)value;
			setText(node.getNodeString(expanded, leaf, selected, hasFocus));
			setIcon(node.getNodeIcon(expanded, leaf, selected, hasFocus));
		}
		return this;
	}
}
