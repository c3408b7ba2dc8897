/*
 * Parses an <IF ...> tag into a StartIfFragment that holds the test expression's text and its
 * parsed form. collectTagInfo stores both in fields, which extractFragment then hands to the
 * constructor. A missing TEST, or an expression that fails to parse, is reported on standard error
 * and replaced by the literal "???". Either way, the tag still yields a fragment.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class StartIfTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"IF","if"))
          return null;
      
        //
        //  Find the end of the tag, then collect its info.
        //
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        collectTagInfo(templateParser,templateSource,startPos,tagEndPos);
        
        return new StartIfFragment(startPos,tagEndPos,exprString,expression);
    }


    private void collectTagInfo(TemplateParser templateParser, char[] templateSource, int startPos, int tagEndPos)
    {
        // Both fields are cleared so the previous tag's test cannot carry over to this one.
        exprString = null;
        expression = null;
        
        String attrString = new String(
                templateSource,
                startPos + tagStartLength,
                (tagEndPos - startPos) - tagStartLength
            );
        
        TagAttribute[] tagAttributes = collectAttributes(attrString,templateSource,startPos);
        
        //
        //  At the moment, <IF ...> tags only have one supported attribute,
        //  TEST (although we take a positional attribute as being
        //  the test as well).
        //
        int numberAttributes = tagAttributes.length;
        String attrName, attrValue;
        for (int i = 0; i < numberAttributes; i++)
        {
            attrName =  tagAttributes[i].getAttrName();
            attrValue = tagAttributes[i].getAttrValue();
            
            // A positional value or TEST, in any case, sets the test. With several such attributes
            // the last wins, so <IF TEST="x" test="y"> tests y.
            if (attrName.equals("") || attrName.equalsIgnoreCase("test"))
            {
                // The parser's top-level id is replaced by TemplateProcessor.TOP_LEVEL_OBJ_ID; any
                // other value is used as written.
                exprString = (attrValue.equals(templateParser.getTopLevelId()) 
                                 ? TemplateProcessor.TOP_LEVEL_OBJ_ID 
                                 : attrValue
                             );
            }
            else
            {
                System.err.println(
                    "Unrecognized <IF> tag attibute: " +
                    attrName +
                    " on line " +
                    TemplateParser.lineNumber(templateSource,startPos)
                );
            }
        }
          
        if (exprString == null)
        {
            System.err.println(
                "Missing TEST attribute in <IF> tag at " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
            
            // The expression stays null here, so the fallback below parses the literal instead.
            exprString = "\"???\"";
        }
        else
        {
            try 
            {
                expression = templateParser.getExpressionParser().parse(exprString);
            }
            
            catch (Exception e)
            {
                // The message gives the tag's line; expression is still null at this point and is
                // filled in below.
                System.err.println(
                    "Syntax error in <IF> expression: '" +
                    exprString +
                    "' on line " +
                    TemplateParser.lineNumber(templateSource,startPos)
                );
            }
        }

        if (expression == null)
          expression = templateParser.getExpressionParser().parse("\"???\"");
    }


    static final int tagStartLength = StartIfTagParser.tagStart.length();
    static final String tagStart = "<IF";
    
    /**
     * These hold per-tag results between collectTagInfo and the constructor call in
     * extractFragment.
     */
    private String      exprString;
    private Expression  expression;
}
