/*
 * The base config plugin for collections. It pairs a CollectionPropSheet editor with a
 * CollectionContentPane listing, places each collection under the "/collections" location pattern,
 * and adds an Add item to the plugin menu. Subclasses supply the config type ID; this base returns
 * null.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.table.IContentPane;
import com.bradetec.ma.gui.util.JBasicMenuItem;
import com.bradetec.ma.plugin.IPluginFactory;
import com.bradetec.ma.plugin.gui.DefaultGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;
import com.bradetec.mf.gui.config.action.CollectionAddAction;
import com.bradetec.mx.config.ConfigFactory;
import com.bradetec.mx.config.IConfigPath;

import javax.swing.JComponent;

public class CollectionPlugin extends DefaultGUIConfigPlugin
{
    private static final String PLUGIN_PATH = "/collections";
    /**
     * Attribute paths naming the bean lists of component and container entries;
     * CollectionContentPane reads them through the subclasses.
     */
    public static final IConfigPath COMPONENTS = ConfigFactory.createConfigPath("COMPONENTS");
    public static final IConfigPath CONTAINERS = ConfigFactory.createConfigPath("CONTAINERS");

    public CollectionPlugin(IGUIPluginContext context,
					    String name,
					    IPluginFactory pluginFactory)
    {
        super(context, name, pluginFactory);
    }

    public JPropSheetDialog getPropSheetDialog()
    {
        MgmtConsole console = com.bradetec.ma.gui.MgmtConsole.getMgmtConsole();
        return new CollectionPropSheet(console, getModelMetaData());
    }

    public IContentPane getPluginContentPane()
    {
        return new CollectionContentPane( this);
    }

    public String getConfigTypeID()
    {
        return null;
    }

    public String getDSLocationPattern()
    {
        // A pattern with a {0} slot; for example, a slot holding "sales" gives
        // "/collections/sales".
        return PLUGIN_PATH + "/{0}";
    }

    public JComponent[] getMenuItems(int menuType)
    {
        // Only PLUGIN_TYPE gains the Add item; other menu types use the default menu.
        if (menuType == PLUGIN_TYPE)
        {
            return new JComponent[]{
                new JBasicMenuItem( new CollectionAddAction( this))
            };
        }
        else
        {
            return super.getMenuItems(menuType);
        }
    }
}
