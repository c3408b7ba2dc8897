/*
 * Recognizes a </FOREACH> tag at startPos and returns an EndForeachFragment spanning the tag. The
 * link to its opening FOREACH is made later by that start fragment's postParseAnalyze. Any
 * attributes are only reported as unrecognized.
 */
package modelobjects.template;

class EndForeachTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"/FOREACH","/foreach"))
          return null;
    
        // The search for the closing '>' begins after the nine characters of "</FOREACH", since
        // the name has already been matched.
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        collectTagInfo(templateSource,startPos,tagEndPos);

        return new EndForeachFragment(startPos,tagEndPos);
    }
      

    private void collectTagInfo(char[] templateSource, int startPos, int tagEndPos)
    {
        String attrString = new String(
                templateSource,
                startPos + tagStartLength,
                (tagEndPos - startPos) - tagStartLength
            );
        
        TagAttribute[] tagAttributes = collectAttributes(attrString,templateSource,startPos);
        
        //
        //  At the moment, </FOREACH> tags don't *do* anything (we could put
        //  the ending position in the fragment, but it doesn't need it).
        //
        
        int numberAttributes = tagAttributes.length;
        String attrName, attrValue;
        for (int i = 0; i < numberAttributes; i++)
        {
            attrName =  tagAttributes[i].getAttrName();
            attrValue = tagAttributes[i].getAttrValue();
            
            // Every attribute is reported, and each message gives the line of the tag's start.
            System.err.println(
                "Unrecognized </FOREACH> attibute: " +
                attrName +
                " on line " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
        }
    }


    /**
     * This works although tagStart is declared below, because a constant String has its value
     * before any static initializer runs.
     */
    static final int tagStartLength = EndForeachTagParser.tagStart.length();
    static final String tagStart = "</FOREACH";
}
