/*
 * Parses the short substitution form, a tag whose second character is '[' and whose last character
 * before the end is ']', into a SubstFragment. The bracketed text is parsed as an expression, and
 * the default value is empty.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class ShortSubstTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        char predictedStartChar  = templateSource[startPos + 1];
        if (predictedStartChar != LSQUARE)
          return null;
          
        //
        //  Find the end of the short substitution tag.
        //
        
        int predictedEndPos = TagParser.tagEndPos(
                                  startPos,
                                  templateSource,
                                  templateSourceLength
                              );
        
        // A '>' inside the expression would end the tag too early, so the search moves on to the
        // next end until the char before it is ']'. In "<[a>b]>" the first end at 3 is skipped in
        // favour of the one at 6.
        while ((predictedEndPos != -1) && (templateSource[predictedEndPos - 1] != RSQUARE))
          predictedEndPos = TagParser.tagEndPos(
                                        predictedEndPos + 1,
                                        templateSource,
                                        templateSourceLength
                                      );
                                      
        if (predictedEndPos == -1)
        {
          System.out.println("did not find end for short tag!");
          return null;
        }
    
        // The expression lies between '[' and ']': for "<[x]>" at 0 with its end at 4, it is the
        // one char at 2.
        String exprStr = new String(
                             templateSource,
                             startPos + 2,
                             (predictedEndPos - startPos) - 3
                         );

        String         defaultValue   = "";
        Expression     expr           = null;
        
        try 
        {
          expr = templateParser.getExpressionParser().parse(exprStr);
        }
        
        catch (Exception e)
        {
          System.err.println("Error in subst expression: " + e);
          // A bad expression is replaced by the literal "???", so the fragment still renders a
          // visible marker.
          expr = templateParser.getExpressionParser().parse("\"???\"");
        }
        
        return new SubstFragment(
                       startPos,
                       predictedEndPos,
                       exprStr,
                       expr,
                       defaultValue
                   );
    }


    private static final char RSQUARE = ']';

    
    private static final char LSQUARE = '[';
}
