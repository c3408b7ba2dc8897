package com.bradetec.ma.plugin;

import com.bradetec.ma.plugin.gui.MFLibraryMap;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;

import java.util.HashMap;

import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ObjectName;

/**
 * Caches MBeanInfo and metric info per config type and release version, so one server lookup
 * serves every runtime plugin of that type handled by this factory. The maps are plain HashMaps
 * with no locking.
 */
public abstract class AbstractRuntimePluginFactory implements IRuntimePluginFactory
{
	//hold a map of the plugins mbeanInfo
	private HashMap m_mbeanInfos = new HashMap();
	
	//hold a map of the plugins metrics
	private HashMap m_metricInfos = new HashMap();

    /**
     * Get the type of plugin that is this factory's parent
     * 
     * @return parent plugin type this factory will be associated with
     */
    public String getRootType()
    {
        return null;
    }

    /**
     * Get the version of plugin that is this factory's parent
     * 
     * @return parent plugin version this factory will be associated with
     */
    public String getRootVersion()
    {
        return null;
    }

    /**
     * Determine if factory is for a runtime plugin
     * 
     * @return true if runtime factory
     */
    public boolean isRuntimePlugin()
    {
        return false;
    }

    /**
     * Get this factory's children (to be used by the browser)
     * 
     * @return child factories, has none by default
     */
    public IPluginFactory[] getChildFactories()
    {
        return null;
    }
    
    /**
     * Determine if this factory has children (to be used by the browser)
     * 
     * @return true if has children
     */
    public boolean hasChildren()
    {
        IPluginFactory[] children = this.getChildFactories();
        // Factories that provide children are expected to override this method
        if(children != null)
        {
            System.err.println("AbstractRuntimePluginFactory::hasChildren THIS SHOULD BE OVERRIDDEN IN CLASS " 
                               + this.getClass().getName());
        }
        return (children != null);
    }
    
    /**
     * Is this factory a root plugin factory
     * 
     * @return  is this factory a root plugin factory
     */
    public boolean isRootFactory()
    {
        return false;
    }

    /**
     * Create a runtime plugin based on the datastore name
     * 
     * @param context  context in which plugin is being created
     * @param dataStoreName   name of plugin in datastore
     * 
     * @return newly created plugin
     */    
    public IRuntimePlugin createPlugin(IPluginContext context, String dataStoreName)
    {
        return null;
    }

    /**
     * Create a runtime plugin based on the runtime component state object
     * 
     * @param context  context in which plugin is being created
     * @param runtimeState   runtime component state object
     * 
     * @return newly created plugin
     */    
    public IRuntimePlugin createPlugin(IPluginContext context, IComponentState runtimeState)
    {
        return null;
    }

    /**
     * Get the cached MBeanInfo for the given type and version.
     * 
     * @return the cached MBeanInfo, null if none is cached
     */
    public MBeanInfo getMBeanInfo(String type, String version)
    {
    	// The key comes from MFLibraryMap.makeKey, the same function updateMBeanInfo stores under,
    	// so a lookup only hits after an update for the same type and version.
    	Object obj = m_mbeanInfos.get(MFLibraryMap.makeKey( type, version));
    	if( obj == null)
    		return null;
    	return (MBeanInfo) obj;
    }
    
    
    public MBeanInfo getMBeanInfo(IIdentity runtimePluginID)
    {
    	// A null identity, or one without a config identity, yields null rather than an exception.
    	if( runtimePluginID == null )
    		return null;
    	
    	IElementIdentity configID = runtimePluginID.getConfigIdentity();
    	
    	if( configID == null )
    		return null;
    	
    	return getMBeanInfo(configID.getType(), configID.getReleaseVersion());
    }
    
    
    /**
     * Get the metric infos for the given module factory
	 * @param type - type of the factory
	 * @param version - version of the factory
	 * @return	MetricInfo[] with all of the metricInfos 
     */
    public IMetricInfo[] getMetricInfo(String type, String version)
    {
    	Object obj = m_metricInfos.get(MFLibraryMap.makeKey( type, version));
    	
    	if( obj == null)
    		return null;
    	
    	return (IMetricInfo[]) obj;
    }
    
    public IMetricInfo[] getMetricInfo(IIdentity runtimePluginID)
    {
    	// Same null handling as getMBeanInfo(IIdentity).
    	if( runtimePluginID == null )
    		return null;
    	
    	IElementIdentity configID = runtimePluginID.getConfigIdentity();
    	
    	if( configID == null )
    		return null;
    	
    	return getMetricInfo(configID.getType(), configID.getReleaseVersion());
    }
    
    /**
     * if not in the cache, will retrieve additional info from the MBean Server.
     * this data will be stored for speedy retrieval later
     */
    public void updateMBeanInfo(IIdentity runtimePluginID, ObjectName runtimePluginName, IRemoteMBeanServer remoteMBeanServer)
    throws Exception
    {
    	
    	// runtimePluginID must be non-null; it is dereferenced here, outside the try, so a null
    	// surfaces as a NullPointerException and not as the wrapped Exception.
    	if( runtimePluginID.getConfigIdentity() == null )
			return;
    	
		try
		{
    		String key = MFLibraryMap.makeKey(runtimePluginID.getConfigIdentity().getType(),runtimePluginID.getConfigIdentity().getReleaseVersion());
    		
    		
    		// Once a key is cached, later calls return without any remote work; a failed
    		// getMetricsInfo uncaches it.
    		if( !m_mbeanInfos.containsKey(key))
    		{
				MBeanInfo mBeanInfo = remoteMBeanServer.getMBeanInfo(runtimePluginName);
			
    			// Stored before the null and operation checks, so a null MBeanInfo, or one without
    			// getMetricsInfo, is cached too and never queried again.
    			m_mbeanInfos.put(key, mBeanInfo);
    		
    			if( mBeanInfo == null)
    				return;

    			MBeanOperationInfo[] ops = mBeanInfo.getOperations();
    		
    			//determine if the module contains the getMetricsInfo method
    			if( ops == null )
    				return;
    		
    			// Metric info is fetched only if the MBean exposes an operation named
    			// getMetricsInfo; the loop stops at the first match.
    			for( int i=0; i<ops.length; i++)
    			{
    				String name = ops[i].getName();
    										
    				if( name.equals("getMetricsInfo"))
    				{
    					//store the metric info 
    					IMetricInfo[] metricInfos;
    					try
    					{
    						metricInfos = (IMetricInfo[]) remoteMBeanServer.invoke(runtimePluginName, "getMetricsInfo", new Object[]{}, new String[]{});
    					}
    					catch( Throwable invokeExc )
    					{
    						// Drop the cached MBeanInfo so a later update queries the server again.
    						m_mbeanInfos.remove(key);
    						throw invokeExc;
    					}
    				
    					// A null result stores nothing, so getMetricInfo keeps returning null for
    					// this key, and since the MBeanInfo is already cached it is not retried.
    					if (metricInfos != null )
    						m_metricInfos.put(key, metricInfos);
    					return;
    				}
    			
    				
    			}
    		}
    			
    	} 
    	catch( Throwable exc )
    	{
    		// Any Throwable, Errors included, is wrapped in a checked Exception with the original
    		// as cause. If invoke fails, the MBeanInfo is removed from the cache and no metric info is stored.
    		throw new Exception("Failed to update runtime metadata", exc);
    	}
    }
}
