/*
 * Lets the user edit the set of instance-name patterns enabled under one parent node and send only
 * the differences to the metrics model when OK is pressed. Edits stay in a list model seeded from
 * the patterns passed in, so nothing reaches the model until OK. Add and Remove change only that
 * list; the pick button opens InstancePickSheet, which fills the pattern text field through
 * setPattern. On OK, applyPatternChanges compares the list with the original array and calls
 * enable, then disable, for the patterns that changed.
 */
package com.bradetec.mf.gui.runtime.metrics;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBrowseButton;
import com.bradetec.ma.gui.util.JButtonPanel;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.mf.runtime.metrics.InstanceParentNode;
import com.bradetec.mf.runtime.metrics.MetricsModel;
import com.bradetec.mx.util.Sorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class InstanceEnablementSheet extends JMADialog
{
    /**
     * Read by PickInstancesAction to fetch the instance names offered in the pick dialog.
     */
    MetricsModel        m_model;
    InstanceParentNode  m_parentNode;
    /**
     * The patterns enabled when the dialog opened; kept unchanged so applyPatternChanges can
     * compute the difference against the edited list.
     */
    private String[]    m_enabledPatterns;
    private JTextField  m_patternField;
    private JList       m_enabledPatternsList;
    private DefaultListModel  m_listModel;
    private JButton     m_disableButton;
    
    public InstanceEnablementSheet( JMADialog parent, MetricsModel model, 
                                    InstanceParentNode parentNode, 
                                    String[] enabledPatterns ) throws Exception
    {
        super( parent, "metrics.instance.enablement" );
        m_model           = model;
        m_parentNode      = parentNode;
        m_enabledPatterns = enabledPatterns;
    }

    public void maInitialize()
    {
        // The list model must exist before resetModelData fills it and before makeMainPanel builds
        // the JList on it.
        m_listModel = new DefaultListModel();
        
        // Runs before initListeners attaches the data listener, so seeding the list does not
        // enable OK.
        resetModelData( m_enabledPatterns );
        getContentPane().add( makeMainPanel() );
        getOKButton().setEnabled( false );
        // Must follow makeMainPanel, because it installs a selection model on the JList created
        // there.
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

    private JButton getOKButton()
    {
        return ((JButtonPanel)getButtonPanel()).getButton( "dialog.ok" );
    }
    
    /**
     * Clears the list and refills it in the order Sorter.sort returns, so every add re-sorts the
     * whole list.
     */
    private void resetModelData( String[] patterns )
    {
        m_listModel.clear();
        
        String[] tmp = (String[])Sorter.sort(patterns);
        for (int i = 0; i < tmp.length; i++)
        {
            m_listModel.addElement(tmp[i]);
        }
    }
    
    private void initListeners()
    {
        // A new DefaultListSelectionModel defaults to multiple-interval selection, which matches
        // the mode set in makeMainPanel, so replacing the model keeps multi-select for Remove.
        ListSelectionModel sm = new DefaultListSelectionModel();
        sm.addListSelectionListener( new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent e )
            {
                // Calls the outer enableButtons, which toggles only the Remove button.
                enableButtons();
            }
        } );
        m_enabledPatternsList.setSelectionModel( sm );

        // Any change to the list contents (add, remove, clear) enables OK; OK is never disabled
        // again, even if the list returns to its original contents.
        m_listModel.addListDataListener( new ListDataListener()
        {
            public void contentsChanged( ListDataEvent e )
            {
                enableButtons();
            }

            public void intervalAdded( ListDataEvent e )
            {
                enableButtons();
            }

            public void intervalRemoved( ListDataEvent e )
            {
                enableButtons();
            }

            // Shadows the outer enableButtons inside this listener: it enables OK and does not
            // touch the Remove button.
            private void enableButtons()
            {
                getOKButton().setEnabled( true );
            }
        } );        
    }
    
    private JPanel makeMainPanel()
    {
        JPanel  panel      = new JPanel();

        panel.setBorder( BorderFactory.createTitledBorder( "" ) );
        
        JLabel  patternLabel = new JLabel( "Pattern:" );
        JPanel  patternPanel = new JPanel( new BorderLayout() );

        m_patternField       = new JTextField();
        // Opens the instance pick dialog, which writes the chosen name into the pattern field; the
        // user still has to press Add.
        JBrowseButton pickAllButton = new JBrowseButton( new PickInstancesAction( this ) );
        
        patternPanel.add( m_patternField, BorderLayout.CENTER );
        patternPanel.add( pickAllButton, BorderLayout.EAST );
        
        JButton         addButton     = new JButton( new AddAction( this ) );
        JLabel          enabledLabel = new JLabel( "Enabled Patterns:" );
        m_enabledPatternsList = new JList( m_listModel );
        m_enabledPatternsList.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        JScrollPane     listPane    = new JScrollPane( m_enabledPatternsList );
        listPane.setPreferredSize( new Dimension( 250, 250 ) );        
        
        JPanel          buttonPanel = new JPanel( new BorderLayout() );
        m_disableButton = new JButton( new RemoveAction( this ) );
        // Starts disabled because no list row is selected yet; the selection listener enables it.
        m_disableButton.setEnabled( false );
        buttonPanel.add( m_disableButton, BorderLayout.NORTH );
        
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Each setConstraints call stores its own copy of c, so one constraints object is reused
        // and only the changed fields are reset per cell.
        c.fill = GridBagConstraints.BOTH;
        
        // ROW 1
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets( 4, 4, 0, 4 );
        g.setConstraints( patternLabel, c );

        // ROW 2
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets( 2, 4, 0, 4 );
        g.setConstraints( patternPanel, c );
        // Keeps the insets set for the pattern panel, so the Add button lines up with it on the
        // same row.
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        g.setConstraints( addButton, c );

        // ROW 3
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets( 4, 4, 0, 4 );
        g.setConstraints( enabledLabel, c );
        
        // ROW 4
        c.gridx = 0;
        c.gridy = 3;
        // Only the list's cell has nonzero weights, so the list takes all extra space when the
        // dialog is resized.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets( 2, 4, 4, 4 );
        g.setConstraints( listPane, c );
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 0.0;
        c.weighty = 0.0;
        // The Remove button sits at NORTH of a BorderLayout panel, so it stays at the top of the
        // tall list row instead of stretching.
        g.setConstraints( buttonPanel, c );
        
        panel.setLayout( g );
        
        panel.add( patternLabel );
        panel.add( patternPanel );
        panel.add( addButton );
        panel.add( enabledLabel );
        panel.add( listPane );
        panel.add( buttonPanel );
        
        return panel;
    }        
    
    private void enableButtons()
    {
        // Enables Remove only while at least one list row is selected.
        m_disableButton.setEnabled( m_enabledPatternsList.getSelectedIndices().length > 0 );
    }           
    
    /**
     * Called by InstancePickSheet's OK action to put the picked instance name into the field.
     */
    void setPattern(String pattern)
    {
        m_patternField.setText( pattern );
    }
    
    private void addPattern()
    {
        // The text is not trimmed, so a string of spaces counts as a new pattern.
        String patternStr = m_patternField.getText();

        // if the user did not enter anything or that item already exists,
        // don't do anything
        if ( patternStr.length() == 0 || m_listModel.contains( patternStr ) )
        {
            return;
        }

        // The copy holds one extra slot for the new pattern. With list [b, d] and input c, tmp is
        // [b, d, c], and resetModelData rebuilds the list from the sorted result.
        int curSize = m_listModel.size();
        String[] tmp = new String[curSize+1];
        m_listModel.copyInto( tmp );
        tmp[curSize] = patternStr;
        resetModelData( tmp );
        
        // The field is cleared only after a successful add; empty or duplicate input is left in
        // place.
        m_patternField.setText( "" );
    }
    
    private void removePatterns()
    {
        Object[] selValues = m_enabledPatternsList.getSelectedValues();
        
        for (int i = 0; i < selValues.length; i++)
        {
            // removeElement removes the first equal entry; addPattern never adds a duplicate, so
            // one call per selected value is enough.
            m_listModel.removeElement(selValues[i]);
        }
    }
    
    /**
     * Computes two set differences between the original and edited patterns. With original {a, b}
     * and edited {b, c}, enable gets [c] and disable gets [a]; b is not sent at all. If both lists
     * are empty, the model is not called.
     */
    private void applyPatternChanges()
    {
        Object[] newPatterns = m_listModel.toArray();
        
        // Find the changes so only added and removed patterns
        // are passed to the model
        HashSet oldSet = new HashSet();
        for (int i = 0; i < m_enabledPatterns.length; i++)
        {
            oldSet.add(m_enabledPatterns[i]);
        }

        List enable = new ArrayList();
        
        for (int i = 0; i < newPatterns.length; i++)
        {
            if (!oldSet.contains(newPatterns[i]))
            {
                enable.add(newPatterns[i]);
            }
        }
        
        HashSet newSet = new HashSet();
        for (int i = 0; i < newPatterns.length; i++)
        {
            newSet.add(newPatterns[i]);
        }
        
        List disable = new ArrayList();

        for (int i = 0; i < m_enabledPatterns.length; i++)
        {
            if (!newSet.contains(m_enabledPatterns[i]))
            {
                disable.add(m_enabledPatterns[i]);
            }
        }

        try
        {
            // Both calls share one try block, so if enabling throws, disabling is skipped; the
            // failure is only reported as a warning.
            if (enable.size() > 0)
            {
                m_model.enableInstancePatterns(m_parentNode, enable);
            }
            
            if (disable.size() > 0)
            {
                m_model.disableInstancePatterns(m_parentNode, disable);
            }
        }
        catch (Throwable e)
        {
            MgmtConsole mgmtConsole = MgmtConsole.getMgmtConsole();
            mgmtConsole.notifyMessage ( IApplication.MESSAGE_WARNING,
                                        "Failed to enable/disable instance(s)", 
                                        e, true );        
        }
        
    }        


    static class OKAction extends BasicGuiAction
    {
        private final InstanceEnablementSheet sheet;

        public OKAction( InstanceEnablementSheet enablementSheet )
        {
            super("dialog.ok", enablementSheet.getDefaultOKAction());
            sheet = enablementSheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Applies the changes first, then runs the default OK action passed to super. A
            // failure inside applyPatternChanges is caught there, so the default OK action still
            // runs.
            sheet.applyPatternChanges();
            
            super.actionPerformed(e);
        }
    }

    static class PickInstancesAction extends BasicGuiAction
    {

        final InstanceEnablementSheet sheet;

        public PickInstancesAction( InstanceEnablementSheet enablementSheet )
        {
            super("InstanceEnablementSheet.pick");
            sheet = enablementSheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            // Defers fetching the instances and opening the pick dialog until the current event
            // has been handled.
            SwingUtilities.invokeLater( new Runnable() 
            {
                public void run()
                {
                    try
                    {
                        List instances = sheet.m_model.getInstances( sheet.m_parentNode );
                        
                        // pick an instance name to use as pattern
                        InstancePickSheet pick = new InstancePickSheet( sheet, instances );
                        pick.setVisible( true );
                    }
                    catch (Throwable t)
                    {
                        MgmtConsole mgmtConsole = MgmtConsole.getMgmtConsole();
                        mgmtConsole.notifyMessage ( IApplication.MESSAGE_WARNING,
                                                    "Failed to get/pick instance", 
                                                    t, true );
                    }            
                }
            } );
        }
    }
    
    private static class AddAction extends BasicGuiAction
    {

        private final InstanceEnablementSheet sheet;

        public AddAction( InstanceEnablementSheet enablementSheet )
        {
            super("InstanceEnablementSheet.add");
            sheet = enablementSheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            sheet.addPattern();
        }
    }

    private static class RemoveAction extends BasicGuiAction
    {

        private final InstanceEnablementSheet sheet;

        public RemoveAction( InstanceEnablementSheet enablementSheet )
        {
            super("InstanceEnablementSheet.remove");
            sheet = enablementSheet;
        }

        public void actionPerformed( ActionEvent e )
        {
            sheet.removePatterns();
        }
    }
}
