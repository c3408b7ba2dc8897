package com.bradetec.ma.gui.config.propsheets;

import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIConfigPlugin;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mx.config.ConfigAttributeException;
import com.bradetec.mx.config.ConfigServiceException;
import com.bradetec.mx.config.IAttributeDescription;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IAttributeList;
import com.bradetec.mx.config.IAttributeMap;
import com.bradetec.mx.config.IAttributeMetaData;
import com.bradetec.mx.config.IConfigElement;
import com.bradetec.mx.config.IConfigPath;
import com.bradetec.mx.config.IConfigType;
import com.bradetec.mx.config.util.ConfigHelper;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.swing.JCheckBoxAdapter;
import modelobjects.framework.swing.JComboBoxAdapter;
import modelobjects.framework.swing.JLabelAdapter;
import modelobjects.framework.swing.JTextAreaAdapter;
import modelobjects.framework.swing.JTextFieldAdapter;

/**
 *	Generic Configuration Dialog (a.k.a. PropertySheet)
 *
 * This class is a generic dialog for displaying configuration metadata.
 * The intent is for this class to be the supertype of all dialogs used
 * for displaying editable configuration metadata. This class allows
 * subclasses to implement the behavior necessary for a given plugin's
 * metadata in a uniform way.
 */

public abstract class JConfigDialog extends JPropSheetDialog
{
	/** tool tip display: value from prototype (template). */
	private static final int VALUE_FROM_PROTOTYPE	= 0;
	/** tool tip display: value from model instance. */
	private static final int VALUE_FROM_BEAN		= 1;
	/** tool tip display: value from model meta-data. */
	private static final int VALUE_FROM_TYPE		= 2;

	static Class					configBeanModelClass; 

    /**
     * Dialog constructor for this class.
     * 
     * @param parentFrame the dialog's parent frame.
     * @param title title for the dialog.
     * @param attributeMap meta-data that describes the management properties
     *   for some instance.
     */
	public JConfigDialog(JMAFrame parentFrame, String title, IAttributeDescriptionMap attributeMap)
	{
		// The model class is looked up once and cached in the static field; the lookup has to
		// happen inside the super call because super must come first, and a failed lookup surfaces
		// as NoClassDefFoundError.
		super(parentFrame, title, configBeanModelClass == null ? (configBeanModelClass = classForName("com.bradetec.ma.plugin.ConfigBeanModel")) : configBeanModelClass);
		
		// The cast holds only while makeModelDescriptor returns a ConfigBeanModelDescriptor; a
		// subclass override that returns another type fails here.
		ConfigBeanModelDescriptor //
		    modelDesc = (ConfigBeanModelDescriptor)getDescriptor();
		  
		modelDesc.setType(attributeMap);
	}

    /**
     * Dialog constructor for this class. A recursive dialog (and this one
     * derives from this class) may call this constructor received
     * from a parent dialog.
     * 
     * @param parentDialog the parent dialog.
     * @param title title for the dialog.
     * @param attributeMap meta-data that describes the management properties
     *   for some instance.
     */
	public JConfigDialog(JConfigDialog parentDialog, String title, IAttributeDescriptionMap attributeMap)
	{
		// Same cached model class lookup as the frame constructor.
		super(parentDialog, title, configBeanModelClass == null ? (configBeanModelClass = classForName("com.bradetec.ma.plugin.ConfigBeanModel")) : configBeanModelClass);
		
        // Same cast rule as the frame constructor: the descriptor must come from
        // makeModelDescriptor.
        ConfigBeanModelDescriptor //
            modelDesc = (ConfigBeanModelDescriptor)getDescriptor();

        modelDesc.setType(attributeMap);
	}
	
	protected ModelDescriptor makeModelDescriptor()
	{
		return new ConfigBeanModelDescriptor();
	}
	
