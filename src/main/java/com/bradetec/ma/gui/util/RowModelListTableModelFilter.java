/*
 * Shows only the rows of a ModelListTableModel delegate that pass a filter. m_rowIndex lists, in
 * ascending order, the delegate index of each visible row, and every row-based call maps a visible
 * row r through m_rowIndex.get(r) before reaching the superclass or the delegate. The index is
 * rebuilt from getContents() whenever the comparator or the contents change. Inserts and deletes
 * instead patch it in place, shifting the stored indices so they stay in line with the delegate.
 */
package com.bradetec.ma.gui.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import modelobjects.util.swing.ModelListTableModel;

/**
 * The RowModelListTableModelFilter is a TableModel that shows only the rows 
 * of its delegate model that match the filter comparator.
 */
public class RowModelListTableModelFilter extends AbstractModelListTableModelFilter 
{
    // index of the delegate rows that pass the filter; recalculating this 
    // array needs to be done each time that the contents being filtered change 
    protected ArrayList m_rowIndex;
    /**
     * Acts as the filter predicate: a row passes when m_comparator.equals(rowModel) returns true,
     * and a null comparator lets every row through.
     */
    protected Comparator m_comparator;
    
    public RowModelListTableModelFilter( ModelListTableModel delegate,
        Comparator comparator )
    {
        super( delegate );
        
        // Because m_comparator starts null, this call always reaches recalcRowIndexList and builds
        // m_rowIndex, which getRowCount and every row mapping need.
        setFilterComparator( comparator );
    }

    // aggregate methods
    
    public Comparator getFilterComparator()
    {
        return m_comparator;
    }
    
    public void setFilterComparator( Comparator comparator )
    {    
        // Setting the same non-null comparator again skips the rebuild, while passing null always
        // rebuilds and shows all rows.
        if( comparator != null
            && m_comparator == comparator )
        {
            return;
        }    
        
        m_comparator = comparator;
        recalcRowIndexList();
    }
    
    // utilities
    
    private void recalcRowIndexList()
    {
        if( m_rowIndex == null )
        {
            m_rowIndex = new ArrayList();
        }
        else
        {
            m_rowIndex.clear();
        }
        
        List l = getContents();
        
        for( int index = 0; index < l.size(); index++ )
        {
            Object model = l.get( index );
            
            // if the comparator is null, we take everything; else, we
            // create an index of all the matching elements
            if( m_comparator == null 
                || m_comparator.equals( model ) )
            {
                m_rowIndex.add( new Integer( index ) );
            }
        }
        
        // reset the table
        fireTableDataChanged();
    }
    
    // overrides
    
    public void setContents( List list )
    {
        // A null list is ignored, leaving both the contents and the index as they were.
        if( list == null )
        {
            return;
        }    
        
        super.setContents( list );
        recalcRowIndexList();
    }
    
    public int getRowCount()
    {    
        return m_rowIndex.size();
    }
    
    public Object getRowModel( int r )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        return index != null ? super.getRowModel( index.intValue() ) : null;
    }
    
    public boolean isCellEditable( int row, int col )
    {
        Integer index = (Integer)m_rowIndex.get( row );
        return index != null ? super.isCellEditable( index.intValue(), col ) : false;
    }
    
    /**
     * Returns the visible row for a model, or -1 when the model is filtered out or absent; e.g.
     * with m_rowIndex [0,2,5], a model at delegate index 5 gives row 2.
     */
    public int getIndexOf( Object model )
    {
        int index = super.getIndexOf( model );
        return m_rowIndex.indexOf( new Integer( index ) );
    }
    
    // adds delta to every delegate index in m_rowIndex that is >= from
    private void shiftIndices( int from, int delta )
    {
        for( int i = 0; i < m_rowIndex.size(); i++ )
        {
            int value = ((Integer)m_rowIndex.get( i )).intValue();
            if( value >= from )
            {
                m_rowIndex.set( i, new Integer( value + delta ) );
            }
        }
    }
    
    public void insertRow( Object model, int r )
    {
        // Inserting at r equal to the row count appends after the delegate's last element;
        // otherwise the new model takes the delegate slot that row r holds now.
        Integer index = 
            r == m_rowIndex.size() ? new Integer( getContents().size() ) :
            (Integer)m_rowIndex.get( r );
            
        if( index != null )
        {
            // Shifting before adding keeps the new entry from being shifted too: with [0,2,5] and
            // r 1 the index is 2, the list becomes [0,3,6] and then [0,2,3,6], matching the
            // delegate once super.insertRow places the model at 2.
            shiftIndices( index.intValue(), 1 );
            m_rowIndex.add( r, index );
            super.insertRow( model, index.intValue() );
        }
    }
    
    public void deleteRow( int r )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        if( index != null )
        {
            m_rowIndex.remove( r );
            // Entries after the removed one move down by one: with [0,2,5], r 1 removes 2 to leave
            // [0,5], and shifting values from 3 upward gives [0,4].
            shiftIndices( index.intValue() + 1, -1 );
            super.deleteRow( index.intValue() );
        }
    }
    
    public void delete( Object model )
    {
        // The delegate index is read before super.delete removes the model, and the shift runs
        // even when the filter hid the model, since the delegate loses a row either way.
        int index = super.getIndexOf( model );
        int r = m_rowIndex.indexOf( new Integer( index ) );
        if( r != -1 )
        {
            m_rowIndex.remove( r );
        }
        if( index >= 0 )
        {
            shiftIndices( index + 1, -1 );
        }
        super.delete( model );
    }
    
    public void clear()
    {
        m_rowIndex.clear();
        super.clear();
    }
    
    public void rowChanged( int r )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        if( index != null )
        {
            super.rowChanged( index.intValue() );
        }
    }
    
    public Object getValueAt( int r, int c )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        return index != null ? super.getValueAt( index.intValue(), c ) : null;    
    }
    
    public void setValueAt( Object val, int r, int c )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        if( index != null )
        {
            super.setValueAt( val, index.intValue(), c );
        }
    }
    
    /**
     * Each fire method maps visible rows to delegate indices and fires the event on the delegate
     * in delegate coordinates.
     */
    public void fireTableCellUpdated( int r, int c )
    {
        Integer index = (Integer)m_rowIndex.get( r );
        if( index != null )
        {
            m_delegate.fireTableCellUpdated( index.intValue(), c );
        }
    }
    
    /**
     * Only the two end rows are mapped, so a visible range r0..r1 becomes the delegate range
     * between their indices, which can include hidden rows.
     */
    public void fireTableRowsDeleted( int r0, int r1 )
    {
        Integer index0 = (Integer)m_rowIndex.get( r0 );
        Integer index1 = (Integer)m_rowIndex.get( r1 );
        if( index0 != null && index1 != null )
        {
            m_delegate.fireTableRowsDeleted( index0.intValue(), index1.intValue() );
        }
    }
    
    public void fireTableRowsInserted( int r0, int r1 )
    {
        Integer index0 = (Integer)m_rowIndex.get( r0 );
        Integer index1 = (Integer)m_rowIndex.get( r1 );
        if( index0 != null && index1 != null )
        {
            m_delegate.fireTableRowsInserted( index0.intValue(), index1.intValue() );
        }
    }
    
    public void fireTableRowsUpdated( int r0, int r1 )
    {
        Integer index0 = (Integer)m_rowIndex.get( r0 );
        Integer index1 = (Integer)m_rowIndex.get( r1 );
        if( index0 != null && index1 != null )
        {
            m_delegate.fireTableRowsUpdated( index0.intValue(), index1.intValue() );
        }
    }
}
