/*
 * Converts between a config bean reference (model) and a display string of the form "name ( parent
 * )" (view). Going to the model, the display string is turned back into a path, the plugin
 * context's view manager maps it to a linked object id, and the config server loads that element.
 * Going to the view, the bean's name is mapped to paths and the first one is formatted. A plugin
 * context must be set before either conversion runs.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

public class ReferenceToStringConverter implements ViewValueConverter {

	private IGUIPluginContext m_context;
	
	/**
	 * This constructor leaves the context null until setPluginContext is called.
	 */
	public ReferenceToStringConverter() {
		this(null);
	}
	
	public ReferenceToStringConverter(IGUIPluginContext pluginContext) {
		super();
		setPluginContext(pluginContext);
	}

	public void setPluginContext(IGUIPluginContext pluginContext) {
		m_context = pluginContext;
	}


	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#viewValueToModel(java.lang.Object)
	 */
	public Object viewValueToModel(Object pViewValue)
			throws ViewValueConversionException {
				
		// A null view value also fails this check.
		if (!(pViewValue instanceof String)) {
			throw new ViewValueConversionException("Expected a string");
		}

		IConfigElement modelValue = null;
		String id = null;
		try {
			String stringValue = (String) pViewValue;
			// An empty string skips the lookup and yields a null model value.
			if (stringValue.length() > 0) {
				id = m_context.getViewManager().pathToLinkedObjectID(convertFromView(stringValue));
				modelValue = m_context.getConfigContext().getConfigServer().loadConfigElement(id);
            }
		} catch (ConfigServiceException ex) {
			throw new ViewValueConversionException("Could not load " + id + " (" + ex.getMessage() + ")");
		} catch (NumberFormatException ex) {
			// A NumberFormatException during the lookup is reported as a string that is not a
			// reference.
			throw new ViewValueConversionException("Not a com.bradetec.mx.config.impl.Reference string");
		}

		return modelValue;

	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#modelValueToView(java.lang.Object)
	 */
	public Object modelValueToView(Object pModelValue) throws ViewValueConversionException {
		if (pModelValue instanceof IConfigBean) {
	    	IConfigBean bean = (IConfigBean) pModelValue;
	    	// Only the first path is shown; an empty array throws ArrayIndexOutOfBoundsException.
	    	String[] paths = m_context.getViewManager().linkedObjectIDToPath(bean.getName());
	        return convertToView(paths[0]);
		} else {
			throw new ViewValueConversionException("Value not a com.bradetec.mx.config.IConfigBean");
		}
	}

	
	/**
	 * For "/a/b/name" the last slash is at 4, the prefix "/a/b/" loses its trailing slash, and the
	 * result is "name ( /a/b )"; for "/name" the prefix "/" is kept, giving "name ( / )".
	 */
	public static String convertToView(String path) {
		int offset = path.lastIndexOf('/');
		String prefix = path.substring(0, offset + 1); 
		if (prefix.length() > 1 && prefix.endsWith("/"))  { 
			prefix = prefix.substring(0, prefix.length() - 1);
		}
		return path.substring(offset + 1) + " ( " + prefix + " )";
	}
	

	/**
	 * Inverse of convertToView: "name ( /a/b )" gives parent "/a/b", then a slash, then "name", so
	 * "/a/b/name". A parent of "/" adds no slash, giving "/name". Text without '(' makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static String convertFromView(String value) {
		int parentOffset = value.indexOf('(');
		String parent = value.substring(parentOffset + 1, value.length() - 1).trim();
		StringBuffer buf = new StringBuffer(parent);
		if (parent.length() > 1) buf.append('/');
		buf.append(value.substring(0, parentOffset).trim());
		return buf.toString();
				
	}

	
	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getViewStringValues()
	 */
	public String[] getViewStringValues() {
		return null;
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#isViewValueToModelSupported()
	 */
	public boolean isViewValueToModelSupported() {
		return true;
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getModelClass()
	 */
	public Class getModelClass() {
		// The class is loaded on first use and cached in the static field.
		return configBeanClass == null ?(configBeanClass = classForName("com.bradetec.mx.config.IConfigBean")) : configBeanClass;
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getViewClass()
	 */
	public Class getViewClass() {
		return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	static Class configBeanClass;
	static Class stringClass;
}
