package modelobjects.template;

/**
 *	</IF>: only marks where the <IF> and <ELSE> branches end.
 */

class EndIfFragment extends TemplateFragment
{
    EndIfFragment(int startPos, int endPos)
    {
        super(startPos,endPos);
    }


    void processFragment(TemplateProcessor processor)
    {
    }
}