	/**
	 * Override of this method to setup correct value propagator and
	 * validator, which are specific to ConfigBeans.
	 */
	public void editInstance(IGUIPlugin plugin, Object plugInModel, boolean isNewObject) throws Exception
	{
		// A validator or propagator that a subclass installed earlier is kept; the ConfigBean
		// defaults are only filled in when none is set, and before editing starts.
		if (getValidator() == null)
		{
			setValidator(new ConfigBeanValidator());
		}
		
		if (getPropagator() == null)
		{
			// The plugin must be an IGUIConfigPlugin, otherwise this cast throws
			// ClassCastException.
			setPropagator(new ConfigBeanPropagator((IGUIConfigPlugin) plugin));
		}
		
		super.editInstance(plugin, plugInModel, isNewObject);
		
		// The title is rebuilt from the dialog's current title, e.g. "X" becomes prefix + " X" for
		// a new object.
		setTitle(getDialogTitle(isNewObject, ((IGUIConfigPlugin) plugin).isTemplate()));
	}
	/**
	 * Get the dialog title for the plugin.
	 * Concatenates a "New" or "Edit" prefix (template variants when
	 * applicable) to the configuration item's name; the "Edit" form
	 * also gets a suffix.
	 * 
	 * @param forNew true means use a "New" prefix, false means use an "Edit" prefix.
	 * @param isTemplate true means use the template variant of the prefix.
	 * @return the generated dialog title.
	 */
	protected String getDialogTitle(boolean forNew, boolean isTemplate)
	{
		String				dialogTitle;
		
		if (forNew)// New={object}
		{
			String prefix = ResourceManager.getString(this.getClass(), isTemplate ? "JMADialog.newTemplateTitlePrefix" : "JMADialog.newTitlePrefix");
			dialogTitle = prefix + " " + getTitle();
		}
		else // Edit={object}
		{
			String prefix = ResourceManager.getString(this.getClass(), isTemplate ? "JMADialog.editTemplateTitlePrefix" : "JMADialog.editTitlePrefix");
			String suffix = ResourceManager.getString(this.getClass(), "JMADialog.editTitleSuffix");
			dialogTitle = prefix + " " + getTitle() + " " + suffix;
		}
		
		return dialogTitle;
	}
	
	public IAttributeDescriptionMap getModelMetaData()
	{
		return ((ConfigBeanModelDescriptor) getDescriptor()).getType();
	}

	/**
	 * This method creates a model aspect that is based on a model content
	 * and that corresponds to a configuration attribute (via the attribut's
	 * config path) and synchronizes this aspect with the (aspect value?)
	 * contained in the given JLabel.
	 * 
     * @param attrPath the config path of the represented configuration
     *   attribute.
     * @param aLabel the JLabel to be integrated in the model aspect scheme.
     * @param conv the converter to be used to describe/control string/value transformation.
     * @return the external edit aspect that represents (wrapps) the given
     *   GUI-control.
	 */
	public JLabelAdapter createJLabelAdapter(IConfigPath attrPath, JLabel aLabel, ViewValueConverter conv)
	{
		// Labels are always read-only, so unlike the other adapters no edit rule is chosen.
		return new JLabelAdapter(getModelAspectId(attrPath), aLabel, conv, getEditForm().getModelEditMediator());
	}
	
    /**
     * This method creates a model aspect that is based on a model content
     * and that corresponds to a configuration attribute (via the attribut's
     * config path) and synchronizes this aspect with the (aspect value?)
     * contained in the given JTextField.
     * 
     * @param attrPath the config path that represents the configuration
     *   attribute.
     * @param aTextfield the JTextField to be integrated in the model aspect
     *   scheme.
     * @param conv the converter to be used to control value transformations
     *   from/to configuration attribute.
     * @return the external edit aspect that represents (wrapps) the given
     *   GUI-control.
     */
	public JTextFieldAdapter createJTextFieldAdapter(IConfigPath attrPath, JTextField aTextfield, ViewValueConverter conv)
	{
		// The edit rule follows isFieldEditOnInit, so only those fields get FOR_INIT and all
		// others ALWAYS.
		return new JTextFieldAdapter(getModelAspectId(attrPath),
									 aTextfield,
									 isFieldEditOnInit(attrPath) ? EditRule.FOR_INIT : EditRule.ALWAYS,
									 conv,
									 getEditForm().getModelEditMediator());
	}
	
	public JTextAreaAdapter createJTextAreaAdapter(IConfigPath attrPath, JTextArea aTextArea, ViewValueConverter conv)
	{
		return new JTextAreaAdapter(getModelAspectId(attrPath),
									aTextArea,
									isFieldEditOnInit(attrPath) ? EditRule.FOR_INIT : EditRule.ALWAYS,
									conv,
									getEditForm().getModelEditMediator());
	}
	
	public JComboBoxAdapter createJComboBoxAdapter(IConfigPath attrPath, JComboBox aCombobox, ViewValueConverter conv)
	{
		return new JComboBoxAdapter(getModelAspectId(attrPath),
									aCombobox,
									isFieldEditOnInit(attrPath) ? EditRule.FOR_INIT : EditRule.ALWAYS,
									conv,
									getEditForm().getModelEditMediator());
	}
	
