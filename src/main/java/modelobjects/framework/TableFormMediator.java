package modelobjects.framework;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.FocusManager;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import modelobjects.framework.model.ModelObjectAdapter;
import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.RelayAction;

/**
 * The mediator between a JTable based on a ModelListTableModel,
 * and an EditForm used to edit rows in the RowTableModel.
 */
public class TableFormMediator
    implements ModelEditListener, ListSelectionListener, PropertyChangeListener
{
    private JTable table;
    private ModelListTableModel tableModel;
    private EditFormManager formManager;

    /**
     * The row model currently shown in the form, or null if none.
     */
    private Object rowModelInForm;

    private Action deleteRowAction;
    private RelayAction newInstanceAction;
    private boolean hasPendingEdits;

    private ModelEditEventSupport modelEditEventSupport;
    private ModelEditFailureSupport modelEditFailureSupport;

    /**
     * Registers for four sources of events. The table model and the form manager both report
     * through propertyChange, which tells them apart by source.
     */
    public TableFormMediator(JTable table, EditFormManager formManager) {
        this.table = table;
        this.tableModel = (ModelListTableModel) table.getModel();
        this.formManager = formManager;
        this.modelEditEventSupport = new ModelEditEventSupport(this);
        this.modelEditFailureSupport = new ModelEditFailureSupport(this);

        // gets events when model object edited/created/deleted
        formManager.addModelEditListener(this);

        // gets events when table selection changes
        table.getSelectionModel().addListSelectionListener(this);

        // gets events when formManager.hasUnappliedChanges() might change
        formManager.addPropertyChangeListener(this);

        // gets events when table model needs to repaint
        tableModel.addPropertyChangeListener(this);

        // Clearing the selection first fires valueChanged with no row selected, so the form is
        // emptied and rowModelInForm reset before the wrapped new-instance action runs.
        newInstanceAction = new RelayAction(formManager.getNewInstanceAction()) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                table.clearSelection();
                super.actionPerformed(evt);
                // Deferred on the event thread so focus moves only after the new-instance action
                // has finished setting up the form.
                SwingUtilities.invokeLater(new FocusOnForm());
            }
        };

        deleteRowAction = new DeleteRowAction(this);

        enableActions();
    }

    public void addModelEditListener(ModelEditListener listener) {
        modelEditEventSupport.addModelEditListener(listener);
    }

    public void removeModelEditListener(ModelEditListener listener) {
        modelEditEventSupport.removeModelEditListener(listener);
    }

    public void addModelEditFailureListener(ModelEditFailureListener listener) {
        modelEditFailureSupport.addModelEditFailureListener(listener);
    }

    public void removeModelEditFailureListener(ModelEditFailureListener listener) {
        modelEditFailureSupport.removeModelEditFailureListener(listener);
    }

    public Action getDeleteRowAction() { return deleteRowAction; }
    public Action getNewInstanceAction() { return newInstanceAction; }

    /**
     * Returns false, indicating that the selection in the table
     * should be reverted to reflect what is in the form.
     * Override this method if you want to provide an "apply the changes"
     * dialog.
     */
    protected boolean handleUnappliedChanges() {
        // Returning false makes valueChanged put the table selection back on the row still in the
        // form.
        System.out.println("Apply or reset changes first!");
        return false;
    }

    protected void revertTableSelection() {
        // Selects the row of rowModelInForm again. This fires valueChanged, which returns early
        // because that row is already in the form.
        if (rowModelInForm != null) {
            int row = tableModel.getIndexOf(rowModelInForm);
            table.setRowSelectionInterval(row, row);
        } else table.clearSelection();
    }

    /**
     * Asks user to confirm deletion of model represented by a row in the table.
     * Override to customize policy or to put up a dialog.
     * @return true if ok to delete
     */
    public boolean confirmDelete(Object model) {
        return true;
    }

    /**
     * Handles selection (change ) events in the JTable.
     * Initiates user confirmation of loss of pending changes if ok
     * to move to new row, or reverts the selection to previous selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Only the final selection is handled, so a drag across rows does not load every row it
        // passes into the form.
        if (e.getValueIsAdjusting() || table.getSelectionModel().getValueIsAdjusting())
            return;
        try {
            // Zero or several selected rows leave nothing to edit, so the form is cleared.
            if (table.getSelectedRowCount() != 1) { // not single select? clear form
                EditForm activeEditForm = formManager.getActiveEditForm();
                if (activeEditForm != null)
                    formManager.editModelObject(null, activeEditForm.getEditTypeKey());
                rowModelInForm = null;
            } else { // a row has been selected, edit associated model object
                int row = table.getSelectedRow();
                if (row >= 0 && row < tableModel.getRowCount()) {
                    Object rowModel = tableModel.getRowModel(row);
                    // Reselecting the row already in the form, including a reselection by
                    // revertTableSelection, does nothing. This return also skips enableActions.
                    if (rowModel == rowModelInForm) // same row selected
                        return;
                    if (formManager.hasUnappliedChanges() && !handleUnappliedChanges()) {
                        // veto change of selection
                        revertTableSelection();
                    } else {
                        // Set after editModelObject, so a veto thrown there reverts to the
                        // previous row.
                        Object editTypeKey = formManager.getEditTypeKey(rowModel);
                        formManager.editModelObject(rowModel, editTypeKey);
                        rowModelInForm = rowModel;
                    }
                }
            }
        } catch (PropertyVetoException pve) {
            revertTableSelection();
        }
        catch (ViewValueConversionException ex) {
            revertTableSelection();
        }
        enableActions();
    }

    /**
     * Handles ModelEditEvent from edit form manager.
     */
    public void modelEdited(ModelEditEvent evt) {
        if (evt.getObjectWasNew())
            modelCreated(evt);
        else {
            // The edited object is taken to be the currently selected row.
            tableModel.rowChanged(table.getSelectedRow());
            modelEditEventSupport.fireModelEdited(evt); // re-fire event
        }
    }

    /**
     * Handles ModelEditEvent when an object is created.
     */
    public void modelCreated(ModelEditEvent evt) {
        Object modelObject = evt.getModelObject();
        int row = tableModel.getIndexOf(modelObject);
        if (row < 0) {
            // A new object is inserted at its sort position, so its index is unknown until it is
            // looked up again below.
            tableModel.insertRowMaintainSort(modelObject);
        } else {
            tableModel.rowChanged(row);
        }
        int indexOf = tableModel.getIndexOf(modelObject);
        // Selecting the row fires valueChanged, which loads the object into the form unless it is
        // already rowModelInForm.
        table.setRowSelectionInterval(indexOf, indexOf);
        modelEditEventSupport.fireModelCreated(evt); // re-fire event
    }

    /**
     * Handles ModelEditEvent when an object is deleted.
     */
    public void modelDeleted(ModelEditEvent evt) {
        modelEditEventSupport.fireModelDeleted(evt); // re-fire event
    }

    public void modelEditFailed(ModelEditFailureEvent evt) {
        modelEditFailureSupport.fireModelEditFailure(evt);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Object source = evt.getSource();
        if (source == tableModel)
        {
            table.getTableHeader().repaint();
        } else if (source == formManager)
        {
            // Cached so enableActions need not query the form manager on every selection change.
            hasPendingEdits = formManager.hasUnappliedChanges();
            enableActions();
        }
    }

    void enableActions() {
        int selectedRowCount = table.getSelectedRowCount();
        // Deleting needs exactly one selected row and no unapplied edits in the form.
        deleteRowAction.setEnabled(selectedRowCount == 1 && !hasPendingEdits);
    }

    /**
     * Action for deleting the row selected in the JTable.
     */
    static class DeleteRowAction extends AbstractAction {
        private final TableFormMediator mediator;

        public DeleteRowAction(TableFormMediator mediator) {
            super("Delete...");
            this.mediator = mediator;
        }

        public void actionPerformed(ActionEvent evt) {
            // A guard for direct calls, since the enabled state is refreshed only by
            // enableActions.
            if (mediator.table.getSelectedRowCount() != 1)
                return;
            int row = mediator.table.getSelectedRow();
            Object model = mediator.tableModel.getRowModel(row);
            if (mediator.confirmDelete(model)) {
                try {
                    ModelObjectAdapter adapter = mediator.formManager.getModelObjectAdapter();
                    // The adapter is asked only when it holds the same object as the row. A
                    // validation exception skips the removal and is reported as a failure below.
                    if (adapter != null && adapter.getModelObject() == model) {
                        adapter.validateModelDeletion(); // give adapter a shot at deletion
                        adapter.propagateModelDeletion();
                    }
                    mediator.modelEditEventSupport.fireModelDeleted
                        (5, model, false);
                    // Clearing first empties the form and avoids a selection that points past the
                    // end of the shrunken table.
                    mediator.table.clearSelection();
                    /**
                     * Delete the model, adjust selection to next
                     * or previous row depending the next row is available.
                     */
                    mediator.tableModel.deleteRow(row);
                    int rowCount = mediator.tableModel.getRowCount();
                    // With 5 rows, deleting row 2 selects the new row 2, the old row 3. Deleting
                    // row 4 leaves 4 rows, so row 3 is selected. An emptied table keeps no
                    // selection.
                    if (rowCount > row) {
                        mediator.table.setRowSelectionInterval(row, row);
                    } else if (rowCount > 0) {
                        mediator.table.setRowSelectionInterval(row - 1, row - 1);
                    }
                } catch (Exception ex) {
                    mediator.modelEditFailureSupport.fireModelEditFailure(model, ex);
                }
            }
            mediator.enableActions();
        }
    }

    class FocusOnForm implements Runnable {
        public void run() {
            // Expects an active edit form when this runs. Focus goes to the component after the
            // form component in traversal order.
            Component formComponent = formManager.getActiveEditForm().getFormComponent();
            FocusManager fmg = FocusManager.getCurrentManager();
            fmg.focusNextComponent(formComponent);
        }
    }
}
