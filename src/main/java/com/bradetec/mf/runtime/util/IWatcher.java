/*
 * Watchers report one of the scope codes below, from domain (0) to item (3).
 */
package com.bradetec.mf.runtime.util;

public interface IWatcher
{
    // WatchScope enumeration
    public static short DOMAIN_SCOPE     = 0;
    public static short CONTAINER_SCOPE  = 1;
    public static short COMPONENT_SCOPE  = 2;
    public static short ITEM_SCOPE       = 3;
    
    short getWatchScope();
}
