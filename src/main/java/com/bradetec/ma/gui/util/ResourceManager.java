package com.bradetec.ma.gui.util;

import com.bradetec.ma.gui.MgmtConsole;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The ResourceManager class provides utilities to extract Object, String, 
 * and String[] resources out of property files. The property files are found, 
 * via the ResourceBundle mechanism, as the "resrc" bundle of the gui package 
 * derived from the class object that is passed in and its superclasses. 
 * For example, for the com.bradetec.myproj.pkg.MyClass class object the 
 * bundle com.bradetec.myproj.gui.resrc is searched. Key elements are 
 * delimited using a "." dot.
 */
public class ResourceManager
{
    /**
     * A ".resrc" is appended to each package name to assume the property file name 
     */
    private static final String RES_BASE = "com.bradetec.";
    /**
     * Appended to each base name to form the bundle name, e.g. "com.bradetec.ma.gui" is looked up
     * as bundle "com.bradetec.ma.gui.resrc".
     */
    private static final String RES_NAME = ".resrc";
    
    /**
     * SEPARATOR is the delimiter used in resource paths
     */
    public static final char SEPARATOR = '/';
    
    /**
     * Common key elements that callers combine through buildKey, e.g. {KEY_CONFIG, "x", KEY_LABEL}
     * gives "config.x.label".
     */
    public static final String KEY_CONFIG = "config";
    public static final String KEY_RUNTIME = "runtime";
    public static final String KEY_LABEL = "label";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_LIST = "list";
    
    // ------------------------------------------------------------
    //
    // Object resources
    //
    // ------------------------------------------------------------
    
    /**
     * Returns an Object resource using the Class object cls and a series of 
     * hierarchical Strings that represent the object key
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param keys represents the tree of names to describe the key 
     * @return the Object resource or null if the property file or property are not found
     */
    public static Object getObject( Class cls, Object[] keys )
    {
        // keys must be non-null; null and blank elements are dropped by buildKey before the
        // lookup.
        return getObject( cls, buildKey( keys ) );
    }
    
    /**
     * Returns an Object resource using the Class object cls and a hierarchical String 
     * that represent the object key; note the key String delimits its elements using 
     * the "." dot character
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param key represents the tree of names as a single object string
     * @return the Object resource or null if the property file or property are not found
     */
    public static Object getObject( Class cls, Object key )
    {
        Object res = null;
        
        // Base names run from the class itself up its superclass chain, so a subclass bundle can
        // override a key that a superclass bundle also defines.
        String[] baseNames = getBaseNames( cls );
        // Only the first miss is kept, so the report names the nearest bundle; it is reported only
        // when no bundle yields a value.
        MissingResourceException firstMRE = null;
        
        // The loop ends at the first bundle that yields a value; later base names are not
        // consulted.
        for ( int i = 0; res == null && i < baseNames.length; i++ )
        {
            try
            {
    	        ResourceBundle rb = ResourceBundle.getBundle( 
    	            baseNames[i] + RES_NAME );
    	        
    	        res = rb.getObject( key != null ? key.toString() : null );
            }
            catch( MissingResourceException ex )
            {
                if( firstMRE == null )
                {
                    firstMRE = ex;
                }
            }
        }
        
        if( res == null && firstMRE != null )
        {
            debugErrorOutput( firstMRE.getMessage() );
        }
        
        return res;
    }
    
    // ------------------------------------------------------------
    //
    // String resources
    //
    // ------------------------------------------------------------
    
    /**
     * Returns a String resource using the Class object cls and a series of 
     * hierarchical String keys that represent the string key
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param keys represents the tree of names to describe the key 
     * @return the String resource or null if the property file or property are not found
     */
    public static String getString( Class cls, Object[] keys )
    {
        return getString( cls, buildKey( keys ) );
    }
    
    /**
     * Returns a String resource using the Class object cls and a hierarchical String 
     * that represent the string key; note the key String delimits its elements using 
     * the "." dot character
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param key represents the tree of names as a single string
     * @return the String resource or null if the property file or property are not found
     */
    public static String getString( Class cls, Object key )
    {
        String res = null;
        
        String[] baseNames = getBaseNames( cls );
        MissingResourceException firstMRE = null;
        
        for ( int i = 0; res == null && i < baseNames.length; i++ )
        {
            try
            {
    	        ResourceBundle rb = ResourceBundle.getBundle( 
    	            baseNames[i] + RES_NAME );
    	        
    	        // Only MissingResourceException is caught; a value under the key that is not a
    	        // String throws ClassCastException out of this method.
    	        res = rb.getString( key != null ? key.toString() : null );
            }
            catch( MissingResourceException ex )
            {
                if( firstMRE == null )
                {
                    firstMRE = ex;
                }
            }
        }
        
        if( res == null && firstMRE != null )
        {
            debugErrorOutput( firstMRE.getMessage() );
        }
        
        return res;
    }
    
    // -------------------------------------------------------------------
    //
    // String[] resources
    //
    // -------------------------------------------------------------------
    
