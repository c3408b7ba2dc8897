/*
 * Offers two ways to start a new configuration: picking a creatable plugin factory from a sorted
 * list, or picking an existing template link from a filtered view tree. maInitialize builds both
 * tabs and then a single shared button panel. Radio buttons switch the list between plain and
 * reusable factories. List, tree and tab-change events all lead to one rule for enabling the
 * default OK action, and a double-click clicks the OK button. Callers read the result through
 * getSelection and getIsTemplate, and maCleanup releases the filtered tree model built for the
 * template tab.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.tree.ViewElementFilter;
import com.bradetec.ma.gui.tree.ViewElementFilteredTreeModel;
import com.bradetec.ma.gui.tree.ViewElementTreeModel;
import com.bradetec.ma.gui.tree.ViewElementTreeNode;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.IConfigPluginFactory;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.ConfigFactoryInfo;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.view.IFolder;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import modelobjects.util.swing.DynamicTreeCellRenderer;

/**
 * The dialog is its own listener for tab changes, list selection and tree selection, so every
 * selection path ends in the same enable methods for the default OK action.
 */
public class NewConfigurationDialog
    extends JMADialog
    implements ChangeListener, ListSelectionListener, TreeSelectionListener
{
    /**
     * Gives access to the plugin context, which supplies both the config factory map for the list
     * and the view manager for the template tree.
     */
    protected IGUIPlugin m_plugin;

    protected JTabbedPane m_tabbedPane;
    protected JRadioButton m_configRadioButton;
    protected JRadioButton m_templateRadioButton;
    protected JList m_list;
    protected JTree m_tree;
    /**
     * m_config and m_template are filled once in createConfigList and sorted by display type;
     * ConfigItemListener only swaps which one the list shows and never rebuilds them.
     */
    protected List m_config;
    protected List m_template;

    public NewConfigurationDialog(IGUIPlugin plugin)
    {
        // The management console is the owner window, and "new.configuration" is the key passed to
        // JMADialog.
        super(MgmtConsole.getMgmtConsole(), "new.configuration");

        m_plugin = plugin;
    }

    /**
     * Order matters: both tabs are built before the button panel is created, and m_tabbedPane is
     * assigned first so that the createButtonPanel override returns a real panel instead of null.
     */
    protected void maInitialize()
    {
        m_tabbedPane = new JTabbedPane();
        m_tabbedPane.addChangeListener(this);
        getContentPane().add(m_tabbedPane);

        m_tabbedPane.add(createConfigTab(), ResourceManager.getString(getClass(), "NewConfigurationDialog.ConfigurationsTab"));
        m_tabbedPane.add(createConfigFromTemplateTab(), ResourceManager.getString(getClass(), "NewConfigurationDialog.TemplatesTab"));

        // By now m_tabbedPane is set, so this call reaches the superclass and both tabs share one
        // button panel at the bottom.
        super.getContentPane().add(createButtonPanel(getButtonActions()), BorderLayout.SOUTH);
    }


    /******************************************
     ************* Config Tab *****************
     ******************************************/

    protected JPanel createConfigTab()
    {
        JPartitionPanel panel;
        JPartitionPanel buttonPanel;
        JPartitionPanel listPanel;
        ButtonGroup buttonGroup;

        panel = new JPartitionPanel(true, "p,r", null);
        buttonGroup = new ButtonGroup();

        // buttons
        buttonPanel = new JPartitionPanel(false, "p,p", ResourceManager.getString(getClass(), "NewConfigurationDialog.ConfigGroupBox"));
        panel.add(buttonPanel);

        m_configRadioButton = new JRadioButton(ResourceManager.getString(getClass(), "NewConfigurationDialog.ConfigRadioButton"));
        buttonPanel.add(m_configRadioButton);
        buttonGroup.add(m_configRadioButton);

        m_templateRadioButton = new JRadioButton(ResourceManager.getString(getClass(), "NewConfigurationDialog.TemplateRadioButton"));
        buttonPanel.add(m_templateRadioButton);
        buttonGroup.add(m_templateRadioButton);

        // One listener serves both buttons; it ignores DESELECTED events, so each switch in the
        // button group is handled only once.
        ConfigItemListener itemListener = new ConfigItemListener();
        m_configRadioButton.addItemListener(itemListener);
        m_templateRadioButton.addItemListener(itemListener);


        // list
        listPanel = new JPartitionPanel(true, "p,r", "");
        panel.add(listPanel);

        listPanel.add(new JLabel(ResourceManager.getString(getClass(), "NewConfigurationDialog.SelectConfigLabel")));

        m_list = createConfigList();
        listPanel.add(new JScrollPane(m_list));

        // set defaults
        m_configRadioButton.setSelected(true);

        return panel;
    }

    protected JList createConfigList()
    {
        // The template list holds only factories that are also reusable, so it is a subset of what
        // the same walk yields without the flag.
        m_config = getConfigList(false);
        m_template = getConfigList(true);
        Collections.sort(m_config, PluginFactoryComparator);
        Collections.sort(m_template, PluginFactoryComparator);

        JList list = new JList();
        list.setBorder(BorderFactory.createLoweredBevelBorder());

        list.setCellRenderer(new NewConfigurationRenderer(this));

        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);

        // A double-click clicks the dialog's default OK button, so it runs the same action as
        // pressing the button.
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event)
            {
                if (event.getClickCount() == 2)
                {
                    Action defaultOKAction = getDefaultOKAction();

                    if (defaultOKAction != null)
                    {
                        JButton b = ((JButtonPanel)getButtonPanel()).getButton((String)defaultOKAction.getValue(Action.ACTION_COMMAND_KEY));
                        if (b != null)
                        {
                            b.doClick();
                        }
                    }
                }
            }
        });

        // ok button should be disabled until something is selected
        getDefaultOKAction().setEnabled(false);

        return list;
    }

    /******
     * We only want one button panel for both tabs, so it is only
     * created once the tabbed pane exists in maInitialize().
     ******/
    protected JPanel createButtonPanel(Action[] actions)
    {
        if (m_tabbedPane != null)
        {
            return super.createButtonPanel(actions);
        }
        else
        {
            return null;
        }
    }

    class ConfigItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED)
            {
                return;
            }

            // The current selection is saved first because setListData replaces the model and
            // clears the selection.
            IPluginFactory temp = (IPluginFactory) m_list.getSelectedValue();

            if (e.getItem() == m_configRadioButton)
            {
                m_list.setListData(m_config.toArray());
            }
            else
            {
                m_list.setListData(m_template.toArray());
            }

            // If the saved factory also appears in the newly shown list, it is selected again.
            // Example: a factory chosen under "config" that is reusable stays selected after
            // switching to "template".
            if (temp != null)
            {
                select(temp);
            }
        }

        /**
         * Scans the new model and selects the first entry whose display type and release version
         * compare equal to the saved factory; if none matches, the list is left with no selection
         * and OK stays disabled.
         */
        private void select(IPluginFactory temp)
        {
            ListModel listModel = m_list.getModel();
            for (int i = 0; i < listModel.getSize(); i++)
            {
                IPluginFactory f = (IPluginFactory)listModel.getElementAt(i);

                if (f.getDisplayType() == temp.getDisplayType() &&
                    f.getReleaseVersion() == temp.getReleaseVersion())
                {
                    m_list.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Orders factories by display type using String.compareTo, so the order is case-sensitive.
     * Collections.sort is stable, so factories with the same display type keep the order in which
     * they were collected.
     */
    final static Comparator PluginFactoryComparator =
		new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				IConfigPluginFactory p1 = (IConfigPluginFactory)o1;
				IConfigPluginFactory p2 = (IConfigPluginFactory)o2;

				return p1.getDisplayType().compareTo(p2.getDisplayType());
			}
		};

	/**
	 * Visits each ConfigFactoryInfo in the plugin context's config map and collects suitable leaf
	 * factories under its root factory. The HashMap iteration order does not matter because the
	 * caller sorts the result.
	 */
	protected List getConfigList(boolean templates)
	{
		List configList;

		configList = new ArrayList();

		HashMap configMap = m_plugin.getPluginContext().getMFLibraryMap().getConfigMap();
		for(Object configFactoryInfoKey : configMap.keySet())
		{
			IPluginFactory root;

			ConfigFactoryInfo info = (ConfigFactoryInfo) configMap.get(configFactoryInfoKey);
			root = info.getRootFactory();
			createPluginList(configList, root, m_plugin, templates);
		}

		return configList;
	}

    /**
     * Depth-first walk that appends to deflist in place. A factory with children is only descended
     * into and is never listed itself. Example: a root with child A (children a1, a2) and leaf B
     * yields a1, a2, B, as long as each passes the filter. A null or empty child array ends that
     * branch.
     */
    protected void createPluginList(List deflist, IPluginFactory factory, IPlugin plugin, boolean templates)
    {
        IPluginFactory[] childList = factory.getChildFactories();

        if (childList == null || childList.length <= 0)
        {
            return;
        }

        for (int i = 0; i < childList.length; i++)
        {
            // Every child factory is assumed to implement IConfigPluginFactory; any other type
            // would cause a ClassCastException here.
            IConfigPluginFactory fac = (IConfigPluginFactory)childList[i];
            if (fac.hasChildren())
            {
                createPluginList(deflist, fac, plugin, templates);
            }
            // singletons are never listed; templates also require a reusable factory
            else if (!fac.isSingleton() && fac.isCreatable() && (templates ? fac.isReuseable() : true))
            {
                deflist.add(fac);
            }
        }
    }

    /******************************************
     *********** Config From Template *********
     ******************************************/

    protected JPanel createConfigFromTemplateTab()
    {
        JPartitionPanel panel;

        panel = new JPartitionPanel(true, "p,r", null);
        panel.add(new JLabel(ResourceManager.getString(getClass(), "NewConfigurationDialog.SelectTemplateLabel")));

        m_tree = createTemplateTree();
        panel.add(new JScrollPane(m_tree));

        return panel;
    }

    /**
     * The view manager supplies the tree. When it returns null, no listeners or models are set up
     * and null is passed back as it is.
     */
    protected JTree createTemplateTree()
    {
        JTree tree = ViewElementTreeModel.getTree(m_plugin.getPluginContext().getViewManager());
        if (tree != null)
        {
            tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

            // The existing model is wrapped so that LocalViewFilter decides which view elements
            // are shown; the cast assumes getTree built a ViewElementTreeModel.
            tree.setModel(new ViewElementFilteredTreeModel((ViewElementTreeModel) tree.getModel(), new LocalViewFilter()));
            tree.addTreeSelectionListener(this);
            tree.setCellRenderer(new TemplateTreeCellRenderer(this));
            tree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event)
                {
                    if (event.getClickCount() == 2)
                    {
                        TreePath path = m_tree.getPathForLocation(event.getX(), event.getY());
                        // Only a double-click on a leaf confirms the dialog; double-clicking an
                        // inner node leaves the tree's own expand and collapse behaviour alone.
                        if (path != null && ((TreeNode) path.getLastPathComponent()).isLeaf())
                        {
                            Action defaultOKAction = getDefaultOKAction();

                            if (defaultOKAction != null)
                            {
                                JButton b = ((JButtonPanel)getButtonPanel()).getButton((String)defaultOKAction.getValue(Action.ACTION_COMMAND_KEY));
                                if (b != null)
                                {
                                    b.doClick();
                                }
                            }
                        }
                    }
                }
            });
        }

        return tree;
    }

    /**
     * Leaf nodes are drawn bold italic and all other nodes plain, so selectable templates stand
     * out from folders.
     */
    static class TemplateTreeCellRenderer extends DynamicTreeCellRenderer
    {
        private final NewConfigurationDialog dialog;

        TemplateTreeCellRenderer(NewConfigurationDialog dialog) {
            this.dialog = dialog;
        }

        public Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean sel,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus)
        {
            Component c;
            int style;

            c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // The value is cast to ViewElementTreeNode, so this renderer works only with trees
            // whose nodes are of that type.
            style = (((ViewElementTreeNode)value).isLeaf()) ? (Font.BOLD | Font.ITALIC) : Font.PLAIN;
            c.setFont(c.getFont().deriveFont(style));

            return c;
        }
    }

    /**
     * Releases the filtered model installed in createTemplateTree; the cast relies on that model
     * still being in place.
     */
    protected void maCleanup()
    {
        ((ViewElementFilteredTreeModel)m_tree.getModel()).cleanup();
    }

    class LocalViewFilter implements ViewElementFilter
    {
        /**
         * Only links that ViewManager.isTemplate reports as templates are accepted; every other
         * element, including folders, is rejected here.
         */
        public boolean accept(IViewElement element) {
            if (element instanceof ILink)
            {
            	return ViewManager.isTemplate((ILink) element);
            }
            else
            {
                return false;
            }
        }

        public String getDescription() {
            return "Template Filter";
        }
    }

    /******************************************
     ****************  Public API  ************
     ******************************************/

    public boolean isConfigActiveTab()
    {
        // Index 0 is the configurations tab because maInitialize adds it first.
        return (m_tabbedPane.getSelectedIndex() == 0);
    }

    /**
     * On the list tab the result is the selected factory object, or null if nothing is selected.
     * On the tree tab it is a path string built from the selected tree path.
     */
    public Object getSelection()
    {
        if (isConfigActiveTab())
        {
            return m_list.getSelectedValue();
        }
        else
        {
            // The loop starts at 1, so the root node is left out. Each other node's toString is
            // prefixed with '/'. Example: root, Templates, Web gives "/Templates/Web". The OK
            // action stays disabled while the tree has no selection.
            Object u[] = m_tree.getSelectionPath().getPath();
            StringBuffer buf = new StringBuffer();
            for (int i = 1; i < u.length; i++)
            {
                buf.append('/').append(u[i]);
            }
            return buf.toString();
        }
    }

    /**
     * This reflects the radio button even when the tree tab is active, so callers should check
     * isConfigActiveTab first.
     */
    public boolean getIsTemplate()
    {
        return m_templateRadioButton.isSelected();
    }

    /******************************************
     *********** Change Listeners *************
     ******************************************/

    public void stateChanged(ChangeEvent e) {
        // When the tab changes, OK enablement is recomputed for the newly visible tab, so a
        // selection on the other tab cannot leave OK enabled.
        String s;

        s = ResourceManager.getString(getClass(), "NewConfigurationDialog.ConfigurationsTab");
        s = ResourceManager.getString(getClass(), "NewConfigurationDialog.TemplatesTab");

        if (isConfigActiveTab())
        {
            enableConfigTabButtons();
        }
        else
        {
            enableTemplateTabButtons();
        }
    }

    /**
     * The source check ignores events from any other list that might share this listener.
     */
    public void valueChanged(ListSelectionEvent event)
    {
        if (event.getSource() == m_list)
        {
            enableConfigTabButtons();
        }
    }

    protected void enableConfigTabButtons()
    {
        // OK is enabled exactly when the list has a selection; replacing the list data clears it
        // and disables OK again.
        getDefaultOKAction().setEnabled(!m_list.isSelectionEmpty());
    }

    public void valueChanged(TreeSelectionEvent event)
    {
        if (event.getSource() == m_tree)
        {
            enableTemplateTabButtons();
        }
    }

    /**
     * OK is enabled only when the selected node's user object is not an IFolder. Example:
     * selecting a template link enables it, while selecting a folder or clearing the selection
     * disables it.
     */
    protected void enableTemplateTabButtons()
    {
        if (m_tree.isSelectionEmpty())
        {
            getDefaultOKAction().setEnabled(false);
        }
        else
        {
            ViewElementTreeNode node = (ViewElementTreeNode) m_tree.getLastSelectedPathComponent();
            IViewElement str = (IViewElement) node.getUserObject();

            if (str instanceof IFolder)
            {
                getDefaultOKAction().setEnabled(false);
            }
            else
            {
                getDefaultOKAction().setEnabled(true);
            }
        }
    }

    /**
     * Draws each factory with the icon for its type and its display type as text. The superclass
     * method is not called, so the renderer sets the selection and normal colours itself.
     */
    static class NewConfigurationRenderer extends DefaultListCellRenderer {
        private final NewConfigurationDialog dialog;

        NewConfigurationRenderer(NewConfigurationDialog dialog) {
            this.dialog = dialog;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected2, boolean cellHasFocus2)
        {
            if (isSelected2)
            {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            }
            else
            {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            // Every list value is assumed to be an IConfigPluginFactory, which holds because both
            // lists are filled only by createPluginList.
            IConfigPluginFactory root = (IConfigPluginFactory) value;
            this.setIcon(ResourceManager.getTypeIcon(root.getType()));
            this.setText(root.getDisplayType());

            return this;
        }
    }

}
