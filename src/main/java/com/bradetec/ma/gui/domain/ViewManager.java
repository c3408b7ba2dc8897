/*
 * Gives a GUI access to the MF view held by the domain's config server, and edits its folders and
 * links. Each editing method resolves a path, changes the current view and then calls storeView.
 * storeView either hands the delta to the view provider or sends it to the directory service and
 * installs the returned view, and then drops the child-array cache. If the directory service
 * supports notifications, the manager registers for changes under "/_MFSchema/view".
 * handleElementChange then refreshes the view and turns the change's delta into rename, delete and
 * add events for registered ViewChangeListeners.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.mf.common.IDirectoryAdminNotifications;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.IBasicElement;
import com.bradetec.mf.common.config.IDeltaElement;
import com.bradetec.mf.common.config.IElementChange;
import com.bradetec.mf.common.config.IElementChangeHandler;
import com.bradetec.mf.common.view.IDeltaView;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IView;
import com.bradetec.mf.common.view.IViewElement;
import com.bradetec.mf.common.view.ViewDeltaFactory;
import com.bradetec.mx.config.IViewProvider;

import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * The ViewManager class provides convenient access to and control of the MF View.
 *
 */
public final class ViewManager implements IElementChangeHandler {

    /**
     * Attribute keys that createLink writes onto each new link; isTemplate reads ATTR_IS_TEMPLATE
     * and isSystemFolder reads ATTR_IS_SYSTEM_FOLDER.
     */
    public static final String ATTR_PLUGIN_TYPE = "ELEMENT_TYPE";
    public static final String ATTR_PLUGIN_VERSION = "RELEASE_VERSION";
    public static final String ATTR_PARENT_TYPE = "PARENT_TYPE";
    public static final String ATTR_PARENT_VERSION = "PARENT_VERSION";
    public static final String ATTR_IS_TEMPLATE = "IS_TEMPLATE";
    public static final String ATTR_IS_SYSTEM_FOLDER = "IS_SYSTEM_FOLDER";

    private DomainConnectionModel m_model;
    private IViewProvider  m_viewProvider;
    private EventListenerList  m_listenerList = new EventListenerList();
    private IView m_currentView;
    /**
     * Maps the id passed to getViewChildren to its resolved array; it is replaced by a new map
     * rather than cleared, whenever the view object changes or a store completes.
     */
    private HashMap m_childMaps = new HashMap();

    /**
     * Change events reach this instance only when the directory service implements
     * IDirectoryAdminNotifications; otherwise the view is refreshed only through this class's own
     * stores.
     */
    public ViewManager(DomainConnectionModel model) throws Exception {
        m_model = model;
        m_viewProvider = m_model.getConfigServer().getViewProvider();
        IDirectoryAdminService m_dirSvc = m_model.getDirectoryService();
        if (m_dirSvc instanceof IDirectoryAdminNotifications) {
            ((IDirectoryAdminNotifications)m_dirSvc).registerElementChangeHandler("/_MFSchema/view", this);
        }
    }


    public IViewProvider getViewProvider() {
        return(m_viewProvider);
    }


    public IView getView() {
        // Locks the provider, the same lock storeView holds while installing an updated view, so a
        // view swap and this cache check do not interleave.
        synchronized (m_viewProvider) {
            IView view = m_viewProvider.getView();
            // An identity test: any new object from the provider, such as after resetView or
            // updateView, invalidates the cached child arrays.
            if (view != m_currentView) {
                // On the first call no view is held yet and the map is still the empty one made at
                // construction, so it is kept.
                if (m_currentView != null) {
                    m_childMaps = new HashMap();
                }
                m_currentView = view;
            }
            return(m_currentView);
        }
    }


    public IFolder getRootFolder() {
        return (getView().getRootFolder());
    }


