package modelobjects.template;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import modelobjects.expr.PostEvalConverter;

/**
 *	Processes a parsed template for a top-level object and returns the text it makes. The
 *	processor is the context its expressions are evaluated against: their identifiers name
 *	its variables (through getProperty), among them TOP_LEVEL_OBJ_ID for the top-level object
 *	and each <FOREACH> tag's element variable.
 */

public class TemplateProcessor
{
    public static final String TOP_LEVEL_OBJ_ID = "topLevelObject";


    public TemplateProcessor(ParsedTemplate template, PostEvalConverter postEvalConverter)
    {
        this.template = template;
        this.postEvalConverter = postEvalConverter;
    }


    /**
     * Writes the text the template makes for topLevelObject to output. A failure in a fragment
     * is thrown as a TemplateException that names its line.
     */
    public synchronized void processTemplate(Object topLevelObject, Writer output)
            throws TemplateException
    {
        TemplateFragment[] fragments = this.template.getTemplateFragments();
        
        this.output = output;
        this.variables.removeAllElements();
        recordVariable(null,TOP_LEVEL_OBJ_ID,null,topLevelObject);
        this.currentFragmentIndex = 0;
        
        while (this.currentFragmentIndex < fragments.length)
        {
            TemplateFragment fragment = fragments[this.currentFragmentIndex++];
            
            try
            {
                fragment.processFragment(this);
            }
            
            catch (TemplateException e)
            {
                throw e;
            }
            
            catch (RuntimeException e)
            {
                Throwable cause = e;
                while (cause.getCause() != null)
                    cause = cause.getCause();
                
                throw new TemplateException(
                    cause + " on line " + TemplateParser.lineNumber(getTemplateSource(),fragment.getStartPosition()),
                    e
                );
            }
        }
    }


    /**
     * The value of the innermost variable of that name.
     */
    public Object getProperty(String name)
    {
        return findVariable(name)[1];
    }


    public PostEvalConverter getPostEvalConverter()
    {
        return this.postEvalConverter;
    }


    /**
     * Declares a variable in a new inner scope, after checking its value against its type
     * (a class name) if one is given.
     */
    void recordVariable(TemplateFragment fragment, String name, String type, Object value)
    {
        if (type != null)
            typeCheck(value,type,fragment.getStartPosition());
        
        this.variables.addElement(new Object[] { name, value });
    }


    void setVariable(String name, Object value)
    {
        findVariable(name)[1] = value;
    }


    /**
     * Ends the scope that the named variable began, with every variable declared after it.
     */
    void popScope(String name)
    {
        int index = this.variables.lastIndexOf(findVariable(name));
        this.variables.setSize(index);
    }


    /**
     * Throws TemplateException unless obj is null or an instance of the named class.
     */
    void typeCheck(Object obj, String type, int pos)
    {
        if (type == null || obj == null)
            return;
        
        try
        {
            if (Class.forName(type).isInstance(obj))
                return;
        }
        
        catch (ClassNotFoundException e)
        {
            throw new TemplateException("Unknown TYPE " + type + " on line " + TemplateParser.lineNumber(getTemplateSource(),pos));
        }
        
        throw new TemplateException(
            obj.getClass().getName() + " is not a " + type + " on line " +
            TemplateParser.lineNumber(getTemplateSource(),pos)
        );
    }


    void setCurrentFragmentIndex(int currentFragmentIndex)
    {
        this.currentFragmentIndex = currentFragmentIndex;
    }


    char[] getTemplateSource()
    {
        return this.template.getTemplateSource();
    }


    void write(String text)
    {
        try
        {
            this.output.write(text);
        }
        
        catch (IOException e)
        {
            throw new TemplateException(e.toString(),e);
        }
    }


    private Object[] findVariable(String name)
    {
        for (int i = this.variables.size() - 1; i >= 0; i--)
        {
            Object[] variable = (Object[]) this.variables.elementAt(i);
            if (variable[0].equals(name))
                return variable;
        }
        
        throw new TemplateException("Undefined variable: " + name);
    }


    private ParsedTemplate      template;
    private PostEvalConverter   postEvalConverter;
    private Writer              output;
    private Vector              variables = new Vector();
    private int                 currentFragmentIndex;
}