    /**
     * Returns a String[] resource using the Class object cls and a series of 
     * hierarchical String keys that represent the string key
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param keys represents the tree of names to describe the key 
     * @return the String[] resource or null if the property file or property are not found
     */
    public static String[] getStringArray( Class cls, Object[] keys )
    {
        return getStringArray( cls, buildKey( keys ) );
    }    
    
    /**
     * Returns a String[] resource using the Class object cls and a hierarchical String 
     * that represent the string key; note the key String delimits its elements using 
     * the "." dot character
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param key represents the tree of names as a single string
     * @return the String[] resource or null if the property file or property are not found
     */
    public static String[] getStringArray( Class cls, String key )
    {
        String res[] = null;
        
        String[] baseNames = getBaseNames( cls );
        MissingResourceException firstMRE = null;
        
        for ( int i = 0; res == null && i < baseNames.length; i++ )
        {
            try
            {
    	        ResourceBundle rb = ResourceBundle.getBundle( 
    	            baseNames[i] + RES_NAME );
    	        
    	        res = rb.getStringArray( key );
            }
            catch( MissingResourceException ex )
            {
                if( firstMRE == null )
                {
                    firstMRE = ex;
                }
            }
        }
        
        if( res == null && firstMRE != null )
        {
            debugErrorOutput( firstMRE.getMessage() );
        }        
        
        return res;        
    }
    
    // ------------------------------------------------------------
    //
    // MessageFormat access
    //
    // ------------------------------------------------------------
    
    /**
     * Builds a formatted String using a MessageFormat take from the ResourceBundle 
     * and the arguments passed in
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param keys represents the tree of names to describe the key 
     * @param args are the Object substitutions that appear in the MessageFormat
     * @return the String representation of the substituted MessageFormat
     */ 
    public static Object getMessage( Class cls, Object[] keys, Object[] args )
    {
        return getMessage( cls, buildKey( keys ), args );
    }

    /**
     * Builds a formatted String using a MessageFormat take from the ResourceBundle 
     * and the arguments passed in
     * 
     * @param cls is used to resolve the property file to use for the lookup   
     * @param key represents the tree of names as a single string
     * @param args are the Object substitutions that appear in the MessageFormat
     * @return the String representation of the substituted MessageFormat
     */ 
    public static String getMessage( Class cls, Object key, Object[] args )
    {
        String str = null;
        // The pattern is looked up as a plain Object and cast, so a non-String value throws
        // ClassCastException here.
        String s = (String)getObject( cls, key );
        
        if ( s != null )
        {
            // Arguments are substituted by index, e.g. pattern "{0} of {1}" with args {"3", "5"}
            // gives "3 of 5". A missing key returns null without formatting.
            MessageFormat mf = new MessageFormat( s ); 
            str = mf.format( args );
        }
        
        return str;
    }
    
    // ------------------------------------------------------------
    //
    // ImageIcon access
    //
    // ------------------------------------------------------------
    
    /**
     * Returns an ImageIcon having an image with a GIF filename that is based 
     * on the Class object cls and a individual key strings; the resulting 
     * path is derived from the hierarchical String array passed in key
     * 
     * @param cls is used to determine the package of the ".gif" file reference  
     * @param keyArray represents the hierarchical name elements
     * @return the ImageIcon object or null if the image was not found
     */
    public static Object getIcon( Class cls, Object[] keyArray )
    {
        return getIcon( cls, buildKey( keyArray ) );
    }
    
    /**
     * Returns an ImageIcon having an image with a GIF filename that is based 
     * on the Class object cls and the key string; the key represents a 
     * delimited group of names that are used to resolve the ImageIcon filename
     * 
     * @param cls is used to determine the package of the ".gif" file reference  
     * @param key represents the hierarchical name elements as a single string
     * @return the ImageIcon object or null if the image was not found
     */
    public static Icon getIcon( Class cls, Object key )
    {
        // Icons live in an "image" folder under each base name, searched in the same order as the
        // bundles.
        return getIcon( key, getBaseNames( cls ), "image" );
    }
    
    /**
     * Returns an ImageIcon having an image with a GIF filename that is derived 
     * from the Class object type's name.   Special folder called "type" will be 
     * used by default for the gif
     *
     * @param object the object whose type needs a icon
     * @return the ImageIcon object or null if the image was not found
     */
    public static Icon getTypeIcon( Object object )
    {
        // The object's toString() is used as the file name, so the GIF must be named after
        // whatever that returns.
        Icon icon = getIcon( object, new String[] { "com.bradetec.ma.gui" }, "image/type" );
        
        if ( icon == null )
        {
            // A null key resolves to "Unknown.gif", which serves as the default type icon.
            icon = getIcon( null, new String[] { "com.bradetec.ma.gui" }, "image/type" );
        }
      
        return icon;
    }
    
