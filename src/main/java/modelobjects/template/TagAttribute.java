package modelobjects.template;

/**
 *	One attribute of a tag: name="value", or a positional value with the name "".
 */

class TagAttribute
{
    TagAttribute(String attrName, String attrValue)
    {
        this.attrName = attrName;
        this.attrValue = attrValue;
    }


    String getAttrName()
    {
        return this.attrName;
    }


    String getAttrValue()
    {
        return this.attrValue;
    }


    private String attrName;
    private String attrValue;
}
