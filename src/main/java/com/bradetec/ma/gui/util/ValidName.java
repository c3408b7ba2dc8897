/*
 * Rejects names that contain a substring forbidden for their type. validate maps each type
 * constant to one or two groups of forbidden strings, and validateRestrictions throws on the first
 * listed string it finds. Types not listed in the switch pass without any check.
 */
package com.bradetec.ma.gui.util;

/**
 * Validates names against the strings that are not allowed for each name type
 */
public class ValidName 
{    
    private static final String[] 	group_0 = { ".",  "*",  "#",  "$" };
    private static final String[] 	group_1 = { ".",  "*",  "#",  "$",  "\\" };
    /**
     * Matching is by substring, so listing "::" before ":" only decides which one is reported:
     * "a::b" fails with "::".
     */
    private static final String[] 	group_2 = { ".",  "*",  "#",  "$",  "\\", "\"", "::", ":" };
    private static final String[] 	group_3 = { 	  "*",  "#",  "$",  "\\", "\"",       ":" };
    private static final String[] 	group_4 = { 	  "*",  "#",  "$",  "\\" };
    private static final String[] 	group_5 = { 	  "*",  "#",  "$",  "\\", "::" };
    private static final String[] 	group_6a = { 	  "*",  "#",  "$",  "\\", "::", ":" };
    /**
     * Relaxed topics allow "*" and "#", which ordinary topics forbid.
     */
    private static final String[] 	group_6b = {          		  "$",  "\\", "::", ":" };
    /**
     * Checked in addition to group_2 for collections, containers and components.
     */
    private static final String[] 	group_7 = { "?",  "|",  "<",  ">",  "/", "=", "," };
    
    public static final int CLIENTID_TYPE = 0;
    public static final int CLUSTER_TYPE = 1;
    public static final int COLLECTION_TYPE = 2;
    public static final int COMPONENT_TYPE = 3;
    public static final int CONNECTID_TYPE = 4;
    public static final int CONTAINER_TYPE = 5;
    public static final int DURABLESUBSCRIPTION_TYPE = 6;
    public static final int GROUP_TYPE = 7;
    public static final int QUEUE_TYPE = 8;
    public static final int ROUTINGNODE_TYPE = 9;
    public static final int ROUTINGUSER_TYPE = 10;
    public static final int TOPIC_TYPE = 11;
    public static final int RELAXED_TOPIC_TYPE = 12;
    public static final int USER_TYPE = 13;
 
    public static void validate( String bondaryName, int bondaryType ) throws Exception
    {
        switch( bondaryType )
        {
            case CLIENTID_TYPE:
            case CONNECTID_TYPE:
                validateRestrictions( bondaryName, group_0 );
                break;
                
            case CLUSTER_TYPE:
            case DURABLESUBSCRIPTION_TYPE:
            case GROUP_TYPE:
                validateRestrictions( bondaryName, group_1 );
                break;
            
            case COLLECTION_TYPE:
                // same as container and component
            case CONTAINER_TYPE:
            case COMPONENT_TYPE:
                validateRestrictions( bondaryName, group_2 );
                // Runs only after group_2 passes, so a name that fails both reports the group_2
                // string.
                validateRestrictions( bondaryName, group_7 );
                break;
                
            case QUEUE_TYPE:
                validateRestrictions( bondaryName, group_5 );
                break;
            
            case ROUTINGNODE_TYPE:
                validateRestrictions( bondaryName, group_3 );
                break;
            
            case USER_TYPE:
            case ROUTINGUSER_TYPE:
                validateRestrictions( bondaryName, group_4 );
                break;
            
            case TOPIC_TYPE:
                validateRestrictions( bondaryName, group_6a );
                break;
            
            case RELAXED_TOPIC_TYPE:
                validateRestrictions( bondaryName, group_6b );
                break;
                
            default:
                break;
        }        
    }
    
    private static void validateRestrictions( String bondaryName, String[] invalidStrings ) throws Exception
    {
		for( int i=0;i<invalidStrings.length;i++ )
		{
			// Strings are tried in array order, not by their place in the name: for TOPIC_TYPE,
			// "a:b*c" is reported for "*" because "*" comes first in group_6a.
			if( bondaryName.indexOf( invalidStrings[ i ] ) != -1 )
			{
				// Only the first match is reported, carried as the message of a plain Exception.
				throw new Exception( "Name contains invalid character:  " + invalidStrings[ i ] + " " ); 
			}
		}
    }
}
