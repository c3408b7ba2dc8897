/*
 * Parses a <FOREACH ...> tag into a StartForeachFragment. collectTagInfo reads the attributes into
 * this parser's fields: the element variable's name, its TYPE, the expression text and its parsed
 * Expression. extractFragment then passes these straight to the fragment constructor, so the
 * fields hold one tag's values between the two steps. A faulty tag still yields a fragment with
 * "???" placeholders, after a message on standard error.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class StartForeachTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
    
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"FOREACH","foreach"))
          return null;
      
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        collectTagInfo(templateParser,templateSource,startPos,tagEndPos);

        return new StartForeachFragment(startPos,tagEndPos,varName,varType,exprString,expression);
    }

        
    private void collectTagInfo(TemplateParser templateParser, char[] templateSource, int startPos, int tagEndPos)
    {
        // The fields are reset first so that a tag lacking some attribute does not inherit the
        // previous tag's value.
        varName = null;
        varType = null;
        exprString = null;
        expression = null;
        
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
            
            // TYPE, matched in any case, sets the element type. Any other named attribute defines
            // the loop: <FOREACH item="order.lines" TYPE="Line"> gives variable item over
            // "order.lines", and a later such attribute replaces an earlier one.
            if (attrName.equalsIgnoreCase("type"))
            {
                varType = attrValue;
            }
            else if (! attrName.equals(""))
            {
                varName = attrName;
                // The parser's top-level id is replaced by TemplateProcessor.TOP_LEVEL_OBJ_ID; any
                // other value is kept as written.
                exprString = (attrValue.equals(templateParser.getTopLevelId()) 
                                ? TemplateProcessor.TOP_LEVEL_OBJ_ID 
                                : attrValue
                             );
            }
            else
            {
                System.err.println(
                    "Unrecognized <FOREACH> tag attibute: " +
                    attrName +
                    " on line " +
                    TemplateParser.lineNumber(templateSource,startPos)
                );
            }
        }
        
        // Without a loop variable, the name and text become placeholders, and expression is left
        // null for the fallback below.
        if (exprString == null)
        {
            System.err.println(
                "No element variable defined in <FOREACH> tag at " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
            
            varName = "<no-name>";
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
              System.err.println(
                  "Syntax error in <FOREACH> expression: '" +
                   exprString +
                   "' on line " +
                   TemplateParser.lineNumber(templateSource,startPos)
              );
            }
        }      
    
        // This covers both a missing variable and a parse failure, so in either case the fragment
        // gets a literal "???" expression.
        if (expression == null)
          expression = templateParser.getExpressionParser().parse("\"???\"");
    }


    static final int tagStartLength = StartForeachTagParser.tagStart.length();
    static final String tagStart = "<FOREACH";
    
    private transient String      varName;
    private transient String      varType;
    private transient String      exprString;
    private transient Expression  expression;
}
