package modelobjects.template;

import java.util.Vector;

import modelobjects.expr.ExpressionParser;

/**
 *	Splits a template's source into text and tag fragments. The tags are <[expr]>,
 *	<SUBST expr>default</SUBST> (or <SUBST expr/>), <IF test>..<ELSE>..</IF> and
 *	<FOREACH var="expr" TYPE="class">..</FOREACH>; an attribute that is exactly the top-level
 *	id names the object the template is processed for.
 */

public class TemplateParser
{
    TemplateParser(
        char[] templateSource,
        TagParser[] tagParsers,
        String topLevelId,
        boolean accessToPrivateFields
    )
    {
        this.templateSource = templateSource;
        this.tagParsers = tagParsers;
        this.topLevelId = topLevelId;
        this.expressionParser = new ExpressionParser(accessToPrivateFields);
    }


    /**
     * Parses with every tag parser and the top-level id "this". variableTypes is not used by
     * this parser.
     */
    public static TemplateFragment[] defaultParseTemplateSource(
        char[] templateSource,
        Class[] variableTypes,
        boolean accessToPrivateFields
    )
    {
        TagParser[] tagParsers = {
            new ShortSubstTagParser(),
            new SubstTagParser(),
            new StartIfTagParser(),
            new ElseTagParser(),
            new EndIfTagParser(),
            new StartForeachTagParser(),
            new EndForeachTagParser()
        };
        
        return new TemplateParser(templateSource,tagParsers,"this",accessToPrivateFields).parseTemplateSource();
    }


    /**
     * A '<' that no tag parser takes stays text. A tag that can't be parsed (one without its
     * '>', a malformed attribute) throws TemplateException.
     */
    public TemplateFragment[] parseTemplateSource() throws TemplateException
    {
        Vector fragments = new Vector();
        int length = this.templateSource.length;
        int textStartPos = 0;
        int tagPos = 0;
        
        while ((tagPos = TagParser.nextTagPos(tagPos,this.templateSource,length)) != -1)
        {
            TemplateFragment fragment = null;
            
            for (int i = 0; fragment == null && tagPos + 1 < length && i < this.tagParsers.length; i++)
            {
                try
                {
                    fragment = this.tagParsers[i].extractFragment(this,tagPos);
                }
                
                catch (TemplateException e)
                {
                    throw e;
                }
                
                catch (RuntimeException e)
                {
                    throw new TemplateException("Malformed tag on line " + lineNumber(this.templateSource,tagPos),e);
                }
                
                if (fragment != null && fragment.endPos < tagPos)
                    throw new TemplateException("Unterminated tag on line " + lineNumber(this.templateSource,tagPos));
            }
            
            if (fragment == null)
            {
                tagPos++;
                continue;
            }
            
            if (tagPos > textStartPos)
                fragments.addElement(new TextFragment(textStartPos,tagPos - 1));
            
            fragments.addElement(fragment);
            textStartPos = tagPos = fragment.endPos + 1;
        }
        
        if (textStartPos < length)
            fragments.addElement(new TextFragment(textStartPos,length - 1));
        
        TemplateFragment[] result = new TemplateFragment[fragments.size()];
        fragments.copyInto(result);
        
        for (int i = 0; i < result.length; i++)
            result[i].postParseAnalyze(this.templateSource,result,i);
        
        return result;
    }


    public char[] getTemplateSource()
    {
        return this.templateSource;
    }


    public ExpressionParser getExpressionParser()
    {
        return this.expressionParser;
    }


    public String getTopLevelId()
    {
        return this.topLevelId;
    }


    /**
     * The 1-based line of the position in the source.
     */
    public static int lineNumber(char[] templateSource, int pos)
    {
        int line = 1;
        
        for (int i = 0; i < pos && i < templateSource.length; i++)
        {
            if (templateSource[i] == '\n')
                line++;
        }
        
        return line;
    }


    private char[]              templateSource;
    private TagParser[]         tagParsers;
    private String              topLevelId;
    private ExpressionParser    expressionParser;
}