	public JCheckBoxAdapter createJCheckBoxAdapter(IConfigPath attrPath, JCheckBox aCheckbox, ViewValueConverter conv)
	{
		return new JCheckBoxAdapter(getModelAspectId(attrPath),
									aCheckbox,
									isFieldEditOnInit(attrPath) ? EditRule.FOR_INIT : EditRule.ALWAYS,
									conv,
									getEditForm().getModelEditMediator());
	}

	public ModelAspectId getModelAspectId(IConfigPath attr)
	{
		// The aspect id is the path's string form, so two paths with the same string map to one
		// aspect.
		return ModelAspectId.forName(attr.toString());
	}
	
	public boolean isMandatoryField(IConfigPath attrPath)
	{
		boolean		answer = true;
		
		// A null path is never mandatory and the name is always mandatory; other attributes are
		// decided from their type description.
		if (attrPath == null)
		{
			answer = false;
		}
		else if (attrPath.equals(ConfigBeanModel.NAME))
		{
			answer = true;
		}
		else
		{
			IAttributeDescription typeDesc = getModelMetaData().getAttributeDescription(attrPath);
			if (typeDesc != null)
			{
				// Any default value makes the attribute optional, because a value always exists.
				Object defValue = typeDesc.getProperty("mx.config.default");
				if (defValue != null)
				{
					answer = false;
				}
				else
				{
					Long minLongValue = (Long) typeDesc.getProperty("mx.config.minOccurs");
					Long maxLongValue = (Long) typeDesc.getProperty("mx.config.maxOccurs");
					
					// Without a default, the attribute is mandatory only when minOccurs and
					// maxOccurs are both present and exactly 1; a missing bound or any other count
					// makes it optional.
					answer = (minLongValue != null &&
							minLongValue.longValue() == 1 &&
							maxLongValue != null &&
							maxLongValue.longValue() == 1);
				}
			}
			else
			{
				// An attribute with no type description is treated as optional.
				answer = false;
			}
		}
		
		return answer;
	}
	
	public int getAttributeValueSource(IConfigPath attrPath)
	{
		// -1 means no known source; it stays -1 for a null path, the name, a missing model,
		// missing meta-data outside a prototype instance, or any exception, and the label code
		// turns a mandatory -1 red.
		int source = -1;
		
		if (attrPath != null && !attrPath.equals(ConfigBeanModel.NAME))
		{
			try
			{
				ConfigBeanModel model = (ConfigBeanModel) getModel();
				if (model != null)
				{
					IAttributeMap attrMap = model.getData();
					IAttributeMetaData attrMeta = attrMap.getAttributeMetaData(attrPath);
					if (attrMeta != null)
					{
						if (attrMeta.isFromPrototype())
						{
							source = VALUE_FROM_PROTOTYPE;	
						}
						else if (attrMeta.isFromConfigBean())
						{
							// We will also commonly get here when the meta-data
							// ConfigBean is not a prototype, InstancePairs are applied
							// first directly on the ConfigBean and FromConfigBean is true.
							source = VALUE_FROM_BEAN;
						}
						else if (attrMeta.isFromConfigType())
						{
							source = VALUE_FROM_TYPE;
							// In a prototype instance, a type default is shown as coming from the
							// template.
							if (attrMap instanceof IConfigElement && ((IConfigElement) attrMap).isPrototypeInstance())
							{
								// Override to show that it is coming from the instance not the
								// configuration type.
								source = VALUE_FROM_PROTOTYPE;	
							}
						}
					}
					else
					{
						if (attrMap instanceof IConfigElement && ((IConfigElement) attrMap).isPrototypeInstance())
						{
							// No attribute meta-data available; when using a prototype
							// don't show the value as invalid.
							source = VALUE_FROM_PROTOTYPE;	
						}
					}
				}
			}
			catch (Exception e)
			{
				// Failures are only printed, so the caller still gets -1.
				e.printStackTrace();
			}
		}
		
		return source;
	}
	
	protected String getToolTipText(IConfigPath attrName, int valueSource)
	{
		StringBuffer toolTip = new StringBuffer();
		toolTip.append("<html>");
		
		if (attrName != null)
		{
			// Description Line
			String desc = null;
			if (desc!= null)
			{
				// Split at around 30 chars and add carriage return
				String lines[] = splitOnWord(desc, 30);
				for (int i = 0; i < lines.length; ++i)
				{
					toolTip.append(lines[i]);
					toolTip.append("<br>");
				}
				toolTip.append("<br>");
			}

			// Method Line
			String method = attrName.toString();
			// Only the text after the last dot is kept, e.g. "a.b.Timeout" gives "Timeout"; a path
			// without a dot is used whole.
			int pos = method.lastIndexOf('.');
			if (pos >= 0)
			{
				method = method.substring(pos + 1);
			}
			toolTip.append("Method: ")
					.append(ConfigHelper.generateName(method));
		}
		
		// The template line appears only for prototype values; bean and type sources add nothing.
		if (valueSource == VALUE_FROM_PROTOTYPE)
		{
			toolTip.append("<br>")
					.append("Value from Template");
		}
		
		toolTip.append("</html>");
		
		return toolTip.toString();
	}

