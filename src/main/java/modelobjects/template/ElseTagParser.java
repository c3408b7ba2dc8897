/*
 * Recognizes an <ELSE> tag at startPos in the parser's source and turns it into an ElseFragment
 * that covers the tag from its start to its end position. The tag takes no attributes, so each one
 * it carries is only reported on standard error.
 */
package modelobjects.template;

class ElseTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"ELSE","else"))
            return null;
        
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        collectTagInfo(templateSource,startPos,tagEndPos);
        
        return new ElseFragment(startPos,tagEndPos);
    }

    
    private void collectTagInfo(char[] templateSource, int startPos, int tagEndPos)
    {
        // The attribute text runs from just after "<ELSE" up to tagEndPos; for a tag at 10 whose
        // end is at 16, it is the single char at 15.
        String attrString = new String(
                templateSource,
                startPos + tagStartLength,
                (tagEndPos - startPos) - tagStartLength
            );
        
        TagAttribute[] tagAttributes = collectAttributes(attrString,templateSource,startPos);
        
        int numberAttributes = tagAttributes.length;
        String attrName, attrValue;
        for (int i = 0; i < numberAttributes; i++)
        {
            attrName =  tagAttributes[i].getAttrName();
            attrValue = tagAttributes[i].getAttrValue();
            
            System.err.println(
                "Unrecognized <ELSE> attibute: " +
                attrName +
                " on line " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
        }
    }


    /**
     * Reading tagStart here, before its declaration, works because it is a compile-time constant.
     */
    private static final int tagStartLength = ElseTagParser.tagStart.length();
    private static final String tagStart = "<ELSE";
}
