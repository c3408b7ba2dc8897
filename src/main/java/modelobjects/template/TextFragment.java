package modelobjects.template;

/**
 *	Template text outside any tag, copied to the output as it is.
 */

class TextFragment extends TemplateFragment
{
    TextFragment(int startPos, int endPos)
    {
        super(startPos,endPos);
    }


    void processFragment(TemplateProcessor processor)
    {
        processor.write(new String(processor.getTemplateSource(),this.startPos,(this.endPos - this.startPos) + 1));
    }
}
