/*
 * Holds the settings for one named management connection to a domain, reads and writes them under
 * a "connections.<name>" preference node, and opens or closes the live handles built from those
 * settings. connect() takes one of two paths based on the URL. A URL ending in ".xml" is read as a
 * local directory file and yields only a directory proxy, a config server and an agent manager
 * connection with no proxy. Any other URL yields a JMS connector client, from which the directory
 * proxy, agent manager proxy, agent manager connection and config server are built in that order
 * before the state listener is registered. disconnect() tears the handles down and nulls each
 * field even when a step fails. The preferences also keep a shared default connection name and a
 * comma-separated list of the five most recently saved names, and the object receives late replies
 * from the connector as its orphaned-reply listener.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.PreferenceManager;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.framework.directory.LocalDirectoryServiceProxy;
import com.bradetec.mf.jmx.client.DirectoryServiceProxy;
import com.bradetec.mf.jmx.client.IOrphanedReplyListener;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.jmx.client.JMSConnectorAddress;
import com.bradetec.mf.jmx.client.JMSConnectorClient;
import com.bradetec.mf.mgmtapi.runtime.IAgentManagerProxy;
import com.bradetec.mf.mgmtapi.runtime.MFProxyFactory;
import com.bradetec.mx.config.ConfigServerFactory;
import com.bradetec.mx.config.IConfigServer;
import com.bradetec.mx.config.impl.ConfigServer;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;

/**
 * Class used to model a connection to a SonicMQ domain.
 * Persists settings in Preferences.
 */
public class DomainConnectionModel implements IOrphanedReplyListener, Serializable {
    
    /**
     * Used when neither the connection nor the general preferences supply a timeout, and by
     * createMBeanServerConnection when the timeout is -1.
     */
    public static final int DEF_TIMEOUT = 30; // 30 seconds
    
    /**
     * Fallback name when a constructor is given null, and the starting name before preferences are
     * read.
     */
    private static final String DEF_CONNECTION_NAME = "Connection1";

    /**
     * Keys inside each connection's preference node, which is named "connections." plus the
     * connection name, e.g. "connections.Connection1".
     */
    public static String PREFS_CONNECTION_NAME = "connectionName";
    public static String PREFS_DOMAIN_NAME = "domainName";
    public static String PREFS_URL = "url";
    public static String PREFS_TIMEOUT = "timeout";
    public static String PREFS_USER_NAME = "userName";
    public static String PREFS_PASSWORD = "password";
    public static String PREFS_USE_DRA = "useRouting";
    public static String PREFS_LOAD_BALANCING = "loadBalancing";
    public static String PREFS_NODE = "managementNode";
    
    ////////////////////////////////////////////////////////
    
    private String m_connectionName = DEF_CONNECTION_NAME;
    /**
     * These defaults survive only when the preference node has no value, because initFromPrefs
     * passes the current field as the fallback for name, domain and URL.
     */
    private String m_domainName = "Domain1";
    private String m_url = "tcp://localhost:2506";
    /**
     * Seconds; -1 means no per-request timeout is set on the client and the value is not saved to
     * preferences.
     */
    private int m_timeout = DEF_TIMEOUT;
    /**
     * Loaded with an empty-string fallback, so a fresh connection has an empty user name rather
     * than null unless it is set to null later.
     */
    private String m_userName;
    /**
     * Never read from or written to preferences here, so it lasts only as long as this object.
     */
    private String m_password;
    private boolean m_loadBalancing = true;
    private boolean m_useDRA = false;
    /**
     * Only used when m_useDRA is true and the value is non-empty.
     */
    private String m_managementNode;
    /**
     * True when this connection's name matches the shared default name stored under the
     * "connections" node.
     */
    private boolean m_default = false;
    
    ////////////////////////////////////////////////////////
    
    private IConfigServer m_configServer;
    /**
     * Stays null after connecting from an XML file, which is how isConnected tells the two modes
     * apart.
     */
    private IRemoteMBeanServer m_server;
    private IDirectoryAdminService m_dsProxy;
    /**
     * Only set on the network path; stays null for an XML file.
     */
    private IAgentManagerProxy m_amProxy;
    /**
     * Created on both paths; for an XML file it wraps a null proxy.
     */
    private AgentManagerConnection m_amConnection;
    
