package modelobjects.template;

/**
 * A template that can't be parsed or processed. It is unchecked, so the ParsedTemplate
 * constructors pass it on beside their IOException.
 */
public class TemplateException extends RuntimeException
{
    public TemplateException(String message)
    {
        super(message);
    }


    public TemplateException(String message, Throwable cause)
    {
        super(message,cause);
    }
}
