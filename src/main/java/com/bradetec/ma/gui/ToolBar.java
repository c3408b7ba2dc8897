/*
 * Builds a docked toolbar whose buttons are proxy actions that get pointed at the menu actions of
 * whatever is currently selected. The constructor creates one proxy per button, and
 * addDefaultItems lays them out. clearActions then detaches and disables every context proxy. When
 * a tree node that implements IGUIPlugin, or an IContentPane, is selected, setActions asks it for
 * its menu items for each menu type and binds each proxy to the item whose action command matches.
 * m_lastObject remembers the last bound object, so reselecting the same tree node does not rebind.
 */
package com.bradetec.ma.gui;

import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicResourceAction;
import com.bradetec.ma.gui.util.ButtonActionPropertyChangeListener;
import com.bradetec.ma.gui.util.Helper;
import com.bradetec.ma.plugin.gui.IGUIPlugin;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

public class ToolBar extends JToolBar
{
    /**
     * File proxies. fileConnectAction is the only one with its own actionPerformed here, and it is
     * never passed to clearAction, so it keeps its state whatever is selected.
     */
    protected BasicResourceAction fileConnectAction;
    protected BasicResourceAction fileNewFolderAction;
    protected BasicResourceAction fileNewAction;
        
    /**
     * Cut, copy and paste are bound from EDIT_TYPE items, delete from SYSTEM_TYPE items and
     * properties from PROPERTIES_TYPE items.
     */
    protected BasicResourceAction editCutAction;
    protected BasicResourceAction editCopyAction;
    protected BasicResourceAction editPasteAction;
    protected BasicResourceAction editDeleteAction ;
    protected BasicResourceAction editPropertiesAction;    
        
    /**
     * View proxies, bound only from VIEW_TYPE items.
     */
    protected BasicResourceAction viewRefreshAction;
    protected BasicResourceAction viewGotoInstanceAction;
    protected BasicResourceAction viewGotoConfigurationAction;
        
    /**
     * Bound from PLUGIN_TYPE items whose commands are ComponentPlugin.metrics and
     * ComponentPlugin.notifications, not from the resource keys these proxies are built with.
     */
    protected BasicResourceAction runtimeMetricsAction;
    protected BasicResourceAction runtimeNotificationsAction;

    /**
     * Last tree node or content pane passed to setActions, compared by reference; clearActions
     * resets it to null.
     */
    private Object m_lastObject;
    
    public ToolBar()
    {
        super();
        
        // Every proxy field must be assigned before addDefaultItems runs, because it hands each
        // one to add(Action).
        this.fileConnectAction = new FileConnectAction(this);
        this.fileNewFolderAction = new FileNewFolderAction(this);
        this.fileNewAction = new FileNewAction(this);
        
        this.editCutAction = new EditCutAction(this);
        this.editCopyAction = new EditCopyAction(this);
        this.editPasteAction = new EditPasteAction(this);
        this.editDeleteAction = new EditDeleteAction(this);
        this.editPropertiesAction = new EditPropertiesAction(this);
        
        this.viewRefreshAction = new ViewRefreshAction(this);
        this.viewGotoInstanceAction = new ViewGotoInstanceAction(this);
        this.viewGotoConfigurationAction = new ViewGotoConfigurationAction(this);
        
        this.runtimeMetricsAction = new RuntimeMetricsAction(this);
        this.runtimeNotificationsAction = new RuntimeNotificationsAction(this);

        // Keeps the toolbar from being dragged out of its container and turns on rollover
        // highlighting of its buttons.
        super.setFloatable(false);
        super.setRollover(true);
           
        addDefaultItems();
    }
    
    
    
    /**
     * Overrides JToolBar.add(Action) so every proxy is shown through JToolBarButton, which takes
     * only the icon, the descriptions and the enabled state from the action; the button is
     * returned so callers can adjust it.
     */
    public JButton add (Action action)
    {
        JButton button = new JToolBarButton(this, action);
        
        super.add(button);
        
        return button;
    }

    public void addDefaultItems()
    {
        // Makes the method rerunnable: a second call rebuilds the layout from scratch instead of
        // appending a second copy.
        if ( getComponentCount() > 0 )
            removeAll();
               
        this.add(fileConnectAction);

        this.addSeparator();

        this.add(fileNewFolderAction);
        this.add(fileNewAction); 

        this.addSeparator();

        this.add(editCutAction);
        this.add(editCopyAction);
        this.add(editPasteAction);
        this.add(editDeleteAction);

        this.addSeparator();

        this.add(viewRefreshAction);

        // The message-log toggle comes from the console's view menu, not from a field here, so
        // MgmtConsole.getMgmtConsole() must already return a console with its view menu built when
        // this toolbar is constructed. It goes in through super.add because add(Action) would make
        // a plain button.
        JToggleButton toggleButton = new JToolBarToggleButton(this, MgmtConsole.getMgmtConsole().getViewMenu().getMessageLogAction());
        
        super.add(toggleButton);
        
        this.add(viewGotoInstanceAction);
        this.add(viewGotoConfigurationAction);

        this.addSeparator();

        this.add(editPropertiesAction);

        this.addSeparator();

        this.add(runtimeMetricsAction);
        this.add(runtimeNotificationsAction);

        // Leaves every context proxy detached and disabled until the first setActions call.
        clearActions();
    }        
    
