/*
 * Checks a string entered in a view field as a URI, optionally requiring a host and a port, and
 * passes the same string through unchanged in both directions. viewValueToModel rejects null
 * input, non-strings, unparseable URIs and URIs without a required host or port by throwing
 * ViewValueConversionException. modelValueToView returns its input as it is. Both the model class
 * and the view class are String, looked up once and cached in a static field.
 */
package com.bradetec.ma.gui.util;

import java.net.URI;
import java.net.URISyntaxException;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

public class JURLFieldConverter implements ViewValueConverter {
	private boolean m_needHost;
	private boolean m_needPort;

	public JURLFieldConverter(boolean needHost, boolean needPort) {
		super();
		m_needHost = needHost;
		m_needPort = needPort;
	}


	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#viewValueToModel(java.lang.Object)
	 */
	public Object viewValueToModel(Object pViewValue) throws ViewValueConversionException {
		if (pViewValue==null) {
			throw new ViewValueConversionException("URL is not defined");
		}
		if (!(pViewValue instanceof String)) {
			throw new ViewValueConversionException("expected a string");
		}
		try {
			URI url = new URI((String)pViewValue);
            // A URI with no authority, such as "mailto:x", has a null host and fails this check
            // when a host is required.
            if (m_needHost && (url.getHost()==null || url.getHost().length() == 0)) {
                throw new ViewValueConversionException("URL ("+pViewValue+") is missing host");
            }
            if (m_needPort && url.getPort()== -1) {
                throw new ViewValueConversionException("URL ("+pViewValue+") is missing port");
            }

		} catch (URISyntaxException use) {
			throw new ViewValueConversionException("URL is not valid");
		} catch (NullPointerException npe) {
			throw new ViewValueConversionException("URL is not valid");
		}

		// The original string is returned, not the parsed URI, so the model value stays a String.
		return pViewValue;

	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#modelValueToView(java.lang.Object)
	 */
	public Object modelValueToView(Object pModelValue)
		throws ViewValueConversionException {
		return pModelValue;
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
		// The String class is loaded on first use and kept in the static field that getViewClass
		// also reads.
		return stringClass == null ? 
                (stringClass = classForName("java.lang.String")) : stringClass;
	}

	/* (non-Javadoc)
	 * @see modelobjects.framework.ViewValueConverter#getViewClass()
	 */
	public Class getViewClass() {
		return stringClass == null ? 
                (stringClass = classForName("java.lang.String")) : stringClass;
	}


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // The checked lookup failure is rethrown as an Error so callers need no throws clause.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    static Class stringClass;

}
