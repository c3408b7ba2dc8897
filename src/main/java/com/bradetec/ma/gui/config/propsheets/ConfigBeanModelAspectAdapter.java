/*
 * Binds one configuration path of a ConfigBeanModel to a model aspect for property sheets. Reads
 * and writes go to the bean's attribute data at that path. The ConfigBeanModel.NAME path is the
 * exception: it maps to the bean's view name. String values are trimmed before they are stored,
 * and every write failure is raised as an IllegalArgumentException whose message is the path.
 */
package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IConfigPath;

import java.beans.PropertyVetoException;

import modelobjects.framework.model.ModelAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;

public class ConfigBeanModelAspectAdapter extends ModelAspectAdapter {
  private IConfigPath m_path;
  private boolean m_readOnly;

  /**
   * @param path
   * @param cls 
   * @param readOnly
   */
  public ConfigBeanModelAspectAdapter(IConfigPath path, Class cls, boolean readOnly) {
    // The aspect id is built from path.toString(), so two adapters for equal paths get the same
    // id.
    super(ModelAspectId.forName(path.toString()), cls);
    m_path = path;
    m_readOnly = readOnly; 
  }

  public boolean isReadonlyAspect() {
    return m_readOnly;
  }

  /**
   * @see modelobjects.framework.model.ModelAspectAdapter#getAspectValue(java.lang.Object, modelobjects.framework.model.ModelObjectAdapter)
   */
  protected Object getAspectValue(Object modelObject, ModelObjectAdapter adapter) {
    Object value = null;
    ConfigBeanModel bean = (ConfigBeanModel) modelObject;
    // The NAME path reads the view name instead of a data attribute.
    if (isViewName()) {
      value = bean.getViewName();
    } else {
      value = bean.getData().getAttribute(m_path);
    }
    return value;
  }

  /**
   * @see modelobjects.framework.model.ModelAspectAdapter#setAspectValue(java.lang.Object, java.lang.Object, modelobjects.framework.model.ModelObjectAdapter)
   */
  protected void setAspectValue(Object modelObject, Object value, ModelObjectAdapter adapter) throws PropertyVetoException, IllegalArgumentException, UnsupportedOperationException {
    try {
      ConfigBeanModel bean = (ConfigBeanModel) modelObject;
      if (isViewName()) {
        // A null value clears the view name. A blank string is rejected, because a non-null view
        // name must have content.
        if (value == null) {
          bean.setViewName(null);
        } else if (value instanceof String) {
          String viewName = ((String)value).trim();
          if (viewName.length() == 0) {
            throw new IllegalArgumentException("You must enter a value for this field.");
          }
          bean.setViewName(viewName);
        } else {
          throw new IllegalArgumentException("The value '" + value.toString() + " is not a valid string.");
        }
      } else if (value == null) {
        bean.getData().removeAttribute(m_path);
      } else if (value instanceof String) {
        String strVal = ((String)value).trim();
        if (strVal.length() == 0) {
          bean.getData().removeAttribute(m_path);
        } else {
          bean.getData().setAttribute(m_path, strVal);
        }
      } else {
        bean.getData().setAttribute(m_path, value);
      }
    } catch (IllegalArgumentException e) {
      IllegalArgumentException iae = new IllegalArgumentException(m_path.toString());
      iae.initCause(e);
      throw iae;
    } catch (ConfigServiceException e) {
      IllegalArgumentException iae = new IllegalArgumentException(m_path.toString());
      iae.initCause(e);
      throw iae;
    }
  }

  protected boolean isViewName() {
    // Uses equals, so any path equal to NAME counts, not only that same instance.
    return m_path.equals(ConfigBeanModel.NAME);
  }

}
