/*
 * Describes one change to a ViewManager's node tree: an addition, a deletion or a rename. It
 * carries the old and new paths and the affected IViewElement. Fields are set once in the
 * constructor and exposed by getters, and toString gives a readable summary.
 */
package com.bradetec.ma.gui.domain;

import com.bradetec.mf.common.view.IViewElement;

import java.util.EventObject;

/**
 * <code>ViewChangeEvent</code>
 *
 */
public class ViewChangeEvent 
extends EventObject
{
	/**
	 * Operation codes stored in m_operation; the constructor does not check the value it is given.
	 */
	public static final int    NODE_ADDED 		 = 1;
	public static final int    NODE_DELETED    	 = 2;
	public static final int    NODE_RENAMED		 = 3;
     

	private int    	     m_operation;
	private String 	     m_oldPath;
	private String 	     m_newPath;
	private IViewElement m_element;
    
	public ViewChangeEvent( ViewManager source, int operation, String oldPath, String newPath, IViewElement element ) 
	{
		super(source);
		m_operation = operation;
		m_oldPath  	= oldPath;
		m_newPath  	= newPath;
		m_element   = element;
	}
    
	public int getOperation()
	{
		return m_operation;
	}
    
	public String getOldPath()
	{
		return m_oldPath;
	}

	public String getNewPath()
	{
		return m_newPath;
	}
	
	public IViewElement getElement()
	{
		return m_element;
	}
    
	@Override
	public String toString() 
	{
		StringBuffer sb = new StringBuffer( getClass().getName() );
		sb.append( "[source=" + getSource() );
        
		// Null parts are left out, so an added node may show only newPath.
		if ( getElement() != null )
		{
			sb.append( ", element=" + getElement().getName() );
		}
		
		if ( getOldPath() != null )
		{
			sb.append( ", oldPath='" + getOldPath() + "'" );
		}

		if ( getNewPath() != null )
		{
			sb.append( ", newPath='" + getNewPath() + "'" );
		}
        
		// Any code other than NODE_ADDED (1) or NODE_RENAMED (3) prints as "delete", so both 2 and
		// an unknown value like 7 show "delete".
		sb.append( ", operation=" + ((getOperation() == NODE_ADDED) ? "add" : (getOperation() == NODE_RENAMED) ? "rename" : "delete") );
		sb.append( "]" );
        
		return sb.toString();
	}

}// ViewChangeEvent
