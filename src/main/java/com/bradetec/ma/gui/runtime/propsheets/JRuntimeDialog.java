package com.bradetec.ma.gui.runtime.propsheets;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.GUIException;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIRuntimePlugin;
import com.bradetec.mf.jmx.client.IRemoteMBeanServer;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JComboBoxAdapter;
import modelobjects.framework.swing.JLabelAdapter;
import modelobjects.framework.swing.JTextAreaAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 * Property sheet for editing a runtime component. This is the abstract base class for runtime property sheets.
 */
public abstract class JRuntimeDialog extends JPropSheetDialog
{
	public JRuntimeDialog(JMAFrame aFrame, String aTitle)
	{
		// The model class passed to the superclass is RuntimeBean, looked up by name once and
		// cached in a static field. A static helper is used because no instance code may run
		// before super().
		super(aFrame, aTitle,runtimeBeanClass!=null?runtimeBeanClass:(runtimeBeanClass = classForName( "com.bradetec.ma.gui.runtime.propsheets.RuntimeBean")) );
	}
	
	public JRuntimeDialog(JRuntimeDialog aDialog, String aTitle)
	{
		super(aDialog, aTitle,runtimeBeanClass!=null?runtimeBeanClass:(runtimeBeanClass = classForName( "com.bradetec.ma.gui.runtime.propsheets.RuntimeBean")));
	}
    
    /**
     * Implements the method to get the model descriptor for managed objects.
     * @return A ModelDescriptor to get and set aspects on a Server object.
     */
	protected ModelDescriptor makeModelDescriptor()
	{
		return new RuntimeModelDescriptor();
	}

    /**
     * Prepares the property sheet for editing an instance of a runtime component. 
     * @param pluginContext A plugin to use during the editing action.
     * @param modelObject Object which will be modified in this edit session.
     * @param isNewInstance Indicates whether this object is an existing runtime component, or if a new
     * component should be created for the runtime domain.
     * @throws Exception if there is an error.
     */
    public void editInstance(IGUIPlugin pluginContext, Object modelObject, boolean isNewInstance) throws Exception
    {
        // modelObject must be a RuntimeBean and pluginContext an IGUIRuntimePlugin, or the casts
        // throw ClassCastException.
        RuntimeBean 			bean = (RuntimeBean)modelObject;
        IRemoteMBeanServer 	connection =  bean.getServer();
        RuntimeModelDescriptor descriptor = (RuntimeModelDescriptor)getDescriptor();
        ObjectName 				objectName = bean.getName();
    	// The plugin name is read before the check below so that the error message can name it.
    	String pluginClassName = ((IGUIRuntimePlugin)pluginContext).getName();
        // Without an object name there is no MBean to describe, so editing stops here with a
        // GUIException.
        if ( objectName == null )
        {
        	throw new GUIException("Management information is not available.\nMake sure '"+pluginClassName+"' has a host." );
        }

		// Aspect adapters are built from the MBean's attribute list and added before
		// super.editInstance, which initializes the dialog with the data those adapters supply.
		MBeanInfo mgtInfo = connection.getMBeanInfo( objectName );
		MBeanAttributeInfo[] attrInfo = mgtInfo.getAttributes();
		descriptor.addModelAspectAdapters( attrInfo );
    	
        // initializes the dialog with the data to edit
        super.editInstance(pluginContext, modelObject, isNewInstance);
        
        // The new title is built from the dialog's current title, so a repeated call on the same
        // dialog adds the prefix again.
        String title = ""; // title of dialog
        String modTime = "";
        String pluginPrefix = "";
        // A new instance gets "prefix title". An existing one gets "prefix title suffix", with
        // each part taken from the resources of the concrete dialog class.
        if (isNewInstance)
        {
        	String titlePrefix = ResourceManager.getString(
	    			this.getClass(), "JMADialog.newTitlePrefix");
        	title = titlePrefix + " " + 
        		this.getTitle();
        }
        else
        {
        	String titlePrefix = ResourceManager.getString(
        			this.getClass(), "JMADialog.editTitlePrefix");
	    	String titleSuffix = ResourceManager.getString(
	    			this.getClass(), "JMADialog.editTitleSuffix");
        	
        	title = titlePrefix + " " + 
        		this.getTitle()
        		+ " " + titleSuffix;
        }
        
        this.setTitle(title);
    }
    