    ////////////////////////////////////////////////////////

    public DomainConnectionModel(PreferenceManager pm) {
        // Loads the stored default connection, or DEF_CONNECTION_NAME through the other
        // constructor when no default is stored.
        this(pm, DomainConnectionModel.getDefaultFromPrefs(pm));
        // Reads the default a second time because this() must come first; m_default is forced true
        // only when no default was stored, so the next saveToPrefs records this connection as the
        // default.
        if (DomainConnectionModel.getDefaultFromPrefs(pm) == null) {
            // if Prefs hasn't been established yet, set default to 'true' the first time around
            setDefault(true);
        }
    }
    
    
    public DomainConnectionModel(PreferenceManager pm, String connectionName) {
        // Fills every field from preferences; a null name falls back to DEF_CONNECTION_NAME.
        initFromPrefs(pm, (connectionName != null) ? connectionName : DEF_CONNECTION_NAME);
    }
    
    ////////////////////////////////////////////////////////

    public void connect() throws Exception {
        String url = getUrl();
        // A URL such as "domain.xml" is treated as a directory file path; no network link is
        // opened and no state listener is registered, since m_server stays null.
        if (url != null && url.endsWith(".xml")) {
            m_dsProxy = createDSProxy(url);
            m_configServer = createConfigServerConnection(m_dsProxy);
            m_amConnection = new AgentManagerConnection(null); // treat like disconnected agent manager
        } else {
            // Order matters: both proxies need the connected server, the config server needs the
            // directory proxy, and the listener registration needs both m_server and
            // m_amConnection already set.
            m_server = createMBeanServerConnection();
            m_dsProxy = createDSProxy(m_server);
            m_amProxy = createAMProxy(m_server);
            m_amConnection = new AgentManagerConnection(m_amProxy);
            m_configServer = createConfigServerConnection(m_dsProxy);
            registerStateNotificationListener();
        }
    }
    
    
    /**
     * Each guarded step reports its failure to the console and lets the rest run, so a broken
     * config server does not keep the MBean server connected.
     */
    public void disconnect() throws Exception {
        MgmtConsole console = MgmtConsole.getMgmtConsole();
        
        // Teardown runs in the reverse of the build order in connect(): config server, agent
        // manager connection, directory proxy, then the MBean server.
        try {
            if (m_configServer != null) {
                m_configServer.disconnect();
            }
        } catch (Throwable t) {
            console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to disconnect from ConfigServer", t, false);
        }
        finally {
            m_configServer = null; // even if exception
        }
        
        try {
            if (m_amConnection != null) {
                m_amConnection.disconnect();
            }
        } catch (Throwable t) {
            console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to disconnect Agent Manager connection", t, false);
        }
        finally {
            m_amConnection = null; // even if exception
        }

        m_amProxy = null;

        // Only the file-backed directory proxy gets an explicit close; the network proxy is just
        // dropped and depends on m_server, which is disconnected below.
        if (m_dsProxy instanceof LocalDirectoryServiceProxy) {
        	((LocalDirectoryServiceProxy)m_dsProxy).close();
        }

        m_dsProxy = null;

        // disconnect from JMSConnectorClient
        try {
            if (m_server != null) {
                m_server.disconnect();
            }
        }
        catch (Throwable t) {
            console.notifyMessage(IApplication.MESSAGE_ERROR, "Failed to disconnect from MBean server", t, false);
        }
        finally {
            m_server = null; // even if exception
        }
    }
    
    ////////////////////////////////////////////////////////

    public boolean isDefault() {
        return m_default;
    }
    
    public void setDefault(boolean d) {
        m_default = d;
    }
    
    public String getConnectionName() {
        return m_connectionName;
    }
    
    public void setConnectionName(String s) {
        // Trimmed because the name becomes part of preference node paths such as
        // "connections.<name>"; null stays null.
        m_connectionName = (s != null) ? s.trim() : null;
    }

    public void setTimeout(int timeout) {
        m_timeout = timeout; // during connect(), converts to millis
    }

