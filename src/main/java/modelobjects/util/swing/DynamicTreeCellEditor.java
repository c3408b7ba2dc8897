/*
 * Edits tree cells in place, and for a DynamicTreeNode shows the icon that the node gives for the
 * editing state rather than the default editor icon.
 */
package modelobjects.util.swing;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/** *
Edits the name of a DynamicTreeNode in place, showing the node's own icon.
*/
public class DynamicTreeCellEditor extends DefaultTreeCellEditor
{
	public DynamicTreeCellEditor(JTree tree, DynamicTreeCellRenderer renderer)
	{
		super(tree, renderer);
	}

	protected void determineOffset(JTree tree, Object value, boolean isSelected,
			boolean expanded, boolean leaf, int row)
	{
		super.determineOffset(tree, value, isSelected, expanded, leaf, row);
		if (value instanceof DynamicTreeNode)
		{
			editingIcon = ((DynamicTreeNode)value).getNodeIcon(expanded, leaf, isSelected, true);
			// The text field starts after the icon plus the renderer's gap, as in the drawn label;
			// with no icon it starts at the left edge.
			offset = editingIcon == null ? 0 : renderer.getIconTextGap() + editingIcon.getIconWidth();
		}
	}
}
