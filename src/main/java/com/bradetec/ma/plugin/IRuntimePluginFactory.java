package com.bradetec.ma.plugin;

import com.bradetec.mf.common.metrics.IMetricInfo;
import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;

import javax.management.MBeanInfo;
import javax.management.ObjectName;

/**
 * Runtime plugin factory with a metadata cache. In AbstractRuntimePluginFactory the MBeanInfo and
 * metric getters return null until updateMBeanInfo has run for the same config type and release
 * version, and the IIdentity overloads also return null for a null identity or one without a
 * config identity. updateMBeanInfo contacts the server only once per type and version, even when
 * that lookup produced nothing, unless fetching the metric info failed.
 */
public interface IRuntimePluginFactory extends IPluginFactory
{
    /**
     * Determine if factory is for a runtime plugin
     *
     * @return true if runtime factory
     */
    public boolean isRuntimePlugin();

    /**
     * Create a runtime plugin based on the datastore name only
     *
     * @param dataStoreName 
     *            name of plugin in datastore
     * @param context
     *            context in which plugin is being created
     *            
     * @return newly created plugin
     */
    public IRuntimePlugin createPlugin(IPluginContext context, String dataStoreName);

    /**
     * Create a runtime plugin based on the runtime information
     *
     * @param runtimeState
     *            runtime component state 
     * @param context
     *            context in which plugin is being created
     * @return newly created plugin
     */
    public IRuntimePlugin createPlugin(IPluginContext context, IComponentState runtimeState);


    /**
     * Update the MBeanInfo, if the MBeanInfo is not currently in the map.
     *
     * @throws Exception
     */
    public void updateMBeanInfo(IIdentity runtimePluginID,
                                                     ObjectName runtimePluginName,
                                                     IRemoteMBeanServer remoteMBeanServer)
        throws Exception;


    /**
     * Get the MBeanInfo information for the specified type and version.
     *
     * @return MBeanInfo, null if couldn't get info.
     */
    public MBeanInfo getMBeanInfo(String type, String version);


        
    /**
     * Get the MBeanInfo information for the specified IIdentity.
     *
     * @return MBeanInfo, null if couldn't get info.
     */
    public MBeanInfo getMBeanInfo(IIdentity runtimePluginID);


    /**
     * Get the metric info for the specified type and version.
     *
     * @return IMetricInfo[], null if couldn't get info.
     */
    public IMetricInfo[] getMetricInfo(String type, String version);


    /**
     * Get the metric info for the specified IIdentity.
     *
     * @return IMetricInfo[], null if couldn't get info.
     */
    public IMetricInfo[] getMetricInfo(IIdentity runtimePluginID);
}
