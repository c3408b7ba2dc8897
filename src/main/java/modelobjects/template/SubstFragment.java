/*
 * Writes an expression's value into the template output. The expression is evaluated each time the
 * fragment is processed, using the processor's post-evaluation converter.
 */
package modelobjects.template;

import modelobjects.expr.Expression;

/**
 *	Writes the value of its expression, or its default text when the value is null or "".
 */

class SubstFragment extends TemplateFragment
{
    SubstFragment(
        int startPos,
        int endPos,
        String exprString,
        Expression expression,
        String defaultValue
    )
    {
        super(startPos,endPos);
        this.exprString = exprString;
        this.expression = expression;
        this.defaultValue = defaultValue;
    }


    void processFragment(TemplateProcessor processor)
            throws TemplateException
    {
        Object value = this.expression.evaluate(
                           processor,
                           processor.getPostEvalConverter(),
                           Expression.SCRIPT_EVAL
                       ).getValue();
        
        // For example, value 0 writes "0", but null or "" writes the default text. Nothing is
        // written when there is no default.
        if (value == null || value.equals(""))
        {
            if (this.defaultValue != null)
                processor.write(this.defaultValue);
        }
        else
        {
            processor.write(value.toString());
        }
    }


    private String      exprString;
    private Expression  expression;
    private String      defaultValue;
}
