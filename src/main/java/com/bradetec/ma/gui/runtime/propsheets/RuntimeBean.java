package com.bradetec.ma.gui.runtime.propsheets;

import com.bradetec.mf.common.runtime.IIdentity;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Encapsulates a managed object in the mf jmx domain.
 */
public class RuntimeBean 
{
    /**
     * No argument is checked. A null name is accepted here, and the dialog's editInstance rejects
     * it later.
     */
    public RuntimeBean( IRemoteMBeanServer  aServer, ObjectName aName, IIdentity aIdentity )
    {
        m_server = aServer;
        m_name = aName;
        m_identity = aIdentity;
    }

    public IRemoteMBeanServer getServer()
    {
        return m_server;
    }
    
    public ObjectName getName()
    {
        return m_name;
    }

    public IIdentity getIdentity()
    {
        return m_identity;
    }

    /**
     * Gets an attribute from the mbean.
     * @param name The name of the attribute to get.
     * @return Value of the attribute from the mbean.
     * @throws IllegalArgumentException if the attribute cannot be read
     */
    public Object getAttribute( String name ) throws IllegalArgumentException
    {
        // Every failure leaves as an unchecked IllegalArgumentException, so aspect adapters can
        // call this without declaring JMX exceptions.
        Object value = null;
        try
        {
            value = m_server.getAttribute( m_name, name );
        }
        catch ( MBeanException mbe ) 
        {
            IllegalArgumentException iae = new IllegalArgumentException( "MBean exception getting atribute <" + name + ">" );
            iae.initCause( mbe );
            throw iae;
        }
        catch ( ReflectionException rfe ) 
        {
            IllegalArgumentException iae = new IllegalArgumentException( "MBean reflection exception getting attribute <" + name + ">" );
            iae.initCause( rfe );
            throw iae;
        }
        catch ( AttributeNotFoundException anfe ) 
        {
            // This message and the one for a missing instance carry no cause. Only the text
            // describes the failure.
            throw new IllegalArgumentException( "MBean <" + m_name + "> has no attribute <" + name + ">" );
        }
        catch ( InstanceNotFoundException infe ) 
        {
            throw new IllegalArgumentException( "MBean <" + m_name + "> does not exist in the repository");
        }
        catch (Exception e)
        {
            // An IllegalArgumentException raised by the server call passes through unwrapped and
            // keeps its own message.
            if ( e instanceof IllegalArgumentException )
            {
                throw (IllegalArgumentException) e;
            }
            else
            {
                IllegalArgumentException e1 = new IllegalArgumentException("Failed to get attribute <" + name + "> - " + e.getMessage());
                e1.initCause( e );
                throw e1;
            }
        }
        return value;
    }
    
    /**
     * Sets the value of an attribute in the mbean.
     * @param name Name of the attribute to set.
     * @param value Value to set for the attribute.
     * @throws IllegalArgumentException if the attribute cannot be set
     */
    protected void setAttribute( String name, Object value ) throws IllegalArgumentException
    {
        try
        {
            // Uses the same failure mapping as getAttribute. Being protected, it is reachable only
            // from subclasses and this package, such as the aspect adapter.
            m_server.setAttribute( m_name, new Attribute(name, value) );
        }
        catch ( MBeanException mbe ) 
        {
            IllegalArgumentException iae = new IllegalArgumentException( "MBean exception setting attribute <" + name + ">" );
            iae.initCause( mbe );
            throw iae;
        }
        catch ( InvalidAttributeValueException iave ) 
        {
            throw new IllegalArgumentException( "<" + value + "> is not a valid value for attribute <" + name + "> in MBean <" + m_name + ">" );
        }
        catch ( ReflectionException rfe ) 
        {
            IllegalArgumentException iae = new IllegalArgumentException( "MBean reflection exception setting attribute <" + name + ">" );
            iae.initCause( rfe );
            throw iae;
        }
        catch ( AttributeNotFoundException anfe ) 
        {
            throw new IllegalArgumentException( "MBean <" + m_name + "> has no attribute <" + name + ">" );
        }
        catch ( InstanceNotFoundException infe ) 
        {
            throw new IllegalArgumentException( "MBean <" + m_name + "> not found" );
        }
        catch (Exception e)
        {
            if ( e instanceof IllegalArgumentException )
            {
                throw (IllegalArgumentException) e;
            }
            else
            {
                IllegalArgumentException e1 = new IllegalArgumentException("Failed to set attribute <" + name + "> - " + e.getMessage());
                e1.initCause( e );
                throw e1;
            }
        }
    }
    
    /**
     * Makes a remote method invocation to a management method.
     * @param name Name of the operation to invoke.
     * @param params Parameters to the operation.
     * @param types Parameter types for the operation.
     * @return Result of the operation.
     * @throws IllegalArgumentException if the invocation fails
     */
    public Object invoke( String name, Object[] params, String[] types ) throws IllegalArgumentException
    {
        Object result = null;
        try
        {
            // Every failure, including an IllegalArgumentException, is wrapped with the operation
            // name and the message of the cause.
            result = m_server.invoke( m_name, name, params, types );
        }
        catch (Exception e)
        {
            IllegalArgumentException e1 = new IllegalArgumentException("Failed to invoke method <" + name + "> - " + e.getMessage());
            e1.initCause( e );
            throw e1;
        }
        return result;
    }
    
    public String toString()
    {
        // Needs a non-null m_server, or this throws NullPointerException. A null name or identity
        // prints as "null".
        return m_server.toString() + "; " + m_name + "; " + m_identity;
    }
 
    private IRemoteMBeanServer   		m_server;
    private ObjectName          		m_name;
    private IIdentity                   m_identity;
}
