/*
 * Turns runtime state codes into display colors. A container with a non-empty array of component
 * states is first reduced to one code by getCombinedState, which keeps a code only when every
 * component shares it and otherwise returns STATE_COMBINED. errorLevelToColor maps a separate 1 to
 * 7 level scale in the same way, with blue for any other value.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.mf.common.runtime.IComponentState;
import com.bradetec.mf.common.runtime.IContainerState;
import com.bradetec.mf.common.runtime.IState;

import java.awt.Color;

/**
 * Generic helper to translate state (different state values can have same displayed color)
 */
public class StateHelper 
{
    /**
     * Lies outside the codes 0 to 4 that getCombinedState counts, so componentStateToColor can
     * give it a color of its own.
     */
    public static final short STATE_COMBINED = 6;
    
	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private StateHelper()
	{
	}

    public final static Color componentStateToColor( IState state )
    {
        if( state instanceof IContainerState )
        {
            IComponentState[] states = ((IContainerState)state).getComponentStates();
            
            // With an empty array every total would equal the length of zero and getCombinedState
            // would return 3, so the container's own state is used instead.
            if( states.length == 0 )
            {
                return componentStateToColor( state.getState() );
            }
            else
            {        
                return componentStateToColor( getCombinedState( states ) );
            }
        }
        else
        {
            return componentStateToColor( state.getState() );
        }
    }

    public final static short getCombinedState( IState[] states )
    {
        int total_3 = 0;
        int total_1 = 0;
        int total_0 = 0;
        int total_2_or_4 = 0;
        for( int i=0; i<states.length; i++ )
        {
            // Codes outside 0 to 4 add to no total, so a single such state forces STATE_COMBINED.
            switch( states[ i ].getState() )
            {
                case 0:
                    total_0++;
                    break;
                    
                case 1:
                    total_1++;  
                    break;
                    
                case 2:
                    total_2_or_4++;  
                    break;
                    
                case 3:
                    total_3++;  
                    break;
                    
                case 4:
                    total_2_or_4++;
                    break;
            } 
        }
        // Codes 2 and 4 are counted together: [2,4,4] returns 2, while [3,3,1] matches no total
        // and returns STATE_COMBINED.
        if( total_3 == states.length )
        {
            return 3;
        }
        else if ( total_1 == states.length )
        {
            return 1;
        }
        else if ( total_0 == states.length )
        {
            return 0;
        }
        else if ( total_2_or_4 == states.length )
        {
            return 2;
        }
        
        return STATE_COMBINED;
    }
    
	public final static Color componentStateToColor(short state)
	{
		Color color = Color.BLUE;
		
		switch(state)
		{
			case 1:
                color = Color.RED;
				break;
		        
            case 2:
                color = Color.CYAN;
                break;
            case 4:
                color = Color.CYAN;
                break;
				
			case 3:
				color = Color.GREEN;	
				break;
				
			// The position of default in the switch does not matter; 6 still reaches its own case.
			default:
                // all unknown states, get this color
                color = Color.BLUE;
				break;    
            
            case STATE_COMBINED:
                color = Color.YELLOW;
                break;
		}
		return color;
	}
    
    public final static Color errorLevelToColor(int level)
    {
        Color color = Color.BLUE;
        
        switch( level )
        {
            case 1:
                color = Color.RED;
                break;
            case 2:
                color = Color.ORANGE;
                break;   
            case 3:
                color = Color.YELLOW;
                break; 
            case 4:
                color = Color.GREEN;
                break; 
            case 5:
                color = Color.WHITE;
                break; 
            case 6:
                color = Color.CYAN;
                break; 
            case 7:
                color = Color.BLACK;
                break;
        }
        return color;
    }
}
