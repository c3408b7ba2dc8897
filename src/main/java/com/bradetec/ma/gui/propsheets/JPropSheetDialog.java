package com.bradetec.ma.gui.propsheets;

import com.bradetec.ma.gui.IApplication;
import com.bradetec.ma.gui.MgmtConsole;
import com.bradetec.ma.gui.util.BasicAction;
import com.bradetec.ma.gui.util.BasicGuiAction;
import com.bradetec.ma.gui.util.JMADialog;
import com.bradetec.ma.gui.util.JMAFrame;
import com.bradetec.ma.gui.util.ResourceManager;
import com.bradetec.ma.plugin.gui.IGUIPlugin;
import com.bradetec.ma.plugin.gui.IGUIPluginContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import modelobjects.framework.EditForm;
import modelobjects.framework.ModelEditFailureEvent;
import modelobjects.framework.ModelEditFailureListener;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConversionException;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelDescriptor;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelObjectPropagator;
import modelobjects.framework.model.ModelObjectValidator;
import modelobjects.framework.model.ModelValidationException;

/**
 * Dialog for creating property sheets using a dialog.
 */
public abstract class JPropSheetDialog extends JMADialog
  implements ModelEditFailureListener
{
    /**
     * Modal dialog that edits one model object through an EditForm. Subclasses build controls in
     * initUI and bind them in initForm.
     */
    private Class m_modelClass;
    private EditForm m_editForm;
    private JPanel m_contentPanel;

    private IGUIPlugin m_plugin;
    private boolean m_formInit = false;
    private boolean m_modelSet = false;

    /**
     * Holds the object passed to editInstance until maInitialize hands it to the form. It is
     * cleared afterwards.
     */
    private Object m_tmpModel = null;
    private boolean m_tmpNew = false;
    
    public static final String CHANGES = "There are unapplied changes.\nAre you sure you want to cancel?";
    public static final String CHANGES_TITLE = "Confirm Cancel";

    /**
     * JMADialog option action buttons
     */
    private BasicAction         m_psOK              = null;

    /**
     * @param parent the owner of this dialog.
     * @param title the dialog title.
     * @param modelClass the model that should drive this dialog
     */
    public JPropSheetDialog(final JMADialog parent, final String title, final Class modelClass)
    {
        super(parent, title);
        m_modelClass = modelClass;
        // The form is built inside the constructor, so an override of makeModelDescriptor runs
        // before the subclass's own fields are initialised.
        initPropSheet();
    }
    
    /**
     * @param parent the owner of this dialog.
     * @param title the dialog title.
     * @param modelClass the model that should drive this dialog
     */
    public JPropSheetDialog(final JMAFrame parent, final String title, final Class modelClass)
    {
        super(parent, title);
        m_modelClass = modelClass;
        initPropSheet();
    }
    
    
    private void initPropSheet()
    {
        setModal(true);
        // Failures are rethrown, so no dialog is left without an edit form.
        try
        {
            ModelDescriptor descriptor = makeModelDescriptor();
            ModelEditMediator m = new ModelEditMediator();
            m_editForm = new EditForm(descriptor, this, m);
            m_editForm.addModelEditFailureListener(this);
        }
        catch(final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.gui.util.JMADialog#internalInitialize()
     */
    protected void internalInitialize()
    {
        super.internalInitialize();
        m_contentPanel = new JPanel(new BorderLayout(2, 2));
        // super.getContentPane is needed because this class's getContentPane returns
        // m_contentPanel, which is still null before this line.
        super.getContentPane().add(m_contentPanel);
    }

    /**
     * Returns a descriptor for the model class of this dialog.
     * 
     * @see com.bradetec.ma.gui.propsheets.PropSheetModelDescriptor
     * @return  the new descriptor to drive the model.
     */
    protected ModelDescriptor makeModelDescriptor() throws Exception
    {
        return new PropSheetModelDescriptor(m_modelClass);
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.gui.util.JMADialog#getContentPane()
     */
    public Container getContentPane()
    {
        // Subclass content goes into the inner BorderLayout panel, not the dialog's real content
        // pane.
        return m_contentPanel;
    }

    /**
     * Returns the model class associated with this property sheet dialog.
     * @return Class
     */
    public Class getModelClass()
    {
        return m_modelClass;
    }

    /**
     * Returns the EditForm instance for this property sheet dialog.
     * @return EditForm
     */
    public EditForm getEditForm()
    {
        return m_editForm;
    }

    public IGUIPlugin getPlugin()
    {
        return m_plugin;
    }

    public IGUIPluginContext getPluginContext()
    {
        // Null until editInstance has supplied a plugin.
        if (m_plugin == null)
        {
            return null;
        }
        else
        {
            return m_plugin.getPluginContext();
        }
    }


    /**
     * Returns the model for the current edit session.
     * @return Object
     */    
    public Object getModel()
    {
        Object obj = null;
        // If any link in the chain is null, the object still waiting in m_tmpModel is returned
        // instead.
        try
        {
            obj = m_editForm.getModel().getModelObject();
        }
        catch (NullPointerException npe)
        {
            obj = m_tmpModel;
        }
        return obj;
    }
    
    /**
     * Returns true if the model is being edited as a new instance.
     * @return boolean
     */    
    public boolean isNew()
    {
        // Falls back to the pending flag while no model is in the form. The getModelObject call is
        // there to trigger that fallback.
        boolean isNew = m_tmpNew;
        try
        {
            m_editForm.getModel().getModelObject();
            isNew = m_editForm.getModelEditMediator().getEditModelAsNewObject();
        }
        catch (NullPointerException npe)
        {}
        return isNew;
    }

    /**
     * Sets up this dialog and takes a model object to edit. The object will either be edited as a new instance or 
     * an existing instance.
     * @param plugin the plugin the dialog belongs to.
     * @param obj the object to edit in this dialog.
     * @param isNew indicates if the item is being edited as a new instance.
     */
    public void editInstance(final IGUIPlugin plugin, final Object obj, final boolean isNew) throws Exception
    { 
        // The plugin is always recorded. The model goes straight to the form only after
        // maInitialize has finished; until then it is kept for maInitialize to apply.
        m_plugin = plugin;
        if (m_formInit)
        {
            editModel(obj, isNew);
        } 
        else 
        {
            m_tmpModel = obj;
            m_tmpNew = isNew;
        }
    }
    
    protected void editModel(final Object obj, final boolean isNew) throws Exception
    {
        ModelDescriptor md = getDescriptor();
        ModelObjectAdapter mao = null;
        // A null object is passed on to the form as a null adapter.
        if (obj != null)
        {
            mao = md.makeModelObjectAdapter(obj);
        }
        if (isNew)
        {
            m_editForm.editModelAsNewObject(mao);
        }
        else
        {
            m_editForm.editModelObject(mao);
        }
        // Stops maInitialize from replacing a model that was already set directly.
        m_modelSet = true;
    }

    /**
     * Returns the current ModelObjectValidator on the instance, if there is one.
     * @return ModelObjectValidator
     */
    public ModelObjectValidator getValidator()
    {
        // Only the first registered validator is returned.
        Iterator i = getDescriptor().getModelObjectValidators();
        if (i.hasNext() == true)
        {
            Object o = i.next();
            return (ModelObjectValidator)o;
        }
        return null;
    }

    /**
     * Sets a ModelObjectValidator to be used with this instance.
     * @param mov the validator to use.
     */
    public void setValidator(final ModelObjectValidator mov)
    {
        ModelObjectValidator v = getValidator();
        // Only the first validator set is kept. Later calls are ignored while one exists.
        if (v == null)
        {
            getDescriptor().addModelObjectValidator(mov);
        }
    }

    /**
     * Returns the current ModelObjectPropagator on the instance, if there is one.
     * @return ModelObjectPropagator
     */
    public ModelObjectPropagator getPropagator()
    {
        return getDescriptor().getModelObjectPropagator();
    }

    /**
     * Sets a ModelObjectPropagator to be used with this instance.
     * @param prop the propagator to use.
     */
    public void setPropagator(final ModelObjectPropagator prop)
    {
        getDescriptor().setModelObjectPropagator(prop);
    }


    protected ModelDescriptor getDescriptor()
    {
        EditForm e = getEditForm();
        return e.getModelDescriptor();
    }

    public ModelEditMediator getMediator()
    {
        EditForm e = getEditForm();
        return e.getModelEditMediator();
    }

    /* (non-Javadoc)
     * @see com.bradetec.ma.gui.util.JMADialog#canClose()
     */
    protected boolean canClose()
    {
        int answer = JOptionPane.YES_OPTION;
        if (getMediator().hasUnappliedChanges())
        {
            // The confirmation appears only when changes are unapplied. Answering No or closing
            // the prompt keeps the dialog open.
            answer = JOptionPane.showConfirmDialog(this, CHANGES, CHANGES_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        }
        if (answer == JOptionPane.YES_OPTION)
        {
            return true;
        }
        return false;
    }

    /**
     * Called during maInitialize before the call to initForm(..).
     * Usually is used to build the controls of the dialog.
     */
    protected abstract void initUI();

    /**
     * Called during maInitialze after the call to initUI(..) but before editModelObject(..).
     * Usually is used to associate controls with model aspects.
     */
    protected abstract void initForm();

    /**
     * Order matters: controls first, then bindings, then the pending model. If initUI or initForm
     * throws, m_formInit stays false and later editInstance calls keep storing the model.
     */
    protected void maInitialize()
    {
        try 
        {
            initUI();
            initForm();
            m_formInit = true;
            if (!m_modelSet)
            {
                // If editModel throws, the pending values are not cleared.
                editModel(m_tmpModel, m_tmpNew);
                m_tmpModel = null;
                m_tmpNew = false;
            }
        }
        catch(final Exception e)
        {
            e.printStackTrace();
        }
    }

    protected void maCleanup()
    {
        
    }

    /* (non-Javadoc)
     * @see modelobjects.framework.ModelEditFailureListener#modelEditFailed(modelobjects.framework.ModelEditFailureEvent)
     */
    public void modelEditFailed(final ModelEditFailureEvent evt)
    {
        String message = getModelEditFailureMessage(evt.getException());
        
        // find the control the failed edit occurred on and place the cursor within the control
        JComponent control = null;
        // For a conversion failure, the control is found through the failed aspect id. For a
        // validation failure, the nested IllegalArgumentException's message is taken as the aspect
        // name.
        if (evt.getException() instanceof ViewValueConversionException)
        {
            ViewValueConversionException ve = (ViewValueConversionException) evt.getException();
            ViewAspectAdapter viewAdapter = getMediator().getViewAspectAdapter(ve.getModelAspectId());
            control = (JComponent) viewAdapter.getViewComponent();
        }
        else if (evt.getException() instanceof ModelValidationException)
        {
            ModelValidationException me = (ModelValidationException) evt.getException();
            Exception ne = (Exception) me.getNestedException();
            if (ne instanceof IllegalArgumentException)
            {
                IllegalArgumentException ie = (IllegalArgumentException) ne;
                ViewAspectAdapter viewAdapter = getMediator().getViewAspectAdapter(ModelAspectId.forName(ie.getMessage()));
                if (viewAdapter != null)
                {
                    control = (JComponent) viewAdapter.getViewComponent();
                }
            }
        }
        if (control != null)
        {
            // find the tab in which the control resides
            JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass((jTabbedPaneClass == null) ? jTabbedPaneClass = loadClass("javax.swing.JTabbedPane") : jTabbedPaneClass, control);
            if (tabs != null)
            {
                Container tabContainer = findTabContainer(control, tabs);
                if (tabContainer != null)
                {
                    tabs.setSelectedComponent(tabContainer);
                }
            }
            // set the cursor in the control
            control.requestFocus();
            if (control instanceof JTextComponent)
            {
                JTextComponent text = (JTextComponent) control;
                // Non-empty text is fully selected so the user can retype it. An empty field just
                // gets the caret at 0.
                if (text.getText().length() > 0)
                {
                    text.select(0, text.getText().length());
                }
                else
                {
                    text.setCaretPosition(0);
                }
            }
        }

        // Without a tailored message, the exception's own text is shown.
        if (message == null)
        {
            message = evt.getException().getMessage();
        }
        MgmtConsole.getMgmtConsole().notifyMessage(this, IApplication.MESSAGE_WARNING, message, evt.getException(), true);
        
    }
    
    private Container findTabContainer(final Container control, final JTabbedPane tabs)
    {
        Container tabContainer = null;
        // Walks up to the direct child of the tabbed pane, which is the component of the tab
        // holding the control.
        Container parent = control.getParent();
        Container child = control;
        while(parent != null && !(parent instanceof JTabbedPane))
        {
            child = parent;
            parent = parent.getParent();
        }
        if (parent.getParent() != null)
        {
            tabContainer = child;
        }
        return tabContainer;
    }
    
    private String mangleClassName(final Class klass)
    {
        String s = klass.getName();
        s = s.substring(s.lastIndexOf('.')+1);
        return s.toLowerCase();
    }
    
    /**
     * For example, {"a", "b"} gives "a\nb\n".
     */
    private String buildOptionList(final String[] s)
    {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<s.length;i++)
        {
            sb.append(s[i]).append("\n");
        }
        return sb.toString();
    }
    
    /**
     * Builds a customized error message for when model edits fail. Examines the model and view adapters and tries to build a 
     * valid error message.
     * @param t the exception thrown during the edit failure
     * @return String the message to display to the user
     */
    protected String getModelEditFailureMessage(final Throwable t)
    {
        String message = null;
        if (t instanceof ViewValueConversionException)
        {
            ViewValueConversionException ve = (ViewValueConversionException) t;
            ViewAspectAdapter viewAdapter = getMediator().getViewAspectAdapter(ve.getModelAspectId());
            ViewValueConverter vc = viewAdapter.getViewValueConverter();
            String[] legalValues = vc.getViewStringValues();
            if (legalValues == null)
            {
                Object p[] = { viewAdapter.getViewAspectStringValue() };
                // The key is built from the full class name in lower case. For example,
                // java.lang.Integer gives "failure.message.java.lang.integer".
                String target = "failure.message." + vc.getModelClass().getName().toLowerCase();
                String msg1 = ResourceManager.getMessage(getClass(), target, p);
                if (msg1 != null)
                {
                    // A "|" in the resource text marks a line break. For example, "A|B" gives
                    // "A\nB\n".
                    StringTokenizer st = new StringTokenizer(msg1, "|");
                    StringBuffer sb = new StringBuffer();
                    while (st.hasMoreTokens())
                    {
                        sb.append(st.nextToken()).append("\n");
                    }
                    message = sb.toString();
                }
                else
                {
                    // Used when no type-specific message exists.
                    message = ResourceManager.getMessage(getClass(), "failure.message.view.options.1", p);
                }
            }
            else
            {
                String msg1 = ResourceManager.getString(getClass(), "failure.message.view.options.1");
                String msg2 = ResourceManager.getString(getClass(), "failure.message.view.options.2");
                // Two header lines are followed by the legal values, one per line.
                message = msg1 + "\n\r" + msg2 + "\n\r" + buildOptionList(legalValues);
            }
        }
        else if (t instanceof ModelValidationException)
        {
            ModelValidationException me = (ModelValidationException) t;
            Exception ne = (Exception) me.getNestedException();
            if (ne instanceof IllegalArgumentException)
            {
                IllegalArgumentException ie = (IllegalArgumentException) ne;
                getMediator().getViewAspectAdapter(ModelAspectId.forName(ie.getMessage()));
                // The message comes only from the cause. Otherwise it stays null and the caller
                // falls back.
                if (ie.getCause() != null)
                {
                    message = ie.getCause().getMessage();
                }
            }
        }
        return message;
    }

    public Action[] getButtonActions()
    {
        ArrayList list = new ArrayList();
        list.add(getDefaultOKAction());
        list.add(getDefaultCancelAction());
        // Buttons appear in this order: OK, then Cancel.
        Action[] actions = (Action[]) list.toArray(new Action[list.size()]);
        return actions;
    }

    public BasicAction getDefaultOKAction()
    {
        // Built once, around the mediator's apply action, so OK applies the edits first.
        if (m_psOK == null)
        {
            m_psOK = new OkAction(this, getMediator().getApplyAction());
        }
        return m_psOK;
    }

   /**
    * Filled on first use by the lookups in modelEditFailed and OkAction.
    */
   static private Class jTabbedPaneClass;
   static private Class jDialogClass;
    
    static private Class loadClass(final String name) 
    {
        try
        {
            return Class.forName(name);
        }
        catch(final ClassNotFoundException e)
        {
            // The checked exception is turned into an unchecked error, so callers need no try
            // block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * 
     * OkAction is a convenience class that simply encapsulates the referenced model edit action with
     * a JPropSheetDialog OK action. <p>
     * In addition to fully encapsulating the model edit action for a dialog, this action
     * will automatically close the JPropSheetDialog when complete. Use the model edit action
     * directly to continue editing permutations of the model instance without closing the parent properties dialog.
     */
    static class OkAction extends BasicGuiAction 
    {
        private final JPropSheetDialog dialog;

        /**
         * Constructor OkAction.
         * @param aDialog the dialog that uses this OK action.
         * @param aApplyAction the action referenced by the OK action.
         */
        public OkAction (final JPropSheetDialog aDialog, final Action aApplyAction) 
        {
            super ("dialog.ok", aApplyAction);
            dialog = aDialog;
        }

        public void actionPerformed (final ActionEvent e) 
        {
            // The apply runs first. If changes are still unapplied afterwards, the dialog stays
            // open.
            super.actionPerformed(e);
            final Component source = (Component)e.getSource();
            // The dialog is found from the event source, and the nearest JDialog ancestor must be
            // a JPropSheetDialog for this cast.
            final JPropSheetDialog ancestor = (JPropSheetDialog)SwingUtilities.getAncestorOfClass((jDialogClass == null) ? jDialogClass = JPropSheetDialog.loadClass("javax.swing.JDialog") : jDialogClass, source);
            final ModelEditMediator mediator = ancestor.getMediator();

            // close only if there are no unapplied changes
            if (!mediator.hasUnappliedChanges()) 
            {
                ancestor.m_closeCommand = 0;
                ancestor.dispose();
            }
        }
    }
}
