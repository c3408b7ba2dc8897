/*
 * Base tree node for GUI plugins. It holds the plugin context, factory, view updater and link
 * handed to it, and gives a default tooltip, an empty toolbar and no content pane. Children come
 * from getChildren, and computeChildren keeps only the GUI plugins among them. cleanup drops every
 * held reference, and renaming through a view element drops the cached children so they are
 * rebuilt.
 */
package com.bradetec.ma.plugin.gui;

import com.bradetec.ma.gui.domain.IViewActions;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import modelobjects.util.swing.DynamicTreeNode;

public abstract class AbstractGUIPlugin extends DynamicTreeNode implements IGUIPlugin
{
    
    protected IGUIPluginContext m_context = null;
    protected IPluginFactory m_pluginFactory = null;
    protected IViewActions m_viewUpdater = null;
    protected ILink m_link = null;
  

    public AbstractGUIPlugin(IGUIPluginContext context)
    {
    	// Delegates with a null factory, which setFactory can supply later.
    	this(context, null);
    }
  
    public AbstractGUIPlugin(IGUIPluginContext context, IPluginFactory factory)
    {
    	super(null, true);
    	
    	this.m_context = context;
      this.m_pluginFactory = factory;
    }
  
    public IPluginFactory getFactory() {
        return m_pluginFactory;
    }

    public void setFactory(IPluginFactory factory) {
        this.m_pluginFactory = factory;
    }

    /**
     * Builds a new two-line list on each call, so subclasses can append their own lines, as the
     * config plugin does.
     */
    public List getTooltipList()
    {
        List contents = new ArrayList();
        contents.add("Type: " + getDisplayType());
        contents.add("Name: " + getName());
        return contents;
    }

    public AbstractButton[] getToolbarItems() {
        return new AbstractButton[0];
    }
    
    public IGUIPluginContext getPluginContext() {
        return m_context;
    }
    
    public IContentPane getPluginContentPane() {
        return null;
    }
    
    public void cleanup() {
        m_context = null;
        m_pluginFactory = null;
        m_viewUpdater = null;
        m_link = null;
    }
    
    public void setViewUpdater(IViewActions viewUpdater) {
    	this.m_viewUpdater = viewUpdater;
    }
    
    public IViewActions getViewUpdater() {
        return m_viewUpdater;
    }
    
    public ILink getLink() {
        return m_link;
    }
    
    public void setLink(ILink link) {
        m_link = link;
    }

    public String toString()
    {
        return getName();
    }

    /**
     * releaseChildren runs for any element, but the link is replaced only when the new element is
     * an ILink.
     */
    public void renamePlugin(IViewElement newElement)
    {
    	// drop the cached children
    	releaseChildren();
		if(newElement instanceof ILink)
			m_link = (ILink)newElement;
    }

    public void renamePlugin(String oldName, String newName) throws Exception {
    }
    
	public List getCurrentChildren()
	{
		// make sure the children are loaded
		getChildCount();
		return getchildren();
	}
	protected boolean hasChildren() {
		return false;
	}
	/**
	 * hasChildren returns false by default, so a node counts as a leaf unless the superclass says
	 * otherwise or a subclass overrides hasChildren.
	 */
	public boolean isLeaf() {
		if(super.isLeaf()) return true;
		return !hasChildren();
	}

    /**
     * Returns an empty list when getChildren yields null. It skips any child that is not an
     * IGUIPlugin, so non-GUI plugins never appear as tree nodes.
     */
    protected List computeChildren() {
    	List children = new ArrayList();
    	IPlugin[] pluginChildren = getChildren();
    	if(pluginChildren != null)
    	{
			for(int i = 0; i < pluginChildren.length; i++)
			 	if(pluginChildren[i] instanceof IGUIPlugin) children.add(pluginChildren[i]);
			return children;
    	} else return children;
    }

	/**
	 * The no-argument clone always throws, so copies must go through clone(boolean), which
	 * subclasses extend to reset per-instance state.
	 */
	public Object clone() {
		throw new UnsupportedOperationException("use clone(boolean convert)");
	}
	
	public Object clone(boolean convert)
	{
		return super.clone();
	}
}