    /**
     * Detaches every proxy except fileConnectAction and forgets the last bound object, so the next
     * setActions(DefaultMutableTreeNode) call rebinds even for the same node.
     */
    public void clearActions()
    {
        m_lastObject = null;

        clearAction(fileNewFolderAction);
        clearAction(fileNewAction);

        clearAction(editCutAction);
        clearAction(editCopyAction);
        clearAction(editPasteAction);
        clearAction(editDeleteAction);

        clearAction(viewRefreshAction);
        clearAction(viewGotoInstanceAction);
        clearAction(viewGotoConfigurationAction);

        clearAction(editPropertiesAction);

        clearAction(runtimeMetricsAction);
        clearAction(runtimeNotificationsAction);
    }
    
    /**
     * Drops the proxy's target and then explicitly disables it.
     */
    private void clearAction(BasicResourceAction action)
    {
        action.setTargetAction(null);
        action.setEnabled(false);
    }
        
    /**
     * Rebinds the proxies to a selected tree node. A node that is not an IGUIPlugin still clears
     * all proxies and becomes m_lastObject, so every context button stays disabled for it. Passing
     * null while m_lastObject is already null returns at once without clearing.
     */
    public void setActions ( DefaultMutableTreeNode node )
    {
        // Reference comparison: selecting the same node again keeps the current bindings, but any
        // clearActions or setActions(IContentPane) call in between resets m_lastObject and forces
        // a rebind.
        if ( m_lastObject == node )
            return;
    
        clearActions();        

        m_lastObject = node;
                    
        if (node != null && node instanceof IGUIPlugin)
        {
            IGUIPlugin plugin = (IGUIPlugin)node;

            // Each menu type writes to a separate set of proxies, so the order of these six calls
            // does not change the result.
            setActions ( plugin, IGUIPlugin.NEW_TYPE );

            setActions(plugin, IGUIPlugin.EDIT_TYPE);

            setActions(plugin, IGUIPlugin.SYSTEM_TYPE);

            setActions(plugin, IGUIPlugin.VIEW_TYPE);

            setActions(plugin, IGUIPlugin.PROPERTIES_TYPE);

            setActions(plugin, IGUIPlugin.PLUGIN_TYPE);
        }
    }
    
    /**
     * Binds the same way as for tree nodes but without the identity check, so the proxies are
     * cleared and rebound on every call, even for the same pane; a null pane leaves everything
     * cleared.
     */
    public void setActions(IContentPane contentPane)
    {
        clearActions();
        
        m_lastObject = contentPane;

        if ( contentPane != null )
        {
            setActions(contentPane, IGUIPlugin.NEW_TYPE);

            setActions(contentPane, IGUIPlugin.EDIT_TYPE);

            setActions(contentPane, IGUIPlugin.SYSTEM_TYPE);

            setActions(contentPane, IGUIPlugin.VIEW_TYPE);
    
            setActions(contentPane, IGUIPlugin.PROPERTIES_TYPE);
    
            setActions(contentPane, IGUIPlugin.PLUGIN_TYPE);
        }            
    }

    /**
     * Fetches the plugin's items for one menu type and hands them to the shared matcher; plugin
     * must not be null.
     */
    public void setActions ( IGUIPlugin plugin, int type )
    {
        setActions(plugin.getMenuItems(type), type);
    }

    /**
     * Content-pane counterpart of setActions(IGUIPlugin, int); the pane must not be null.
     */
    private void setActions(IContentPane plugin, int type)
    {
        setActions(plugin.getMenuItems(type), type);
    }
    
