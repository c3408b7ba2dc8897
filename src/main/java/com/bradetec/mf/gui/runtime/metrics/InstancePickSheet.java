/*
 * Shows a list of instance names in a single-column, single-selection table and hands the chosen
 * name back to the InstanceEnablementSheet that opened it. The parent must be an
 * InstanceEnablementSheet, because the constructor casts it. The list passed in is rewritten in
 * place so that each row holds an InstanceNameValue wrapper. OK, or a double-click on a row,
 * writes the selected name into the parent's pattern field through setPattern.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JRowTable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.util.swing.TableColumnAdapter;

final class InstancePickSheet extends JMADialog
{
    private InstanceEnablementSheet       m_enableSheet;
    private List                          m_instanceNames;
    private JRowTable                     m_table;
    /**
     * Row 0 supplies the three size arguments for the single instance-name column's adapter.
     */
    private final static int[][]          COLUMN_SIZES =
    {
        { 100, 200, 2000 }      // instance name
    };      

    private final static int PREFERRED_HEIGHT = 200;    
    
    public InstancePickSheet( JMADialog dialog, List instanceNames )
    {
        super( dialog, "metrics.instance.pick" );

        m_enableSheet = (InstanceEnablementSheet)dialog;
        m_instanceNames  = instanceNames;
    }

    public void maInitialize()
    {
        getContentPane().add( makeTablePanel() );
        // OK starts disabled until the selection listener sees a selected row.
        getOKButton().setEnabled( false );
        initListeners();
    }

    public void maCleanup()
    {

    }

    public Action[] getButtonActions()
    {
        return new Action[] { new OKAction( this ),
                              getDefaultCancelAction() };
    }

    private void initListeners()
    {
        ListSelectionModel sm = new DefaultListSelectionModel();
        // Single selection, so OK always refers to exactly one row.
        sm.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        sm.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e )
            {
                enableButtons();
            }
        } );
        m_table.setSelectionModel( sm );

        m_table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked( MouseEvent e)
            {
                // The clicks of a double-click select the row first, so OK is already enabled when
                // doClick runs.
                if ( e.getClickCount() == 2 )
                {
                    getOKButton().doClick();
                }
            }
        });
    }

    
    private JPanel makeTablePanel()
    {
        JScrollPane     scrollPane  = new JScrollPane( makeTable() );
        scrollPane.setPreferredSize( new Dimension( 250, 350 ) );
        JPartitionPanel panel       = new JPartitionPanel( false, "r,p", "" );

        panel.add( scrollPane );

        return panel;
    }        

    private JTable makeTable()
    {
        TableColumnAdapter[] adapters = new TableColumnAdapter[] {
            new InstanceNameColumnAdapter()
        };
        
        // put all the instances into InstanceNameValue objects
        for (int i = m_instanceNames.size() - 1; i >= 0; i--)
        {
            // Replaces each String in the caller's list with a wrapper, so the list must allow
            // set, and it holds wrappers afterward. This must run only once per sheet: a second
            // pass would fail the String cast on the wrappers.
            m_instanceNames.set(i, new InstanceNameValue((String)m_instanceNames.get(i)));
        }
        
        m_table = new JRowTable( adapters );
        m_table.getModelListTableModel().setContents( m_instanceNames );
        m_table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        
        return m_table;
    }        

    
    private void enableButtons()
    {
        getOKButton().setEnabled( m_table.getSelectedRow() != -1 );
    }            
    
    final JButton getOKButton()
    {
        return ((JButtonPanel)getButtonPanel()).getButton( "dialog.ok" );
    }            

    static class OKAction extends BasicGuiAction
    {

        private final InstancePickSheet sheet;

        public OKAction( InstancePickSheet pickSheet )
        {
            super("dialog.ok", pickSheet.getDefaultOKAction());
            sheet = pickSheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            // pass the selected instance name to the enablement sheet as pattern
            int    sel              = sheet.m_table.getSelectedRow();
            // The row model is the InstanceNameValue stored by makeTable; sel is not -1 because OK
            // is enabled only while a row is selected.
            InstanceNameValue    instanceInfo  =  (InstanceNameValue)sheet.m_table.getModelListTableModel().getRowModel( sel );

            sheet.m_enableSheet.setPattern( instanceInfo.getInstanceName() );
        
            super.actionPerformed( e );
        }
    }
    
    private static class InstanceNameColumnAdapter extends TableColumnAdapter
    {
        InstanceNameColumnAdapter()
        {
            super( "Instance Name", 
                   false, 
                   String.class, 
                   COLUMN_SIZES[0][0],  
                   COLUMN_SIZES[0][1],  
                   COLUMN_SIZES[0][2] );
            setColumnSortable( true );
        }

        public Object getColumnValue( Object rowModel, int row )
        {
            // Rows are InstanceNameValue wrappers, so the cast reads the name shown in the column.
            return ((InstanceNameValue)rowModel).getInstanceName();
        }

        /**
         * Intentionally empty: values written to the column are ignored and the names stay
         * unchanged.
         */
        public void setColumnValue( Object rowModel, Object value )
        {
        }
    }    
    
    /**
     * Wraps an instance name so that the table rows and the OK action share one row-model type.
     */
    private static class InstanceNameValue
    {
        private InstanceNameValue( String instanceName )
        {
            m_instanceName = instanceName;
        }
        
        private String getInstanceName()
        {
            return m_instanceName;
        }
        
        String m_instanceName;
    }    
}
