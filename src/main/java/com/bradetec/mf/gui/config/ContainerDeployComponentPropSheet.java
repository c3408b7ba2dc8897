/*
 * Dialog for deploying a component into a container. It binds name, auto-start, trace mask,
 * namespace and a read-only component reference to config bean aspects. The reference is chosen
 * through a browse button that opens ComponentChooserDialog, with a filter that hides templates
 * and several infrastructure types. A change listener locks the name when the chosen reference
 * carries one of the protected names, and DeployValidator rejects a protected name on save unless
 * the reference path ends with that name.
 */
package com.bradetec.mf.gui.config;

import com.bradetec.ma.gui.config.propsheets.ConfigBeanValidator;
import com.bradetec.ma.gui.config.propsheets.JConfigDialog;
import com.bradetec.ma.gui.domain.ViewManager;
import com.bradetec.ma.gui.propsheets.JPropSheetDialog;
import com.bradetec.ma.gui.tree.ViewElementFilter;
import com.bradetec.ma.gui.util.BasicPluginAction;
import com.bradetec.ma.gui.util.JBrowseButton;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.JPartitionPanel;
import com.bradetec.ma.gui.util.ReferenceToStringConverter;
import com.bradetec.ma.plugin.ConfigBeanModel;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.mf.common.view.ILink;
import com.bradetec.mf.common.view.IViewElement;
import com.bradetec.mx.config.IAttributeDescriptionMap;
import com.bradetec.mx.config.IConfigBean;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.IntToStringConverter;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;

public class ContainerDeployComponentPropSheet extends JConfigDialog  {

    protected JTextField    m_compView = new JTextField();
    protected JTextField    m_name = new JTextField();
    protected JTextField    m_traceMask = new JTextField();
    protected JCheckBox     m_autoStart = new JCheckBox();
    protected JTextField    m_namespace = new JTextField();
        
    // List of protected component names
    private static final String[] PROTECTED_COMPONENT_NAME = { "AGENT MANAGER", "DIRECTORY SERVICE", "AGENT" };
    
    public ContainerDeployComponentPropSheet(JMAFrame parent, IAttributeDescriptionMap typeSetMap) {
        super(parent, "container.deploy.component", typeSetMap);
        // Replaces the default validator so that edits also go through the protected-name check.
        setValidator(new DeployValidator());
    }
    public ContainerDeployComponentPropSheet(JConfigDialog dlg, IAttributeDescriptionMap typeSetMap) {
        super(dlg, "container.deploy.component", typeSetMap);
        setValidator(new DeployValidator());        
    }
    
    public void initUI() {
        getContentPane().add(createDeployPanel());
    }
    
