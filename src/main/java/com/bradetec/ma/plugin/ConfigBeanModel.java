package com.bradetec.ma.plugin;

import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigPrototype;

/**
 *	This class is used to hold the information about each ConfigBean that is loaded.
 */
public class ConfigBeanModel
{
	public final static IConfigPath NAME = ConfigFactory.createConfigPath("_VIEW_NAME");
	
	private IAttributeList           m_configDataList;
	private IAttributeMap            m_configData;
	private IAttributeDescriptionMap m_configType;
	private String                   m_viewName;
    
    /**
     * Passes a null type; for a bean held as map data, getType reads the type from the bean
     * itself.
     */
    public ConfigBeanModel(IConfigBean configBean, String viewName)
    {
        this(configBean, null, viewName);
    }
	
	/**
	 * Constructs a config bean model wrapper for the specified
	 * config data map and config type.
	 */
	public ConfigBeanModel(IAttributeMap configData, IAttributeDescriptionMap configType, String viewName)
	{
		// setData must run before setType, since setType checks the data just stored to decide
		// whether to keep the type.
		setData(configData);
		setType(configType);
		setViewName(viewName);
	}
    
	/**
     * Constructs a config bean model wrapper for the specified
     * config data list and config type.
	 */
	public ConfigBeanModel(IAttributeList configDataList, IAttributeDescriptionMap configType, String viewName)
	{
		setData(configDataList);
		setType(configType);
		setViewName(viewName);
	}
	
	
	/**
	 * Returns the configuration map, or null if this is a list-based
	 * model.
     *
     * @return The config data map.
	 */
	public IAttributeMap getData()
	{
		return m_configData;
	}
	
	/**
	 * Returns the configuration list or null if this is a map-based model.
	 * 
     * @return The config data list.
	 */
	public IAttributeList getDataList()
	{
		return m_configDataList;
	}
	
	/**
	 * Map and list are mutually exclusive: setting one clears the other, so at most one getter
	 * returns non-null.
	 */
	protected void setData(IAttributeMap configData)
	{
		m_configData = configData;
		m_configDataList = null;
	}
	
	protected void setData(IAttributeList configDataList)
	{
		m_configData = null;
		m_configDataList = configDataList;
	}
	
	/**
	 * Returns the view name of the config data.
	 * 
	 * @return The view name.
	 */
	public String getViewName()
	{
		return m_viewName;
	}
	
	/**
	 * Sets the view name for the config data.
	 * 
	 * @param name	The view name to use.
	 */
	public void setViewName(String name)
	{
		m_viewName = name;
	}
	
	public String getConfigName()
	{
		// Only a config bean has a name; plain maps and list-based models give null.
		if (getData() instanceof IConfigBean)
		{
			return ((IConfigBean)getData()).getName();
		}
		
		return null;
	}
	
	/**
	 * Returns the config type assigned to the config data.
	 */
	public IAttributeDescriptionMap getType()
	{
		// A config bean's own type takes precedence over any stored type.
		IAttributeDescriptionMap map = m_configType;
		
		if (m_configData instanceof IConfigBean)
		{
			map = ((IConfigBean)m_configData).getConfigType();
		}
		
		return map;
	}
	
	public boolean isTemplate()
	{
		return getData() instanceof IConfigPrototype;
	}
	
	
	/**
	 * Sets the config type for the config data.
	 * 
	 * @param type	The config type to use.
     */
    protected void setType(IAttributeDescriptionMap type)
	{
		// Stores null for a config bean, which carries its own type; only plain maps and lists
		// keep the given type.
		m_configType = getData() instanceof IConfigBean ? null : type;
	}
}
