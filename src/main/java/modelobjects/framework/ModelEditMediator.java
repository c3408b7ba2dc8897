/*
 * Mediates between registered view aspect adapters and one model object adapter. Loading a model
 * fills every view and sets its editability, and view change events then record the changed aspect
 * ids and enable apply and reset. Apply collects edits from the changed views, or from all views
 * for a new object, and lets vetoable listeners reject them. It then performs the edits as one
 * compound edit, validates and propagates the model, and rolls everything back on failure. Undo
 * works on two levels: unapplied view edits go to fieldEdits, while applied compound edits go to
 * objectEdits, which is saved per model object in a weak map and reused when that object is edited
 * again, unless it is edited as new. The settingModel and inUndoOrRedo flags stop view reloads and
 * undo/redo from being recorded as new user edits.
 */
package modelobjects.framework;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import modelobjects.framework.model.ModelAspectAdapter;
import modelobjects.framework.model.ModelAspectId;
import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.framework.model.ModelValidationException;
import modelobjects.framework.model.NoSuchAspectException;
import modelobjects.util.WrapperRuntimeException;
import modelobjects.util.undo.CannotDoException;

/**
 * Mediates between the view and the ModelObjectAdapter for a model object being viewed and edited.
 * <p>
 * This editor can be used to provide for cancelable, undoable multi-aspect editing.
 * It will typically collect mediately edits to a set of staged model aspects,
 * and apply them to the <code>ModelObjectAdapter</code> all at once, as a unit.
 * All the initial edits, plus the apply action, can be undone as a single atomic operation.
 * Thus an edit the results in a vetoed model change can be fully undone, and the model object restored to its state prior to the edit.
 * </p>
 *
 */
public class ModelEditMediator implements ChangeListener, UndoableEditListener {
	/**
	 * Property name that editModel fires with the old and new adapters; vetoable listeners receive
	 * it before the switch and can block it.
	 */
	public static final String MODEL_OBJECT_PROPERTY = "modelObject";
	/**
	 * Property name that enableApplyAndReset fires, with Boolean old and new values, when the
	 * apply action's enabled state changes.
	 */
	public static final String HAS_UNAPPLIED_CHANGES_PROPERTY = "hasUnappliedChanges";

	/**
	 * Each action holds a back-reference to this mediator; the constructor disables all four.
	 */
	private Action applyAction = new ApplyAction(this);
	private Action resetAction = new ResetAction(this);
	private Action undoAction = new UndoAction(this);
	private Action redoAction = new RedoAction(this);

	/**
	 * Maps each ModelAspectId to its registered ViewAspectAdapter; registering a second adapter
	 * with the same id replaces the first in the map.
	 */
	private HashMap viewAspectAdapterMap;
	private ModelObjectAdapter modelObjectAdapter;

 /**
  * Undo history of applied compound edits for the current model object; editModel replaces it with
  * the object's saved history or a new manager.
  */
 private UndoManager objectEdits;
 /**
  * Undo history of view edits that are not yet applied; it is null until a view posts an edit, and
  * discardFieldEdits ends it and sets it back to null.
  */
 private UndoManager fieldEdits;
	// model object -> UndoManager
	private WeakHashMap savedUndoHistory;
/**
 * When true, apply stays enabled without changes, collects every aspect, and runs new-model
 * validation and creation propagation; a successful apply clears it.
 */
protected boolean editModelAsNewObject;

	private PropertyChangeSupport propertyChangeSupport;
	private VetoableChangeSupport vetoableChangeSupport;
	private UndoableEditSupport undoableEditSupport;
	private ModelEditEventSupport modelEditEventSupport;
	private ModelEditFailureSupport modelEditFailureSupport;

	/**
	 * Aspect ids whose views reported a change since the last reload; setViewFromModel clears it.
	 */
	protected HashSet aspectChanges;
	/**
	 * Ids of every registered view, used as the edit set when the model is edited as new.
	 */
	protected HashSet allAspects;

