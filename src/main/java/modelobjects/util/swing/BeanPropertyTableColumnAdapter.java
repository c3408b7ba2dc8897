package modelobjects.util.swing;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/** *
A TableColumnAdapter that shows one JavaBean property of the row objects,
read and written through the property's accessor methods.  The header is the
property's display name.
*/
public class BeanPropertyTableColumnAdapter extends TableColumnAdapter
{
	private PropertyDescriptor propertyDescriptor;

	public BeanPropertyTableColumnAdapter(PropertyDescriptor desc, int minWidth, int preferredWidth, int maxWidth)
	{
		this(desc, desc.getWriteMethod() != null, minWidth, preferredWidth, maxWidth);
	}

	public BeanPropertyTableColumnAdapter(PropertyDescriptor desc, boolean editable, int minWidth, int preferredWidth, int maxWidth)
	{
		super(desc.getDisplayName(), editable, wrapperClass(desc.getPropertyType()), minWidth, preferredWidth, maxWidth);
		this.propertyDescriptor = desc;
	}

	public Object getColumnValue(Object rowModel, int columnIndex)
	{
		Method read = propertyDescriptor.getReadMethod();
		if (rowModel == null || read == null)
		{
			return null;
		}
		try
		{
			return read.invoke(rowModel);
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("cannot read " + propertyDescriptor.getName() + ": " + ex);
		}
	}

	public void setColumnValue(Object rowModel, Object value)
	{
		try
		{
			propertyDescriptor.getWriteMethod().invoke(rowModel, value);
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("cannot set " + propertyDescriptor.getName() + ": " + ex);
		}
	}

	/** *
	JTable picks renderers by class, so primitive property types are shown as their wrappers.
	*/
	static Class wrapperClass(Class c)
	{
		if (c == null || !c.isPrimitive())
		{
			return c;
		}
		if (c == Boolean.TYPE) return Boolean.class;
		if (c == Integer.TYPE) return Integer.class;
		if (c == Long.TYPE) return Long.class;
		if (c == Double.TYPE) return Double.class;
		if (c == Float.TYPE) return Float.class;
		if (c == Short.TYPE) return Short.class;
		if (c == Byte.TYPE) return Byte.class;
		return Character.class;
	}
}