    public IViewElement[] getViewChildren(String id) {
        // Entries stay cached until the view object changes or the view is stored. Callers receive the cached array
        // itself. A failed lookup returns an empty array that is not cached, so the next call
        // retries.
        IViewElement[] ar = (IViewElement[]) m_childMaps.get(id);
        if (ar == null) {
            ar = new IViewElement[0];
            try {
                IViewElement vel = getPathElement(id);
                // A folder yields its children, resolved by name in list() order; any other
                // element yields a one-element array holding itself, e.g. a link path gives just
                // that link.
                if (vel instanceof IFolder) {
                    IFolder folder = (IFolder) vel; 
                    String[] children = folder.list();
                    ar = new IViewElement[children.length];
                    for (int i = 0; i < children.length; i++) {
                        ar[i] = folder.getViewElement(children[i]);
                    }
                } else {
                    if (vel == null) {
                        return (ar);
                    }
                    ar = new IViewElement[1];
                    ar[0] = vel;
                }
                // Reached only when resolution succeeded, so empty fallback results are never
                // stored.
                m_childMaps.put(id,ar);
            } catch (Throwable t) {
            }
        }
        return (ar);
    }


    public DomainConnectionModel getDomainModel() {
        return (m_model);
    }


    public String[] linkedObjectIDToPath(String linkedId) {
        // Resolved against the current view; deleteLink treats each returned string as a path.
        return (getView().lookupLink(linkedId));
    }


    /**
     * Returns null when the path does not resolve, names something other than a link, or the
     * lookup throws.
     */
    public String pathToLinkedObjectID(String path) {
        String linkedId = null;
        try {
            IViewElement vel = getPathElement(path);
            if (vel != null) {
                if (vel instanceof ILink) {
                    ILink link = (ILink) vel;
                    linkedId = link.getLinkedObjectName();
                }
            }
        } catch (Exception e) {
        }
        return linkedId;
    }