	/**
	 * True while views are being loaded from the model, so the change events those loads cause are
	 * not counted as user edits.
	 */
	protected transient boolean settingModel;
	/**
	 * Set by the undo and redo actions so the edits those operations emit are not recorded a
	 * second time.
	 */
	protected transient boolean inUndoOrRedo;

	/**
	 * Create an editor for no particular model object.
	 */
	public ModelEditMediator() {
		applyAction.setEnabled(false);
		resetAction.setEnabled(false);
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);

		this.viewAspectAdapterMap = new HashMap();

		propertyChangeSupport = new PropertyChangeSupport(this);
		vetoableChangeSupport = new VetoableChangeSupport(this);
		undoableEditSupport = new UndoableEditSupport(this);
		modelEditEventSupport = new ModelEditEventSupport(this);
		modelEditFailureSupport = new ModelEditFailureSupport(this);

		aspectChanges = new HashSet();
		allAspects = new HashSet();

		savedUndoHistory = new WeakHashMap();
		objectEdits = new UndoManager();
		fieldEdits = null;

		// Listening to its own edit support sends the compound edits that apply posts into
		// objectEdits; undoableEditHappened tells them apart from view edits by the event source.
		addUndoableEditListener(this);
	}

	/**
	 * Add a view aspect adapter to the set of adapters being edited.
	 */
	public synchronized void addViewAspectAdapter(ViewAspectAdapter vaa) {
		ModelAspectId maid = vaa.getModelAspectId();
		allAspects.add(maid);
		viewAspectAdapterMap.put(maid, vaa);
		// Subscribing to both event kinds means user input marks the aspect as changed and records
		// the view's edits in fieldEdits.
		vaa.addChangeListener(this);
		vaa.addUndoableEditListener(this);
	}

	/**
	 * Remove a view aspect adapter to the set of adapters being edited.
	 */
	public synchronized void removeViewAspectAdapter(ViewAspectAdapter vaa) {
		ModelAspectId maid = vaa.getModelAspectId();
		// The id leaves allAspects, but any entry for it in aspectChanges stays until the next
		// reload.
		allAspects.remove(maid);
		viewAspectAdapterMap.remove(maid);
		vaa.removeChangeListener(this);
		vaa.removeUndoableEditListener(this);
	}

	/**
	 * Get an aspect editor.
	 */
	public ViewAspectAdapter getViewAspectAdapter(ModelAspectId maid) {
		// Returns null when no adapter is registered for the id.
		return (ViewAspectAdapter)viewAspectAdapterMap.get(maid);
	}

	/**
	 * Get the model aspect adapter for an aspect id.
	 */
	private ModelAspectAdapter getModelAspectAdapter(ModelAspectId maid) {
		// Searches the descriptor's aspect adapters one by one for an equal id, and returns null
		// if none matches; a model adapter must be set.
		ModelAspectAdapter results[] = modelObjectAdapter.getModelDescriptor().getModelAspectAdapters();
		for (int i = 0; i < results.length; i++) 
			if (results[i].getModelAspectId().equals(maid))
				return results[i];
		return null;
	}

	public void stateChanged(ChangeEvent e) {
		// Changes caused by loading views must not mark aspects as changed or enable apply.
		if (settingModel) return;

		ViewAspectAdapter vaa = (ViewAspectAdapter)e.getSource();
		// The source is the registered ViewAspectAdapter; because aspectChanges is a set, repeated
		// changes to one aspect count once.
		aspectChanges.add(vaa.getModelAspectId());

		enableApplyAndReset(true);
	}

	public void undoableEditHappened(UndoableEditEvent e) {
		if (inUndoOrRedo) 
			return;

		// Only apply posts through this mediator's own support, so this source marks an applied
		// compound edit; it replaces any pending field edits, which are ended and dropped.
		if (e.getSource() == (Object)this) {
			discardFieldEdits();
			objectEdits.addEdit(e.getEdit());
		}
		else {
			// Created lazily on the first view edit after a reload or an apply.
			if (fieldEdits==null)
				fieldEdits = new UndoManager();
			fieldEdits.addEdit(e.getEdit());
		}
		undoAction.setEnabled(true);
	}

	/**
	 * Return the model object being edited.
	 */
	public ModelObjectAdapter getModel() {
		return modelObjectAdapter;
	}

	public boolean getEditModelAsNewObject() {
		return editModelAsNewObject;
	}

	public void editModelObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException, NoSuchAspectException {
		editModel(modelObjectAdapter, false);
	}

	public void editModelAsNewObject(ModelObjectAdapter modelObjectAdapter) throws PropertyVetoException, ViewValueConversionException, NoSuchAspectException {
		editModel(modelObjectAdapter, true);
	}

	private void editModel(ModelObjectAdapter modelObjectAdapter, boolean editModelAsNewObject) throws PropertyVetoException, ViewValueConversionException, NoSuchAspectException {
		ModelObjectAdapter oldMoa = this.modelObjectAdapter;
		boolean oldIsNew = this.editModelAsNewObject;

		PropertyChangeEvent pce = new PropertyChangeEvent(this, MODEL_OBJECT_PROPERTY, oldMoa, modelObjectAdapter);
		// A veto throws before any state changes, so the current model and its views stay as they
		// were.
		vetoableChangeSupport.fireVetoableChange(pce);

		this.setModelInternal(modelObjectAdapter, editModelAsNewObject);
		Object mo = modelObjectAdapter==null?(Object)null:modelObjectAdapter.getModelObject();

		// reuse the saved undo history of a previously edited model object,
		// unless the object is edited as new; otherwise start a fresh history
		objectEdits = (editModelAsNewObject || mo == null ? (UndoManager)null : (UndoManager)savedUndoHistory.get(mo));
		// Example: apply an edit to object A, switch to B, then return to A; A's manager is found
		// in savedUndoHistory, so its earlier applied edits can still be undone. Weak keys drop
		// entries once the model object is no longer referenced elsewhere.
		if (objectEdits==null)
			objectEdits = new UndoManager();

		// Apply still becomes enabled when editing as new, because enableApplyAndReset also checks
		// editModelAsNewObject.
		enableApplyAndReset(false);
		enableUndoAndRedo();

		// Listeners are notified only after the model, the views and the action states have all
		// been updated.
		propertyChangeSupport.firePropertyChange(pce);
	}

	private synchronized void setModelInternal(ModelObjectAdapter modelObjectAdapter, boolean editModelAsNewObject)
				throws ViewValueConversionException, NoSuchAspectException {
		try {
			// The finally block clears the flag even if a view fails to load, and drops the
			// previous model's field edits in either case.
			settingModel = true;
			this.modelObjectAdapter = modelObjectAdapter;
			this.editModelAsNewObject = editModelAsNewObject;
			setViewFromModel(modelObjectAdapter);
		} finally {
			discardFieldEdits();
			enableApplyAndReset(false);
			settingModel = false;
		}
	}

	/**
	 * Sync the view aspect adapter editors to have current model object data.
	 * Note a null model object means that nothing is being edited, so that nothing should be
	 * collected from any view.
	 */
	private synchronized void setViewFromModel(ModelObjectAdapter modelObjectAdapter)
			throws ViewValueConversionException, NoSuchAspectException 
	{
		aspectChanges.clear();

		for (Iterator i = viewAspectAdapterMap.keySet().iterator(); i.hasNext();) {
			ModelAspectId maid = (ModelAspectId)i.next();
			ViewAspectAdapter vaa = (ViewAspectAdapter)viewAspectAdapterMap.get(maid);
			// With a null adapter, every view receives null and is made non-editable.
			Object value = modelObjectAdapter==null?(Object)null:modelObjectAdapter.getAspectValue(maid);
			vaa.setModelAspectValue(value);
			EditRule editRule = vaa.getEditRule();

			// A view is editable only when a model is present, the adapter does not mark the
			// aspect readonly, and the view's edit rule, if any, allows it.
			vaa.setEditable(modelObjectAdapter != null &&
					!modelObjectAdapter.isReadonlyAspect(maid) &&
					(editRule==null || editRule.isEditableInEditor(vaa, this)));
		}
	}

	public void recomputeEditability() throws NoSuchAspectException {
		ModelObjectAdapter adapter = getModel();
		// Applies the same editability test as setViewFromModel, without reloading values or
		// clearing aspectChanges.
		for (Iterator i = viewAspectAdapterMap.keySet().iterator(); i.hasNext();) {
			ModelAspectId maid = (ModelAspectId)i.next();
			ViewAspectAdapter vaa = (ViewAspectAdapter)viewAspectAdapterMap.get(maid);
			EditRule editRule = vaa.getEditRule();

			vaa.setEditable(adapter != null && !adapter.isReadonlyAspect(maid) &&
					(editRule==null || editRule.isEditableInEditor(vaa, this)));
		}
	}

	///
	/// Get model and view values

	public Object getCurrentModelAspectValue(ModelAspectId maid) throws ViewValueConversionException, NoSuchAspectException {
		ViewAspectAdapter vaa = (ViewAspectAdapter)viewAspectAdapterMap.get(maid);
		// Asks the registered view adapter, not the model object, so unapplied input is reflected;
		// an adapter must be registered for maid.
		return vaa.getModelAspectValue();
	}

	public Object getCurrentViewAspectValue(ModelAspectId maid) throws ViewValueConversionException, NoSuchAspectException {
		ViewAspectAdapter vaa = (ViewAspectAdapter)viewAspectAdapterMap.get(maid);
		return vaa.getViewAspectValue();
	}

	///
	/// Undo, Redo, Commit, Cancel

	public Action getApplyAction() {
		return applyAction;
	}

	public Action getResetAction() {
		return resetAction;
	}

	public Action getUndoAction() {
		return undoAction;
	}

	public Action getRedoAction() {
		return redoAction;
	}

	/**
	 * Commit the saved changes to the model object.
	 * Collects all the aspect edits, making a single undoable edit from them.
	 * Aspects are applied in an unspecified order, and the first failure aborts the remaining operations.
	 */
	public synchronized void apply() throws NoSuchAspectException, ViewValueConversionException, PropertyVetoException, CannotDoException, ModelValidationException {
		UndoableModelAspectEdit[] mae = null;

		try {
			mae = collectAspectEdits();
		} catch (ViewValueConversionException vvce) {
			throw vvce;
		}

		// All events go to vetoable listeners before any edit runs, so a veto leaves the model
		// untouched.
		PropertyChangeEvent changes[] = getPropertyChangeEvents(mae);
		for (int i=0, n=changes.length; i<n; i++) 
			vetoableChangeSupport.fireVetoableChange(changes[i]);

		UndoableModelEdit mae2 = new UndoableModelEdit("modify model", modelObjectAdapter);

		boolean ok = false;
		boolean oldIsNew = editModelAsNewObject;
		// The model object from before the apply is passed to the edit events and is the key for
		// the saved undo history.
		Object oldO = modelObjectAdapter.getModelObject();
		Exception ex = null;
		try {
			for (int i=0,n=mae.length; i<n; ++i) {
				UndoableModelAspectEdit edit = mae[i];
				// Each edit is added to the compound edit only after it succeeds, so a rollback
				// undoes only the edits that actually ran.
				edit.doEdit(false);
				mae2.addEdit(edit);
			}

			enableApplyAndReset(false);
			// Cleared before validation so that a successful apply leaves plain edit mode; the
			// finally block restores it on failure.
			editModelAsNewObject = false;

			if (oldIsNew) {
				modelObjectAdapter.validateNewModel();
				modelObjectAdapter.propagateModelCreation();
				modelEditEventSupport.fireModelCreated(2, oldO);
			}
			else {
				modelObjectAdapter.validateModel();
				modelObjectAdapter.propagateModelEdit();
				modelEditEventSupport.fireModelEdited(2, oldO);
			}

			ok = true;
		} catch (Exception exc) {
			ex = exc;
		} finally {
			// Ending the compound edit closes it to further additions, so both the rollback below
			// and a later undo treat it as one unit.
			mae2.end();

			// On failure, the new-object flag is restored, apply and reset are re-enabled for a
			// retry, and the edits already done are undone; rollback errors are only printed so
			// the original exception still reaches the caller.
			if (!ok) {
				editModelAsNewObject = oldIsNew;
				enableApplyAndReset(true);
				try {
					mae2.undo();
				} catch (Exception e) {
					System.err.println("ERROR: Cannot undo failed apply: " + e);
				}
			}

			if (ex != null) {
				// Known checked types are rethrown unchanged; any other exception, including
				// runtime ones, is wrapped in a ModelValidationException.
				if (ex instanceof NoSuchAspectException)
					throw (NoSuchAspectException)ex;

				if (ex instanceof PropertyVetoException)
					throw (PropertyVetoException)ex;

				if (ex instanceof CannotDoException)
					throw (CannotDoException)ex;

				if (ex instanceof ModelValidationException)
					throw (ModelValidationException)ex;

				throw new ModelValidationException(ex);
			}
		}

		if (ok) {
			// Reloading the views from the updated model clears aspectChanges and the field edits
			// and disables apply and reset.
			setModelInternal(modelObjectAdapter, false);

			for (int i=0,n=changes.length; i<n; ++i) 
				propertyChangeSupport.firePropertyChange(changes[i]);

			// Only edits to existing objects are posted to the undo history; applying a new object
			// records no undoable edit.
			if (!oldIsNew)
				undoableEditSupport.postEdit(mae2);

			// add this object's saved undo history to lookup table, in case undos reach a previous edit
			savedUndoHistory.put(oldO, objectEdits);
		}
	}

	/**
	 * Reload the views from the current model object, discarding unapplied changes.
	 */
	public synchronized void reset() throws ViewValueConversionException, NoSuchAspectException {
		// Unapplied view values and pending field edits are discarded; objectEdits is untouched,
		// so applied edits stay undoable.
		setModelInternal(modelObjectAdapter, editModelAsNewObject);
		enableApplyAndReset(false);
	}

	/**
	 * Discard the current edit; a model being edited as a new object is dropped entirely.
	 * Failures are rethrown wrapped in a WrapperRuntimeException.
	 */
	public synchronized void discardEdit() {
		try {
			// This bypasses editModel, so no vetoable or property change event for the model
			// property is fired; the views are cleared and made non-editable.
			if (editModelAsNewObject)
				setModelInternal(null, false);
			else
				setModelInternal(modelObjectAdapter, editModelAsNewObject);

			enableApplyAndReset(false);
		} catch (Exception e) {
			throw new WrapperRuntimeException(e);
		}
	}

	/**
	 * Return aspect edits for all changed aspect views,
	 * or for all aspect views if the model is edited as a new object.
	 */
	private UndoableModelAspectEdit[] collectAspectEdits() throws ViewValueConversionException {
		// A new object uses every registered aspect; otherwise only the aspects reported as
		// changed are used.
		int aspectCount = editModelAsNewObject ? allAspects.size() : aspectChanges.size();
		HashSet aspects = editModelAsNewObject ? allAspects : aspectChanges;

		int i = 0;
		ArrayList aspectChangesList = new ArrayList(aspectCount);

		for (Iterator itr = aspects.iterator(); itr.hasNext();) {
			ModelAspectId maid = (ModelAspectId)itr.next();
			ViewAspectAdapter vaa = getViewAspectAdapter(maid);
			// An aspect is kept when its view is editable or was reported changed, and its model
			// adapter is not readonly; both adapters must exist for the id.
			ModelAspectAdapter maa = getModelAspectAdapter(maid);

			// ignore requests to create new objects with readonly aspects, and for 
			// any aspect changes in an aspect marked readonly (e.g. serial num fields)
			if (( vaa.isEditable() || aspectChanges.contains(maid)) &&
					!maa.isReadonlyAspect()) 
			{
				UndoableModelAspectEdit mae = vaa.makeUndoableModelAspectEdit(modelObjectAdapter);
				// A null edit is skipped, so the result can be shorter than aspectCount: for three
				// changed aspects, one readonly and one whose view returns null, only one edit is
				// returned.
				if (mae != null)
					aspectChangesList.add(mae);
			}

			i++;
		}

		UndoableModelAspectEdit aspectEdits[] = new UndoableModelAspectEdit[aspectChangesList.size()];
		aspectChangesList.toArray(aspectEdits);
		return aspectEdits;
	}

	private PropertyChangeEvent[] getPropertyChangeEvents(UndoableModelAspectEdit mae[]) {
		int sz = mae.length;
		PropertyChangeEvent pce[] = new PropertyChangeEvent[sz];
		// Index i of the result always pairs with mae[i], keeping events and edits in the same
		// order.
		for (int i=0; i<sz; i++)
			pce[i] = mae[i].getPropertyChangeEvent();
		return pce;
	}

	///
	/// 	Listeners

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		propertyChangeSupport.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		propertyChangeSupport.removePropertyChangeListener(pcl);
	}

	public void addVetoableChangeListener(VetoableChangeListener vcl) {
		vetoableChangeSupport.addVetoableChangeListener(vcl);
	}

	public void removeVetoableChangeListener(VetoableChangeListener vcl) {
		vetoableChangeSupport.removeVetoableChangeListener(vcl);
	}

	public void addUndoableEditListener(UndoableEditListener l) {
		undoableEditSupport.addUndoableEditListener(l);
	}

	public void removeUndoableEditListener(UndoableEditListener l) {
		undoableEditSupport.removeUndoableEditListener(l);
	}

	public void addModelEditListener(ModelEditListener l) {
		modelEditEventSupport.addModelEditListener(l);
	}

	public void removeModelEditListener(ModelEditListener l) {
		modelEditEventSupport.removeModelEditListener(l);
	}

	public void addModelEditFailureListener(ModelEditFailureListener l) {
		modelEditFailureSupport.addModelEditFailureListener(l);
	}

	public void removeModelEditFailureListener(ModelEditFailureListener l) {
		modelEditFailureSupport.removeModelEditFailureListener(l);
	}

	///
	////	Model Member Methods

	private void discardFieldEdits() {
		if (fieldEdits!=null) {
			// Ending the manager stops it from accepting edits before it is dropped.
			fieldEdits.end();
			fieldEdits = null;
		}
	}

	private void enableUndoAndRedo() {
		// Either level is enough to enable the action; the field level is checked only when it
		// exists.
		boolean undo = objectEdits.canUndo() || (fieldEdits!=null && fieldEdits.canUndo());
		boolean redo = objectEdits.canRedo() || (fieldEdits!=null && fieldEdits.canRedo());
		undoAction.setEnabled(undo);
		redoAction.setEnabled(redo);
	}

	private void enableApplyAndReset(boolean enabled) {
		boolean lastState = applyAction.isEnabled();
		// Apply remains enabled while editing as new even with no changes, whereas reset follows
		// only the argument.
		boolean applyState = enabled || editModelAsNewObject;

		applyAction.setEnabled(applyState);
		resetAction.setEnabled(enabled);

		// Fires only on transitions: for example, false to true at the first view change, not on
		// later changes.
		if (lastState != applyState) {
			PropertyChangeEvent pce = new PropertyChangeEvent(this, HAS_UNAPPLIED_CHANGES_PROPERTY, new Boolean(lastState), new Boolean(applyState));
			propertyChangeSupport.firePropertyChange(pce);
		}
	}

	public boolean hasUnappliedChanges() {
		// Reports the reset action's state, so a new object with no changes returns false even
		// though apply is enabled.
		return resetAction.isEnabled();
	}

	///
	/// Inner Classes

	private static class ApplyAction extends AbstractAction {
		private final ModelEditMediator modelEditor;

		ApplyAction(ModelEditMediator modelEditor) {
			super("Apply");
			this.modelEditor = modelEditor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				modelEditor.apply();
			} catch (Exception ex) {
				Object mo = modelEditor.modelObjectAdapter.getModelObject();
				// Apply failures are not thrown to Swing; edit-failure listeners receive them
				// along with the current model object.
				modelEditor.modelEditFailureSupport.fireModelEditFailure(mo, ex);
			}

			// Refreshes undo and redo because a successful apply posts a compound edit to
			// objectEdits.
			modelEditor.enableUndoAndRedo();
		}
	}

	private static class ResetAction extends AbstractAction {
		private final ModelEditMediator modelEditor;

		ResetAction(ModelEditMediator modelEditor) {
			super("Reset");
			this.modelEditor = modelEditor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				modelEditor.reset();
			} catch (Exception ex) {
				// Reset failures are only printed, and undo and redo are refreshed regardless.
				System.err.println("Error in reset: " + ex);
				ex.printStackTrace();
			}
			modelEditor.enableUndoAndRedo();
		}
	}

	private static class UndoAction extends AbstractAction {
		private final ModelEditMediator modelEditor;

		UndoAction(ModelEditMediator modelEditor) {
			super("Undo");
			this.modelEditor = modelEditor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// Set before undoing so the edits emitted during undo are not recorded; the
				// finally block clears it.
				modelEditor.inUndoOrRedo = true;

				// Pending field edits are undone first; the last applied object edit is undone
				// only when no field edit can be undone.
				if (modelEditor.fieldEdits != null &&
						modelEditor.fieldEdits.canUndo()) 
				{
					modelEditor.fieldEdits.undo();
				}
				else if (modelEditor.objectEdits.canUndo()) {
					modelEditor.objectEdits.undo();
					// Undoing an object edit changes the model beneath the views, so the views are
					// reloaded, the model is revalidated and propagated, and listeners are told.
					modelEditor.reset();
					modelEditor.modelObjectAdapter.validateModel();
					modelEditor.modelObjectAdapter.propagateModelEdit();
					Object mo = modelEditor.modelObjectAdapter.getModelObject();
					modelEditor.modelEditEventSupport.fireModelEdited(3, mo);
				}
				else {
					// With nothing to undo, only a message is printed and no exception is raised.
					System.out.println("ERROR: cannot really undo anything!");
				}

				modelEditor.enableUndoAndRedo();
			} catch (Exception ex) {
				// Undo failures go to edit-failure listeners with the current model object, and
				// the flag is still cleared.
				Object mo = modelEditor.modelObjectAdapter.getModelObject();
				modelEditor.modelEditFailureSupport.fireModelEditFailure(mo, ex);
				System.err.println("Error in undo: " + ex);
			} finally {
				modelEditor.inUndoOrRedo = false;
			}
		}
	}

	private static class RedoAction extends AbstractAction {
		private final ModelEditMediator modelEditor;

		RedoAction(ModelEditMediator modelEditor) {
			super("Redo");
			this.modelEditor = modelEditor;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				modelEditor.inUndoOrRedo = true;

				// Redo tries pending field edits first, then applied object edits.
				if (modelEditor.fieldEdits != null && modelEditor.fieldEdits.canRedo()) {
					modelEditor.fieldEdits.redo();
				}
				else if (modelEditor.objectEdits.canRedo()) {
					modelEditor.objectEdits.redo();
					// As in undo, redoing an applied edit reloads the views, revalidates and
					// propagates the model, and notifies edit listeners.
					modelEditor.reset();
					modelEditor.modelObjectAdapter.validateModel();
					modelEditor.modelObjectAdapter.propagateModelEdit();
					Object mo = modelEditor.modelObjectAdapter.getModelObject();
					modelEditor.modelEditEventSupport.fireModelEdited(4, mo);
				}
				else {
					// With nothing to redo, only a message is printed and no exception is raised.
					System.out.println("ERROR: cannot really redo anything!");
				}

				modelEditor.enableUndoAndRedo();
			} catch (Exception ex) {
				Object mo = modelEditor.modelObjectAdapter.getModelObject();
				modelEditor.modelEditFailureSupport.fireModelEditFailure(mo, ex);
				System.err.println("Error in redo: " + ex);
			} finally {
				modelEditor.inUndoOrRedo = false;
			}
		}
	}
}