    public int getTimeout() {
        return m_timeout; // in seconds
    }
    
    public String getDomainName() {
        return m_domainName;
    }
    
    public void setDomainName(String s) {
        m_domainName = (s != null) ? s.trim() : null;
    }
    
    public String getUrl() {
        return m_url;
    }
    
    public void setUrl(String s) {
        m_url = (s != null) ? s.trim() : null;
    }
    
    public String getUserName() {
        // In developer mode a fixed built-in user is returned instead of the stored value, and
        // getPassword does the same; both feed the connector properties.
        return (MgmtConsole.DEVELOPER_MODE) ? "Administrator" : m_userName;
    }

    public void setUserName(String s) {
        m_userName = (s != null) ? s.trim() : null;
    }

    public String getPassword() {
        return (MgmtConsole.DEVELOPER_MODE) ? "Administrator" : m_password;
    }

    public void setPassword(String s) {
        // Not trimmed, unlike the other string setters, so spaces stay part of the password.
        m_password = s;
    }
    
    public boolean isLoadBalancing() {
        return m_loadBalancing;
    }

    public void setLoadBalancing(boolean b) {
        m_loadBalancing = b;
    }
    
    public boolean isUseDRA() {
        return m_useDRA;
    }

    public void setUseDRA(boolean b) {
        m_useDRA = b;
    }

    public String getManagementNode() {
        return m_managementNode;
    }

    public void setManagementNode(String s) {
        m_managementNode = (s != null) ? s.trim() : null;
    }

    public String getDomainDescription() {
        return new StringBuffer()
            .append(m_connectionName)
            .append(" (")
            .append(m_domainName)
            .append(" @ ")
            .append(m_url)
            .append(')')
            .toString();
    }
    
    ////////////////////////////////////////////////////////

    public IConfigServer getConfigServer() {
        return m_configServer;
    }
    
    public IRemoteMBeanServer getMBeanServer() {
        return m_server;
    }
    
    public IDirectoryAdminService getDirectoryService() {
        return m_dsProxy;
    }
    
    public IAgentManagerProxy getAgentManager() {
        return m_amProxy;
    }
    
    public AgentManagerConnection getAgentManagerConnection() {
        return m_amConnection;
    }

    ////////////////////////////////////////////////////////
    
    public String getAgentManagerName() {
        // JMX object name of the domain's agent manager, e.g. "Domain1.AGENT MANAGER:ID=AGENT
        // MANAGER"; used to create the proxy and to add and remove the state listener.
        return new StringBuffer()
            .append(getDomainName())
            .append(".AGENT MANAGER:ID=AGENT MANAGER")
            .toString();
    }
    
    public String getDirectoryServiceName() {
        // Same pattern for the directory service, e.g. "Domain1.DIRECTORY SERVICE:ID=DIRECTORY
        // SERVICE".
        return new StringBuffer()
            .append(getDomainName())
            .append(".DIRECTORY SERVICE:ID=DIRECTORY SERVICE")
            .toString();
    }
    
    ////////////////////////////////////////////////////////

    private IConfigServer createConfigServerConnection(IDirectoryAdminService dsProxy) throws Exception {
        // The cast below assumes the factory returns the ConfigServer implementation; any other
        // implementation throws ClassCastException.
        IConfigServer config = ConfigServerFactory.connectConfigServer(dsProxy, true);
        
        // set up default filter for configuration display
        ((ConfigServer) config).setFilterDefaults( true );
        
        return config;
    }
    
    public boolean isConnected() {
        // Only the network path has a live link to check.
        if (m_server != null) {
            return m_server.isConnected();
        }
        return true; // if only XML file is open, default to true
    }
    
