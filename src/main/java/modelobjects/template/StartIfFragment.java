/*
 * Evaluates an IF test while processing and, when it is false, moves the processor's current
 * fragment index past the false branch. The targets are fixed once after parsing: the ELSE and /IF
 * indexes are recorded, and the ELSE learns the /IF index so a true branch can skip the else part.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

/**
 *	<IF test>: when the test is false (false, null or ""), processing goes on after the
 *	matching <ELSE>, or else after the matching </IF>.
 */

class StartIfFragment extends TemplateFragment
{
    StartIfFragment(int startPos, int endPos, String exprString, Expression expression)
    {
        super(startPos,endPos);
        this.exprString = exprString;
        this.expression = expression;
        // The value -1 means "not found"; both indexes stay so until postParseAnalyze runs.
        this.elseFragIndex = -1;
        this.endFragIndex = -1;
    }


    void processFragment(TemplateProcessor processor)
            throws TemplateException
    {
        Object value = this.expression.evaluate(
                           processor,
                           processor.getPostEvalConverter(),
                           Expression.SCRIPT_EVAL
                       ).getValue();
        
        // Only a Boolean is read for its truth value. For example, Boolean.FALSE, null and ""
        // count as false, but Integer 0 or the String "false" count as true.
        boolean test = (value instanceof Boolean)
                           ? ((Boolean) value).booleanValue()
                           : (value != null && ! value.equals(""));
        
        if (! test)
        {
            int nextFragIndex = (this.elseFragIndex >= 0) ? this.elseFragIndex : this.endFragIndex;
            // With neither index found, Integer.MAX_VALUE is set as an index beyond any fragment.
            processor.setCurrentFragmentIndex(nextFragIndex >= 0 ? nextFragIndex + 1 : Integer.MAX_VALUE);
        }
    }


    /**
     * Finds this tag's <ELSE> and </IF> by counting nested IF tags, and tells the <ELSE> where
     * its branch ends.
     */
    void postParseAnalyze(
             char[] templateSource,
             TemplateFragment[] fragments,
             int startFragIndex
         )
    {
        // The scan starts at this fragment, so it raises nesting to 1. For IF(A) IF(B) ELSE /IF
        // ELSE /IF, B's ELSE is seen at nesting 2 and skipped. The /IF drops nesting to 1, A's
        // ELSE is recorded at 1, and the last /IF reaches 0 and ends the scan.
        int nesting = 0;
        
        for (int i = startFragIndex; i < fragments.length; i++)
        {
            TemplateFragment fragment = fragments[i];
            
            if (fragment instanceof StartIfFragment)
                nesting++;
            
            if (fragment instanceof ElseFragment && nesting == 1)
                this.elseFragIndex = i;
            
            if (fragment instanceof EndIfFragment && --nesting == 0)
            {
                this.endFragIndex = i;
                
                if (this.elseFragIndex >= 0)
                    ((ElseFragment) fragments[this.elseFragIndex]).setEndFragIndex(i);
                return;
            }
        }
        
        // This is only reported, not thrown, so endFragIndex stays -1.
        System.err.println(
            "Error: missing </IF> tag for <IF ...> tag on line " +
            TemplateParser.lineNumber(templateSource,startPos)
        );
    }


    private String      exprString;
    private Expression  expression;
    private int         elseFragIndex;
    private int         endFragIndex;
}
