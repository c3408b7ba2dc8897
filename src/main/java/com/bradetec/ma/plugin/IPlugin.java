package com.bradetec.ma.plugin;

import com.bradetec.mf.common.view.ILink;

import java.util.List;

/**
 * Interface shared by all plugin types
 */
public interface IPlugin extends Cloneable
{
    /**
     * Return the children of this plugin that are currently
     * part of the plugin tree.
     *
     * @return list of existing children of this plugin
     */
    public List getCurrentChildren();

    /**
     * Return the children of this plugin
     *
     * @return child plugins
     */
    public IPlugin[] getChildren();

    /**
     * Return the type information, this allows us to search
     * for the correct figure if this is an object
     *
     * @return string identifier of the type of plugin
     */
    public String getType();


    /**
     * Return the display type information, this allows us to search
     * for the correct display name of this plugin
     *
     * @return string identifier of display type of plugin
     */
    public String getDisplayType();


    /**
     * Return the release version information, this allows us to
     * search for the correct figure if this is an object
     *
     * @return string identifier of the release version of plugin
     */
    public String getReleaseVersion();


    /**
     * Return the name of the plugin, this is for display
     *
     * @return string representing name of this plugin object
     */
    public String getName();


    /**
     * This plugin method is called to inform it that it is being deleted
     * from the browser.
     */
    public void cleanup();

    /**
     * Return the factory this plugin relates to
     *
     * @return factory of this plugin
     */
    public IPluginFactory getFactory();


    /**
     * Store the plugin factory
     *
     * @param factory factory relating to this plugin
     */
    public void setFactory(IPluginFactory factory);


    /**
     * Return the link related to this plugin
     *
     * @return object holding link related to this plugin
     */
    public ILink getLink();


    /**
     * Set the link for this plugin
     *
     * @param link object that relates information about this plugin's link
     */
    public void setLink(ILink link);


    /**
     * Clone this plugin along with all its children
     *
     * @return new plugin object containing all cloned children
     */
    public Object clone();


    /**
     * Clone this plugin
     *
     * @param cloneChildren  flag indicating whether the children of this
     *  plugin should be cloned as well
     *
     * @return  clone of this object
     */
    public Object clone(boolean cloneChildren);

}
