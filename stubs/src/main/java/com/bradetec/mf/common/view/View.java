// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mf.common.view;

import com.bradetec.mf.common.config.IElementIdentity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A view: a tree of folders and links, which records its changes until doneUpdate.
 */
public class View implements IView, Serializable
{
    public static final String ROOT_NAME = "_MFRoot";

    private IElementIdentity m_identity;
    private Folder m_root = new Folder(ROOT_NAME, null);
    private Set<String> m_new = new LinkedHashSet<String>();
    private Set<String> m_deleted = new LinkedHashSet<String>();
    private Set<String> m_modified = new LinkedHashSet<String>();

    public IElementIdentity getIdentity()
    {
        return m_identity;
    }

    public void setIdentity(IElementIdentity identity)
    {
        m_identity = identity;
    }

    public IFolder getRootFolder()
    {
        return m_root;
    }

    public IViewElement getElement(String path)
    {
        Node node = m_root;
        for (String name : path.split("/"))
        {
            if (name.length() == 0)
            {
                continue;
            }
            if (!(node instanceof Folder) || (node = ((Folder)node).m_children.get(name)) == null)
            {
                return null;
            }
        }
        return node;
    }

    public String[] lookupLink(String linkedObjectName)
    {
        List<String> paths = new ArrayList<String>();
        m_root.findLinks(linkedObjectName, paths);
        return paths.toArray(new String[paths.size()]);
    }

    public void rename(String oldPath, String newPath) throws ViewException
    {
        Node node = (Node)getElement(oldPath);
        int slash = newPath.lastIndexOf('/');
        IViewElement parent = getElement(newPath.substring(0, slash));
        String newName = newPath.substring(slash + 1);
        if (node == null || node == m_root || !(parent instanceof Folder))
        {
            throw new ViewException("Can't rename " + oldPath + " to " + newPath);
        }
        if (((Folder)parent).m_children.containsKey(newName))
        {
            throw new ViewException(newPath + " already exists");
        }
        node.m_parent.remove(node.m_name);
        node.m_name = newName;
        ((Folder)parent).add(node);
    }

    public IDeltaView doneUpdate()
    {
        Delta delta = new Delta(m_new, m_deleted, m_modified, null);
        m_new.clear();
        m_deleted.clear();
        m_modified.clear();
        delta.m_view = (View)copy(this);
        return delta;
    }

    /**
     * A deep copy made by serialization.
     */
    public static Object copy(Serializable object)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Can't copy " + object, e);
        }
    }

    /**
     * The attributes of a folder or link of a view, by name.
     */
    public static Map<String, String> getAttributeMap(IViewElement element)
    {
        return new HashMap<String, String>(((Node)element).m_attributes);
    }

    /**
     * Reads the view that a delta leads to.
     */
    public static View getResult(IDeltaView delta)
    {
        return ((Delta)delta).m_view;
    }

    /**
     * A copy of a delta without the view it leads to, as sent with change notifications.
     */
    public static IDeltaView getChanges(IDeltaView delta)
    {
        Delta d = (Delta)delta;
        return new Delta(List.of(d.m_new), List.of(d.m_deleted), List.of(d.m_modified), null);
    }

    private static class Delta implements IDeltaView, Serializable
    {
        private String[] m_new;
        private String[] m_deleted;
        private String[] m_modified;
        private View m_view;

        Delta(java.util.Collection<String> news, java.util.Collection<String> deleted, java.util.Collection<String> modified, View view)
        {
            m_new = news.toArray(new String[news.size()]);
            m_deleted = deleted.toArray(new String[deleted.size()]);
            m_modified = modified.toArray(new String[modified.size()]);
            m_view = view;
        }

        public String[] getNewElements()
        {
            return m_new;
        }

        public String[] getDeleteElements()
        {
            return m_deleted;
        }

        public String[] getAttributeModifiedElements()
        {
            return m_modified;
        }
    }

    private abstract class Node implements IViewElement, IViewAttributes, Serializable
    {
        String m_name;
        Folder m_parent;
        Map<String, String> m_attributes = new HashMap<String, String>();

        Node(String name, Folder parent)
        {
            m_name = name;
            m_parent = parent;
        }

        public String getName()
        {
            return m_name;
        }

        public IViewAttributes getAttributes()
        {
            return this;
        }

        public String getAttribute(String name)
        {
            return m_attributes.get(name);
        }

        public void setAttribute(String name, String value)
        {
            m_attributes.put(name, value);
            if (!m_new.contains(getPath()))
            {
                m_modified.add(getPath());
            }
        }

        String getPath()
        {
            return (m_parent == null) ? "" : m_parent.getPath() + "/" + m_name;
        }
    }

    private class Folder extends Node implements IFolder
    {
        TreeMap<String, Node> m_children = new TreeMap<String, Node>();

        Folder(String name, Folder parent)
        {
            super(name, parent);
        }

        public String[] list()
        {
            return m_children.keySet().toArray(new String[m_children.size()]);
        }

        public IViewElement getViewElement(String name)
        {
            return m_children.get(name);
        }

        public IFolder createFolder(String name) throws ViewException
        {
            return (IFolder)add(new Folder(name, this));
        }

        public void deleteFolder(String name) throws ViewException
        {
            if (!(m_children.get(name) instanceof Folder))
            {
                throw new ViewException("No folder " + name + " in " + getPath());
            }
            remove(name);
        }

        public ILink link(String name, String linkedObjectName) throws ViewException
        {
            return (ILink)add(new Link(name, this, linkedObjectName));
        }

        public void unlink(String name) throws ViewException
        {
            if (!(m_children.get(name) instanceof Link))
            {
                throw new ViewException("No link " + name + " in " + getPath());
            }
            remove(name);
        }

        Node add(Node node) throws ViewException
        {
            // A "/" in a name would make a path that no longer leads back to the element.
            if (node.m_name.indexOf('/') >= 0)
            {
                throw new ViewException("'" + node.m_name + "' is not a valid name: it contains '/'");
            }
            if (m_children.containsKey(node.m_name))
            {
                throw new ViewException(getPath() + "/" + node.m_name + " already exists");
            }
            node.m_parent = this;
            m_children.put(node.m_name, node);
            String path = node.getPath();
            if (!m_deleted.remove(path))
            {
                m_new.add(path);
            }
            return node;
        }

        void remove(String name)
        {
            String path = m_children.remove(name).getPath();
            if (!m_new.remove(path))
            {
                m_deleted.add(path);
            }
            m_modified.remove(path);
        }

        void findLinks(String linkedObjectName, List<String> paths)
        {
            for (Node child : m_children.values())
            {
                if (child instanceof Folder)
                {
                    ((Folder)child).findLinks(linkedObjectName, paths);
                }
                else if (linkedObjectName.equals(((Link)child).m_linked))
                {
                    paths.add(child.getPath());
                }
            }
        }
    }

    private class Link extends Node implements ILink
    {
        String m_linked;

        Link(String name, Folder parent, String linked)
        {
            super(name, parent);
            m_linked = linked;
        }

        public String getLinkedObjectName()
        {
            return m_linked;
        }
    }
}
