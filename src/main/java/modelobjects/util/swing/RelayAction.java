package modelobjects.util.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/** *
An Action that passes everything on to another Action: its values, its
enabled state, its listeners and its actionPerformed.
*/
public class RelayAction implements Action
{
	private final Action target;

	public RelayAction(Action target)
	{
		this.target = target;
	}

	public void actionPerformed(ActionEvent e)
	{
		target.actionPerformed(e);
	}

	public Object getValue(String key)
	{
		return target.getValue(key);
	}

	public void putValue(String key, Object value)
	{
		target.putValue(key, value);
	}

	public boolean isEnabled()
	{
		return target.isEnabled();
	}

	public void setEnabled(boolean enabled)
	{
		target.setEnabled(enabled);
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		target.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		target.removePropertyChangeListener(l);
	}
}
