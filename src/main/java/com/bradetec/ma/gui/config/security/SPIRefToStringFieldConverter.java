/*
 * Converts between a config-bean reference held in an attribute and the string shown for it in a
 * property field. Toward the model it searches directory m_location for a bean whose m_propPath
 * attribute equals the entered text; toward the view it reads the m_path attribute of the sheet's
 * current bean and shows that bean's m_propPath attribute, or plain toString for other values.
 * getViewStringValues lists the choices: an empty entry, then that attribute of every bean in the
 * directory. The no-argument constructor leaves all fields null, so conversions need the
 * five-argument one.
 */
package com.bradetec.ma.gui.config.security;

import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.common.config.query.AttributeName;
import com.bradetec.mf.common.config.query.BooleanExpression;
import com.bradetec.mf.common.config.query.EqualExpression;
import com.bradetec.mf.common.config.query.FromDirectory;
import com.bradetec.mf.common.config.query.Query;
import com.bradetec.mf.common.config.query.Where;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigServer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;

/**
 * General ViewValueConverter used by property headers which have SPI
 * Reference semantics, but which are displayed as Strings.
 */
public class SPIRefToStringFieldConverter implements ViewValueConverter
{

    /**
     * The sheet whose current model modelValueToView reads.
     */
    protected JConfigDialog m_propSheet;
    /**
     * Attribute on the sheet's bean that holds the reference.
     */
    protected IConfigPath m_path;
    /**
     * Attribute of the referenced beans that is shown and matched as text.
     */
    protected IConfigPath m_propPath;
    protected String m_location;
    protected IGUIPluginContext m_context;

    public SPIRefToStringFieldConverter()
    {
    }

    public SPIRefToStringFieldConverter(JConfigDialog ps, IConfigPath targetHeader, IConfigPath headerToUse,
                                        String containerToSearch, IGUIPluginContext context)
    {
        m_propSheet = ps;
        m_path = targetHeader;
        m_propPath = headerToUse;

        m_location = containerToSearch;
        m_context = context;

    }

    public Object viewValueToModel(Object value)
        throws ViewValueConversionException
    {
        // Empty or null text converts to null, which clears the reference.
        if (value == null || value.equals(""))
            return null;

        if (!(value instanceof String)) {
            throw new ViewValueConversionException(
                "SPIRefToStringFieldConverter.viewValueToModel() " +
                "expected a string value.");
        }

        try {
            IConfigServer myConfigServer = m_context.getConfigContext().getConfigServer();

            IConfigBean result = null;
            Query q = new Query();
            FromDirectory dir = new FromDirectory(m_location);
            // Matches beans whose m_propPath attribute equals the entered text exactly.
            EqualExpression expr = new EqualExpression(new AttributeName(m_propPath.toString()), (String)value);
            Where where = new Where(new BooleanExpression[]{expr});
            q.setFrom(dir);
            q.setWhere(where);
            Set beans = myConfigServer.loadConfigElements(q);
            // If several beans match, the first the set's iterator yields is used; no match
            // returns null rather than throwing.
            if (!beans.isEmpty()) {
                result = (IConfigBean)beans.iterator().next();
            }

            return (result);
        }
        catch (Exception e) {
            // Any failure, including server errors, surfaces as a "does not exist" conversion
            // error for the entered text.
            throw new ViewValueConversionException("Element " + (String)value + " does not exist.");
        }
    }

    /**
     * Ignores its argument and reads the value from the sheet's current model.
     */
    public Object modelValueToView(Object value) throws ViewValueConversionException {
        String result = null;

        Object colValue = ((ConfigBeanModel)m_propSheet.getModel()).getData().getAttribute(m_path);
        if (colValue != null) {
            if (colValue instanceof IConfigBean) {
                // Convert the referenced bean to the attribute value to be displayed in the table.
                result = "";
                try {
                    result = (String)((IConfigBean)colValue).getAttribute(m_propPath);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                // all others, just call toString() and move on...
                result = colValue.toString();
            }
        }

        // Null when the attribute is unset.
        return result;
    }

    public String[] getViewStringValues()
    {

        List v = new ArrayList();
        // The leading empty entry matches viewValueToModel turning "" into null, so the user can
        // choose no reference.
        v.add("");

        // Add the strings to the list
        Query q = new Query();
        q.setFrom(new FromDirectory(m_location));

        try {
            Set set = m_context.getConfigContext().getConfigServer().loadConfigElements(q);
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                IConfigBean bean = (IConfigBean)iter.next();
                String groupName = (String)bean.getAttribute(m_propPath);
                // Beans without the attribute are skipped; if the query fails, the list holds only
                // what was collected, at least the empty entry.
                if (groupName != null) v.add(groupName);
            }
        }
        catch (ConfigServiceException ex) {
        }

        String[] enums = new String[v.size()];

        for (int i = 0; i < enums.length; i++) {
            enums[i] = new String((String)v.get(i));
        }

        return enums;
    }

    public boolean isViewValueToModelSupported()
    {
        return true;
    }

    public Class getModelClass()
    {
      // The Class object is loaded on first call and kept in a static field for later calls.
      return iConfigBeanClass!=null ? iConfigBeanClass : (iConfigBeanClass=loadClass("com.bradetec.mx.config.IConfigBean"));
    }

  public Class getViewClass()
  {
    return stringClass!=null ? stringClass : (stringClass=loadClass("java.lang.String"));
  }

  static Class iConfigBeanClass;

  static Class stringClass;

  static Class loadClass(String className)
  {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {
      // A missing class becomes an unchecked NoClassDefFoundError, so callers need not handle a
      // checked exception.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
