package modelobjects.template;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;

/**
 *	Instances of this class are used to hold a parsed version of a template.
 *	An instance of this class (rather than just a TemplateFragment[]) is
 *	used so that we can record the source file for templates read in from
 *	files (this is useful both for error reporting information, and also
 *	as a means of caching the parsed results for templates that are accessed
 *	more than once).
 */

public class ParsedTemplate
{
    //	-----------------------------------------------------------------------
    //	I N S T A N C E   V A R I A B L E S
    //	-----------------------------------------------------------------------
    
    
    private String templateSourceFileName;
    private char[] templateSource;
    private TemplateFragment[] templateFragments;
    private long templateModTime;
 
    
    /**
     * Keyed by File. Entries are trusted only while the file's modification time still matches.
     */
    private static Hashtable parsedTemplateCache  = new Hashtable();
  
      
   //	-----------------------------------------------------------------------
   //	C O N V E N I E N C E   M E T H O D S
   //	-----------------------------------------------------------------------
    
    
    public static ParsedTemplate getParsedTemplate(File file)
    {
        ParsedTemplate ptemplate = (ParsedTemplate)parsedTemplateCache.get(file);
        
        if (ptemplate == null)
            return null;
        
        if (ptemplate.getTemplateModTime() == file.lastModified())
            return ptemplate;
        
        parsedTemplateCache.remove(file);
        return null;
    }


    //	-----------------------------------------------------------------------
    //	C O N S T R U C T O R S
    //	-----------------------------------------------------------------------


    /**
     * Create a parsed template and cache the parsed result (so that we don't
     * have to re-parse a file if it is requested again someplace else in the
     * application.)
     * @param commandFile
     * @param variableTypes
     * @throws IOException
     */
    
    public ParsedTemplate(File commandFile, Class[] variableTypes) throws IOException
    {
        this(commandFile,variableTypes,true,true);
    }


    /**
     * Create a parsed template and cache the parsed result.
     * @param commandFile
     * @param variableTypes
     * @param accessToPrivateFields
     * @throws IOException
     */
    
    public ParsedTemplate(File commandFile, Class[] variableTypes, boolean accessToPrivateFields)
            throws IOException
    {
        this(commandFile,variableTypes,accessToPrivateFields,true);
    }


    /**
     * Create a parsed template and cache or not (as specified).
     * @param commandFile
     * @param variableTypes
     * @param accessToPrivateFields
     * @param cacheResult
     * @throws IOException
     */
    
    public ParsedTemplate(
        File commandFile,
        Class[] variableTypes,
        boolean accessToPrivateFields,
        boolean cacheResult
    ) throws IOException
    {
        FileReader reader = new FileReader(commandFile);
        
        this.templateSourceFileName = commandFile.getPath();
        // The modification time is taken before reading. If the file changes during the read, the
        // next lookup sees a newer time and re-parses.
        this.templateModTime = commandFile.lastModified();
        
        // The file is read until end of stream, so the char count need not match the byte length.
        this.templateSource = readSource(reader);
        
        this.templateFragments =
               TemplateParser.defaultParseTemplateSource(
                   this.templateSource,
                   variableTypes,
                   accessToPrivateFields
                );
                
        // Only templates built from a File go into the cache. URL and resource templates never do.
        if (cacheResult)
        {
            parsedTemplateCache.put(commandFile,this);
        }
    }


    /**
     * Create a parsed template from a URL.
     * @param url
     * @param variableTypes
     * @param accessToPrivateFields
     * @throws IOException
     */
    
    public ParsedTemplate(URL url, Class[] variableTypes, boolean accessToPrivateFields)
            throws IOException
    {
        InputStream        inputStream = url.openStream();
        Reader             reader      = new InputStreamReader(inputStream);
        
        this.templateSource = readSource(reader);
        this.templateSourceFileName = url.getFile();
        this.templateFragments =
            TemplateParser.defaultParseTemplateSource(
                this.templateSource,
                variableTypes,
                accessToPrivateFields
            );
    }


    /**
     * Create a parsed template from a resource. Note that the returned template
     * will *not* be cached here.
     * @param name
     * @throws IOException
     */
    
    public ParsedTemplate(String name) throws IOException
    {
        this(name,new Class[0],true);
    }


    /**
     * Create a parsed template from a resource. Note that the returned template
     * will *not* be cached here.
     * @param name
     * @param variableTypes
     * @param accessToPrivateFields
     * @throws IOException
     */
    
    public ParsedTemplate(String name, Class[] variableTypes, boolean accessToPrivateFields)
            throws IOException
    {
        // The resource is looked up through the class loader of ParsedTemplate. A missing resource
        // gives FileNotFoundException rather than a null template.
        InputStream inputStream =
            this.getClass().getClassLoader().getResourceAsStream(name);
        
        if (inputStream == null)
            throw new FileNotFoundException(name);
    
        Reader             reader = new InputStreamReader(inputStream);
        
        this.templateSource = readSource(reader);
        // The "resource:" prefix marks the source name as a resource name rather than a file path.
        this.templateSourceFileName = "resource:" + name;
        this.templateFragments =
              TemplateParser.defaultParseTemplateSource(
                  this.templateSource,
                  variableTypes,
                  accessToPrivateFields
              );
    }


    /**
     * Reads one char at a time until end of stream, and closes the reader also when a read fails.
     */
    private static char[] readSource(Reader reader) throws IOException
    {
        StringWriter writer = new StringWriter();
        int c;
        try
        {
            while ((c = reader.read()) != -1)
            {
                writer.write(c);
            }
        }
        finally
        {
            reader.close();
        }
        return writer.toString().toCharArray();
    }


   //	-----------------------------------------------------------------------
   //	A C C E S S O R S
   //	-----------------------------------------------------------------------
    

    public String getTemplateSourceFileName()
    {
        return this.templateSourceFileName;
    }
  
      
    /**
     * Returns the array itself, so changes to it are seen by this template.
     */
    public char[] getTemplateSource()
    {
        return this.templateSource;
    }
  
      
    public TemplateFragment[] getTemplateFragments()
    {
        return this.templateFragments;
    }
  
      
    public long getTemplateModTime()
    {
        return this.templateModTime;
    }
}