    /**
     * Creates and connects the MBeanServer proxy.
     */
    public IRemoteMBeanServer createMBeanServerConnection() throws Exception {
        // create the JMSConnector for the agent manager
        JMSConnectorClient client = new JMSConnectorClient();

        // A timeout of -1 leaves the client's request timeout untouched but still bounds connect()
        // to DEF_TIMEOUT seconds; a timeout of 60 gives 60000 ms for both.
        int timeoutSeconds = DEF_TIMEOUT;
        if (getTimeout() != -1) {
            timeoutSeconds = getTimeout();
            client.setRequestTimeout(timeoutSeconds * 1000);
        }
        client.setFailWhenDisconnected( true );
        
        // User and password are left out only when null, so an empty user name loaded from
        // preferences is still passed as "DefaultUser".
        Hashtable props = new Hashtable();
        props.put( "BrokerURL", getUrl() );
        if (getUserName() != null) {
        	props.put( "DefaultUser", getUserName() );
        }
        if (getPassword() != null) {
            props.put( "DefaultPassword", getPassword() );
        }
        props.put( "LoadBalancingBoolean", new Boolean(isLoadBalancing()) );
        
        JMSConnectorAddress address = new JMSConnectorAddress( props );
        
        // setup DRA, if necessary
        String dra = getManagementNode();
        // The management node is applied only when routing is on and a non-empty node is set,
        // matching saveToPrefs and toString.
        if (isUseDRA() && dra != null && dra.length() > 0) {
            address.setManagementNode(dra);
        }
        
        // Logs the settings through toString(), which leaves the password out.
        MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_INFO, toString(), false);
        
        // connect
        client.connect( address, timeoutSeconds * 1000);
        
        // register to handle orphaned replies
        client.setOrphanedReplyListener( this );
        
