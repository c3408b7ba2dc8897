package com.bradetec.ma.gui.tree;

import java.awt.Component;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import modelobjects.framework.EditRule;
import modelobjects.framework.ModelEditMediator;
import modelobjects.framework.ViewAspectAdapter;
import modelobjects.framework.ViewValueConverter;
import modelobjects.framework.model.ModelAspectId;

/**
 * Binds a JViewElementBox to a model aspect. The exchanged value is the box's path string, and
 * tree selection changes in the box notify the mediator.
 */
public class JViewElementBoxAdapter extends ViewAspectAdapter implements
        TreeSelectionListener {
    
    /** aspect's view component */
    private JViewElementBox m_viewComponent;

    
    /**
     * Creates a new adapter associated with a <code>JViewElementBox</code>.
     */
    public JViewElementBoxAdapter( ModelAspectId modelAspectId,
            JViewElementBox viewComponent, EditRule validator,
            ViewValueConverter viewValueConverter, ModelEditMediator mediator )
    {
        super( modelAspectId, validator, viewValueConverter, mediator );
        setViewComponent( viewComponent );
    }

    /**
     * Sets the view component associated with the aspect this adapter is an "adapter" for.
     * Also adds a tree selection listener to the component.
     * 
     * @param viewComponent
     *            the component associated with the aspect this adapter
     *            represents
     */
    private void setViewComponent( JViewElementBox viewComponent )
    {
        m_viewComponent = viewComponent;
        // Registered on the tree's selection model, so every selection change reaches
        // valueChanged, including inner nodes that leave the path unchanged.
        m_viewComponent.addTreeSelectionListener( this );
    }

    public Component getViewComponent()
    {
        return m_viewComponent;
    }

    public boolean isEditable()
    {
        return m_viewComponent.isEnabled();
    }

    public void setEditable(boolean editable)
    {
        // setEnabled is called only on an actual change.
        if( editable != isEditable() )
        {
            m_viewComponent.setEnabled( editable );
        }
    }

    public Object getViewAspectValue()
    {
        return m_viewComponent.getPath();
    }

    public String getViewAspectStringValue()
    {
        // May be null before any path has been set.
        return (String) getViewAspectValue();
    }

    protected void setViewAspectValue( Object text ) throws IllegalArgumentException
    {
        // null is allowed and passed on to setPath. Any other non-String is rejected, naming the
        // aspect.
        if( text != null && !(text instanceof String) )
        {
            throw new IllegalArgumentException( "value must be a String: " + getModelAspectId() );
        }

        m_viewComponent.setPath( (String) text );
    }
    
    
    
    /**
     * Sets the String value
     * 
     * @param text
     *            "this" adapter's string value
     * 
     */
    protected void setViewAspectStringValue(String text)
            throws IllegalArgumentException
    {
        setViewAspectValue( text );
    }

    /**
     * Required by implementation of
     * javax.swing.event.TreeSelectionListener. Tells the model that data has
     * changed.
     * 
     * @param e
     *            fired tree selection event
     * 
     */
    public void valueChanged( TreeSelectionEvent e )
    {
        // Fires for every selection change in the dropdown, not only leaf choices.
        fireChangeEvent();
    }
}
