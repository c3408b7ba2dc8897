package com.bradetec.ma.gui.messagelog;

import com.bradetec.ma.gui.util.Helper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One logged message: its type (1 status, 2 information, 3 warning, 4 error), domain, text,
 * time and the throwable that caused it, if any.
 */
public class MessageRowModel
{
    int m_type;
    String m_domain;
    String m_message;
    long m_time;
    Throwable m_throwable;

    public MessageRowModel(int type, String domain, String message, Throwable throwable)
    {
        m_type = type;
        m_domain = domain;
        m_message = message;
        m_throwable = throwable;
        m_time = System.currentTimeMillis();
    }

    public Integer getTypeInteger()
    {
        return new Integer(m_type);
    }

    public String getMessage()
    {
        return m_message;
    }

    public Long getTime()
    {
        return new Long(m_time);
    }

    public Throwable getThrowable()
    {
        return m_throwable;
    }

    /**
     * The stack trace of the throwable, or null without one.
     */
    public String getThrowableString()
    {
        if (m_throwable == null)
        {
            return null;
        }
        StringWriter writer = new StringWriter();
        m_throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * The line written to the log file: time, type, message and, when there is one, the trace.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(Helper.getDateTimeString(getTime())).append(' ');
        sb.append(MessageTableModel.logTypeToString(m_type)).append(": ");
        sb.append(m_message);
        if (m_throwable != null)
        {
            sb.append(System.getProperty("line.separator")).append(getThrowableString());
        }
        return sb.toString();
    }
}
