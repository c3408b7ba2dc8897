/*
 * Shows a plugin's current children in a table with name, type, host and status columns, and takes
 * its context menu items from the single selected row. Each column is served by a
 * LocalTableColumnAdapter keyed by a column id. Rows that are not plugins, and cells that don't
 * apply to a row, produce null.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.ma.gui.table.ObjectColumnAdapter;
import com.bradetec.ma.gui.table.ObjectListContentPane;
import com.bradetec.ma.gui.table.PluginTypeTableCellRenderer;
import com.bradetec.ma.gui.table.StatusTableCellRenderer;
import com.bradetec.ma.plugin.IPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.gui.runtime.ContainerPlugin;

import java.util.List;

import javax.swing.JComponent;

import modelobjects.util.swing.TableColumnAdapter;

public class DomainRuntimeContentPane extends ObjectListContentPane {
	
    public DomainRuntimeContentPane(IGUIPlugin parent) {
        super(parent);
    }

	/**
	 * Each child returned here becomes one row object, later passed to getColumnValue.
	 */
	protected List getRowModel(IGUIPlugin plugin) {
		return plugin.getCurrentChildren();
	}

    public JComponent[] getMenuItems( int menuType ) 
    {
        JComponent[] menuItems;
        
        // Menu items come only from a single selected row; no selection or a multi-row selection
        // gives an empty array, and the cast assumes every row is an IGUIPlugin.
        if( getTable().getSelectedRowCount() == 1 )
		{
            IGUIPlugin selectedPlugin = 
                (IGUIPlugin)getTableModel().getRowModel( getTable().getSelectedRow() );

		    menuItems = selectedPlugin.getMenuItems( menuType );
		}
		else
		{
			menuItems = new JComponent[0];
		}
        return menuItems;
    }

    public TableColumnAdapter[] getTableColumnAdapters()
    {
        // Array order matches the column ids 0 to 3.
        return new TableColumnAdapter[]
        {
                new LocalTableColumnAdapter( this, "Name", LocalTableColumnAdapter.COL_NAME ),
                new LocalTableColumnAdapter( this, "Type", LocalTableColumnAdapter.COL_TYPE ),
                new LocalTableColumnAdapter( this, "Host", LocalTableColumnAdapter.COL_HOST ),
                new LocalTableColumnAdapter( this, "Status", LocalTableColumnAdapter.COL_STATUS ),
        };
    }
    
    static class LocalTableColumnAdapter extends ObjectColumnAdapter {
        public static final int COL_NAME = 0;
        public static final int COL_TYPE = 1;
        public static final int COL_HOST = 2;
        public static final int COL_STATUS = 3;
        
        private int m_id;
        
        public LocalTableColumnAdapter( DomainRuntimeContentPane aContentPane, String aName, int anID )
        {
            super( aName );
            m_id = anID;
    
            // Name cells use the plugin-type renderer, and status cells are typed as JLabel with
            // the status renderer; type and host keep the defaults.
            if( m_id == COL_NAME )
            {
                setCellRenderer( PluginTypeTableCellRenderer.getInstance() );
            }
            else if( m_id == COL_STATUS )
            {
                // labelClass is loaded by name once and cached in the static field.
                setColumnClass( labelClass != null ? labelClass : (labelClass = loadClass("javax.swing.JLabel")) );
                setCellRenderer( StatusTableCellRenderer.getInstance() );
            }
        }
        
        public Object getColumnValue( Object object, int row )
        {
            Object value = null;
            
            if( object != null && object instanceof IPlugin )
            {
                switch( m_id )
                {
                case COL_NAME:
                    value = ((IPlugin)object).getName();
                    break;
                case COL_STATUS:
        
                    // Status and host are filled only for container plugins; other plugins get
                    // null. A missing state becomes an empty string for status and "<UNKNOWN>" for
                    // host.
                    if( object instanceof ContainerPlugin ) {
                        value = ((ContainerPlugin)object).getState();
                        if ( value == null ) {
                            value = new String("");
                        }
                    }
                    break;
                case COL_TYPE:
                    value = ((IPlugin)object).getDisplayType();
                    break;
                case COL_HOST:
                    if( object instanceof ContainerPlugin ) {
                        
                        // The cast assumes the container's state object implements
                        // IContainerState.
                        IContainerState state = 
                            (IContainerState)((ContainerPlugin)object).getState();
                        if (state == null) {
                            value = "<UNKNOWN>";
                        } else {
                            value = state.getContainerHost();
                        }
                    }
                    break;
                default:
                    break;
                }
    
            }
            return value;
        } 
    }  
    /**
     * Cache for the JLabel class, filled on first use; a lookup failure is rethrown as
     * NoClassDefFoundError.
     */
    static Class labelClass;
    static Class loadClass( String name ) {
        try {
            return Class.forName( name );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }    
}