    public void initForm() 
    {
        createJTextFieldAdapter(ConfigBeanModel.NAME, m_name, null);
        createJCheckBoxAdapter(ContainerPlugin.AUTO_START, m_autoStart, null);
        // The trace mask is an integer aspect, shown and edited as text through the converter.
        createJTextFieldAdapter(ContainerPlugin.TRACE_MASK, m_traceMask, new IntToStringConverter());
        createJTextFieldAdapter(ContainerPlugin.NAMESPACE, m_namespace, null);
        ViewAspectAdapter compRefAdapter = createJTextFieldAdapter(ContainerPlugin.CONFIG_REF, m_compView, 
                new ReferenceToStringConverter(getPluginContext()));
        // The reference cannot be typed in; it changes only through the browse button's AddAction.
        compRefAdapter.setEditRule(EditRule.NEVER);
        compRefAdapter.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ce)
            {
            	// When the referenced component's name is a protected name, the name is
            	// forced to that value and locked. Otherwise it becomes editable again.
            	ViewAspectAdapter nameAspectAdapter = getMediator().getViewAspectAdapter(ModelAspectId.forName(ConfigBeanModel.NAME.toString()));
                for(int i = 0; i < PROTECTED_COMPONENT_NAME.length; i++)
                {
                    // Matches display text of the form "NAME (…)". For example, "AGENT (x)" sets
                    // the name to "AGENT" and locks it, while "AGENT MANAGER (x)" matches only
                    // "AGENT MANAGER", because "AGENT (" needs the parenthesis right after
                    // "AGENT".
                    if ( m_compView.getText().startsWith(PROTECTED_COMPONENT_NAME[i] + " (") )
                    {
                        m_name.setText(PROTECTED_COMPONENT_NAME[i]);
                        nameAspectAdapter.setEditable(false);
                        return;
                    }
                }
                // Reached only when no protected name matched.
                nameAspectAdapter.setEditable(true);
            }
        });
    }
    
    protected JPanel createDeployPanel() {
        JPartitionPanel pnl = new JPartitionPanel(true, null);
        JPartitionPanel pnlGeneral = new JPartitionPanel("General");
        pnlGeneral.addRow(getResourceLabel(ConfigBeanModel.NAME), m_name);
        pnlGeneral.addRow(getResourceLabel(ContainerPlugin.CONFIG_REF), new JComponent[] {m_compView, 
                new JBrowseButton(new AddAction(this, getPlugin()))});
        pnlGeneral.addRow(getResourceLabel(ContainerPlugin.AUTO_START), m_autoStart);
        
        JPartitionPanel pnlAdvanced = new JPartitionPanel("Advanced");
        pnlAdvanced.addRow(getResourceLabel(ContainerPlugin.TRACE_MASK), m_traceMask);
        pnlAdvanced.addRow(getResourceLabel(ContainerPlugin.NAMESPACE), m_namespace);
        
        pnl.add(pnlGeneral);
        pnl.add(pnlAdvanced);
        return JPartitionPanel.wrap(pnl);
    }
    
    public String getTypedResourceKey() {
        // returns a key for resources
        return "MF_CONTAINER" + ".DEPLOY"; 
    }
    
    // Filters out templates, containers, clusters, authorization policies,
    // authentication domains, directory services and collections
    class DeployViewElementFilter implements ViewElementFilter {
        public boolean accept(IViewElement viewElem) {
            try {
                boolean isTemplate = false;
                
                if (viewElem instanceof ILink)
                    isTemplate = ViewManager.isTemplate((ILink)viewElem);
                
                // Accepts only non-template elements whose type is none of the five listed and
                // does not contain "COLLECTION". A missing attribute leaves type null, so the
                // NullPointerException is caught and the element rejected.
                String type = viewElem.getAttributes().getAttribute("ELEMENT_TYPE");
                if (!isTemplate && !type.equals("MF_CONTAINER") && 
                        !type.equals("MQ_CLUSTER") &&
                        !type.equals("MQ_AUTHORIZATION_POLICY") && 
                        !type.equals("MF_AUTHENTICATION_DOMAIN") && 
                        !type.equals("MF_DIRECTORY_SERVICE") && 
                        (type.indexOf("COLLECTION") == -1))
                    return true; 
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;            
        }        
        public String getDescription() {
            return "DeployViewElementFilter";
        }        
    }
    static class AddAction extends BasicPluginAction {
        final ContainerDeployComponentPropSheet sheet;
        public AddAction(ContainerDeployComponentPropSheet sheet, IGUIPlugin parent) {
            super(parent, "container.deploy.choose");
            this.sheet = sheet;
        }
        
        public void actionPerformed(ActionEvent e) {
            // Deferred to the event thread's queue so the modal chooser opens after the current
            // event finishes.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The filter is an inner class, so it needs the sheet instance to be created.
                    ViewElementFilter filter = sheet.new DeployViewElementFilter();                                        
                    ViewManager vm = getPlugin().getPluginContext().getViewManager();
                    JPropSheetDialog dialog = new ComponentChooserDialog(sheet, 
                        "container.deploy.add", vm, filter, false);
                    try {
                        ArrayList model = new ArrayList();
                        dialog.editInstance(getPlugin(), model, false);
                        dialog.setVisible(true);
                        // close command 0 means the dialog was confirmed
                        if (dialog.getCloseCommand() == 0) {
                            model = (ArrayList)dialog.getModel();
                            if (model != null && !model.isEmpty()) {
                                Iterator iter = model.iterator(); 
                                // Each path overwrites the field, so only the last one remains;
                                // with single selection there is only one.
                                while (iter.hasNext()) {
                                    sheet.m_compView.setText(ReferenceToStringConverter.convertToView((String)iter.next()));                                      
                                }                            
                            }
                        }                        
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    class DeployValidator extends ConfigBeanValidator {
        public void validateModelEdit(ModelObjectAdapter modelObject) throws ModelValidationException {
            super.validateModelEdit(modelObject);
            // Extra validation - name - is it protected or not?
            String name = (String) modelObject.getAspectValue(ModelAspectId.forName(ConfigBeanModel.NAME.toString()));
            IConfigBean compViewRef = (IConfigBean) modelObject.getAspectValue(ModelAspectId.forName(
                                                       ContainerPlugin.CONFIG_REF.toString()));
            try
            {	
    	        ViewManager vm = getPluginContext().getViewManager();
                
    	        // Uses the first element of the path array that the view manager returns for the
    	        // referenced bean's name.
    	        String refName = vm.linkedObjectIDToPath(compViewRef.getName())[0];
     	        
                for(int i = 0; i < PROTECTED_COMPONENT_NAME.length; i++)
                {
                    // A protected name passes only if the reference path ends with it. For
                    // example, name "AGENT" with a path ending "/AGENT" passes, while a path
                    // ending "/SERVICE" throws.
                    if ( name.equals(PROTECTED_COMPONENT_NAME[i]) )
                    {
                        if ( !refName.endsWith(PROTECTED_COMPONENT_NAME[i]) )
                        {
                            throw new ModelValidationException(PROTECTED_COMPONENT_NAME[i] + 
                                                               " is a protected name!");       	
                        }
                    }
                }            
            }
            catch (ModelValidationException mve)
            {
                // Rethrown unchanged, so the protected-name message is not replaced by the generic
                // one below.
                throw mve;
            }
            catch (Exception e)
            {
                // Any other failure, such as a null name or null reference, is reported as a
                // generic validation error for this name.
                throw new ModelValidationException("Failed to validate instance name " + name);
            }            
        }
    }
}
