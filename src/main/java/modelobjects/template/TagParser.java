package modelobjects.template;

import java.util.Vector;

/**
 *	Recognizes one kind of tag at a '<' in the template source and builds its fragment.
 */

abstract class TagParser
{
    /**
     * Returns null when the text at startPos is not this parser's tag.
     */
    abstract TemplateFragment extractFragment(TemplateParser templateParser, int startPos);


    /**
     * True when the '<' at startPos is followed by the tag name (in either given case) and then
     * by white space, '/' or '>'.
     */
    boolean tagNameMatches(
        char[] templateSource,
        int startPos,
        int templateSourceLength,
        String upperCaseName,
        String lowerCaseName
    )
    {
        int nameEndPos = startPos + 1 + upperCaseName.length();
        
        if (nameEndPos >= templateSourceLength)
            return false;
        
        String name = new String(templateSource,startPos + 1,upperCaseName.length());
        char next = templateSource[nameEndPos];
        
        return (name.equals(upperCaseName) || name.equals(lowerCaseName))
            && (next == '>' || next == '/' || Character.isWhitespace(next));
    }


    /**
     * The position of the '>' that ends a tag, from fromPos on, passing over quoted attribute
     * values; -1 if there is none.
     */
    static int tagEndPos(int fromPos, char[] templateSource, int templateSourceLength)
    {
        char quote = 0;
        
        for (int i = fromPos; i < templateSourceLength; i++)
        {
            char c = templateSource[i];
            
            if (quote != 0)
            {
                if (c == quote)
                    quote = 0;
            }
            else if (c == '"' || c == '\'')
                quote = c;
            else if (c == '>')
                return i;
        }
        
        return -1;
    }


    /**
     * The position of the next '<' from fromPos on, or -1.
     */
    static int nextTagPos(int fromPos, char[] templateSource, int templateSourceLength)
    {
        for (int i = fromPos; i < templateSourceLength; i++)
        {
            if (templateSource[i] == '<')
                return i;
        }
        
        return -1;
    }


    /**
     * Splits the text between a tag's name and its end into attributes: name="value",
     * name='value' or name=value, and positional values ("value" or a single word) whose name
     * is "".
     */
    TagAttribute[] collectAttributes(String attrString, char[] templateSource, int startPos)
    {
        Vector attributes = new Vector();
        int length = attrString.length();
        int pos = skipWhiteSpace(attrString,0);
        
        while (pos < length)
        {
            String name = "";
            int valueStart = pos;
            
            if (! isQuote(attrString.charAt(pos)))
            {
                pos = wordEnd(attrString,pos);
                int afterWord = skipWhiteSpace(attrString,pos);
                
                if (afterWord < length && attrString.charAt(afterWord) == '=')
                {
                    name = attrString.substring(valueStart,pos);
                    valueStart = skipWhiteSpace(attrString,afterWord + 1);
                    
                    if (name.equals("") || valueStart >= length)
                        throw new TemplateException(
                            "Malformed attribute in tag on line " +
                            TemplateParser.lineNumber(templateSource,startPos)
                        );
                }
            }
            
            String value;
            if (isQuote(attrString.charAt(valueStart)))
            {
                // tagEndPos passed over whole quoted values, so the closing quote is there.
                pos = attrString.indexOf(attrString.charAt(valueStart),valueStart + 1);
                value = attrString.substring(valueStart + 1,pos++);
            }
            else
            {
                pos = wordEnd(attrString,valueStart);
                value = attrString.substring(valueStart,pos);
            }
            
            attributes.addElement(new TagAttribute(name,value));
            pos = skipWhiteSpace(attrString,pos);
        }
        
        TagAttribute[] result = new TagAttribute[attributes.size()];
        attributes.copyInto(result);
        return result;
    }


    private static boolean isQuote(char c)
    {
        return c == '"' || c == '\'';
    }


    private static int skipWhiteSpace(String s, int pos)
    {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
            pos++;
        return pos;
    }


    private static int wordEnd(String s, int pos)
    {
        while (pos < s.length() && ! Character.isWhitespace(s.charAt(pos)) && s.charAt(pos) != '=')
            pos++;
        return pos;
    }
}