	private String[] splitOnWord(String desc, int limit)
	{
		ArrayList lines = new ArrayList();
		
		// Delimiters are returned as tokens, so the joined lines keep every space and punctuation
		// character of the input.
		StringTokenizer descTokens = new StringTokenizer(desc, " /,.;:'<?\\~!@#$%^&*(+=", true);
		StringBuffer sb = new StringBuffer();
		while (descTokens.hasMoreTokens())
		{
			String token = descTokens.nextToken();
			// Tokens are never split: a token that does not fit starts a new line, so a token
			// longer than the limit ends up on a line of its own. With limit 10, "hello world"
			// becomes "hello " and "world".
			if (sb.length() + token.length() <= limit)
			{
				sb.append(token);
				// A line that reaches the limit exactly is closed at once, so the next token
				// starts fresh.
				if (sb.length() == limit)
				{
					// Begins a new line because it is full
					lines.add(sb.toString());
					sb = new StringBuffer();
				}
			}
			else // Token will not fit on the current line
			{
				// Close off the current buffer and start a new line
				lines.add(sb.toString());
				sb = new StringBuffer();
				sb.append(token);
			}
		}
		// Add the last of the description if anything is left
		if (sb.length() > 0)
		{
			lines.add(sb.toString());
		}
		return (String[]) lines.toArray(new String[lines.size()]);
	}
	
	/**
	 * All String fields of type 'string' during config creating should *not*
	 * be cleared for the first edit after creation of the instance. Typically
	 * they are pre-loaded with valid default-values and needed to validate
	 * (at least) properly.
	 *
	 * <p>Override this method to add further fields that should be handled
	 * as "edit on init" like this.
	 */
	protected boolean isFieldEditOnInit(IConfigPath attrPath)
	{
		boolean answer = false;

		// Only the name path uses FOR_INIT here; every other path gets ALWAYS unless a subclass
		// overrides this.
		if (attrPath.equals(ConfigBeanModel.NAME))
		{
			answer = true;
		}
		
		return answer;
	}

	public String[] getStringEnumeration(IConfigPath attrPath)
	{
		return getStringEnumeration(attrPath, null);
	}
	
	public String[] getStringEnumeration(IConfigPath attrPath, String exclude[])
	{
		ArrayList entries = new ArrayList();
		
		try
		{
			IAttributeDescriptionMap typeDesc = getModelMetaData();

			IAttributeDescription typeMetaData = typeDesc.getAttributeDescription(attrPath);
			// The enumeration entries are cast to String, so any other entry type ends the loop
			// through the catch below.
			IAttributeList atts = (IAttributeList) typeMetaData.getProperty("mx.config.enumeration");
			Iterator i = atts.iterator();
			while (i.hasNext())
			{
				String name = (String) i.next();
				
				boolean isKept = true;
				if (exclude != null)
				{
					for (int j = 0; j < exclude.length; ++j)
					{
						// Null entries in the exclude array are skipped, and a null array excludes
						// nothing.
						if (exclude[j] != null && exclude[j].equals(name))
						{
							isKept = false;
							break;
						}
					}
				}
				
				if (isKept)
				{
					entries.add(name);
				}
			}
		}
		catch (Exception e)
		{
			// On any failure the entries collected so far are returned, which may be an empty
			// array, never null.
			e.printStackTrace();
		}

		return (String[]) entries.toArray(new String[entries.size()]);
	}
	
	public String getResourceString(Object key)
	{
		return getResourceString(new Object[] { key });
	}
	
	public String getResourceString(Object keys[])
	{
		ArrayList keyList = new ArrayList();
		// The key parts run in the order "config", then the config type name when there is one,
		// then the caller's keys.
		keyList.add("config");
		
		if (getTypedResourceKey() != null)
		{
			keyList.add(getTypedResourceKey());
		}
		
		for (int i = 0; i < keys.length; ++i)
		{
			keyList.add(keys[i]);
		}
		
		return ResourceManager.getString(this.getClass(), keyList.toArray(new Object[keyList.size()]));
	}
	
