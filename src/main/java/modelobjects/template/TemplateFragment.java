package modelobjects.template;

/**
 *	One piece of a parsed template: literal text or a tag. startPos and endPos are the
 *	positions of its first and last characters in the template source.
 */

public abstract class TemplateFragment
{
    TemplateFragment(int startPos, int endPos)
    {
        this.startPos = startPos;
        this.endPos = endPos;
    }


    public int getStartPosition()
    {
        return this.startPos;
    }


    abstract void processFragment(TemplateProcessor processor)
            throws TemplateException;


    /**
     * Called once every fragment is parsed, so tags can find their matching tags. Most
     * fragments have nothing to find.
     */
    void postParseAnalyze(
             char[] templateSource,
             TemplateFragment[] fragments,
             int startFragIndex
         )
    {
    }


    protected int startPos;
    protected int endPos;
}
