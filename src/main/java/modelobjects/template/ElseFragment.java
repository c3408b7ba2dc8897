package modelobjects.template;

/**
 *	<ELSE>: reached at the end of a true branch, so processing goes on after the </IF>.
 */

class ElseFragment extends TemplateFragment
{
    ElseFragment(int startPos, int endPos)
    {
        super(startPos,endPos);
        this.endFragIndex = -1;
    }


    void setEndFragIndex(int endFragIndex)
    {
        this.endFragIndex = endFragIndex;
    }


    void processFragment(TemplateProcessor processor)
    {
        if (this.endFragIndex >= 0)
            processor.setCurrentFragmentIndex(this.endFragIndex + 1);
    }


    private int endFragIndex;
}