    /**
     * Gets the resource string for a runtime label field.
     * @param field The field name.
     * @return The resource string associated with the field.
     */
    public String getResourceLabel( String field )
    {
        // The resource key is built from the parts "runtime", the field name and "label", looked
        // up relative to the concrete dialog class.
        return ResourceManager.getString(getClass(), new Object[]{"runtime", field, "label"} );
    }

    /**
     * Gets the resource string for a runtime unit text field.
     * 
     * @param unit
     *            The text description of the units for a field.
     * @return The resource string associated with the unit text field.
     */
    public String getResourceUnit( String unit )
    {
        // The key parts are "unit" and the unit name, looked up relative to the concrete dialog
        // class.
        return ResourceManager.getString(getClass(), new Object[]{"unit", unit} );
    }

    /**
     * Method for creating a JLabel adapter for a model label.
     * @param name Name of the model aspect.
     * @param label Label component for containing or displaying the model property.
     * @param converter Converter from the model value type to the view value type.
     * @return The new adapter.
     */
    public JLabelAdapter createJLabelAdapter(String name, JLabel label, ViewValueConverter converter)
    {
        // Unlike the other adapter factories, no EditRule is passed here. Every adapter made by
        // these factories joins the edit form's mediator.
        return new JLabelAdapter( ModelAspectId.forName(name), label, converter, getEditForm().getModelEditMediator() );
    }
    
    /**
     * Method for creating a JTextField adapter for a model text field.
     * @param name Name of the model aspect.
     * @param field Text field for containing a model property.
     * @param converter Converter from the model value type to the view value type.
     * @return The new adapter.
     */
    public JTextFieldAdapter createJTextFieldAdapter(String name, JTextField field, ViewValueConverter converter)
    {
        // Editable adapters made here always use EditRule.ALWAYS.
        return new JTextFieldAdapter(ModelAspectId.forName(name), field, EditRule.ALWAYS, converter, getEditForm().getModelEditMediator());
    }
    
    /**
     * Method for creating a JTextArea adapter for a model text area.
     * @param name Name of the model aspect.
     * @param area Text area for containing a model property.
     * @param converter Converter from the model value type to the view value type.
     * @return The new adapter.
     */
    public JTextAreaAdapter createJTextAreaAdapter(String name, JTextArea area, ViewValueConverter converter)
    {
        return new JTextAreaAdapter(ModelAspectId.forName(name), area, EditRule.ALWAYS, converter, getEditForm().getModelEditMediator());
    }
    
    /**
     * Method for creating a JComboBox adapter for a model combo box.
     * @param name Name of the model aspect.
     * @param combo Combo box for containing a model property.
     * @param converter Converter from the model value type to the view value type.
     * @return The new adapter.
     */
    public JComboBoxAdapter createJComboBoxAdapter(String name, JComboBox combo, ViewValueConverter converter)
    {
    	return new JComboBoxAdapter(ModelAspectId.forName(name), combo, EditRule.ALWAYS, converter, getEditForm().getModelEditMediator());
    }
    
    /**
     * Method for creating a JCheckBox adapter for a model checkbox.
     * @param name Name of the model aspect.
     * @param checkBox Check box for containing a model property.
     * @param converter Converter from the model value type to the view value type.
     * @return The new adapter.
     */
    public JCheckBoxAdapter createJCheckBoxAdapter(String name, JCheckBox checkBox, ViewValueConverter converter)
    {
        return new JCheckBoxAdapter(ModelAspectId.forName(name), checkBox, EditRule.ALWAYS, converter, getEditForm().getModelEditMediator());
    }

	// implementation of static forName() method on Class

   
    static Class classForName( String className ) 
    {
        // Wraps ClassNotFoundException in an unchecked Error, so the constructors that call this
        // inside super() need not declare it.
        try 
        {
            return Class.forName( className );
        } 
        catch ( ClassNotFoundException cnfe ) 
        {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }
    
    /**
     * Shared by all instances and filled on the first construction.
     */
    private static Class runtimeBeanClass;
}
