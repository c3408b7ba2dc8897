/*
 * Closes a FOREACH loop. Once parsing links it to its StartForeachFragment and that fragment's
 * index, processing asks the start fragment for another iteration and, if it grants one, jumps to
 * the fragment after it.
 */
package modelobjects.template;

/**
 *	</FOREACH>: starts the loop's next iteration after its <FOREACH>, if there is one.
 */

class EndForeachFragment extends TemplateFragment
{
    EndForeachFragment(int startPos, int endPos)
    {
        super(startPos,endPos);
    }


    void setStartFrag(StartForeachFragment startFrag)
    {
        this.startFrag = startFrag;
    }


    void setStartFragIndex(int startFragIndex)
    {
        this.startFragIndex = startFragIndex;
    }


    void processFragment(TemplateProcessor processor)
    {
        // With no linked start fragment, processing simply goes on in order.
        if (this.startFrag != null && this.startFrag.startNextIteration(processor))
            processor.setCurrentFragmentIndex(this.startFragIndex + 1);
    }


    private StartForeachFragment    startFrag;
    private int                     startFragIndex;
}