	public String[] _getResourceStringArray(Object key)
	{
		return ResourceManager.getStringArray(this.getClass(), new Object[] { "config", key, "list" });
	}
	
	public JLabel getResourceLabel(IConfigPath attrName)
	{
		String label = getResourceString(new Object[] { attrName, "label" });
		if (label== null)
		{
			// A missing resource shows a visible placeholder instead of an empty label.
			label = "<NO RESOURCE>";
		}

		return getResourceLabel(label, attrName);
	}
	
	public JLabel getResourceLabel(IConfigPath attrName, Object resourceKey)
	{
		// Unlike the single-argument form, this key leaves out the config type name.
		String label = ResourceManager.getString(this.getClass(), new Object[] { "config", resourceKey, "label" });
		if (label== null)
		{
			label = "<NO RESOURCE>";
		}

		return getResourceLabel(label, attrName);
	}

	protected JLabel getResourceLabel(String label, IConfigPath attrName)
	{
		int valueSource = getAttributeValueSource(attrName);
		
		JLabel awtLabel = getResourceLabel(label, isMandatoryField(attrName), valueSource);

		if (valueSource == VALUE_FROM_PROTOTYPE)
		{
			awtLabel.setFont(awtLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		}
		
		awtLabel.setToolTipText(getToolTipText(attrName, valueSource));
		
		return awtLabel;
	}

	protected JLabel getResourceLabel(String label, boolean isMandatory, int fromSource)
	{
		JLabel awtLabel = new JLabel();
	
		// The mandatory asterisk is added to the label text itself.
		StringBuffer bufLabel = new StringBuffer(label);
		// A colon is appended unless one is already there; an empty label gets none. A mandatory
		// "Port" becomes "*Port:".
		if (bufLabel.length() > 0 && bufLabel.charAt(bufLabel.length() - 1) != ':')
		{
			bufLabel.append(':');
		}
		
		if (isMandatory)
		{
			bufLabel.insert(0, "*");

			// Set the color to red if the attribute is a mandatory attribute
			// that is currently invalid because it is not set.
			if (fromSource == -1)
			{
				awtLabel.setForeground(Color.RED);
			}
		}
		awtLabel.setText(bufLabel.toString());
		
		return awtLabel;
	}
	
	public String getResourceUnit(Object key)
	{
		return ResourceManager.getString(this.getClass(), new Object[] { "unit", key });
	}

	public String getTypedResourceKey()
	{
		if (getModelMetaData() instanceof IConfigType)
		{
			return ((IConfigType) getModelMetaData()).getName();
		}
		return null;
	}

	/**
	 * Widgets can call this method to extract the readable message of an occurred validation
	 * failure. This class overrides the default method. It attampts to return a better
	 * exception error message.
	 */
	protected String getModelEditFailureMessage(Throwable editFailure)
	{
		Throwable throwable = null;
		// Only validation exceptions are unwrapped; all other failures use the inherited message.
		if (editFailure instanceof ModelValidationException)
		{
			ModelValidationException mvException = (ModelValidationException) editFailure;
			throwable = mvException.getNestedException();
			
			if (throwable != null)
			{
				if (throwable instanceof IllegalArgumentException
					&& ((IllegalArgumentException) throwable).getCause() != null)
				{
					// An IllegalArgumentException that wraps a cause is skipped so its cause
					// supplies the message.
					throwable = ((IllegalArgumentException) throwable).getCause();
				}
				
				if (throwable instanceof ConfigServiceException)
				{
					if (throwable instanceof ConfigAttributeException)
					{
						ConfigAttributeException exp = (ConfigAttributeException) throwable;
						// The error key is changed on the exception object itself, and before any
						// linked exception replaces it.
						if (exp.getErrorKey().equals("am-validate-complete-req-attr-missing"))
						{
							exp.setErrorKey(exp.getErrorKey() + "-mgmtconsole");
						}
					}

					// When a linked exception exists, its message is shown instead of the config
					// exception's own message.
					if (((ConfigServiceException) throwable).getLinkedException() != null)
					{
						throwable = ((ConfigServiceException) throwable).getLinkedException();
					}
				}
			}
			else
			{
				// With no nested exception, the validation exception's own message is used.
				throwable = mvException; 
			}
			
			return throwable.getMessage();
		}

		return super.getModelEditFailureMessage(editFailure);
	}

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrowing as an Error keeps the method usable inside a constructor's super call
            // without a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