    /**
     * Example with copyText "Copy" and itemName "Report": returns "Copy of Report" if that name is
     * free in the folder, else the first free one of "Copy(2) of Report", "Copy(3) of Report" and
     * so on. Returns null if the path is not a folder or a lookup throws.
     */
    public String getNextCopyName(
        String path,
        String itemName,
        String copyText)
    {
        String valid = null;
        try {
            IViewElement vel = getPathElement(path);
            if (vel != null) {
                if (vel instanceof IFolder) {
                    IFolder folder = (IFolder) vel;
                    String[] list = folder.list();
                    // Used only as a set of existing child names; the loop below ends because the
                    // folder lists finitely many names.
                    HashMap<String,String> map = new HashMap<String,String>();
                    for (int i=0;  i<list.length;  i++) {
                        map.put(list[i], list[i]);
                    }
                    valid = copyText+" of "+itemName;
                    if (!map.containsKey(valid)) {
                        return(valid);
                    }
                    for (int i=2; true; i++) {
                        valid = copyText+"("+i+") of "+itemName;
                        if (!map.containsKey(valid)) {
                            return(valid);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return (valid);
    }


    public boolean isSystemFolder(String path) {
        boolean system = false;
        try {
            IViewElement vel = getPathElement(path);
            if (vel != null) {
                if (vel instanceof IFolder) {
                    // Boolean.valueOf yields false for a missing attribute or any text other than
                    // "true" in any case.
                    system = Boolean.valueOf(vel.getAttributes().getAttribute(ATTR_IS_SYSTEM_FOLDER)).booleanValue();
                }
            }
        } catch (Exception e) {
        }
        return (system);
    }


    public static boolean isTemplate(ILink vel) {
        // Same parsing as isSystemFolder: only "true", ignoring case, counts as a template.
        return (Boolean.valueOf(vel.getAttributes().getAttribute(ATTR_IS_TEMPLATE)).booleanValue());
    }


    /**
     * Returns null and stores nothing when the path does not resolve to a folder; a created folder
     * is committed with a full, non-delta store.
     */
    public IFolder createFolder(String path, String name) throws Exception {
        IFolder folder = null;
        IViewElement vel = getPathElement(path);
        if (vel instanceof IFolder) {
            folder = ((IFolder) vel).createFolder(name);
            storeView(false);
        }
        return (folder);
    }


    public void deleteFolder(String parentPath, String delFolderName) throws Exception {
        // Both paths are resolved first; if either is not a folder the call does nothing and
        // throws nothing.
        IViewElement f = getPathElement(parentPath+"/"+delFolderName);
        IViewElement p = getPathElement(parentPath);

        if ((p instanceof IFolder) && (f instanceof IFolder)) {
            String[] elements = ((IFolder) f).list();
            // Only an empty folder may be deleted, and the view is stored only after a deletion.
            if (elements.length > 0) {
                throw (new Exception("Can't delete a folder that isn't empty."));
            } else {
                ((IFolder) p).deleteFolder(delFolderName);
                storeView(false);
            }
        }
    }


    public void renameElement(String oldPath, String oldName, String newPath, String newName, boolean links) throws Exception {
        // Paths are joined with "/", e.g. oldPath "a" and oldName "b" give "a/b"; the links flag
        // chooses between a delta store and a full store.
        String name0 = oldPath+"/"+oldName;
        String name1 = newPath+"/"+newName;
        getView().rename(name0, name1);
        storeView(links);
    }


    public ILink createLink(String path, String name, String id, boolean isTemplate, IPluginFactory plugin) throws Exception {
        ILink link = null;
        IViewElement vel = getPathElement(path);
        if (vel instanceof IFolder) {
            link = ((IFolder) vel).link(name, id);
            // The attributes are set before storeView so they are part of the same delta; plugin
            // must be non-null whenever the path is a folder.
            link.getAttributes().setAttribute(ATTR_PLUGIN_TYPE, plugin.getType());
            link.getAttributes().setAttribute(ATTR_PLUGIN_VERSION, plugin.getReleaseVersion());
            link.getAttributes().setAttribute(ATTR_PARENT_TYPE, plugin.getRootType());
            link.getAttributes().setAttribute(ATTR_PARENT_VERSION, plugin.getRootVersion());
            link.getAttributes().setAttribute(ATTR_IS_TEMPLATE, Boolean.toString(isTemplate));
            storeView(true);
        }
        return (link);
    }


    public void deleteLink(String path, String name, String id) throws Exception {
        // Every unlink targets the folder at path, using the name of each element found at the
        // paths where id is linked. The view is stored once after the loop, and only if at least
        // one unlink happened.
        String[] paths = getView().lookupLink(id);
        boolean storeView = false;
        for (int i = 0;  i<paths.length;  i++) {
            String path_i = paths[i];
            IViewElement p = getPathElement(path);
            IViewElement l = getPathElement(path_i);
            if ((p instanceof IFolder) && (l != null)) {
                String linkName = l.getName();
                ((IFolder) p).unlink(linkName);
                storeView = true;
            }
        }
        if (storeView) {
            storeView(true);
        }
    }


    public void deleteLink(String path, ILink link) throws Exception {
        // Unlinks by the link's own name and commits with a full store; a non-folder path is
        // ignored.
        IViewElement p = getPathElement(path);
        if (p instanceof IFolder) {
            ((IFolder) p).unlink(link.getName());
            storeView(false);
        }
    }


    public void addViewChangeListener(ViewChangeListener l) {
        m_listenerList.add(ViewChangeListener.class, l);
    }


    public void removeViewChangeListener(ViewChangeListener l) {
        m_listenerList.remove(ViewChangeListener.class, l);
    }


    private void fireViewChangeEvent(ViewChangeEvent event) {
        // EventListenerList keeps class/listener pairs in one array, so the listener sits at i+1
        // after its class entry. Listeners run in array order on the calling thread.
        Object[] listeners = m_listenerList.getListenerList();
        for (int i=0; i<listeners.length; i++) {
            if (listeners[i] == ViewChangeListener.class) {
                ((ViewChangeListener) listeners[i+1]).viewChanged(event);
            }
        }
    }


    // Event type 1: element added
    private void fireNodeAdded(String parentPath, IViewElement element) {
        fireViewChangeEvent(new ViewChangeEvent(this, ViewChangeEvent.NODE_ADDED, null, parentPath, element));
    }


    // Event type 2: element deleted
    private void fireNodeDeleted(String path) {
        fireViewChangeEvent(new ViewChangeEvent(this, ViewChangeEvent.NODE_DELETED, path, null, null));
    }


    private void fireNodeDeleted(String path, String name) {
        fireNodeDeleted(path+"/"+name);
    }


    // Event type 3: element renamed
    private void fireNodeRenamed(String oldPath, String newPath, IViewElement element) {
        fireViewChangeEvent(new ViewChangeEvent(this, ViewChangeEvent.NODE_RENAMED, oldPath, newPath, element));
    }


    private void storeView(boolean delta) throws Exception {
        // The delta from doneUpdate carries the pending edits; with delta set it goes to the
        // provider, otherwise to the directory service, whose returned view replaces the
        // provider's under the provider lock.
        IDeltaView deltaView = getView().doneUpdate();
        if (delta) {
            m_viewProvider.setDeltaView(deltaView);
        } else {
            synchronized (m_viewProvider) {
                IView updatedView = m_model.getDirectoryService().setView(deltaView);
                m_viewProvider.updateView(updatedView);
            }
        }
        // Runs only after a successful store; if a step above throws, the old cached arrays stay.
        m_childMaps = new HashMap();
    }


    public IViewElement getPathElement(String path) throws Exception {
        IViewElement vel = null;
        // A null or blank path such as "  " means the root folder.
        if ((path == null) || (path.trim().length() == 0)) {
            vel = getView().getRootFolder();
        } else {
            vel = getView().getElement(path);
        }
        return (vel);
    }


    //
    //  IElementChangeHandler implementation
    //
    public void handleElementChange(IElementChange chg) {
        IBasicElement el = chg.getElement();
        // Changes to any element other than the view itself are ignored.
        if (!el.getIdentity().getName().equals(IView.VIEW_ELEMENT)) {
            return;
        }

        // If the cached view is not newer than the changed element, reset and reload it.
        //
        if (getView().getIdentity().getVersion() <= el.getIdentity().getVersion()) {
            m_viewProvider.resetView();
            getView();
        }

        // A replacement is ignored, so no node events are fired for it.
        if (chg.getChangeType() == IElementChange.ELEMENT_REPLACED) {
            System.err.println("ViewManager::handleElementChange received a REPLACED event - NOT SUPPORTED");
            return;
        }

        // The element is cast to IDeltaElement, so a change that does not carry a delta element
        // throws here.
        IDeltaView deltaView = ViewDeltaFactory.createViewDelta((IDeltaElement) el);
        String[] deletes = deltaView.getDeleteElements();
        String[] news = deltaView.getNewElements();
        String[] mods = deltaView.getAttributeModifiedElements();

        // Exactly one delete and one new path together are reported as a single rename, with the
        // element looked up at the new path. If that lookup throws, the change falls through and
        // is reported as a delete and an add.
        if ((deletes.length == 1) && (news.length == 1)) {
            int index_w = news[0].lastIndexOf('/');
            int index_d = deletes[0].lastIndexOf('/');
            String path_w = news[0].substring(0, index_w);
            String path_d = deletes[0].substring(0, index_d);
            try {
                fireNodeRenamed(deletes[0], news[0], getPathElement(news[0]));
                return;
            } catch (Exception e) {
                System.err.println("ViewManager::handleElementChange failed to rename "+deletes[0]+" - "+e.getMessage());
            }
        }

        // Deletes are fired before adds, so listeners see the removal first.
        for (int i=0; i<deletes.length; i++) {
            fireNodeDeleted(deletes[i]);
        }
        for (int i=0; i<news.length; i++) {
            try {
                // The parent path is the text before the last '/', e.g. "a/b/c" gives "a/b". A
                // path with no '/' makes substring throw, which is caught and logged.
                int index = news[i].lastIndexOf('/');
                fireNodeAdded(news[i].substring(0, index), getPathElement(news[i]));
            } catch (Exception e) {
                System.err.println("ViewManager::handleElementChange Failed to handle new for "+news[i]+" - "+e.getMessage());
            }
        }
        // Attribute modifications are only logged; no event is fired for them.
        for (int i=0; i<mods.length; i++) {
            System.err.println("ViewManager::handleElementChange modified "+mods[i]+" - NOT IMPLEMENTED");
        }
    }
}
