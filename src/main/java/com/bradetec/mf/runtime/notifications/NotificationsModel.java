/*
 * Swing tree model of the notifications one JMX MBean emits, built from its MBeanNotificationInfo
 * array after sorting it by name. Each info's type array becomes a path of branches ending in a
 * leaf. Subscribing or unsubscribing a node enables or disables every type below it in one shared
 * NotificationFilterSupport and re-registers this model as the remote listener with that filter.
 * Incoming notifications that carry this model's handback are fanned out to local listeners kept
 * per type. Adding the first or removing the last listener of a type toggles the matching leaves.
 */
package com.bradetec.mf.runtime.notifications;

import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;
import com.bradetec.mf.runtime.util.AbstractNode;
import com.bradetec.mf.runtime.util.AbstractParentNode;
import com.bradetec.mx.util.ICollationKeyProvider;
import com.bradetec.mx.util.IEmptyArray;
import com.bradetec.mx.util.Sorter;

import java.rmi.dgc.VMID;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.swing.tree.DefaultTreeModel;

public class NotificationsModel extends DefaultTreeModel implements IEmptyArray, NotificationListener, 
                                                             ICollationKeyProvider
{
    public static final boolean DEBUG = false;

    IRemoteMBeanServer                m_connector;
    ObjectName                        m_componentName;
    /**
     * Per-instance VMID string passed as the handback on every registration; handleNotification
     * ignores notifications whose handback differs.
     */
    String                            m_handback;
    IGUIPluginContext                 m_context;
    private ParentNode                m_treeRootNode;
    /**
     * Maps a notification type string to a HashSet of local NotificationListeners, guarded by
     * synchronizing on the table itself.
     */
    private Hashtable                 m_notificationListeners;
    private HashSet                   m_subscriptions;
    /**
     * Holds the set of enabled notification types; the remote listener is always registered with
     * this filter, so it decides what is delivered.
     */
    NotificationFilterSupport         m_notificationFilter;


    public NotificationsModel( IRemoteMBeanServer connector, ObjectName component, 
                               MBeanNotificationInfo[] mNotificationInfo ) throws Exception
    {
        // The root is a nameless ParentNode; fireNodeChanged stops at it and never reports it.
        super( new ParentNode( "", "" ) );
        
        // A VMID is unique among Java virtual machines, so models sharing one connector can tell
        // their own notifications apart.
        m_handback              = new VMID().toString();
        m_subscriptions         = new HashSet();
        m_notificationFilter    = new NotificationFilterSupport();
        m_notificationListeners = new Hashtable();
        
        m_connector = connector;
        m_componentName = component;

        m_treeRootNode = (ParentNode) super.getRoot();

        // Sorting by name first means leaves are added to each branch in name order.
        Sorter.sort( mNotificationInfo, this, mNotificationInfo.length );
        constructTree( mNotificationInfo );
    }

    /**
     * Required implementation of ICollationKeyProvider interface
     *
     * @param   obj An instance of MBeanNotificationInfo
     */
    public CollationKey getCollationKey( Object obj )
    {
        // Only MBeanNotificationInfo is accepted; any other object, null included, raises
        // IllegalArgumentException.
        if( obj instanceof MBeanNotificationInfo )
        {
            final MBeanNotificationInfo info = (MBeanNotificationInfo)obj;

            return Sorter.COLLATOR.getCollationKey( info.getName() );
        }
        else
        {
            throw new IllegalArgumentException( "Expected instance of MBeanNotificationInfo" );
        }
    }

    public ObjectName getComponentName()
    {
        return m_componentName;
    }

    /**
     * Enables every type at or below the node in the filter and re-registers the listener only if
     * at least one type was new. It then marks the node enabled and recomputes its ancestors'
     * flags.
     */
    public void subscribeNotification( AbstractNode node ) throws Exception
    {
        ArrayList aNotifications = evaluateChildNotifications( node );

        Vector vEnabledNotifications = m_notificationFilter.getEnabledTypes();
        
        boolean bUpdate = false;
        for( int i = aNotifications.size() - 1; i >= 0; i-- )
        {
            MBeanNotificationInfo mInfo = (MBeanNotificationInfo)aNotifications.get( i );
            String type = mInfo.getName();

            // Types already enabled are skipped, so subscribing again makes no remote call.
            if( !vEnabledNotifications.contains( type ) )
            {
                bUpdate = true;
                m_notificationFilter.enableType( type );
            }
        }

        if( bUpdate )
        {
            // Runs on the calling thread, unlike the re-registration in unsubscribeNotification.
            m_connector.addNotificationListener( m_componentName, this, m_notificationFilter, m_handback );
        }

        // For a ParentNode, setEnabled also sets every descendant; setParentEnabled then
        // recomputes each ancestor from its children.
        node.setEnabled( true );
        node.setParentEnabled();

        // Reports this node and each ancestor below the root so the view repaints them.
        fireNodeChanged( node );
    }

    /**
     * Mirror of subscribeNotification: removes every type at or below the node from the filter,
     * then updates the remote registration in the background.
     */
    public void unsubscribeNotification( AbstractNode node ) throws Exception
    {
        ArrayList aNotifications = evaluateChildNotifications( node );

        Vector vEnabledNotifications = m_notificationFilter.getEnabledTypes();
        
        for( int i = aNotifications.size() - 1; i >= 0; i-- )
        {
            MBeanNotificationInfo mInfo = (MBeanNotificationInfo)aNotifications.get( i );
            String type = mInfo.getName();


            // Types that are not currently enabled are left as they are.
            if( vEnabledNotifications.contains( type ) )
            {
                m_notificationFilter.disableType( type );
            }
        }

        // remove the listener if no types remain enabled, otherwise re-register it
        // with the updated filter; done on a separate thread
        new Thread()
            {
                public void run()
                {
                    try
                    {
                        // The shared filter is read when the thread runs, so a subscribe made in
                        // between may already have added types back.
                        if( m_notificationFilter.getEnabledTypes().size() == 0 )
                        {
                            m_connector.removeNotificationListener( m_componentName, NotificationsModel.this );
                        }
                        else
                        {
                            m_connector.addNotificationListener( m_componentName, NotificationsModel.this, 
                                             m_notificationFilter, m_handback );
                        }
                    }
                    catch( Exception e )
                    {}
                }
            }.start();

        // The node is shown disabled at once, before the background thread has changed the remote
        // registration.
        node.setEnabled( false );
        node.setParentEnabled();

        fireNodeChanged( node );
    }
    
    //------------------------------------------
    // Callback Implementation
    //------------------------------------------
    
    public void handleNotification( Notification notification, Object handback )
	{
        // Notifications registered under another handback are dropped here.
        if( !handback.equals( m_handback ) )
        {
            return;
        }
        
        // copy the listeners registered for this notification type
        Object[] nl = null;
        
        // The listener set is copied to an array under the lock, so the callbacks below run
        // outside it.
        synchronized( m_notificationListeners )
        {
           Object hs = m_notificationListeners.get( notification.getType() );

           if( hs == null )
           {
               // no listeners registered for this notification type
               return;
           }

           nl = ((HashSet)hs).toArray();
       }

       for( int i = 0; i < nl.length; i++ )
       {
           ((NotificationListener) nl[ i ]).handleNotification( notification, handback );
       }
	}

    /**
     * construct the tree of nodes for each of the notifications
     * 
     * @param notificationsCatalog Array of notifications to use in building the tree
     */
    private void constructTree( MBeanNotificationInfo[] notificationsCatalog )
    {
        for( int i = 0; i < notificationsCatalog.length; i++ )
        {
            AbstractParentNode branch = m_treeRootNode;

            // The type array is the path: for example {"jmx","attr","change"} reuses or creates
            // branch jmx (user object "jmx"), then attr (user object "jmx.attr"), then adds a leaf
            // labelled change that holds the info.
            String[] aTypes = notificationsCatalog[i].getNotifTypes();

            StringBuffer fqn = new StringBuffer();
            
            // An info with an empty type array adds nothing to the tree.
            for( int j = 0; j < aTypes.length; j++ )
            {
                // if a leaf, create Node object
                if( j == aTypes.length - 1 )
                {
                    // Leaves are always added and never looked up, so two infos with the same path
                    // give two sibling leaves.
                    branch.add( new Node( notificationsCatalog[i], aTypes[j] ) );
                }
                // if a branch node, create ParentNode
                else
                {
                    if( j > 0 )
                    {
                        fqn.append( '.' );
                    }
                    fqn.append( aTypes[j] );
                    
                    // getChild matches on label, so infos that share a prefix share the same
                    // branches.
                    AbstractParentNode childBranch = (AbstractParentNode)branch.getChild( aTypes[j] );
                    if( childBranch == null )
                    {
                        childBranch = new ParentNode( fqn.toString(), aTypes[j] );
                        branch.add( childBranch );
                    }
                    branch = childBranch; // find next branch
                }
            }
        }
    }

    /**
     * Adds a local listener for one type. The first listener of a type also enables the leaves
     * whose info name equals that type.
     */
    public void addNotificationListener( String notificationType, NotificationListener rl ) throws Exception
    {
        synchronized( m_notificationListeners )
        {
            // get the listeners registered for this notification type
            HashSet ul = (HashSet)m_notificationListeners.get( notificationType );

            if( ul == null )
            {
                ul = new HashSet();
                m_notificationListeners.put( notificationType, ul );
                setNodeEnabled( notificationType, true );
            }

            // The set holds each listener once, so adding the same listener twice keeps one entry.
            ul.add( rl );
        }
    }

    /**
     * Removing an absent listener, or from a type with no set, changes nothing. Removing the last
     * one drops the type's entry and disables the matching leaves.
     */
    public void removeNotificationListener( String notificationType, NotificationListener rl ) throws Exception
    {
        synchronized( m_notificationListeners )
        {
            // get the listeners registered for this notification type
            HashSet ul = (HashSet) m_notificationListeners.get( notificationType );

            if( ul != null )
            {
                ul.remove( rl );
                if( ul.size() == 0 )
                {
                    // no listeners left for this type
                    m_notificationListeners.remove( notificationType );
                    
                    // Disabling calls unsubscribeNotification on each match, so the filter and
                    // remote registration change while the table lock is held.
                    setNodeEnabled( notificationType, false );
                }
            }
        }
    }

    /**
     * Returns the node's own info if it is a leaf, otherwise the infos of all leaves below it in
     * depth-first order. A branch with no leaves gives an empty list.
     */
    public ArrayList evaluateChildNotifications( AbstractNode node )
    {
        ArrayList notifications = new ArrayList();

        if( node instanceof Node )
        {
            notifications.add( node.getUserObject() );
        }
        else    // ParentNode
        {
            Enumeration e = ((AbstractParentNode)node).depthFirstEnumeration();

            while( e.hasMoreElements() )
            {
                AbstractNode n = (AbstractNode)e.nextElement();

                if( n instanceof Node )
                {
                    notifications.add( n.getUserObject() );
                }
            }
                
        }

        return notifications;
    }
    
    /**
     * Walks the whole tree and sets the flag on each leaf whose info name equals the type.
     * Disabling also unsubscribes that leaf, while enabling changes neither the filter nor
     * ancestor flags.
     */
    private void setNodeEnabled( String notificationType, boolean enabled ) throws Exception
    {
        Enumeration nodes = m_treeRootNode.depthFirstEnumeration();
        
        while( nodes.hasMoreElements() )
        {
            AbstractNode cNode = (AbstractNode)nodes.nextElement();
            
            if( cNode instanceof Node && ((MBeanNotificationInfo)((Node)cNode).getUserObject()).getName().equals( notificationType ) )
            {
                cNode.setEnabled( enabled );

                if( !enabled )
                {
                    unsubscribeNotification( cNode );
                }
            }
        }
    }
    
    /**
     * Follows parent links upward until it reaches this model's root, so for any node of this tree
     * the result is the root itself.
     */
    public AbstractNode findBranchRoot( AbstractNode p_Node )
    {
        while( p_Node != m_treeRootNode )
        {
            p_Node = (AbstractNode) p_Node.getParent();
        }
        return p_Node;
    }

    /**
     * Reports the node, then each ancestor up to but not including the root, which ends the
     * recursion.
     */
    private void fireNodeChanged( AbstractNode node )
    {
        if( node == m_treeRootNode )
        {
            return;
        }

        super.nodeChanged( node );
        fireNodeChanged( (AbstractNode)node.getParent() );
    }
}