        return client;
    }
    
    /**
     * Creates the Directory Service Proxy. 
     * 
     * @param server the MBeanServer used to connect to the Directory Service.
     */
    private IDirectoryAdminService createDSProxy(IRemoteMBeanServer server) throws Exception {
        String dsName = getDirectoryServiceName();
        IDirectoryAdminService result = new DirectoryServiceProxy(server, new ObjectName(dsName));

        // The version call is a probe so that an unreachable directory service fails here, wrapped
        // in an exception that names the domain and keeps the original as its cause.
        try {
            // verify that DirectoryService is there and available
            result.getDirectoryServiceVersion();
        } catch (Exception ex) {
            Exception repX = new Exception("Failed to connect to Directory Service for Domain '" + getDomainName() + "'");
            repX.initCause(ex);
            throw repX;
        }

        return result;
    }
    
    private IDirectoryAdminService createDSProxy(String directoryFname) throws Exception {
    	// Reads the whole file with the platform default charset and hands the text to the local
    	// proxy; a missing file throws FileNotFoundException out of connect().
    	FileInputStream fis = new FileInputStream(directoryFname);
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
    	String directoryXml = new String(buffer);
    	return new LocalDirectoryServiceProxy(directoryXml);
    }

    /**
     * Creates the AgentManagerProxy. Assumes we have already connected
     * to JMSConnectorClient and have the MBeanServerConnection
     * 
     * @param server the MBeanServer used to connect to the Agent Manager.
     */
    private IAgentManagerProxy createAMProxy(IRemoteMBeanServer server) throws Exception {
        String amName = getAgentManagerName();
        
        // The cast needs the server made by createMBeanServerConnection, which always returns a
        // JMSConnectorClient.
        IAgentManagerProxy result = MFProxyFactory.createAgentManagerProxy( (JMSConnectorClient)server, new ObjectName(amName) );

        return result;
    }

    /**
     * Registers our listener for agent manager state notifications.
     */
    public void registerStateNotificationListener() {
        // Only "system.state" notifications from the agent manager reach m_amConnection; failures
        // are reported to the console and not thrown, so connect() still returns normally.
        try {
            ObjectName objName = new ObjectName( getAgentManagerName() );
            NotificationFilterSupport filter = new NotificationFilterSupport();
            filter.enableType( "system.state" );

            m_server.addNotificationListener(objName, m_amConnection, filter, null );
        } catch( Throwable ex ) {
            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
                    "Failed to register state notification listener", ex, false);
        }
    }
    
    public void unregisterStateNotificationListener() {
        try {
            // Uses the same object name and listener as registerStateNotificationListener so the
            // removal matches that registration.
            ObjectName objName = new ObjectName(getAgentManagerName());

            m_server.removeNotificationListener( objName, m_amConnection );
        } catch( Throwable ex ) {
            //
            // may be an InstanceNotFoundException
            //
            MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, 
                    "Failed to unregister state notification listener", ex, false);
        }
    }
    
    ////////////////////////////////////////////////////////

    private void initFromPrefs(PreferenceManager pm, String connectionName) {
        // Every key is read under the node for the given name; the stored connection name may
        // differ from it, yet the later lookups still use the given name.
        m_connectionName = pm.getString("connections." + connectionName, PREFS_CONNECTION_NAME, m_connectionName);
        m_domainName = pm.getString("connections." + connectionName, PREFS_DOMAIN_NAME, m_domainName);
        m_url = pm.getString("connections." + connectionName, PREFS_URL, m_url);
        
        // Timeout falls back first to the general preference, then to DEF_TIMEOUT; e.g. no
        // connection value and a general value of 60 give 60.
        int prefsTimeout = pm.getInt("preferences.general", PREFS_TIMEOUT, DEF_TIMEOUT);
        m_timeout = pm.getInt("connections." + connectionName, PREFS_TIMEOUT, prefsTimeout);
        
        m_userName = pm.getString("connections." + connectionName, PREFS_USER_NAME, "");
        m_loadBalancing = pm.getBoolean("connections." + connectionName, PREFS_LOAD_BALANCING, true);
        m_useDRA = pm.getBoolean("connections." + connectionName, PREFS_USE_DRA, false);
        m_managementNode = pm.getString("connections." + connectionName, PREFS_NODE, "");
        
        // Only ever sets m_default to true; a field that is already true stays true.
        String def = getDefaultFromPrefs(pm);
        if ((def != null) && (connectionName.equals(def))) {
            m_default = true;
        }
    }
    
    /**
     * Saves the domain model data to the preferences.
     */
    public void saveToPrefs(PreferenceManager pm) {
        // Read before writing so the recent list can be rebuilt with this connection at the front.
        ArrayList list = getFirstN(pm);

        // store the connection settings
        pm.setString("connections." + m_connectionName, PREFS_CONNECTION_NAME, m_connectionName, false);
        pm.setString("connections." + m_connectionName, PREFS_DOMAIN_NAME, m_domainName, false);
        pm.setString("connections." + m_connectionName, PREFS_URL, m_url, false);
        
        // A timeout of -1 removes the entry so initFromPrefs falls back to the general timeout
        // next time.
        if (getTimeout() == -1) {
            pm.remove("connections." + m_connectionName, PREFS_TIMEOUT, false);
        } else {
            pm.setInt("connections." + m_connectionName, PREFS_TIMEOUT, m_timeout, false);
        }
        
        // A null or empty user name is removed instead of saved, and reads back as an empty
        // string.
        if (m_userName == null || m_userName.length() == 0) {
            pm.remove("connections." + m_connectionName, PREFS_USER_NAME, false);
        } else {
            pm.setString("connections." + m_connectionName, PREFS_USER_NAME, m_userName, false);
        }
        
        pm.setBoolean("connections." + m_connectionName, PREFS_LOAD_BALANCING, m_loadBalancing, false);
        pm.setBoolean("connections." + m_connectionName, PREFS_USE_DRA, m_useDRA, false);
        
        // The node is written only when routing is on; otherwise any value stored earlier is left
        // in place.
        if (isUseDRA() && m_managementNode != null && m_managementNode.length() != 0) {
            pm.setString("connections." + m_connectionName, PREFS_NODE, m_managementNode, false);
        }

        // set default or unset old default
        if (isDefault()) {
            DomainConnectionModel.saveDefaultToPrefs(pm, m_connectionName);
        } else {
            String defalt = DomainConnectionModel.getDefaultFromPrefs(pm);
            if (defalt != null && defalt.equals(m_connectionName)) {
                DomainConnectionModel.removeDefaultFromPrefs(pm);
            }
        }
        
        
        // sync up 'last N opened' list in Prefs
        if (list.contains(m_connectionName)) {
            list.remove(m_connectionName);
        }
        list.add(0, m_connectionName); // to front of list
        
        // clean out Prefs nodes no longer on list
        while (list.size() > MAX_CONNECTIONS) {
            String connectionName = (String) list.remove(MAX_CONNECTIONS);
            pm.removeNode("connections." + connectionName);
        }
        saveFirstN(pm, list);
        
        // One flush of the "connections" node after all the writes above.
        pm.flush("connections");
    }
    
    public String toString() {
        // Omits the password; the user goes through getUserName, so developer mode shows the
        // built-in user.
        StringBuffer buf = new StringBuffer("Connection (");
        buf.append("name=").append(getConnectionName()).append(", ");
        buf.append("domain=").append(getDomainName()).append(", ");
        buf.append("url=").append(getUrl()).append(", ");
        buf.append("user=").append(getUserName()).append(", ");
        buf.append("timeout=").append(getTimeout()).append(", ");
        buf.append("load balancing=").append(isLoadBalancing());
        String node = getManagementNode();
        if (isUseDRA() && node != null && node.length() > 0) {
            buf.append(", management node=").append(node);
        }
        buf.append(')');
        return buf.toString();
    }
    
    ////////////////////////////////////////////////////////

    /** Maximum number of 'recently opened' connections. */
    private static final int MAX_CONNECTIONS = 5;

    
    /**
     * Parses the stored comma-separated list, e.g. "A,B" gives [A, B]; a missing entry gives an
     * empty list, and StringTokenizer skips empty tokens, so ",," also gives an empty list.
     */
    public static ArrayList getFirstN(PreferenceManager pm) {
        ArrayList result = new ArrayList();
        String list = pm.getString("connections", "firstN", null);
        if (list != null) {
            StringTokenizer st = new StringTokenizer(list, ",");
            while (st.hasMoreTokens()) {
                result.add(st.nextToken());
            }
            return result;
        }
        return result;
    }
    
    private static void saveFirstN(PreferenceManager pm, ArrayList list) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < list.size(); ++i) {
            // Puts commas only between names, e.g. [A, B] saves "A,B"; an empty list saves an
            // empty string.
            if (buffer.length() > 0) {
                buffer.append(',');
            }
            buffer.append((String) list.get(i));
        }
        pm.setString("connections", "firstN", buffer.toString(), false);
    }
    
    private static String getDefaultFromPrefs(PreferenceManager pm) {
        // Null when no default has been saved or it was removed.
        return pm.getString("connections", "defaultConnectionName", null);
    }

    private static void saveDefaultToPrefs(PreferenceManager pm, String connectionName) {
        pm.setString("connections", "defaultConnectionName", connectionName, false);
    }

    private static void removeDefaultFromPrefs(PreferenceManager pm) {
        pm.remove("connections", "defaultConnectionName", false);
    }
    
    ////////////////////////////////////////////////////////

    // IOrphanedReplyListener implementation
    
    /**
     * Callback on successful completion of a request. The
     * success or fail calls will only be made once for an operation.
     * @param target the target of the operation.
     * @param operation the operation object that started the request
     *        must not be mutated.
     * @param result the result of the operation.
     *        must not be mutated.
     * @param startTime the start time of the operation.
     * @param completionTime the completion time of the operation.
     */
    public void onSuccess(String target, String operation, Object result,
                          long startTime, long completionTime ) {
        // Duration is cut down to whole seconds, e.g. 2999 ms reports 2 seconds.
        long duration = completionTime - startTime;
        int seconds = (int)(duration / 1000);
        String msg = "Operation '" + operation + "' on '" + target + 
                     "' completed successfully (Duration " + seconds + " seconds).";
        
        MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_INFO, msg, false);
    }

    /**
     * Callback on failed completion of a request. The
     * success or fail calls will only be made once for an operation.
     * @param target the target of the operation.
     * @param operation the operation object that started the request
     *        must not be mutated.
     * @param failure exception indicating the failure.
     * @param startTime the start time of the operation.
     * @param completionTime the completion time of the operation.
     */
    public void onFailure(String target, String operation, Exception failure,
                          long startTime, long completionTime) {
        long duration = completionTime - startTime;
        int seconds = (int)(duration / 1000);
        String msg = "Operation '" + operation + "' on '" + target + 
                     "' failed (Duration " + seconds + " seconds).";
        
        // Failures are reported at info level, with the exception attached to the message.
        MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_INFO, msg, failure, false);
    }
}
