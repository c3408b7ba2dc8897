/*
 * Parses a <SUBST ...> tag into a SubstFragment. The tag is either self-closing, <SUBST x/>, or
 * has a body, <SUBST x>text</SUBST>. In the body form, the text becomes the default value and the
 * end tag widens the fragment to cover it. collectTagInfo fills the expression fields and clears
 * the default, which extractFragment then sets from the body; all three fields hold one tag's
 * values until the fragment is built. Errors are printed to standard error, and of these only an
 * unterminated start tag yields no fragment.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

class SubstTagParser extends TagParser
{
    TemplateFragment extractFragment(TemplateParser templateParser, int startPos)
    {
        char[] templateSource = templateParser.getTemplateSource();
        int templateSourceLength = templateSource.length;
        
        if (! tagNameMatches(templateSource,startPos,templateSourceLength,"SUBST","subst"))
          return null;
      
        //
        //  Find the end of the <SUBST ...> tag.
        //
        int tagEndPos = tagEndPos(startPos + tagStartLength,templateSource,templateSourceLength);
        
        // Without a closing '>' there is nothing to build, so null is returned.
        if (tagEndPos == -1)
        {
          System.err.println("unterminated <SUBST> tag on line " +
                             TemplateParser.lineNumber(templateSource,startPos));
          return null;
        }
        
        //
        //  If the tag is self-terminating (<SUBST .../>) we don't have to 
        //  scan forward looking for </SUBST>.
        //
        
        if (templateSource[tagEndPos - 1] == '/')
            collectTagInfo(templateParser,templateSource,startPos,tagEndPos - 1);
        else
            collectTagInfo(templateParser,templateSource,startPos,tagEndPos);
       
       
        //  
        //  Look for a matching end tag just after the start tag.
        //  
        if (templateSource[tagEndPos - 1] != '/')
        {
          // The body form scans forward, tag by tag, from just after the start tag until it
          // reaches the first </SUBST>, skipping any other tags in between; -1 means there are no
          // more tags.
          int endSubstTagPos = TagParser.nextTagPos(
                                                tagEndPos + 1,
                                                templateSource,
                                                templateSource.length
                                              );
                                      
          while  ((endSubstTagPos != -1) && (! isEndSubstTag(templateSource,endSubstTagPos)))
          {
            endSubstTagPos = TagParser.nextTagPos(
                                              endSubstTagPos + 1,
                                              templateSource,
                                              templateSource.length
                                           );
          }
          
          // Without an end tag, the default stays null and the fragment covers only the start tag.
          if (endSubstTagPos == -1)
          {
              System.err.println("No matching </SUBST> tag for <SUBST> tag on line " +
                                 TemplateParser.lineNumber(templateSource,startPos));
          }
          else
          {
              // The body runs from after the start tag's '>' to the end tag's '<'. For "<SUBST
              // x>none</SUBST>" at 0, with '>' at 8 and the end tag at 13, the count is 13 - 9 =
              // 4, giving "none".
              this.defaultValue = new String(
                                      templateSource,
                                      tagEndPos + 1,
                                      endSubstTagPos - (tagEndPos + 1)
                                  );
                    
              // The fragment's end moves to the end tag's '>', so the body and the end tag are
              // consumed along with the start tag.
              tagEndPos = TagParser.tagEndPos(
                                             endSubstTagPos + 1,
                                             templateSource,
                                             templateSource.length
                                         );
          }
        }
        
        // For the self-closing form, defaultValue is still the null set in collectTagInfo.
        return new SubstFragment(startPos,tagEndPos,exprString,expression,defaultValue);
    }


    private void collectTagInfo(TemplateParser templateParser, char[] templateSource, int startPos, int tagEndPos)
    {
        // All three fields are cleared so nothing carries over from the previous tag.
        this.exprString = null;
        this.expression = null;
        this.defaultValue = null;
        
        // When the self-closing form passes tagEndPos - 1, the trailing '/' is left out of the
        // attribute text.
        String attrString = new String(
                templateSource,
                startPos + tagStartLength,
                (tagEndPos - startPos) - tagStartLength
            );
        
        TagAttribute[] tagAttributes = collectAttributes(attrString,templateSource,startPos);
        
        //
        //  At the moment, <SUBST ...> tags only have one supported attribute,
        //  VALUE (although we take a positional attribute as being
        //  the VALUE as well).
        //
        int numberAttributes = tagAttributes.length;
        String attrName, attrValue;
        for (int i = 0; i < numberAttributes; i++)
        {
            attrName =  tagAttributes[i].getAttrName();
            attrValue = tagAttributes[i].getAttrValue();
            
            // A positional value or VALUE, in any case, sets the expression; with several such
            // attributes, the last one wins.
            if (attrName.equals("") || attrName.equalsIgnoreCase("value"))
            {
                // The parser's top-level id maps to TemplateProcessor.TOP_LEVEL_OBJ_ID.
                this.exprString = (attrValue.equals(templateParser.getTopLevelId()) 
                                      ? TemplateProcessor.TOP_LEVEL_OBJ_ID 
                                      : attrValue
                                  );
            }
            else
            {
                System.err.println(
                    "Unrecognized <SUBST> attibute: " +
                    attrName +
                    " on line " +
                    TemplateParser.lineNumber(templateSource,startPos)
                );
            }
        }
        
        // A tag with no value gets the literal text "???", and because the expression is still
        // null, it also goes through the fallback below.
        if (this.exprString == null)
        {
            System.err.println(
                "Missing VALUE attribute in <SUBST> tag at " +
                TemplateParser.lineNumber(templateSource,startPos)
            );
            
            this.exprString = "\"???\"";
        }
        else
        {
            try 
            {
                expression = templateParser.getExpressionParser().parse(this.exprString);
            }
                
            catch (Exception e)
            {
              System.err.println(
                  "Syntax error in <SUBST> expression: '" +
                  this.exprString +
                  "' on line " +
                   TemplateParser.lineNumber(templateSource,startPos)
              );
            }
        }

        // Both a missing value and a failed parse end here with an expression for the literal
        // "???".
        if (this.expression == null)
          this.expression = templateParser.getExpressionParser().parse("\"???\"");
    }
        
            
    private boolean isEndSubstTag(char[] templateSource, int pos)
    {
        // Checks whether the tag at pos is </SUBST>, in either of the two spellings given.
        return tagNameMatches(templateSource,pos,templateSource.length,"/SUBST","/subst");
    }


    static final int tagStartLength = SubstTagParser.tagStart.length();
    static final String tagStart = "<SUBST";
    
    private Expression expression;
    private String     exprString;
    private String     defaultValue;
}
