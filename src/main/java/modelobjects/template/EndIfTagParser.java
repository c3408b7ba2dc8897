/*
 * Recognizes an </IF> tag at startPos and produces an EndIfFragment covering the tag from its
 * start to its end position. The tag takes no attributes, so each one found is reported on
 * standard error along with the line the tag starts on.
 */
package modelobjects.template;

class EndIfTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"/IF","/if"))
          return null;
      
        //
        //  Find the end of the tag, then collect its info.
        //
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        collectTagInfo(templateSource,startPos,tagEndPos);
        
        return new EndIfFragment(startPos,tagEndPos);
    }

    
    private void collectTagInfo(char[] templateSource, int startPos, int tagEndPos)
    {
        // Attribute text is everything between "</IF" and tagEndPos; for a bare "</IF>" at 0 whose
        // end is at 4, the count is 4 - 0 - 4 = 0, giving the empty string.
        String attrString = new String(
            templateSource,
            startPos + tagStartLength,
            (tagEndPos - startPos) - tagStartLength
        );
    
        TagAttribute[] tagAttributes = collectAttributes(attrString,templateSource,startPos);
    
        //
        //  Like <ELSE>, </IF> is a dead end (though we could record the end position
        //  if we wanted to).
        //
        int numberAttributes = tagAttributes.length;
        String attrName, attrValue;
        for (int i = 0; i < numberAttributes; i++)
        {
            attrName =  tagAttributes[i].getAttrName();
            attrValue = tagAttributes[i].getAttrValue();
            
            System.err.println(
                "Unrecognized </IF> attibute: " +
                attrName +
                " on line " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
        }
    }


    /**
     * This is declared before tagStart yet valid, since tagStart is a compile-time constant whose
     * value is inlined.
     */
    static final int tagStartLength = EndIfTagParser.tagStart.length();
    static final String tagStart = "</IF";
}
