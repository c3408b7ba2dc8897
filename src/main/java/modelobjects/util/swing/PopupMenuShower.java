package modelobjects.util.swing;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;

/** *
Shows a popup menu on the popup trigger over a table or a tree.  The shower
is added as mouse listener by its user; for a table it also listens on the
viewport that holds the table, so the empty area below the rows gets the menu
too.
*/
public class PopupMenuShower extends MouseAdapter implements HierarchyListener
{
	private JTable table;
	private JTree tree;
	private JPopupMenu popupMenu;
	private JViewport viewport;

	public PopupMenuShower(JTable table, JPopupMenu popupMenu)
	{
		this.table = table;
		this.popupMenu = popupMenu;
		table.addHierarchyListener(this);
		hierarchyChanged(null);
	}

	public PopupMenuShower(JTree tree, JPopupMenu popupMenu)
	{
		this.tree = tree;
		this.popupMenu = popupMenu;
	}

	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	public JTable getTable()
	{
		return table;
	}

	public JTree getTree()
	{
		return tree;
	}

	public void mousePressed(MouseEvent e)
	{
		showMenuIfPopupTrigger(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showMenuIfPopupTrigger(e);
	}

	/** *
	Show the menu at the mouse if the event is the popup trigger; over a table
	row with nothing selected, that row is selected first.
	*/
	protected void showMenuIfPopupTrigger(MouseEvent e)
	{
		if (popupMenu == null || !popupMenu.isPopupTrigger(e))
		{
			return;
		}
		if (e.getComponent() == table && table.getSelectedRowCount() == 0)
		{
			int row = table.rowAtPoint(e.getPoint());
			if (row >= 0)
			{
				table.setRowSelectionInterval(row, row);
			}
		}
		if (popupMenu.getComponentCount() > 0)
		{
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
			ensurePopupFullyOnScreen(e);
		}
	}

	/** *
	Move the shown popup menu back onto the screen where it sticks out.
	*/
	protected void ensurePopupFullyOnScreen(MouseEvent e)
	{
		Component c = e.getComponent();
		GraphicsConfiguration gc = c.getGraphicsConfiguration();
		if (gc == null || !popupMenu.isShowing())
		{
			return;
		}
		Rectangle screen = gc.getBounds();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		screen = new Rectangle(screen.x + insets.left, screen.y + insets.top,
				screen.width - insets.left - insets.right, screen.height - insets.top - insets.bottom);
		Point p = popupMenu.getLocationOnScreen();
		int x = Math.max(screen.x, Math.min(p.x, screen.x + screen.width - popupMenu.getWidth()));
		int y = Math.max(screen.y, Math.min(p.y, screen.y + screen.height - popupMenu.getHeight()));
		if (x != p.x || y != p.y)
		{
			popupMenu.setLocation(x, y);
		}
	}

	/** *
	Follow the table into (or out of) a viewport.
	*/
	public void hierarchyChanged(HierarchyEvent e)
	{
		Component parent = table.getParent();
		if (parent != viewport)
		{
			if (viewport != null)
			{
				viewport.removeMouseListener(this);
			}
			viewport = parent instanceof JViewport ? (JViewport)parent : null;
			if (viewport != null)
			{
				viewport.addMouseListener(this);
			}
		}
	}
}
