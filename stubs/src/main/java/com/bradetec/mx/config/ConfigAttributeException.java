// Stand-in for the middleware's management API, which can't be had: written from the console's use of it.
package com.bradetec.mx.config;

import java.text.MessageFormat;

/**
 * An attribute value that a type does not allow. The message is built from the error key and
 * arguments when it is read, so a caller may change both first.
 */
public class ConfigAttributeException extends ConfigServiceException
{
    private static final String[][] MESSAGES =
    {
        { "am-validate-complete-req-attr-missing", "The required attribute {1} of {0} is missing." },
        { "am-validate-complete-req-attr-missing-mgmtconsole", "A value is required for {1}." },
        { "am-validate-complete-req-attr-missing-mgmtconsole-attr", "A value is required for {1}." },
        { "am-attr-invalid-value", "The value {2} is not valid for the attribute {1} of {0}." },
    };

    private String m_errorKey;
    private Object[] m_errorArgs;

    public ConfigAttributeException(String errorKey, Object[] errorArgs)
    {
        super(errorKey);
        m_errorKey = errorKey;
        m_errorArgs = errorArgs;
    }

    public String getErrorKey()
    {
        return m_errorKey;
    }

    public void setErrorKey(String errorKey)
    {
        m_errorKey = errorKey;
    }

    public Object[] getErrorArgs()
    {
        return m_errorArgs;
    }

    public String getMessage()
    {
        for (int i = 0; i < MESSAGES.length; i++)
        {
            if (MESSAGES[i][0].equals(m_errorKey))
            {
                return MessageFormat.format(MESSAGES[i][1], m_errorArgs);
            }
        }
        return m_errorKey;
    }
}
