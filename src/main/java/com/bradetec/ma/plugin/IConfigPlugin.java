package com.bradetec.ma.plugin;

/**
 * A config ID identifies the element and can be reassigned through setConfigID; getConfigTypeID
 * names the factory type it matches. setName may apply locally only or also on the server, per
 * setOnServer.
 */
public interface IConfigPlugin {
    /**
     * Return the ConfigID that identifies this config object
     *
     * @return string identifier for the config element
     */
    public String getConfigID();


    /**
     * Set the configID that identifies this config object.
     *
     * @param configID new config identifier
     */
    public void setConfigID(String configID);


    /**
     * Return the ConfigType ID of this plugin that it relates to,
     * this is basically the factory type
     *
     * @return identifier for the config element that matches
     *    to the factory type
     */
    public String getConfigTypeID();


    /**
     * Set the given name on this plugin.
     *
     * @param name new name to be set on the plugin
     * @param setOnServer whether the name is also set on the server
     * @return result of the request
     */
    public Object setName(String name, boolean setOnServer);


    /**
     * Indicates whether this plugin is a template.
     *
     * @return true if this plugin is a template, else false
     */
    public boolean isTemplate();


    /**
     * Indicates whether this plugin is linked.
     *
     * @return true if this plugin is linked, else false
     */
    public boolean isLinked();


    /**
     * Return a pattern indicating where in the
     * datastore this plugin lives.
     *
     * @return string that indicates location of plugin it belongs to
     */
    public String getDSLocationPattern();

}
