/*
 * Base GUI plugin for one configuration element held by the config server and identified by its
 * config ID. getModel loads the element, or creates a new one, on demand. The template and
 * linked-template state are derived from the loaded bean and cached. Tooltips, icons and context
 * menus are built from that state and from the factory. Navigation, refresh and rename go through
 * the plugin context's view manager, workspace and view updater. clone and the two cloneBean
 * methods copy the element and the beans it references under newly generated names, while
 * getReferencedBeanList gathers the names of those referenced beans.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.CopyPluginAction;
import com.bradetec.ma.gui.action.CutPluginAction;
import com.bradetec.ma.gui.action.DeletePluginAction;
import com.bradetec.ma.gui.action.GoToInstanceAction;
import com.bradetec.ma.gui.action.GoToTemplateAction;
import com.bradetec.ma.gui.action.PropSheetAction;
import com.bradetec.ma.gui.action.RefreshPluginAction;
import com.bradetec.ma.gui.action.RenamePluginAction;
import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.ConfigServiceRuntimeException;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPrototype;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.IConfigType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class DefaultGUIConfigPlugin extends AbstractGUIPlugin implements IGUIConfigPlugin
{
  protected String m_configID = null;
  /**
   * View path of the linked template, filled in by isLinked. It is null until worked out or when
   * the bean has no prototype, and empty when the prototype has no view path.
   */
  private String m_linkedName = null;
  /**
   * Cached answer of isTemplate. Null means it has not been computed yet; clone resets it.
   */
  private Boolean m_isTemplate = null;
  /**
   * Element built by clone(boolean) for the copy, released again by cleanup.
   */
  private IConfigElement m_cloneElement = null;

  public DefaultGUIConfigPlugin(IGUIPluginContext context)
  {
    this(context, null, null);
  }
  
  public DefaultGUIConfigPlugin(IGUIPluginContext context, String configID)
  {
    this(context, configID, null);
  }
  
  public DefaultGUIConfigPlugin(IGUIPluginContext context,
                                String configID,
                                IPluginFactory factory)
  {
    super(context, factory);
    setConfigID(configID);
  }
  
	public IPlugin[] getChildren()
	{
		return null;
	}
  /**
   * Type, display type and release version all come from the factory and are null while no factory
   * is set.
   */
  public String getType()
  {
      if (getFactory() != null) {
          return getFactory().getType();
      }
      return null;
  }

  public String getDisplayType()
  {
      if (getFactory() != null) {
          return getFactory().getDisplayType();
      }
      return null;
  }

  public String getReleaseVersion()
  {
    if (getFactory() != null) {
        return getFactory().getReleaseVersion();
    }
    return null;
  }

  /**
   * Loads the model once and caches whether its data is an IConfigPrototype. A model that fails to
   * load counts as not a template, and that false answer is cached too.
   */
  public boolean isTemplate()
  {
      if (m_isTemplate == null)
      {
          boolean isTemplate = false;
          Object model = getModel(false);
          if (model instanceof ConfigBeanModel)
          {
              ConfigBeanModel bbModel = (ConfigBeanModel)model;
              IConfigElement data = (IConfigElement)bbModel.getData();
              if (data instanceof IConfigPrototype)
              {
                  isTemplate = true;
              }
          }
          m_isTemplate = new Boolean(isTemplate);
      }
    return m_isTemplate.booleanValue();
  }
  
  /**
   * Reads the loaded bean's prototype and keeps the first view path mapped to its name. Without a
   * model or a prototype, m_linkedName stays null, so the answer is false and the lookup runs
   * again on the next call. goToTemplate reads m_linkedName, so it depends on this method having
   * run first.
   */
  public boolean isLinked()
  {
      if (m_linkedName == null)
      {
          ConfigBeanModel model = (ConfigBeanModel)getModel(false);
          if (model != null)
          {
              IConfigBean bean = (IConfigBean)model.getData();
              IConfigPrototype proto = bean.getPrototype();
              if (proto != null)
              {
                  // get view stuff from context
                  String[] linkPaths = getPluginContext().getViewManager().linkedObjectIDToPath(proto.getName());
                  if (linkPaths != null && linkPaths.length > 0)
                  {
                      m_linkedName = linkPaths[0]; 
                  }
                  else
                  {
                      m_linkedName = "";
                  }
              }
          }
      }
      return m_linkedName != null;
  }


  /**
   * Once a link is set, its name takes precedence over the config ID.
   */
  public String getName()
  {
      if (m_link != null)
      {
          return m_link.getName();
      }
      return getConfigID();
  }
  
  public List getTooltipList() {
      List contents = super.getTooltipList();
      if(getConfigID() != null)
        contents.add("Configuration: " + getConfigID());
      
      // A template never shows a linked line. For a linked bean whose prototype has no view path,
      // m_linkedName is empty and the prototype's own name is shown instead. For example, a
      // prototype named P with no path gives "Linked to template: P".
      if (isTemplate())
      {
          contents.add("Template: yes");
      }
      else if (isLinked())
      {
          String templateName = m_linkedName;
          StringBuffer nameBuffer = new StringBuffer("Linked to template: ");
          if (templateName == null || templateName.length() == 0)
          {
              // must be a prototype instance
              IConfigBean bean = (IConfigBean)((ConfigBeanModel)getModel(false)).getData();
              IConfigPrototype proto = bean.getPrototype();
              templateName = proto.getName();
          }
          nameBuffer.append(templateName);
          contents.add(nameBuffer.toString());
      }
      return contents;
  }

  /**
   * For the type "Folder" the type icon is left null. So, like any type without an icon in
   * ResourceManager, it falls back to the superclass icon.
   */
  public Icon getNodeIcon(boolean selected, boolean expanded, boolean leaf,
                          boolean hasFocus)
  {
      String type = this.getType();
      Icon folderIcon = null;
      Icon typeIcon = null;
      if (type.equals("Folder"))
      {
          typeIcon = folderIcon;
      }
      else
      {
          typeIcon = ResourceManager.getTypeIcon(type);
      }
      Icon icon = typeIcon != null ? typeIcon : super.getNodeIcon(selected, expanded, leaf, hasFocus);
      return icon;
  }

    public void cleanup()
    {
        super.cleanup();
        m_cloneElement = null;
    }

    public String getConfigID()
    {
        return m_configID;
    }
    
    public void setConfigID(String id)
    {
        m_configID = id;
    } 

    public Object setName(String name, boolean canChangeLink)
    {
        return null;
    }
    
    /**
     * Unknown menu types and PLUGIN_TYPE both yield null rather than an empty array.
     */
    public JComponent[] getMenuItems(int menuType)
    {
        JComponent[] components = null;
        if (menuType == PLUGIN_TYPE)
            components = getPluginMenuItems();
        else if (menuType == EDIT_TYPE)
            components = getEditMenuItems();
        else if (menuType == VIEW_TYPE)
            components = getViewMenuItems();
        else if (menuType == SYSTEM_TYPE)
            components = getSystemMenuItems();
        else if (menuType == PROPERTIES_TYPE)
            components = getPropertiesMenuItems();
        
        return components;
    }
    
    private JComponent[] getPluginMenuItems() {
        return null;
    }
    
    private JComponent[] getPropertiesMenuItems() {
        JComponent[] components = new JComponent[1];
        
        components[0] = new JBasicMenuItem(new PropSheetAction(this));
        
        return components;
    }
    
    private JComponent[] getEditMenuItems() {
        JComponent[] components = new JComponent[2];        
        components[0] = new JBasicMenuItem(new CutPluginAction(this));
        components[1] = new JBasicMenuItem(new CopyPluginAction(this));
        
        return components;
    }
    
    private JComponent[] getSystemMenuItems() {
        JComponent[] components = new JComponent[2];
        components[0] = new JBasicMenuItem(new DeletePluginAction(this));
        components[1] = new JBasicMenuItem(new RenamePluginAction(this));
        
        return components;
    }
    
    private JComponent[] getViewMenuItems() {        
        JComponent[] components = new JComponent[3];
        components[0] = new JBasicMenuItem(new RefreshPluginAction(this));
        components[1] = new JBasicMenuItem(new GoToInstanceAction(this));
        components[2] = new JBasicMenuItem(new GoToTemplateAction(this));
        return components;
    }
    
    /**
     * Uses only the first active component running this configuration and builds a
     * "domain.container" name from it. It then resolves that container's configuration and its
     * first view path, and opens the instance there. An empty identity list or an empty path list
     * ends in an error message instead.
     */
    public void goToInstance()
    {
        IGUIPluginContext context = getPluginContext();
        // get the domainId.containerId
        IIdentity[] identities = context.getConnectionInfo().getAgentManagerConnection().
                            getActiveComponentIdentitiesByConfigID(m_configID);
        if(identities.length > 0)
        {
            IIdentity identity = identities[0];
            String domainDotContainer = identity.getDomainName() + "." + identity.getContainerName();
            String containerConfigId = context.getConnectionInfo().getAgentManagerConnection().getConfigID(domainDotContainer).getName();
            // map the container config id to its view path
            String[] containerConfigPath = context.getViewManager().linkedObjectIDToPath(containerConfigId);
            if (containerConfigPath.length == 0)
                context.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "No view path found for configuration "+containerConfigId, true);
            else
                context.getWorkspace().goToInstance(containerConfigPath[0], identity.getCanonicalName(), false);
        }
        else
        {
            context.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "There are no active instances of configuration "+this.getName(), true);
        }
    }   
    
    /**
     * m_linkedName is set only by isLinked. Without an earlier isLinked call, or when the
     * prototype has no view path, this reports an error.
     */
    public void goToTemplate()
    {
        // just need the template name
        if (m_linkedName != null && m_linkedName.length() > 0)
        {
            this.getPluginContext().getWorkspace().goToConfiguration(m_linkedName, true);
        }
        else
        {
            // display message to notify that no template 
            getPluginContext().getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Template name isn't valid", true);
        }
    } 
    

    
    public Object getModel(boolean newModel)
    {
        return getModel(newModel, false);
    }
    
    /**
     * With newModel true, a fresh bean is created under a generated name. With isTemplate also
     * true, it is replaced by a prototype named with another generated name plus "-T". Defaults
     * are applied only when the resulting bean has no prototype. With newModel false, the bean is
     * loaded by config ID, and null is returned when there is no ID. Any exception is shown on the
     * console and null is returned, so callers must check for null.
     */
    public Object getModel(boolean newModel, boolean isTemplate)
    {
        ConfigBeanModel newConfigBeanModel = null;
        try
        {
            IConfigServer configServer = getPluginContext().getConfigContext().getConfigServer();
            
            if (newModel)
            {
                //create a new model
                IConfigBean configBeanModel = configServer.createConfigBean(ConfigFactory.generateDSName(getDSLocationPattern()),
                getConfigTypeID(), getReleaseVersion());
                
                if (isTemplate)
                {
                    //create prototype
                    configBeanModel = (IConfigBean)configBeanModel.createPrototype(ConfigFactory.generateDSName(getDSLocationPattern()) + "-T");
                }
                
                if (configBeanModel != null)
                {
                    if (configBeanModel.getPrototype() == null)
                        buildModelInternalDefaults(configBeanModel);
                    
                    newConfigBeanModel = new ConfigBeanModel(configBeanModel, null);
                }
            }
            else
            {
                //load model
                String id = getConfigID();
                if (id == null) return null;
                IConfigBean model = (IConfigBean)configServer.loadConfigElement(id);
                if (model != null)
                {
                    newConfigBeanModel = new ConfigBeanModel(model, getName());
                }
            }
        }
        catch(Exception e)
        {
            com.bradetec.ma.gui.MgmtConsole mgmtConsole = com.bradetec.ma.gui.MgmtConsole.getMgmtConsole();
            mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR,
                    "Failed to load model: " + getConfigID(),
                    e,
                    false);		  
        }
        
        return newConfigBeanModel;
    }

    /*
     * Points this plugin at the given configuration.
     */
    public void setModelInstance(IConfigBean configBean)
    {
        // Only the name is kept; later getModel calls load the bean from the server by that name.
        setConfigID(configBean.getName());
    }

    /**
     * Failures are reported on the console and the method returns null.
     */
    public IConfigType getModelMetaData()
    {
        IConfigType metaData = null;
        
        try
        {
            metaData = getPluginContext().getConfigContext().getConfigServer().loadConfigType(getConfigTypeID(), getReleaseVersion());
        }
        catch(Exception e)
        {
            com.bradetec.ma.gui.MgmtConsole mgmtConsole = com.bradetec.ma.gui.MgmtConsole.getMgmtConsole();
            mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR,
                    "Failed to load meta data: " + getConfigTypeID(),
                    e,
                    false);         
        }
        
        return metaData;
    }
    
    /**
     * Hook called from getModel for a newly created bean that has no prototype; it does nothing
     * here.
     */
    protected void buildModelInternalDefaults(IConfigBean newBbModel)
    {
    }

    public void refresh()
    {
        refresh(false);
    }
    /**
     * Refreshes the loaded bean, printing any refresh error. It then asks the config splitter to
     * redraw this plugin's content pane if shown, even when no model could be loaded.
     */
    public void refresh(boolean defaults)
    {
        ConfigBeanModel model = (ConfigBeanModel)getModel(false);
        if ( model != null)
        {
            IConfigBean oldModel = (IConfigBean) model.getData();
            if (oldModel != null)
            {
                try
                {
                    oldModel.refresh();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        // if it's displayed (active), refresh
        getPluginContext().getWorkspace().getConfigSplitter().refreshContentPaneIfShown(this);
    }

    /**
     * Returns quietly when the trimmed names match or no view updater is set. When setName yields
     * an IConfigBean, the link is renamed with the last flag true and the bean is stored.
     * Otherwise, as with this class's setName, which returns null, the link is renamed with the
     * flag false. An UnsupportedOperationException ends the rename without any message.
     */
    public void renamePlugin(String oldName, String newName) throws Exception
    {
		if(oldName.trim().equals(newName.trim())) return;
		
		IViewActions vUpdater = getViewUpdater();
        if (vUpdater == null)
            return;
        
        try
        {
        	Object result = setName(newName, false);
            
        	if(result != null && (result instanceof IConfigBean))
        	{
        		vUpdater.renameLink(vUpdater.getViewPath(), oldName, vUpdater.getViewPath(), newName, true);
        		m_context.getConfigContext().getConfigServer().storeConfigElement((IConfigBean)result);
        	}
        	else
        		vUpdater.renameLink(vUpdater.getViewPath(), oldName, vUpdater.getViewPath(), newName, false);
        	
        }
        catch(UnsupportedOperationException e)
        {
        }
    }
    
    /**
     * Plugins of different runtime classes never match. When this plugin has a config ID, the ID,
     * name, type and release version must all be equal. Without an ID, only type and release
     * version are compared, so two plugins without IDs from the same factory type are equal.
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !(this.getClass().equals(obj.getClass()))
                        || ( !(obj instanceof DefaultGUIConfigPlugin)))
        {
            return false;
        }

        if (obj == this)
        {
            return true;
        }

        // both are of same class and both are DefaultGUIConfigPlugin
        DefaultGUIConfigPlugin rhs = (DefaultGUIConfigPlugin) obj;

		if(m_configID != null) {
			if (m_configID.equals(rhs.getConfigID()) &&
				getName().equals(rhs.getName()) &&
				getType().equals(rhs.getType()) &&
				getReleaseVersion().equals(rhs.getReleaseVersion()))
				return true;
			else
				return false;
		} else {
			if (getType().equals(rhs.getType()) &&
				getReleaseVersion().equals(rhs.getReleaseVersion()))
				return true;
			else return false;
		}
	}
     
	/**
	 * The copy starts with both caches cleared and a newly generated config ID. With recursive
	 * true, a prototype gives a new instance and any other bean gives a new prototype. Otherwise a
	 * prototype instance is cloned as an instance, and a plain bean is copied and renamed. The new
	 * element is kept in m_cloneElement. Any failure, including a model that fails to load, is
	 * reported, and the copy is still returned with its new ID.
	 */
	public Object clone(boolean recursive)
	{
		DefaultGUIConfigPlugin newPlugin = (DefaultGUIConfigPlugin) super.clone(recursive);

		newPlugin.m_linkedName = null;
		newPlugin.m_isTemplate = null;

		try
		{
			// init new id and fetch current model
			newPlugin.setConfigID(ConfigFactory.generateDSName(this.getDSLocationPattern()));
			ConfigBeanModel model = (ConfigBeanModel)this.getModel(false);
			IConfigBean origBean = (IConfigBean)model.getData();

			if(recursive)
			{
				
				if (origBean instanceof IConfigPrototype)
				{
					newPlugin.m_cloneElement = ((IConfigPrototype)origBean).newInstance(newPlugin.getConfigID());
				}
				else
				{
					newPlugin.m_cloneElement = origBean.createPrototype(
					newPlugin.getConfigID());
				}
			}
			else
			{
				if (origBean.isPrototypeInstance())
				{
					newPlugin.m_cloneElement = (IConfigElement)origBean.clonePrototypeInstance(newPlugin.getConfigID());
				}
				else
				{
					// Plain beans are copied through IAttributeMap.clone, so the bean must also be
					// an attribute map.
					newPlugin.m_cloneElement = (IConfigElement)((IAttributeMap)origBean).clone();    				
					newPlugin.m_cloneElement.setName(newPlugin.getConfigID());
				}
			}
		}
		catch(Exception e)
		{
			com.bradetec.ma.gui.MgmtConsole mgmtConsole = com.bradetec.ma.gui.MgmtConsole.getMgmtConsole();
			mgmtConsole.notifyMessage(IApplication.MESSAGE_ERROR,
				"Failed to clone configuration: " + this.getName(),
				e,
				true);			
		}
		return newPlugin;
	}
    
	
	/*
	 * Replaces the bean references in newAttrMap with clones of the beans referenced
	 * from attrMap; clonedBeans maps original bean names to their clones.
	 */
    protected void cloneBean(HashMap clonedBeans, boolean newModel, String[] clonedBeansNames, IAttributeMap attrMap, IAttributeMap newAttrMap)
    {    	
        // Walks the source and copy maps key by key, in step. The clonedBeans map makes sure each
        // referenced bean is cloned only once. The first time a name is met, a clone is made under
        // a name from generateNameFromOldName and recorded; later references reuse that clone, so
        // beans shared in the source stay shared in the copy. Keys whose value is missing or
        // unreadable on either side are skipped.
        Iterator aiter = attrMap.keySet().iterator();
                
        while (aiter.hasNext())
        {
            String key = (String)aiter.next();
            
        	Object prevAttrValue = null;
            Object newAttrValue = null;
            
            //get attributeValues
            try
            {
            	prevAttrValue = attrMap.get(key);
            }
            catch(ConfigServiceRuntimeException e)
            {
            }
            
			try
			{
			    newAttrValue = newAttrMap.get(key);
			}
			catch(ConfigServiceRuntimeException e)
			{
			}
            
			if (prevAttrValue == null || newAttrValue == null){
				continue;
        }
            
        	if (prevAttrValue instanceof IConfigBean)
        	{
        		try
        		{
					//check if result is in map
        			String originalName = ((IConfigBean)prevAttrValue).getName();
        			IConfigBean clonedBean = null;
        			if (!clonedBeans.containsKey(originalName))
					{
						String newName = generateNameFromOldName(clonedBeansNames, originalName); 
	        			// newModel picks the same conversion as clone(true): prototypes give new
	        			// instances and other beans become prototypes. Otherwise prototype
	        			// instances are cloned as instances, and plain beans are copied and
	        			// renamed.
	        			if (newModel)
	        			{
	                    	if (prevAttrValue instanceof IConfigPrototype)
	                        	clonedBean = (IConfigBean)((IConfigPrototype)prevAttrValue).newInstance(newName);
	                    	else
	                        	clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).createPrototype(newName);
	        			}
	        			else
	        			{
	        				if (((IConfigBean)prevAttrValue).isPrototypeInstance())
	                        	clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).clonePrototypeInstance(newName);
	        				else
	        				{
		                    	clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).clone();
	                    		clonedBean.setName(newName);
	        				}
	        			}
	        			clonedBeans.put(originalName, clonedBean);
		    		}
					else
					{
						clonedBean = (IConfigBean)clonedBeans.get(originalName);
					}
                	//set the bean reference with the newly cloned bean
                	newAttrMap.setAttribute(key, clonedBean);
				}
        		catch(Exception e)
        		{
                    // A failure here leaves the copy still referring to the original bean and only
                    // prints a message; the walk carries on with the next key.
                    System.err.println("Failed to create clone for sub bean - " + e.getMessage());
        		}
        	}
        	// Nested maps and lists are walked in pairs, using the copy's value as it was read
        	// before any replacement above.
        	if ((prevAttrValue instanceof IAttributeMap))
        	{
        		cloneBean(clonedBeans, newModel, clonedBeansNames, (IAttributeMap)prevAttrValue, (IAttributeMap)newAttrValue);
            }
            else if (prevAttrValue instanceof IAttributeList)
            {
            	cloneBean(clonedBeans, newModel, clonedBeansNames, (IAttributeList)prevAttrValue, (IAttributeList)newAttrValue);
     }
        }
    }

    protected void cloneBean(HashMap clonedBeans, boolean newModel, String[] clonedBeansNames, IAttributeList attrList, IAttributeList newAttrList)
    {    	
        // Same treatment as the map version, pairing source and copy elements by index and
        // replacing the copy's element in place.
        for (int i = 0; i < attrList.size(); i++)
        {
            Object prevAttrValue = null;
            Object newAttrValue = null;
            
            //get attributeValues
            try
            {
            	prevAttrValue = attrList.get(i);
            }
            catch(ConfigServiceRuntimeException e)
            {
            }
            
			try
			{
			    newAttrValue = newAttrList.get(i);
			}
			catch(ConfigServiceRuntimeException e)
			{
			}
            
			if (prevAttrValue == null || newAttrValue == null){
				continue;
        }
            
        	if (prevAttrValue instanceof IConfigBean)
        	{
        		try
        		{
        			String originalName = ((IConfigBean)prevAttrValue).getName();
        			IConfigBean clonedBean = null;
					//check if result is in map
        			if (!clonedBeans.containsKey(originalName))
					{
						String newName = generateNameFromOldName(clonedBeansNames, originalName); 
	    			if (newModel)
    			{
                    	if (prevAttrValue instanceof IConfigPrototype)
                        	clonedBean = (IConfigBean)((IConfigPrototype)prevAttrValue).newInstance(newName);
                    	else
                        	clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).createPrototype(newName);
		    		}
		    		else
		    		{
		    			if (((IConfigBean)prevAttrValue).isPrototypeInstance())
	                    	clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).clonePrototypeInstance(newName);
	        			else
	    			{
	                    clonedBean = (IConfigBean)((IConfigBean)prevAttrValue).clone();
                    	clonedBean.setName(newName);
	        			}
					}
	        			clonedBeans.put(originalName, clonedBean);
		    		}
					else
					{
						clonedBean = (IConfigBean)clonedBeans.get(originalName);
					}
                	//set the bean reference with the newly cloned bean
                	newAttrList.set(i, clonedBean);
				}
        		catch(Exception e)
        		{
                    System.err.println("Failed to create clone for sub bean - " + e.getMessage());
        		}
        	}
        	
        	if (prevAttrValue instanceof IAttributeMap)
        	{
        		cloneBean(clonedBeans, newModel, clonedBeansNames, (IAttributeMap)prevAttrValue, (IAttributeMap)newAttrValue);
            }
            else if (prevAttrValue instanceof IAttributeList)
            {
            	cloneBean(clonedBeans, newModel, clonedBeansNames, (IAttributeList)prevAttrValue, (IAttributeList)newAttrValue);
            }
        }
    }
    
    /**
     * Finds the first entry in clonedBeansNames with the same folder path as the original, meaning
     * the text before the last '/', and generates a new name from that entry. It returns null when
     * nothing matches. For example, "cfg/a/b" has path "cfg/a", so the entry "cfg/a/x" is chosen
     * and passed to generateDSName. A name without '/' makes substring throw, which the catch in
     * cloneBean reports.
     */
    private String generateNameFromOldName(String[] clonedBeansNames, String originalName)
    {
    	String newName = null;
    	String path = originalName.substring(0, originalName.lastIndexOf('/'));
    	
    	for (int i = 0; i < clonedBeansNames.length; i++)
    	{
    		String tmpPath = clonedBeansNames[i].substring(0, clonedBeansNames[i].lastIndexOf('/'));
    		if (tmpPath.equals(path))
    		{
    			newName = ConfigFactory.generateDSName(clonedBeansNames[i]);
    			break;
    		}
    	}
    	return newName;
    }
    
    /**
     * Collects, depth-first, the distinct names of every bean referenced anywhere inside the map,
     * including beans that are themselves maps. It fills and returns the caller's list, so one
     * list can gather names across several calls.
     */
    protected List getReferencedBeanList(List attrList, IAttributeMap attrMap)
    {
		Iterator aiter = attrMap.keySet().iterator();
        
        while (aiter.hasNext())
        {
            String key = (String)aiter.next();
            
        	Object attrValue = attrMap.get(key);

            if (attrValue instanceof IConfigBean)
                {
                String name = ((IConfigBean)attrValue).getName();
                if (!attrList.contains(name))
                    {
                    attrList.add(name);
                    }
                }
            
            if (attrValue instanceof IAttributeMap)
            {
                getReferencedBeanList(attrList, (IAttributeMap)attrValue);
                }
            else if (attrValue instanceof IAttributeList)
                {
                getReferencedBeanList(attrList, (IAttributeList)attrValue);
            }
        }
        
        return attrList;
        }
    
    /**
     * List counterpart of the map version; it also recurses into nested maps and lists.
     */
    protected List getReferencedBeanList(List attrList, IAttributeList attrListValue)
    {
        for (Object attrValue : attrListValue)
        {
            if (attrValue instanceof IConfigBean)
        	{
                String name = ((IConfigBean)attrValue).getName();
                if (!attrList.contains(name))
                    {
                    attrList.add(name);
                    }
                }

            if (attrValue instanceof IAttributeMap)
            {
                getReferencedBeanList(attrList, (IAttributeMap)attrValue);
                }
            else if (attrValue instanceof IAttributeList)
                {
                getReferencedBeanList(attrList, (IAttributeList)attrValue);
            }
        }
        
        return attrList;
        }
    }
