/*
 * A table content pane listing the entries of a collection plugin's config bean: the CONTAINERS
 * list for container collections, otherwise the COMPONENTS list. Each row shows its Name and a
 * constant "Runtime Identity" Type. The system menu offers Delete, which removes the selected name
 * from that list, stores the bean through the config server and refreshes the plugin. The view
 * menu offers going to the configuration of the selected runtime ID. That item is enabled only
 * when the agent manager connection resolves the ID to a config ID.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.action.GoToConfigurationAction;
import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IConfigBean;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComponent;

import modelobjects.util.swing.TableColumnAdapter;

public class CollectionContentPane extends ObjectListContentPane
{
    private boolean 			 m_isContainerCollection;

    public static final String RUNTIME_TYPE = "Runtime Identity";

	/**
	 * Shared by every pane instance. Both actions read column 0 of the table as the row's runtime
	 * ID string.
	 */
	private static final TableColumnAdapter[] COLUMN =
    {
		new ObjectColumnAdapter( "Name", 10, 200, 1000),
		new TypeColumnAdapter( "Type", RUNTIME_TYPE)
    };

    /**
     * Cached String class for TypeColumnAdapter, loaded on first use.
     */
    static Class stringClass;

    public CollectionContentPane(IGUIPlugin plugin)
    {
        super(plugin);
    }

    /**
     * Any plugin that is not a CollectionContainerPlugin gets the COMPONENTS list. DeleteAction
     * removes from the returned list and then stores the bean it came from.
     */
    public List getRowModel( IGUIPlugin plugin)
    {
        IGUIConfigPlugin m_configPlugin = (IGUIConfigPlugin)plugin;

        IAttributeMap configBean = ((ConfigBeanModel) m_configPlugin.getModel(false)).getData();

        if (plugin instanceof CollectionContainerPlugin)
        {
            return (IAttributeList) configBean.getAttribute(CollectionContainerPlugin.CONTAINERS);
        }
        else
        {
            return (IAttributeList) configBean.getAttribute(CollectionComponentPlugin.COMPONENTS);
        }
    }

	  public TableColumnAdapter[] getTableColumnAdapters()
    {
    		return COLUMN;
	  }

    public JComponent[] getMenuItems(int menuType)
    {
        if (menuType == IGUIPlugin.SYSTEM_TYPE)
        {
            return new JComponent[]{
                new JBasicMenuItem( new DeleteAction(this))
            };
        }
        else if (menuType == IGUIPlugin.VIEW_TYPE)
        {
            return new JComponent[]{
                new JBasicMenuItem( new GoToConfigurationAction( this.getPlugin(), new GoToComponentAction( this, this.getPlugin())))
            };
        }
        else
        {
            // Any other menu type adds no menu items.
            return null;
        }
    }

    static class GoToComponentAction extends BasicPluginAction
    {
        private final CollectionContentPane pane;

        public GoToComponentAction( CollectionContentPane pane, IGUIPlugin plugin)
        {
            super( plugin, null);
            this.pane = pane;
        }

        /**
         * Returns false when no row is selected, when the first-column value is null or empty, or
         * when the connection finds no config ID for it; otherwise it defers to the superclass.
         * The lookup runs each time the state is queried.
         */
        public boolean isEnabled()
        {
            int selectedRow = pane.getTable().getSelectedRow();

            if (selectedRow < 0)
            {
                return false;
            }

            String runtimeId = (String) pane.getTable().getValueAt( selectedRow, 0);

            if (runtimeId == null)
            {
                return false;
            }

            if (runtimeId.length() == 0)
            {
                return false;
            }

            if (getContext().getConnectionInfo().getAgentManagerConnection().getConfigID(runtimeId) == null)
            {
                return false;
            }

            return super.isEnabled();
        }

        /**
         * Resolves the runtime ID to a config ID name, maps that name to view paths and opens the
         * first path. It relies on isEnabled having ruled out a missing row or ID.
         */
        public void actionPerformed(ActionEvent event)
        {
            int selectedRow = pane.getTable().getSelectedRow();
            String runtimeId = (String) pane.getTable().getValueAt( selectedRow, 0);

            String path = getContext().getConnectionInfo().getAgentManagerConnection().getConfigID(runtimeId).getName();

            String[] objPath = getContext().getViewManager().linkedObjectIDToPath( path);

            getContext().getWorkspace().goToConfiguration( objPath[0], true);
        }
    }

    static class DeleteAction extends BasicGuiAction
    {
        private final CollectionContentPane pane;

        public DeleteAction(CollectionContentPane pane)
        {
            super("CollectionContentPane.delete");
            this.pane = pane;
        }

        /**
         * On a store failure the error is printed and shown to the user. The plugin is refreshed
         * in every case, so the table is rebuilt from the plugin's model.
         */
        public void actionPerformed(ActionEvent event)
        {
            int selectedRow = pane.getTable().getSelectedRow();
            String attrName = (String) pane.getTable().getValueAt( selectedRow, 0);

            IGUIConfigPlugin plugin = (IGUIConfigPlugin) pane.getSelectedPlugin();

            IAttributeList attributeList = (IAttributeList) pane.getRowModel( plugin);

            try
            {
                attributeList.removeAttribute(attrName);

                IConfigBean configBean = (IConfigBean) ((ConfigBeanModel) plugin.getModel(false)).getData();

                plugin.getPluginContext().getConfigContext().getConfigServer().storeConfigElement(configBean);
            }
            catch( ConfigServiceException ex)
            {
                ex.printStackTrace();
                MgmtConsole.getMgmtConsole().notifyMessage(IApplication.MESSAGE_ERROR, "Failed to remove " + attrName, ex, true);
            }

            plugin.refresh();
        }
    }

	/**
	 * Every row shows the same fixed value given at construction; values set on the column are
	 * ignored.
	 */
	static class TypeColumnAdapter extends TableColumnAdapter
    {
        private String m_value;

        public TypeColumnAdapter(String columnName, String value)
		{
			this( columnName, value, 10, 100, 1000);
		}

		protected TypeColumnAdapter( String columnName, String value, int minWidth, int prefWidth, int maxWidth)
		{
			super( columnName, false,
                    (stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")),
                    minWidth, prefWidth, maxWidth);

            m_value = value;
		}

		public Object getColumnValue(Object row, int columnIndex)
		{
            return m_value;
		}

		public void setColumnValue(Object row, Object value)
		{
            // doesn't support set value.
		}
	}

	/**
	 * Converts ClassNotFoundException into NoClassDefFoundError for use in constructor argument
	 * expressions.
	 */
	static Class loadClass(String className)
    {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    }

}
