/*
 * Describes ConfigBeanModel for the model framework. It always includes a writable String aspect
 * for the view name, plus one ConfigBeanModelAspectAdapter for each attribute path in an attribute
 * description map. The Class objects are looked up by name once and then cached in static fields.
 */
package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.util.AttributeDescriptionMapIterator;

import java.util.Iterator;

import modelobjects.framework.model.ModelDescriptor;

public class ConfigBeanModelDescriptor extends ModelDescriptor {
  protected IAttributeDescriptionMap m_type = null;

  public ConfigBeanModelDescriptor() {
    this(null);
  }
  public ConfigBeanModelDescriptor(IAttributeDescriptionMap type) {
    // The assignment inside the conditional stores the first lookup, so later constructions reuse
    // the cached Class.
    super(configBeanModelClass == null ? (configBeanModelClass = classForName("com.bradetec.ma.plugin.ConfigBeanModel")) : configBeanModelClass);
    addModelAspectAdapter( ConfigBeanModel.NAME, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, false);
    setType(type);
  }
  public void setType(IAttributeDescriptionMap type) {
    // A null map, or the map already held, is ignored. A different map adds adapters for its paths
    // on top of the existing ones; earlier adapters are not removed.
    if ((type == null) || (type == m_type)) { return; }
    m_type = type;
    Iterator iter = new AttributeDescriptionMapIterator(m_type);
    while (iter.hasNext()) {
      IConfigPath path = (IConfigPath) iter.next();
      IAttributeDescription attrDescr = type.getAttributeDescription(path);
      addModelAspectAdapter(path, attrDescr);
    }
  }
  
  public IAttributeDescriptionMap getType() {
    return m_type;
  }
  
  public void addModelAspectAdapter(IConfigPath path, IAttributeDescription description) {
    // An attribute is read-only when its description has any value for "mx.config.fixed". The
    // presence of the property decides this, not its content.
    addModelAspectAdapter(path, description.getType(), description.getProperty("mx.config.fixed") != null);
  }
  
  protected void addModelAspectAdapter(IConfigPath path, Class cls, boolean readonly) {
    addModelAspectAdapter(new ConfigBeanModelAspectAdapter(path, cls, readonly));
  }

  static Class configBeanModelClass = null;
  static Class stringClass = null;
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // A missing class becomes an Error, so the constructors need not declare a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