    /**
     * Matches menu items to proxies by the value stored under Action.ACTION_COMMAND_KEY, which is
     * cast to String. A null or empty array, or an unknown type, binds nothing. Within one call a
     * later matching item replaces an earlier one on the same proxy; for example, with both
     * edit.delete and folder.delete present, the one later in the array wins. Items with no action
     * or no command are skipped.
     */
    private void setActions(JComponent[] components, int type)
    {
        if ( components != null && components.length > 0 )
        {
            switch ( type ) 
            {
                // "new" items
                case IGUIPlugin.NEW_TYPE:

                    // Only the first component is examined. The JMenu test must come before the
                    // JMenuItem test, because JMenu extends JMenuItem and would otherwise be taken
                    // as a single item.
                    if ( components[0] instanceof JMenu )
                    {
                        JMenu menu = (JMenu) components[0];

                        for ( int i = 0; i < menu.getItemCount(); i++ )
                        {
                            // getItem returns null for entries that are not menu items, such as
                            // separators, hence the null check.
                            JMenuItem item = menu.getItem(i);

                            if ( item != null )
                            {
                                Action action = item.getAction();

                                if ( action != null )
                                {
                                    String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                    
                                    if ( commandID != null )
                                    {
                                        if ( commandID.equals("file.new.folder") )
                                        {
                                            fileNewFolderAction.setTargetAction(action);
                                        }
                                        else if ( commandID.equals("file.new.configuration") )
                                        {
                                            fileNewAction.setTargetAction(action);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if ( components[0] instanceof JMenuItem )
                    {
                        // A lone item is bound to fileNewAction whatever its command is, and its
                        // action may be null; the folder proxy stays cleared.
                        fileNewAction.setTargetAction(((JMenuItem)components[0]).getAction());
                    }
                    break;

                // edit items
                case IGUIPlugin.EDIT_TYPE:

                    // Only cut, copy and paste are matched here; delete is taken from SYSTEM_TYPE
                    // items, so an edit.delete item among EDIT_TYPE items is ignored.
                    for ( int i = 0; i<components.length; i++ )
                    {
                        if ( components[i] instanceof JMenuItem )
                        {
                            JMenuItem item = (JMenuItem) components[i];

                            Action action = item.getAction();

                            if ( action != null )
                            {
                                String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                
                                if ( commandID != null )
                                {
                                    if ( commandID.equals("edit.cut") )
                                    {
                                        editCutAction.setTargetAction(action);
                                    }
                                    else if ( commandID.equals("edit.copy") )
                                    {
                                        editCopyAction.setTargetAction(action);
                                    }
                                    else if ( commandID.equals("edit.paste") )
                                    {
                                        editPasteAction.setTargetAction(action);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // delete items
                case IGUIPlugin.SYSTEM_TYPE:

                    for ( int i = 0; i<components.length; i++ )
                    {
                        if ( components[i] instanceof JMenuItem )
                        {
                            JMenuItem item = (JMenuItem) components[i];

                            Action action = item.getAction();

                            if ( action != null )
                            {
                                String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                
                                // The item-level and the folder-level delete command both drive
                                // the single delete button.
                                if ( commandID != null && (commandID.equals("edit.delete") || commandID.equals("folder.delete")) )
                                {
                                    editDeleteAction.setTargetAction(action);
                                }
                            }
                        }
                    }
                    break;

                // view items
                case IGUIPlugin.VIEW_TYPE:

                    for ( int i = 0; i<components.length; i++ )
                    {
                        if ( components[i] instanceof JMenuItem )
                        {
                            JMenuItem item = (JMenuItem) components[i];

                            Action action = item.getAction();

                            if ( action != null )
                            {
                                String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                
                                if ( commandID != null )
                                {
                                    if ( commandID.equals("view.refresh") )
                                    {
                                        viewRefreshAction.setTargetAction(action);
                                    }
                                    else if ( commandID.equals("view.gotoinstance") )
                                    {
                                        viewGotoInstanceAction.setTargetAction(action);
                                    }
                                    else if ( commandID.equals("view.gotoconfiguration") )
                                    {
                                        viewGotoConfigurationAction.setTargetAction(action);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // runtime items
                case IGUIPlugin.PLUGIN_TYPE:

                    for ( int i = 0; i<components.length; i++ )
                    {
                        if ( components[i] instanceof JMenuItem )
                        {
                            JMenuItem item = (JMenuItem) components[i];

                            Action action = item.getAction();

                            if ( action != null )
                            {
                                String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                if ( commandID != null )
                                {
                                    if ( commandID.equals("ComponentPlugin.notifications") )
                                    {
                                        runtimeNotificationsAction.setTargetAction(action);
                                    }
                                    else if ( commandID.equals("ComponentPlugin.metrics") )
                                    {
                                        runtimeMetricsAction.setTargetAction(action);
                                    }
                                }
                            }
                        }
                    }
                    break;

                // properties items
                case IGUIPlugin.PROPERTIES_TYPE:

                    for ( int i = 0; i<components.length; i++ )
                    {
                        if ( components[i] instanceof JMenuItem )
                        {
                            JMenuItem item = (JMenuItem) components[i];

                            Action action = item.getAction();

                            if ( action != null )
                            {
                                String commandID = (String)action.getValue(Action.ACTION_COMMAND_KEY);
                                // Only an item with the edit.properties command binds the
                                // properties button.
                                if ( commandID != null && commandID.equals("edit.properties") )
                                {
                                    editPropertiesAction.setTargetAction(action);
                                }
                            }
                        }
                    }
                    break;

                // Any other menu type contributes no toolbar binding.
                default:
                    break;
            }
        }    
    }    

    /**
     * Built with the key file.connect.new, which is not among the commands matched in setActions;
     * a click asks the console to connect to its default domain.
     */
    static class FileConnectAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public FileConnectAction(ToolBar toolBar)
        {
            super("file.connect.new");
            this.toolBar = toolBar;
        }

        public void actionPerformed(ActionEvent evt)
        {
            MgmtConsole.getMgmtConsole().connectToDefaultDomain();
        }
    }

    /**
     * The key passed to BasicGuiAction here is the same string as the command ID matched for
     * NEW_TYPE folder items.
     */
    static class FileNewFolderAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public FileNewFolderAction(ToolBar toolBar)
        {
            super("file.new.folder");
            this.toolBar = toolBar;
        }
    }

    static class FileNewAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public FileNewAction(ToolBar toolBar)
        {
            super("file.new.configuration");
            this.toolBar = toolBar;
        }
    }

    static class EditCutAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public EditCutAction(ToolBar toolBar)
        {
            super("edit.cut");
            this.toolBar = toolBar;
        }
    }

    static class EditCopyAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public EditCopyAction(ToolBar toolBar)
        {
            super("edit.copy");
            this.toolBar = toolBar;
        }
    }

    static class EditPasteAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public EditPasteAction(ToolBar toolBar)
        {
            super("edit.paste");
            this.toolBar = toolBar;
        }
    }

    static class EditDeleteAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public EditDeleteAction(ToolBar toolBar)
        {
            super("edit.delete");
            this.toolBar = toolBar;
        }
    }

    static class ViewRefreshAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public ViewRefreshAction(ToolBar toolBar)
        {
            super("view.refresh");
            this.toolBar = toolBar;
        }
    }

    static class ViewGotoInstanceAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public ViewGotoInstanceAction(ToolBar toolBar)
        {
            super("view.gotoinstance");
            this.toolBar = toolBar;
        }
    }

    static class ViewGotoConfigurationAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public ViewGotoConfigurationAction(ToolBar toolBar)
        {
            super("view.gotoconfiguration");
            this.toolBar = toolBar;
        }
    }

    static class EditPropertiesAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public EditPropertiesAction(ToolBar toolBar)
        {
            super("edit.properties");
            this.toolBar = toolBar;
        }
    }

    /**
     * Its resource key runtime.metrics differs from the ComponentPlugin.metrics command it is
     * bound to in setActions.
     */
    static class RuntimeMetricsAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public RuntimeMetricsAction(ToolBar toolBar)
        {
            super("runtime.metrics");
            this.toolBar = toolBar;
        }
    }

    static class RuntimeNotificationsAction extends BasicGuiAction
    {
        private final ToolBar toolBar;

        public RuntimeNotificationsAction(ToolBar toolBar)
        {
            super("runtime.notifications");
            this.toolBar = toolBar;
        }
    }

    /**
     * Toolbar button that takes only a fixed subset of properties from its action.
     */
    static class JToolBarButton extends JButton
    {
        private final ToolBar toolBar;

        public JToolBarButton(ToolBar toolBar, Action action)
        {
            super(action);
            this.toolBar = toolBar;
        }

        /**
         * Runs from within the JButton(Action) constructor, before toolBar is assigned, so it must
         * not use that field. It hands Helper exactly these four property names, and Action.NAME
         * is not among them.
         */
        protected void configurePropertiesFromAction(Action action)
        {
            String[] methods = { "SmallIcon", 
                                 "ShortDescription", 
                                 "LongDescription", 
                                 "enabled"
                               };

            Helper.configurePropertiesFromAction(this, action, methods);
        }
    }

    /**
     * Toggle variant of JToolBarButton, used for the message-log action.
     */
    static class JToolBarToggleButton extends JToggleButton
    {
        private final ToolBar toolBar;

        public JToolBarToggleButton(ToolBar toolBar, Action action)
        {
            super(action);
            this.toolBar = toolBar;
        }

        /**
         * Like the plain button, this runs inside super(action) before toolBar is set and passes
         * the same four property names.
         */
        protected void configurePropertiesFromAction(Action action)
        {
            String[] methods = { "SmallIcon", 
                                 "ShortDescription", 
                                 "LongDescription", 
                                 "enabled"
                               };

            Helper.configurePropertiesFromAction(this, action, methods);
        }

        /**
         * Swing calls this when the action is set, to get the listener that keeps the button in
         * step with later changes to the action; here that listener is
         * ButtonActionPropertyChangeListener.
         */
        protected PropertyChangeListener createActionPropertyChangeListener(Action action)
        {
            return new com.bradetec.ma.gui.util.ButtonActionPropertyChangeListener(this, action);
        }
    }
}
