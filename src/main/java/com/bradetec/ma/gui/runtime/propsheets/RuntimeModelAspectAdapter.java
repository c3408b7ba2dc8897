package com.bradetec.ma.gui.runtime.propsheets;

import java.beans.PropertyVetoException;

import modelobjects.framework.model.ModelAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;

/**
 * Provides access to aspects of a Runtime Bean.
 */
public class RuntimeModelAspectAdapter extends ModelAspectAdapter
{
	/**
	 * @param aspectName Name of aspect to represent.
	 * @param aspectType Type of aspect to represent.
	 * @param readOnly Specifies whether the aspect is read-only.
	 */
	public RuntimeModelAspectAdapter( String aspectName, Class aspectType, boolean readOnly)
	{
		// The aspect id and the MBean attribute name are the same string.
		super( ModelAspectId.forName(aspectName), aspectType );
		m_name = aspectName;
		m_readOnly = readOnly;
	}
    
    /**
     * Gets whether the aspect is read-only.
     * @return true if the aspect is read-only.
     */
    public boolean isReadonlyAspect()
    {
        return m_readOnly;
    }

	protected Object getAspectValue( Object modelObject, ModelObjectAdapter modelObjectAdapter)
	{
		RuntimeBean bean = (RuntimeBean)modelObject; 
		// Each read is a remote getAttribute call. Failures arrive as IllegalArgumentException.
		return bean.getAttribute(m_name);
	}

	protected void setAspectValue( Object modelObject, Object aspectValue, ModelObjectAdapter modelObjectAdapter)
		throws PropertyVetoException, IllegalArgumentException, UnsupportedOperationException
	{
        // Checked before the cast, so a read-only aspect refuses every write, whatever the model
        // object is.
        if ( isReadonlyAspect() )
        {
            throw new UnsupportedOperationException( "ReadOnly!" );
        }
		RuntimeBean bean = (RuntimeBean)modelObject;
		bean.setAttribute(m_name, aspectValue);
	}
	private String m_name;
    private boolean m_readOnly;
}
