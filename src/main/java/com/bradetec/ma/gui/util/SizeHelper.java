/*
 * Saves and restores the size and location of frames, internal frames and dialogs through
 * PreferenceManager, each under the key "window." plus a name that getName builds from the
 * window's title key and title. Every save and restore first checks the saveWindowSizes or
 * saveWindowPositions flag under "preferences.general", which defaults to false, so nothing is
 * read or written until that flag is set. The restore methods return whether stored values were
 * applied, and a stored -1 in either value counts as absent.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.PreferenceManager;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;

/***************
 * storing/restoring window size/position
 */
public class SizeHelper implements ISizeHelper
{
    private static final String WINDOW_PREF = "window";
    private static final String WINDOW_WIDTH = "width";
    private static final String WINDOW_HEIGHT = "height";
    private static final String WINDOW_MAX = "max";
    private static final String WINDOW_X = "x";
    private static final String WINDOW_Y = "y";

    public static boolean restoreWindowSize( Container container )
    {
        boolean found = false;
        // Non-resizable dialogs keep their built-in size; saveWindowSize skips them in the same
        // way.
        if ( isResizable( container ) )
        {
            PreferenceManager pref = PreferenceManager.getInstance();
            if( pref.getBoolean( "preferences.general", 
                "saveWindowSizes", false ) )
            {
                // Windows with the same title key and title share one stored size and position.
                String prefKey = WINDOW_PREF + "." + getName( container );
                int width = pref.getInt( prefKey, WINDOW_WIDTH, -1 );
                int height = pref.getInt( prefKey, WINDOW_HEIGHT, -1 );
                // Both dimensions must be stored, since -1 is the default returned for a missing
                // key.
                if( width != -1 && height != -1 )
                {
                    found = true;
                    container.setSize( width, height );
                }
            }
        }
        return found;
    }
    
    public static boolean restoreWindowPosition( Container container )
    {
        boolean found = false;
        PreferenceManager pref = PreferenceManager.getInstance();
        
        if( pref.getBoolean( "preferences.general", 
            "saveWindowPositions", false ) )
        {
            String prefKey = WINDOW_PREF + "." + getName( container );
            int x = pref.getInt( prefKey, WINDOW_X, -1 );
            int y = pref.getInt( prefKey, WINDOW_Y, -1 );
            if( x != -1 && y != -1 )
            {
                found = true;
                container.setLocation( x, y);
                // The maximized flag is applied again only when a location was stored, and only
                // for internal frames.
                if (( container instanceof JInternalFrame )
                        &&  pref.getBoolean( prefKey, WINDOW_MAX, false ))
                {
                    // setMaximum can be vetoed with an exception, which is ignored so the frame
                    // stays at the restored location.
                    try
                    {
                        ( (JInternalFrame)container ).setMaximum( true );
                    }
                    catch (Exception e ) {}
                }
            }
        }
        return found;
    }
    
    public static void saveWindowSize( Container container )
    {
        PreferenceManager pref = PreferenceManager.getInstance();
        
        if( isResizable( container ) &&
            pref.getBoolean( "preferences.general", 
                "saveWindowSizes", false ) )
        {
            String prefKey = WINDOW_PREF + "." + getName( container );
            int width = container.getWidth();
            int height = container.getHeight();
            
            // if we are an internal frame, make sure we are not "maximized" 
            // before we save our sizes out
            if( container instanceof JMAInternalFrame )
            {
                if( ((JInternalFrame)container).isMaximum() )
                {
                    // if the frame is maximized then save the restored size out such 
                    // that next time it is opened, the frame does not come up 
                    // "maximized"
                    Rectangle r = ((JMAInternalFrame)container).getRestoreBounds();
                    width = r.width;
                    height = r.height;                    
                }
            }
            
            pref.setInt( prefKey, WINDOW_WIDTH, width, false );
            pref.setInt( prefKey, WINDOW_HEIGHT, height, false );
        }
    }
    
    public static void saveWindowPosition( Container container )
    {
        PreferenceManager pref = PreferenceManager.getInstance();
        
        if( pref.getBoolean( "preferences.general",
            "saveWindowPositions", false ) )
        {
            String prefKey = WINDOW_PREF + "." + getName( container );
            
            Point p = container.getLocation();
            
            if ( container instanceof JMAInternalFrame )
            {
                // The maximized state is stored so that restoreWindowPosition can maximize the
                // frame again.
                boolean max = ( (JInternalFrame)container ).isMaximum();
                
                pref.setBoolean( prefKey, WINDOW_MAX, max, false );
                
                if( max )
                {
                    // For a maximized frame the restore bounds replace the current location, so
                    // the position saved is the one the frame has when not maximized.
                    Rectangle r = ((JMAInternalFrame)container).getRestoreBounds();
                    p.x = r.x;
                    p.y = r.y;
                }
            }
            
            
            pref.setInt( prefKey, WINDOW_X, p.x, false );
            pref.setInt( prefKey, WINDOW_Y, p.y, true );
        }
    }
    
    //build the name used in the preference key
    private static String getName( Container container )
    {
        // Example: a JMADialog with title key "dlg.props" and title "Queue a/b" gives
        // "dlg.props.Queue a#b", stored under "window.dlg.props.Queue a#b"; other containers give
        // only their class name.
        String cls = null;
        String name = null;
        
        if( container instanceof JMADialog )
        {
            cls = ( (JMADialog)container ).getTitleKey();
            name = ( (JMADialog)container ).getTitle();
        }
        else if(container instanceof JMAInternalFrame )
        {
            cls = ( (JMAInternalFrame)container ).getTitleKey();
            name = ( (JMAInternalFrame)container ).getTitle();
        }
        else if ( container instanceof JMAFrame )
        {
            cls = ((JMAFrame)container).getTitleKey();
            name = ((JMAFrame)container).getTitle();
        }
        
        // in the odd case where the key is not set, get the name of
        // the container's class
        if( cls == null )
        {
            cls = container.getClass().getName();
        }

        if( name != null )
        {
            // Slashes in the title become '#', so a title adds no '/' to the key.
            cls = cls + "." + name.replace( '/', '#' );
        }
        
        return cls;
    }
    
        /**
     * only a JDialog has isResizable() method (we need to know that information
     * when determining size of a window). 
     */        
    private static boolean isResizable( Container container )
    {
        // Containers other than dialogs count as resizable.
        boolean resizable = true;
        if( container instanceof JDialog )
        {
            resizable = ((JDialog)container).isResizable();
        }
        return resizable;
    }
}
