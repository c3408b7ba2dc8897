/*
 * A dialog that shows the domain's view folders as a tree and lets the user pick containers, or
 * components inside containers, to add to a collection. initUI walks the view's root folder
 * recursively. Subfolders become folder nodes. Links to MF_CONTAINER elements become either one
 * selectable leaf each (container mode) or a container node with one selectable leaf per entry of
 * its COMPONENTS attribute set (component mode). Every node is inserted in collator order by its
 * label. Selection changes decide whether Add is enabled. Add appends domain-qualified runtime IDs
 * to the dialog's ArrayList model, skipping ones already present.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.mf.common.IDirectoryAdminService;
import com.bradetec.mf.common.config.ConfigException;
import com.bradetec.mf.common.config.IAttributeSet;
import com.bradetec.mf.common.config.IElementIdentity;
import com.bradetec.mf.common.config.IIdentity;
import com.bradetec.mf.common.config.Reference;
import com.bradetec.mf.common.dirconfig.IDirElement;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;
import com.bradetec.mf.common.view.ViewException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import modelobjects.util.swing.RelayAction;

public class CollectionAddPropSheet extends JPropSheetDialog
{
    /**
     * Class object passed to the superclass constructor; it is loaded on first construction and
     * cached here for later dialogs.
     */
    static Class arrayListClass;

    private JTree 				m_tree;
    private boolean 			m_isContainer;
    private Collator			m_collator;
    private Action 				m_addAction;

	public CollectionAddPropSheet( JMAFrame frame, boolean isContainer)
	{
		// The resource key depends on the mode, so container and component dialogs get separate
		// titles and texts.
		super( frame, isContainer ? "container.add" : "collection.add",
               (arrayListClass != null) ? arrayListClass : (arrayListClass = loadClass("java.util.ArrayList")));

 		m_isContainer = isContainer;

		m_collator = Collator.getInstance();

		// AddAction is given the dialog's default OK action; after recording the selection it
		// calls its superclass's actionPerformed.
		m_addAction = new AddAction(this, getDefaultOKAction());
 	}

    /**
     * makeGeneralPanel must run first because it creates m_tree, which the rest of this method
     * reads. Any failure is only printed, which can leave the tree partly built.
     */
    public void initUI()
    {
        try
        {
            getContentPane().add( makeGeneralPanel());

            ViewManager vm = getPluginContext().getViewManager();
            IDirectoryAdminService das = vm.getDomainModel().getDirectoryService();
            IFolder view = vm.getView().getRootFolder();
            // The root was created with the placeholder text "Domain" and is relabelled here with
            // the real domain name.
            LocalTreeNode m_root = (LocalTreeNode)m_tree.getModel().getRoot();
            m_root.setUserObject(vm.getDomainModel().getDomainName());
            buildComponentsTree( das, view, m_root);

            // Root handles are hidden, so the root row is expanded here to show the top-level
            // folders and containers.
            m_tree.expandRow(0);

            // Nothing is selected yet, so this starts with Add disabled.
            updateState();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void initForm()
    {
    }

    private JPanel makeGeneralPanel()
    {
        // Single selection: AddAction still loops over all selected paths, but at most one can
        // exist.
        m_tree = new JTree(new DefaultTreeModel(new LocalTreeNode(this, "Domain")));
        m_tree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_tree.setShowsRootHandles(false); 
        m_tree.setCellRenderer(new LocalTreeCellRenderer(this));
        m_tree.addTreeSelectionListener(new TreeSelectionListener ()
        {
            public void valueChanged (TreeSelectionEvent e)
            {
                updateState();
            }
        });

        JPartitionPanel panel = new JPartitionPanel(false, "r", null);

        JScrollPane scrollPane = new JScrollPane(m_tree);

        panel.add(scrollPane);

        return panel;
    }

    /**
     * Enables Add only when exactly one path is selected and its last node is a leaf carrying a
     * CollectionInfo. For example, an empty folder node is a leaf but holds a String, so Add stays
     * disabled. A component-mode container node holds a String too, so it is never addable itself.
     */
    private void updateState()
    {
        TreePath[] selections = m_tree.getSelectionPaths();
        if (selections != null && selections.length != 0 && selections.length <= 1)
        {
            TreeNode node = (TreeNode)selections[0].getLastPathComponent();
            if (!m_tree.getModel().isLeaf(node) || !(((LocalTreeNode)node).getUserObject() instanceof CollectionInfo))
            {
                m_addAction.setEnabled(false);
                return;
            }
        }
        else
        {
            m_addAction.setEnabled(false);
            return;
        }

        m_addAction.setEnabled(true);
    }

    /**
     * Add comes first and Close second, giving the button order.
     */
    public Action[] getButtonActions ()
    {
        ArrayList actions = new ArrayList();
        actions.add(m_addAction);

        actions.add(new CloseAction(this,
                                    getDefaultCancelAction()));

        return (Action[])actions.toArray(new Action[actions.size()]);
    }

    /**
     * Recurses depth-first. Null view elements are skipped. Any non-folder element is treated as a
     * link. The order from folder.list() does not matter, because addComponent sorts siblings on
     * insertion.
     */
    private void buildComponentsTree( IDirectoryAdminService das, IFolder folder, LocalTreeNode parentNode) throws ViewException, ConfigException
    {
        String[] viewElems = folder.list();

        for (int i = 0; i < viewElems.length; i++)
        {
            IViewElement obj = folder.getViewElement(viewElems[i]);

            if (obj == null)
            {
                continue;
            }

            if (obj instanceof IFolder)
            {
                IFolder curFolder = (IFolder)obj;
                LocalTreeNode newNode = addComponent(parentNode, curFolder.getName(), "folder");
                buildComponentsTree( das, curFolder, newNode);
            }
            else
            {
                // A cast failure here is not caught in this method and propagates through the
                // recursion to initUI's catch, ending the build.
                addContainer( das, (ILink)obj, parentNode, folder);
            }
        }
    }

    /**
     * Skips template links and any element whose identity is not an MF_CONTAINER element. Any
     * exception is printed and only this link is dropped, so the rest of the tree is still built.
     */
    private void addContainer( IDirectoryAdminService das, ILink link, LocalTreeNode parentNode, IFolder folder)
    {
        try
        {
            if (ViewManager.isTemplate(link))
            {
                return;
            }

            IIdentity identity = das.getIdentity( link.getLinkedObjectName());

            if (identity instanceof IElementIdentity)
            {
                String type = ((IElementIdentity)identity).getType();

                if (type.equals("MF_CONTAINER"))
                {
                    IDirElement elem = das.getElement( link.getLinkedObjectName(), false);
                    final IAttributeSet attributeSet = elem.getAttributes();
                    // The CONTAINER_NAME attribute becomes the runtime ID, while the link name
                    // supplies the tree label.
                    String containerName = (String) attributeSet.getAttribute("CONTAINER_NAME");
                    CollectionInfo collectionInfo = new CollectionInfo( containerName, link.getName());

                    if (m_isContainer)
                    {
                        LocalTreeNode newNode = addComponent(parentNode, collectionInfo, type);

                        // The view path is built from the labels of the nodes below the root. For
                        // example, root → "Sales" → label "c1" gives "/Sales/c1".
                        Object[] path = newNode.getPath();
                        StringBuffer viewPath = new StringBuffer();

                        // start at 1 because the path always has the root as first entry.
                        for (int i = 1; i < path.length; i++)
                        {
                            viewPath.append("/").append(path[i]);
                        }

                        collectionInfo.setViewPath(viewPath.toString());
                    }
                    else
                    {
                        // In component mode the container itself is not selectable; only its
                        // components are.
                        addComponents( elem, collectionInfo, parentNode);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A container node is created only when COMPONENTS is non-empty, so containers without
     * components do not appear. Each key of the map is a component runtime ID. Its CONFIG_REF
     * element name is turned into view paths; the first path is both the label source and the
     * lookup key for the icon type. Any exception here propagates to addContainer's catch, which
     * abandons the remaining components of this container, but the container node stays in the
     * tree.
     */
    private void addComponents( IDirElement element, CollectionInfo containerInfo, LocalTreeNode parentNode)
    {
        final IAttributeSet attributeSet = element.getAttributes();
        IAttributeSet attribute = (IAttributeSet) attributeSet.getAttribute("COMPONENTS");
        HashMap componentMap = attribute.getAttributes();

        if (componentMap.isEmpty())
        {
            return;
        }

        LocalTreeNode containerNode = addComponent(parentNode, containerInfo.toString(), "MF_CONTAINER");

        Set keys = componentMap.keySet();
        Iterator iter = keys.iterator();

        while (iter.hasNext())
        {
            String runtimeId = (String) iter.next();
            IAttributeSet attributeList = (IAttributeSet) componentMap.get(runtimeId);
            Reference cfgRef = (Reference) attributeList.getAttribute("CONFIG_REF");

            ViewManager vm = getPluginContext().getViewManager();
            String[] path = vm.linkedObjectIDToPath( cfgRef.getElementName());

            String componentType = getComponentType( vm, path[0]);

            // Passing the container's runtime ID makes this entry's getRuntimeID return it joined
            // with ":ID=". For example, container "c1" and component "x" give "c1:ID=x".
            CollectionInfo info = new CollectionInfo( runtimeId, path[0], containerInfo.getRuntimeID());
            addComponent(containerNode, info, componentType);
        }
    }

    /**
     * Reads ELEMENT_TYPE of the view element at the path. Any failure is printed and null is
     * returned.
     */
    private String getComponentType(ViewManager vm, String path)
    {
        String type = null;

        try
        {
            type = vm.getPathElement(path).getAttributes().getAttribute("ELEMENT_TYPE");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return type;
    }

    /**
     * Insertion goes through the model so the JTree is notified of the new node.
     */
    private LocalTreeNode addComponent( LocalTreeNode parentNode, Object userObject, String type)
    {
        DefaultTreeModel model = (DefaultTreeModel)m_tree.getModel();
         LocalTreeNode newNode = new LocalTreeNode(this, userObject, type);

        model.insertNodeInto(newNode, parentNode, getInsertIndex(parentNode, newNode));
        return newNode;
    }

    /**
     * Linear scan returning the index of the first child whose label collates at or after the new
     * label, otherwise the end. This keeps siblings sorted. For example, with children "alpha" and
     * "delta", a new "beta" compares greater than "alpha" and less than "delta", so it gets index
     * 1. An equal label is placed before the existing one.
     */
    private int getInsertIndex( MutableTreeNode parentNode, MutableTreeNode newNode)
    {
        for ( int i = 0, n = parentNode.getChildCount(); i < n; ++i)
        {
            MutableTreeNode node = (MutableTreeNode)parentNode.getChildAt(i);
            if (m_collator.compare(newNode.toString(), node.toString()) <= 0 )
            {
                return i;
            }
        }

        return parentNode.getChildCount();
    }

    static class AddAction extends BasicGuiAction
    {
        private final CollectionAddPropSheet sheet;

        public AddAction(CollectionAddPropSheet sheet, Action action)
        {
            super("collection.add",
                  action);
            this.sheet = sheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            TreePath[] selections = sheet.m_tree.getSelectionPaths();

            if (selections != null)
            {
                // The dialog's model is the ArrayList of the class given at construction; it
                // accumulates results across clicks.
                ArrayList resultsModel = (ArrayList)sheet.getModel();
                String domainName = sheet.getPluginContext().getConnectionInfo().getDomainName();

                for (int i = 0; i < selections.length; i++)
                {
                    TreePath path = selections[i];
                    LocalTreeNode node = (LocalTreeNode)path.getLastPathComponent();
                    // The cast relies on updateState enabling this action only for CollectionInfo
                    // leaves.
                    CollectionInfo containerInfo = (CollectionInfo)node.getUserObject();

                    // For example, domain "D" with component ID "c1:ID=x" gives "D.c1:ID=x"; in
                    // container mode it gives "D.c1".
                    String qualifiedRuntimeId = domainName + "." + containerInfo.getRuntimeID();

                    // Duplicate IDs are skipped, so adding the same entry twice keeps one copy.
                    if (!resultsModel.contains(qualifiedRuntimeId))
                    {
                        resultsModel.add(qualifiedRuntimeId);
                    }
                }
            }

            // Runs only after the results are recorded, so the relayed action sees the updated
            // model.
            super.actionPerformed( e);
        }
    }

    /**
     * Relays the dialog's cancel action but reports its name as "Close"; all other keys come from
     * the relayed action.
     */
    static class CloseAction extends RelayAction
    {
        private final CollectionAddPropSheet sheet;

        public CloseAction(CollectionAddPropSheet sheet, Action action)
        {
            super(action);
            this.sheet = sheet;
        }

        public Object getValue(String key)
        {
            if (key.equals(Action.NAME))
            {
                return "Close";
            }

            return super.getValue(key);
        }
    }

    class CollectionInfo
    {
        /**
         * Separator placed between the container name and the component's runtime ID in
         * getRuntimeID.
         */
        private final String ID_PREFIX = ":ID=";
        private String m_runtimeID;
        private String m_linkName;
        private String m_viewPath;
        private String m_containerName;

        public CollectionInfo( String runtimeID, String linkName)
        {
            this( runtimeID, linkName, null);
        }

        public CollectionInfo( String runtimeID, String linkName, String containerName)
        {
            m_runtimeID = runtimeID;
            m_linkName = linkName;
            // The view path defaults to the link name until setViewPath replaces it in container
            // mode.
            m_viewPath = linkName;
            m_containerName = containerName;
        }

        /**
         * Returns the part after the last '/', for example "/a/b/c1" gives "c1", or the whole name
         * if there is no slash. This text is both the tree label and the sort key.
         */
        public String toString()
        {
            int lastSlash = m_linkName.lastIndexOf("/");
            if (lastSlash == -1)
            {
                return m_linkName;
            }

            return m_linkName.substring(lastSlash + 1);
        }

        /**
         * Without a container name this returns the bare runtime ID. Otherwise it returns
         * container name + ":ID=" + runtime ID.
         */
        public String getRuntimeID()
        {
            StringBuffer buff = new StringBuffer();

            if (m_containerName != null)
            {
                buff.append( m_containerName).append( ID_PREFIX);
            }

            buff.append( m_runtimeID);

            return buff.toString();
        }

        public void setViewPath(String path)
        {
            m_viewPath = path;
        }

        public String getViewPath()
        {
            return m_viewPath;
        }
    }

    public static class LocalTreeNode extends DefaultMutableTreeNode
    {

        private String m_type = null;
        private final CollectionAddPropSheet sheet;

        public LocalTreeNode(CollectionAddPropSheet sheet, String type)
        {
            this(sheet, null, type);
        }

        public LocalTreeNode( CollectionAddPropSheet sheet, Object userObject, String type)
        {
            super(userObject);
            this.sheet = sheet;
            m_type = type;
        }

        /**
         * Folder nodes use the look-and-feel open or closed folder icon depending on expansion.
         * Every other type asks ResourceManager for that type's icon.
         */
        public Icon getIcon(boolean expanded, boolean sel, boolean leaf, boolean focus)
        {
            return ((m_type != null && m_type.equals("folder"))
                    ? (expanded ? UIManager.getIcon("Tree.openIcon") :
                       UIManager.getIcon("Tree.closedIcon")) : ResourceManager.getTypeIcon(m_type));

        }
    }

    /**
     * Calls the superclass first so selection colours and state are set, then overrides the text
     * and icon. It assumes every node value is a LocalTreeNode.
     */
    public static class LocalTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private final CollectionAddPropSheet  sheet;

        public LocalTreeCellRenderer(CollectionAddPropSheet sheet)
        {
            this.sheet = sheet;
        }

        public Component getTreeCellRendererComponent(
                                                      javax.swing.JTree tree,
                                                      Object value,
                                                      boolean sel,
                                                      boolean expanded,
                                                      boolean leaf,
                                                      int row,
                                                      boolean hasFocus)
        {

            super.getTreeCellRendererComponent(tree, value, sel,expanded, leaf, row, hasFocus);
            if (value != null)
            {
                LocalTreeNode node = (LocalTreeNode)value;
                setText(node.toString());
                setIcon(node.getIcon(expanded, sel, leaf, hasFocus));
            }


            return this;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so it can be
     * used in a constructor argument expression.
     */
    static Class loadClass(String className)
    {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e
                                               .getMessage());
            }
    }
}
