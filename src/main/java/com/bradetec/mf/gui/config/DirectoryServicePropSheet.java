/*
 * Property dialog for a directory service configuration, with a General tab for the name and a
 * Data Storage tab for domain name, host directory and storage password. initUI builds the panels,
 * and initForm binds the fields to DirectoryServicePlugin attributes through the mediator.
 * makeDSPanel replaces the domain, host-directory and password fields, and initForm binds whatever
 * instances the fields hold when it runs. It therefore relies on initUI having run first, since
 * m_storagePassword is null until then.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.JConfigTabbedDialog;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JBrowseButton;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.JPasswordButtonViewAspectAdapter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.mx.config.IAttributeDescriptionMap;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import modelobjects.framework.EditRule;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

public class DirectoryServicePropSheet extends JConfigTabbedDialog {

    JTextField m_name = new JTextField();

    JTextField m_domainName = new JTextField();
    JTextField m_hostDirectory = new JTextField();
    JButton m_storagePassword;
    
    
    public DirectoryServicePropSheet(JMAFrame frame, IAttributeDescriptionMap modeldescMap) {
        super(frame, "directory-service", modeldescMap);
    }
    
    
	public void initUI() {
		addTabPanel( "General", JPartitionPanel.wrap(makeGeneralPanel()) );
        addTabPanel( "Data Storage", JPartitionPanel.wrap(makeDSPanel()) );		
	}
    
    public void initForm() {
        // GENERAL_CONFIG
        
        createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, null);
        // Only the domain name binding has its edit rule changed, to EditRule.FOR_INIT.
        createJTextFieldAdapter(DirectoryServicePlugin.DOMAIN_NAME, m_domainName, null).setEditRule(EditRule.FOR_INIT);
        createJTextFieldAdapter(DirectoryServicePlugin.DOMAIN_HOST_DIRECTORY, m_hostDirectory, null);
        // PasswordConverter turns an empty entry into a null model value and a null model value
        // back into an empty string.
        new JPasswordButtonViewAspectAdapter(ModelAspectId.forName(DirectoryServicePlugin.STORAGE_PASSWORD.toString()), m_storagePassword, 
 		  EditRule.ALWAYS, new PasswordConverter(), getMediator(), false);
    }
    
    /*
     * General Panel
     */
    private JPanel makeGeneralPanel() {
        JLabel label = null;
        JComponent component = null;

        JPartitionPanel panel = new JPartitionPanel("Directory Service Information");

        // name
        label = getResourceLabel(ConfigBeanModel.NAME);
        component = m_name;
        panel.addRow(label, component);

        return panel;
    }

    /*
     * File System Storage panel
     */
    private JPanel makeDSPanel() {
        	
        // These fresh instances replace the ones made at construction, so the layout here and the
        // later bindings in initForm must both use these.
        m_domainName = new JTextField();
        m_hostDirectory = new JTextField();     
	   m_storagePassword = new JButton("Save Password...");
        

        JLabel label = null;
        JComponent component = null;
        
        JPartitionPanel panel = new JPartitionPanel("Storage Settings");
        
        label = getResourceLabel(DirectoryServicePlugin.DOMAIN_NAME);
        component = m_domainName;
        panel.addRow(label, component);

        label = getResourceLabel(DirectoryServicePlugin.DOMAIN_HOST_DIRECTORY);
        // The host directory row pairs the text field with a browse button whose action writes the
        // chosen folder back into that field.
        panel.addRow(label, new JComponent[]{m_hostDirectory, new JBrowseButton(new BrowseAction(this))});
        
        label = null;
        // An empty JPanel fills the first slot so the password button sits in the second, on a row
        // with no label.
        component = JPartitionPanel.merge("r,p", false, 
           new JComponent[]{new JPanel(), m_storagePassword});
        panel.addRow(label, component);

        return panel;
    }

    /**
     * Static nested action that keeps the sheet reference and reads and writes its package-visible
     * host-directory field directly.
     */
    static class BrowseAction extends BasicGuiAction {

        private final DirectoryServicePropSheet sheet;

        public BrowseAction(DirectoryServicePropSheet sheet) {
            super("DirectoryServicePropSheet.browse");
            this.sheet = sheet;
        } 

        public void actionPerformed(ActionEvent event) {
            // The chooser opens at the folder currently typed; on approval the field text becomes
            // the chosen directory's path, and on cancel the text is left as is.
            File currentFolder = new File(sheet.m_hostDirectory.getText());
            JFileChooser chooser = new JFileChooser(currentFolder);
            chooser.setDialogTitle("Select Domain Location");
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = chooser.showSaveDialog(sheet);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                sheet.m_hostDirectory.setText(chooser.getSelectedFile().toString());
            }
        }	
    }
    
    class PasswordConverter implements ViewValueConverter {
        /**
         * Non-String view values are rejected; an empty string becomes null, so "" gives null and
         * "abc" gives "abc".
         */
        public Object viewValueToModel(Object value) throws ViewValueConversionException {
            if( value instanceof String == false ) {
                throw new ViewValueConversionException("viewValueType expected String - got " + value.getClass().getName());
            }

            String str = (String)value;

            return ( str.length() == 0 ) ? null : value;
        }

        public Object modelValueToView(Object value) throws ViewValueConversionException {
            // Null is allowed here and shown as an empty string; any other non-String model value
            // is rejected.
            if( value != null && value instanceof String == false ) {
                throw new ViewValueConversionException("modelValueType expected String - got " + value.getClass().getName());
            }

            return ( value == null ) ?  "" : value;
        }

        /**
         * No fixed list of view values is offered.
         */
        public String[] getViewStringValues() {
            return null;
        }

        public boolean isViewValueToModelSupported() {
            return true;
        }

        /**
         * Model and view classes are both String, looked up once and cached in the static
         * stringClass shared by all instances.
         */
        public Class getModelClass() {
            return ( stringClass == null ) ? (stringClass = classForName("java.lang.String")) : stringClass;
        }

        public Class getViewClass() {
            return ( stringClass == null ) ? (stringClass = classForName("java.lang.String")) : stringClass;
        }		
    }

    /**
     * A missing class surfaces as NoClassDefFoundError, an unchecked error, so callers need not
     * declare ClassNotFoundException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    static Class stringClass;

}
