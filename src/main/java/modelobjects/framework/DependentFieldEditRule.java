/*
 * Decides whether a field may be edited by checking whether another model aspect currently holds
 * one required value or any of a list of allowed values. On the first editability check it asks
 * the mediator for the view adapter of that aspect. If one exists, it registers itself as a change
 * listener, so each change to the depended-on field makes the mediator recompute editability.
 * Otherwise it reads the value straight from the mediator's model.
 */
package modelobjects.framework;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import modelobjects.framework.model.ModelAspectId;

public class DependentFieldEditRule
		extends EditRule
		implements ChangeListener 
	{
	public DependentFieldEditRule (ModelEditMediator editMediator, ModelAspectId dependsOnAspectId, Object dependsOnAspectValue) {
		this(editMediator, dependsOnAspectId, dependsOnAspectValue, true);
		}

	public DependentFieldEditRule (ModelEditMediator editMediator, ModelAspectId dependsOnAspectId, Object[] dependsOnAspectValue) {
		this(editMediator, dependsOnAspectId, dependsOnAspectValue, false);
		}
		
	/**
	 * singleValue tells isEditableInEditor whether dependsOnAspectValue is one value or an
	 * Object[] of alternatives.
	 */
	private DependentFieldEditRule (ModelEditMediator editMediator, ModelAspectId dependsOnAspectId, Object dependsOnAspectValue, boolean singleValue) {
		super();
		this.editMediator = editMediator;
		this.dependsOnAspectId = dependsOnAspectId;
		this.dependsOnAspectValue = dependsOnAspectValue;
		this.singleValue = singleValue;
		this.useViewAspectAdapter = true;
		}

	public boolean isEditableInEditor (ViewAspectAdapter viewAspectAdapter, ModelEditMediator editMediator) {
		// The rule belongs to one mediator, so a check from any other mediator is refused.
		if (editMediator != this.editMediator)
			throw new IllegalArgumentException("wrong ModelEditMediator");
			
		// The adapter lookup runs only once: useViewAspectAdapter turns false when none is found,
		// so later calls skip the lookup.
		if (this.dependsOnViewAspectAdapter == null && useViewAspectAdapter) {
			this.dependsOnViewAspectAdapter = this.editMediator.getViewAspectAdapter(this.dependsOnAspectId);
			if (dependsOnViewAspectAdapter == null) {
				useViewAspectAdapter = false;
				}
			else {
				dependsOnViewAspectAdapter.addChangeListener(this);
				}
			}

		// Any exception while reading or casting counts as not editable.
		try {
			Object dependsOnModelAspectValue = this.dependsOnViewAspectAdapter != null ? 
								this.dependsOnViewAspectAdapter.getModelAspectValue() :
								this.editMediator.getModel().getAspectValue(this.dependsOnAspectId);
			
			if (this.singleValue) {
				// Null-safe equality: a null required value matches only a null current value.
				return
					(this.dependsOnAspectValue == dependsOnModelAspectValue) ||
					(this.dependsOnAspectValue != null && this.dependsOnAspectValue.equals(dependsOnModelAspectValue));
				}
				
			Object[] dependsOnAspectValues = (Object[]) this.dependsOnAspectValue;
			// With values {"A", "B"} and current value "B", the second element matches and true is
			// returned.
			for (Object aspectValue : dependsOnAspectValues) {
				if ((aspectValue == dependsOnModelAspectValue) ||
					(aspectValue != null && aspectValue.equals(dependsOnModelAspectValue))) {
					return true;
					}
				}
				return false;
			}
		catch (Exception ex) {
			return false;
			}
		 
		}
		
	/**
	 * Each change in the depended-on field's adapter triggers a full editability recompute through
	 * the mediator.
	 */
	public void stateChanged (ChangeEvent event) {
		this.editMediator.recomputeEditability();
		}


	private ModelEditMediator editMediator;
	private ModelAspectId dependsOnAspectId;
	private Object dependsOnAspectValue;
	private boolean singleValue;	// instead of array of values.
	private ViewAspectAdapter dependsOnViewAspectAdapter;
	private boolean useViewAspectAdapter;
	
	}
