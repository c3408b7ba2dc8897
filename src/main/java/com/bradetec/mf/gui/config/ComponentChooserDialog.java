/*
 * Lets the user pick components from the view tree and returns their slash-separated view paths in
 * an ArrayList model. initUI builds the tree, installs a filtered view-element model and adjusts
 * the selection mode. Each selection change then re-evaluates whether the OK button may be
 * pressed. Pressing OK, or double-clicking a leaf, runs AddAction, which appends the selected
 * paths to the dialog model before handing off to the default OK action.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.tree.ViewElementFilter;
import com.bradetec.ma.gui.tree.ViewElementFilteredTreeModel;
import com.bradetec.ma.gui.tree.ViewElementTreeModel;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import modelobjects.util.swing.DynamicTreeCellRenderer;

public class ComponentChooserDialog extends JPropSheetDialog {
    // Parameters
    private ViewManager m_vm;
    /**
     * Decides which view elements appear in the tree; it is passed straight to the filtered tree
     * model.
     */
    private ViewElementFilter m_filter;
    /**
     * When true, initUI widens the selection mode and updateState accepts more than one selected
     * path.
     */
    private boolean m_multiSelect;

    // Various UI elements
    JTree m_tree;      

    public ComponentChooserDialog(JPropSheetDialog parent, String title, 
        ViewManager vm, ViewElementFilter filter, boolean multiSelect) {
        // ArrayList.class is the model type; AddAction later casts getModel() to ArrayList and
        // fills it with view path strings.
        super(parent, title, ArrayList.class);
        this.m_vm = vm;
        this.m_filter = filter;
        this.m_multiSelect = multiSelect;  
    }

    public ComponentChooserDialog(JMAFrame parent, String title, 
        ViewManager vm, ViewElementFilter filter, boolean multiSelect) {
        super(parent, title, ArrayList.class);
        this.m_vm = vm;
        this.m_filter = filter;
        this.m_multiSelect = multiSelect;  
    }

    public void maCleanup()
    {
        super.maCleanup();
        // Assumes initUI has already installed the filtered model; before that, m_tree is null or
        // holds a default model and this line fails.
        ViewElementFilteredTreeModel tModel = (ViewElementFilteredTreeModel)m_tree.getModel(); 
        tModel.cleanup();
    }

    public void initUI() {
        try {
            // Content pane          
            getContentPane().add(makeGeneralPanel());
            ViewElementFilteredTreeModel tModel = new ViewElementFilteredTreeModel(new ViewElementTreeModel(m_vm), m_filter);
            m_tree.setModel(tModel);
            m_tree.setCellRenderer(new DynamicTreeCellRenderer());                        
            // Expands only the first row, the root, so its direct children are visible on open.
            m_tree.expandRow(0);
            if (m_multiSelect) {
                // Overrides the single-selection mode set in makeGeneralPanel.
                m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);    
            }
            // Sets the OK button's initial state; with nothing selected yet, it starts disabled.
            updateState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void initForm() {
    }
    private JPanel makeGeneralPanel() {           
        m_tree = new JTree();
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_tree.setShowsRootHandles(false);
        m_tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                updateState();
            }
            });
        m_tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double-click on a leaf acts as pressing OK, by clicking the button bound to
                // the default OK action's command key.
                if (e.getClickCount() == 2) {
                    TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        Object obj = path.getLastPathComponent();
                        // Double-clicking a branch is ignored here, so it keeps its normal expand
                        // and collapse behaviour.
                        if (!((TreeNode)obj).isLeaf())
                            return;
                        try {
                            ((JButtonPanel)getButtonPanel()).getButton((String)getDefaultOKAction().getValue(Action.ACTION_COMMAND_KEY)).doClick();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        JPartitionPanel pnl = new JPartitionPanel(false, "r", null);      
        pnl.add(new JScrollPane(m_tree));
        return (pnl);
    }

    private void updateState() {
        // getSelectionPaths returns null when nothing is selected, which the first check handles.
        TreePath[] paths = m_tree.getSelectionPaths();
        String okActionKey = (String)getDefaultOKAction().getValue(Action.ACTION_COMMAND_KEY);
        Action okAction = ((JButtonPanel)getButtonPanel()).getButton(okActionKey).getAction();
        boolean enabled = true;
                
        // OK is enabled only for a non-empty selection in which every node is a leaf, with one
        // path unless multi-select is on. For example, two selected leaves with m_multiSelect
        // false leave OK disabled.
        if (paths == null || paths.length == 0)
            enabled = false;
        else if (paths.length > 1 && !m_multiSelect)
            enabled = false;
        else {
            for (int i = 0; i < paths.length; i++) {
                if (!((TreeNode)paths[i].getLastPathComponent()).isLeaf()) {
                    enabled = false;
                    break;
                }
            }
        }
        okAction.setEnabled(enabled);
    }

    public Action[] getButtonActions() {
        ArrayList<Action> actions = new ArrayList<Action>();            
        // AddAction wraps the default OK action so the selection is copied into the model before
        // the dialog closes as confirmed.
        actions.add(new AddAction(this, getDefaultOKAction()));
        actions.add(getDefaultCancelAction());

        return actions.toArray(new Action[actions.size()]);
    }

    /**
     * Dialog action that records the selected tree paths and then passes the event on to the next
     * action it was given.
     */
    static class AddAction extends BasicGuiAction {
        private final ComponentChooserDialog dialog;        
        public AddAction(ComponentChooserDialog dialog, Action nextAction) {
            super(null, nextAction);
            this.dialog = dialog;
            setCheckTargetValue(true);
        }

        /**
         * Converts TreePath to view name with leading slash
         */
        private String convertTreeToViewPath(TreePath path) {
            StringBuffer result = new StringBuffer();
            // Starts at index 1 to skip the root node. A path root → "A" → "B" becomes "/A/B",
            // built from each node's toString.
            for (int i = 1; i < path.getPathCount(); ++i) {
                String nextLevel = path.getPathComponent(i).toString();                
                result.append('/').append(nextLevel); 
            }
            return result.toString();
        }
        
        public void actionPerformed(ActionEvent e) {
            // Put selected components into dialog's model 
            TreePath[] paths = dialog.m_tree.getSelectionPaths();
            if (paths != null) {
                // Duplicate paths are not added twice, so a path already in the model is kept
                // once.
                ArrayList list = (ArrayList)dialog.getModel();                
                for (int i = 0; i < paths.length; ++i) {
                    String viewPath = convertTreeToViewPath(paths[i]);
                    if (!list.contains(viewPath))
                        list.add(viewPath);
                }
            }            
            // Runs the base action, which was constructed with the default OK action as its next
            // action.
            super.actionPerformed(e);
        }
    }
}