    /**
     * Builds "<basename with dots as slashes>/<folder>/<key>.gif", e.g. base "com.bradetec.ma.gui",
     * folder "image", key "open" gives "com/bradetec/ma/gui/image/open.gif". A null key is read as
     * "Unknown".
     */
    protected static Icon getIcon( Object key, String[] basenames, String folder ) 
    {
    	Icon i = null;
        String errmsg = null;
        
    	for ( int j = 0; i == null && j < basenames.length; j++ )
    	{
            String k = key != null ? key.toString() : "Unknown";
            
    	    try 
    	    { 
    	    	StringBuffer buf = new StringBuffer();
    	    	buf.append( basenames[j].replace('.', '/') );
    	    	buf.append( '/' );
    	    	buf.append( folder );
    	    	buf.append( '/' );
    	    	buf.append( k );
    	    	buf.append( ".gif" );
    	    	
                // A missing file gives a null URL, and the ImageIcon constructor fails on it; the
                // catch treats that as "not found" and the next base name is tried. A URL that
                // resolves ends the search even if the image cannot be decoded.
                URL url = ClassLoader.getSystemResource( buf.toString() );
    		    i = new ImageIcon( url );
    	    } 
    	    catch (Exception ex) 
    	    {
                // Only the first failure is kept; unlike the bundle lookups, this message is
                // printed whether or not developer mode is on.
                if( errmsg == null )
                {
            	    errmsg = "Resource error: could not load type icon <" 
            	        + basenames[j] + "." + k + ">";
                }
    	    }
    	}
    	
        if( i == null && errmsg != null )
        {
            System.err.println( errmsg );
        }        
        
    	return i;
    }    
    
    // ------------------------------------------------------------
    //
    // Misc utility methods
    //
    // ------------------------------------------------------------
    
    public static Object[] prefixArray( Object[] inputArray, Object prefix )
    {
        // Returns a new array one longer with the prefix first, e.g. {"a","b"} with prefix "x"
        // gives {"x","a","b"}; inputArray is left unchanged.
        Object[] array = new Object[inputArray.length + 1];
        
        array[0] = prefix;
        for( int i = 0; i < inputArray.length; i++ )
        {
            array[i+1] = inputArray[i]; 
        }
        
        return array;
    }
    
    /**
     * Missing-resource messages are printed only in developer mode.
     */
    private static void debugErrorOutput( String errMsg )
    {
        if( MgmtConsole.DEVELOPER_MODE )
        {
            System.err.println( errMsg );
        }
    }
    
    // ------------------------------------------------------------
    //
    // Protected Methods
    //
    // ------------------------------------------------------------

    protected static String buildKey( Object[] keys )
    {
        // Joins trimmed, non-empty elements with '.', adding no dot after an element that already
        // ends in one: {"config", " ", null, "label"} gives "config.label", {"a.", "b"} gives
        // "a.b". An empty array gives "".
        StringBuffer key = new StringBuffer();

        for( int i = 0; i < keys.length; i++ )
        {
            if( keys[i] != null )
            {
                String tempKey = keys[i].toString().trim();
                if( tempKey != null && tempKey.length() > 0 )
                {
                    if( key.length() > 0 )
                    {
                        if( key.charAt( key.length() - 1 ) != '.' )
                        {
                            key.append( '.' );
                        }
                    }
                
                    key.append( tempKey );
                }
            }
        }
        
        return key.toString();
    }
    
    protected static String getBaseName( Class cls )
    {
        // Packages outside com.bradetec keep their full name, e.g. "org.foo" gives "org.foo.gui".
        String pkg = cls.getPackage().getName();
        String base = pkg;

        // if the package is in the com.bradetec.* namespace then we only
        // want the base of that package
        if( pkg.startsWith( RES_BASE ) )
        {
            // keep only the first package level below the com.bradetec. prefix
            int start = RES_BASE.length() + 1;
            // "com.bradetec." is 12 characters, so the search starts at 13:
            // "com.bradetec.ma.gui.util" finds the dot at 14 and yields "com.bradetec.ma". The
            // package needs a dot after its first level below com.bradetec; otherwise indexOf
            // returns -1 and substring throws.
            int index = pkg.indexOf( '.', start );
            base = pkg.substring( 0, index );
        }
        
        return base + ".gui";
    }

    /**
     * Walks the superclass chain collecting base names in order without duplicates. For a
     * com.bradetec class the walk stops at the first superclass outside com.bradetec, so a panel
     * extending JPanel yields only its own base name; for other classes it continues up to Object.
     */
    protected static String[] getBaseNames( Class cls )
    {
        ArrayList a = new ArrayList();
        
        String pkg = null;
        
        Class temp = cls;
        String prevClassname = null;
        Class prevClass = null;
        
        while( temp != null )
        {
            pkg = getBaseName( temp );
            
            // just make sure that each entry is unique
            if( !a.contains( pkg ) )
            {
                a.add( pkg );
            }
            
            prevClass = temp;
            temp = temp.getSuperclass();
            
            prevClassname = prevClass.getName();
            if( prevClassname.startsWith( RES_BASE ) )
            {
                if( temp != null )
                {
                    String tempClassname = temp.getName();
                    if( !tempClassname.startsWith( RES_BASE ) )
                    {
                        // stop at the point this class is escaping the base package
                        temp = null;
                    }
                }
            }
        }
            
        String[] basenames = (String[])a.toArray( new String[ a.size() ] );
        return basenames;
    }
}
